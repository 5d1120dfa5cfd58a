package com.zentalix.dofun8.model

//服务项Dto
data class MenuDto (
    /*
    * 服务项名称
    * */
    var name:String,
    /*
    * 图标id
    * */
    var imgId:Int
)
