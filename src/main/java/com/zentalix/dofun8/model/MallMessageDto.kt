package com.zentalix.dofun8.model

/**
 * A mall message. type: 1 discount, 2 logistics, 3 after-sales, other values open link. is_see is
 * 1 once read.
 */
data class MallMessageDto(
    var title: String = "",
    var message_title: String = "",
    var send_time_text: String = "",
    var icon_url: String = "",
    var link: String = "",
    var order_id: String = "",
    var type: Int = 0,
    var is_see: Int = 0
)
