package com.zentalix.dofun8.model

/**
 * Which third-party sign-ins the login screen offers: 1 shows the button, other values hide it.
 */
data class LoginTypeDto(
    var is_qq_login: Int = 0,
    var is_wechat_login: Int = 0,
    var is_weibo_login: Int = 0
)
