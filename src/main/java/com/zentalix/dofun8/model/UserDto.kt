package com.zentalix.dofun8.model

// User Data Class
data class UserDto(
    var id: String,
    var mobile: String,
    var account: String,
    var nick_name: String,
    var avatar_url: String,
    var sex: String,
    var intro: String,
    var integra: Int,
    var fans: Int,
    var pub: Int,
    var mail: String,
    var follow: Int,
    var ban_login_sms: String,
    var is_frezze: String,
    var wechat: String,
    var qq: String,
    var pro: String,
    var city: String,
    var is_im: String,
    var is_cert: String,
    var is_pay_pwd: String,
    var bind_wechat: String,
    var bind_qq: String,
    var bind_weibo: String,
    var sig: String
)
