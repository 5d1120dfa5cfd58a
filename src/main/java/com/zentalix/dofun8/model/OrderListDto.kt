package com.zentalix.dofun8.model

/**
 * One row of the order list; statusStr is the status text shown.
 */
data class OrderListDto(
    var order_id: String = "",
    var order_sn: String = "",
    var total_amount: String = "",
    var shipping_price: String = "",
    var statusStr: String = "",
    var order_status: Int = 0,
    var return_id: String = "",
    var order_goods: List<CartListBean> = listOf()
)
