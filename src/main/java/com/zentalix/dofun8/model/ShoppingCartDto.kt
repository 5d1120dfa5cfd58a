package com.zentalix.dofun8.model

/**
 * The cart: its rows and the recommended goods (null when there are none).
 */
data class ShoppingCartDto(
    var cartList: List<CartListBean> = listOf(),
    val hot_goods: List<CommodityDto.GoodsBean>? = null
)
