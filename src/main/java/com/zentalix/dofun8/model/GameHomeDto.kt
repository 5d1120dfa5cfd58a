package com.zentalix.dofun8.model

import com.yx.base.model.GameTypeDto

/**
 * The game plaza: search hint (tip), banner ads, categories, the daily pick (row), the ranking,
 * recommended and new games (newX). The screen takes games out of rank, so the lists are mutable.
 */
data class GameHomeDto(
    var tip: String = "",
    var ad: MutableList<GameBannDto> = mutableListOf(),
    var category: MutableList<GameTypeDto> = mutableListOf(),
    var row: GameDto = GameDto(),
    var rank: MutableList<GameDto> = mutableListOf(),
    var recommend: MutableList<GameDto> = mutableListOf(),
    var newX: MutableList<GameDto> = mutableListOf()
)
