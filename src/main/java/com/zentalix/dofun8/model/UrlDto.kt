package com.zentalix.dofun8.model

/**
 * Title: UrlDto
 * Description:检查是否是链接
 */
data class UrlDto(
    var url: String,
    var type: Int,/*1 普通连接 2好友连接 3群连接*/
    var is_open: Int,/*type为1的时候使用：0不跳，1跳，2弹窗*/
    var uid: String,
    var group_Id: String,
    var name: String,
    var face_url: String
)
