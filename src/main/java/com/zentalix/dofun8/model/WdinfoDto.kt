package com.zentalix.dofun8.model

/**
 * The stored withdrawal account. trade_type 1 also uses the phone and WeChat fields.
 */
data class WdinfoDto(
    var trade_type: Int = 0,
    var pay_name: String = "",
    var pay_account: String = "",
    var mobile: String = "",
    var weixin_account: String = ""
)
