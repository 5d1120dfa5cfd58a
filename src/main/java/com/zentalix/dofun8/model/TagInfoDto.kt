/*
 * Pairs one tag's id and name with a list of FriendListDto entries.
 */
package com.zentalix.dofun8.model

/**
 * The list is mutable, so holders can change it in place.
 */
data class TagInfoDto(
    var tag_id: String,
    var tag_name: String,
    var list: MutableList<FriendListDto>
)
