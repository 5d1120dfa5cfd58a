package com.zentalix.dofun8.model

/**
 * Title: SubmitOrderDto
 * Description:创建订单返回数据
 */
data class SubmitOrderDto(
    var order_sn: String,
    var order_id: String)
