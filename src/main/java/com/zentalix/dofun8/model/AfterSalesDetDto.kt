package com.zentalix.dofun8.model

/**
 * An after-sales request: its state, refund time, title/value info rows and the goods concerned.
 */
data class AfterSalesDetDto(
    var state: String = "",
    var refund_time: String = "",
    var info: List<InfoBean> = listOf(),
    var goods: List<CartListBean> = listOf()
) {
    data class InfoBean(
        var title: String = "",
        var value: String = ""
    )
}
