package com.zentalix.dofun8.model

/**
 * Mall header data: the search box keyword and the cart and message badge counts.
 */
data class TimelyDto(
    var keyword: String = "",
    var cart_num: Int = 0,
    var msg_num: Int = 0
)
