package com.zentalix.dofun8.model

/**
 * The QQ sign-in result read from the SDK's JSON: token and the user's openid.
 */
data class QQLoginDto(
    var access_token: String = "",
    var openid: String = ""
)
