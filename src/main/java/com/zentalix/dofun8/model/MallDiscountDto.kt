package com.zentalix.dofun8.model

/**
 * A mall promotion message. finished is 1 when the promotion is over.
 */
data class MallDiscountDto(
    var message_title: String = "",
    var message_content: String = "",
    var send_time_text: String = "",
    var img_uri: String = "",
    var link: String = "",
    var finished: Int = 0
)
