package com.zentalix.dofun8.model

/**
 * Goods found by a mall search; goods_list is null when nothing matched.
 */
data class GoodsSearchDto(
    val goods_list: List<CommodityDto.GoodsBean>? = null
)
