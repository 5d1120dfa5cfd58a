package com.zentalix.dofun8.model

/**
 * Result of a payment: shop, amount paid and title/value info rows.
 */
data class PayResultDto(
    var shop_title: String = "",
    var pay_price: String = "",
    var info: List<InfoBean> = listOf()
) {
    data class InfoBean(
        var title: String = "",
        var value: String = ""
    )
}
