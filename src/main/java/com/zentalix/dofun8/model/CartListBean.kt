package com.zentalix.dofun8.model

/**
 * One goods row of a cart or an order. Prices are strings as the server sends them; goods_num is
 * edited in the cart, and selected is 1 when the row is ticked.
 */
data class CartListBean(
    var goods_name: String = "",
    var spec_key_name: String = "",
    var goods_price: String = "",
    var market_price: String = "",
    var goods_total_amount: String = "",
    var price_total_amount: String = "",
    var goods_num: Int = 0,
    var store_count: Int = 0,
    var selected: Int = 0,
    var original_img: String = "",
    var goods_url: String = "",
    var link: String = ""
)
