package com.zentalix.dofun8.model

/**
 * The order to confirm: its goods, goods total, freight, total and the shipping address (null
 * when none is set).
 */
data class OrderConfirmDto(
    var cartlist: List<CartListBean> = listOf(),
    var goodstoalprice: String = "",
    var freight: String = "",
    var totalprice: String = "",
    var address: ShippingAddressDto? = null
)
