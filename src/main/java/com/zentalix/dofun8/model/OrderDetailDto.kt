package com.zentalix.dofun8.model

/**
 * One order in full. order_status 1 is unpaid, then remainingtime is the seconds left to pay.
 */
data class OrderDetailDto(
    var consignee: String = "",
    var mobile: String = "",
    var address: String = "",
    var goods_price: String = "",
    var shipping_price: String = "",
    var total_amount: String = "",
    var order_status: Int = 0,
    var remainingtime: Long = 0,
    var return_id: String = "",
    var info: List<InfosBean> = listOf(),
    var order_goods: List<CartListBean> = listOf()
) {
    data class InfosBean(
        var title: String = "",
        var value: String = ""
    )
}
