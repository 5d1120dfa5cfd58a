package com.zentalix.dofun8.model

//获取验证码的dto
data class SmSDto (
    //验证码
    var sms:String,
    //过期时间
    var expires:String
)
