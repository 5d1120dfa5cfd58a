package com.zentalix.dofun8.model

/**
 * A contact tag: id, name, member count and member names. is_tag is 1 when the friend being edited
 * has the tag; isSelect is the picker's local tick.
 */
data class TagDto(
    var id: String = "",
    var name: String = "",
    var num: String = "",
    var member_str: String = "",
    var is_tag: Int = 0,
    var isSelect: Boolean = false
)
