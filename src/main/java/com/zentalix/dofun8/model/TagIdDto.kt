package com.zentalix.dofun8.model

/**
 * Title: TagIdDto
 */
data class TagIdDto(var tag_id: String )
