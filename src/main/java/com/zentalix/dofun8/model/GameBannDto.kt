package com.zentalix.dofun8.model

/**
 * A game plaza banner slide. image may be null, then the slide keeps its old picture.
 */
data class GameBannDto(
    var id: String = "",
    var title: String = "",
    var url: String = "",
    var thumb: String = "",
    var image: String? = null
)
