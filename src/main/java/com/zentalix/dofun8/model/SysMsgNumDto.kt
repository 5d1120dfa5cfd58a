package com.zentalix.dofun8.model

/**
 * Number of unread system messages.
 */
data class SysMsgNumDto(
    var num: Int = 0
)
