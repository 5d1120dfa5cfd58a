package com.zentalix.dofun8.model

/**
 * Shipping progress of an order. desc.info holds the tracking entries, delivery the waybill; each
 * part is null when the server leaves it out.
 */
data class LogisticsInfoDto(
    val desc: DescBean? = null,
    val delivery: DeliveryBean? = null,
    val order_goods: List<CartListBean>? = null
) {
    data class DescBean(
        val info: List<InfoBean>? = null
    ) {
        /**
         * One tracking entry: status text, description (context) and time.
         */
        data class InfoBean(
            var status: String = "",
            var context: String = "",
            var ftime: String = ""
        )
    }

    data class DeliveryBean(
        var invoice_no: String = "",
        var shipping_name: String = ""
    )
}
