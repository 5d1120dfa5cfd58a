package com.zentalix.dofun8.model

/**
 * A home banner slide: its picture, title, link and the avatar shown with the link.
 */
data class BannDto(
    var image_url: String = "",
    var title: String = "",
    var link: String = "",
    var athor_avatar_url: String = ""
)
