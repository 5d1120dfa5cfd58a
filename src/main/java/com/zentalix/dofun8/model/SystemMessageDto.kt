package com.zentalix.dofun8.model

/**
 * A system, notice or interaction message. type picks the message list (1 notices, 2
 * interactions, 3 group invitation); jump_type what a tap opens (1 link, 2 profile, 3 chat).
 * is_read is 1 once read, is_group 1 for a group chat.
 */
data class SystemMessageDto(
    var id: String = "",
    var type: Int = 0,
    var type_text: String = "",
    var title: String = "",
    var content: String = "",
    var confirm_msg: String = "",
    var icon: String = "",
    var images: String = "",
    var link: String = "",
    var create_time: String = "",
    var is_read: Int = 0,
    var jump_type: Int = 0,
    var fuid: String = "",
    var nick_name: String = "",
    var avatar_url: String = "",
    var is_group: Int = 0
)
