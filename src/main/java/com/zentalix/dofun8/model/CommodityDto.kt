package com.zentalix.dofun8.model

/**
 * The mall home: the goods grid and the banner slides (null when there are none).
 */
data class CommodityDto(
    var goods: List<GoodsBean> = listOf(),
    val banner: List<BannerBean>? = null
) {
    /**
     * One goods card. is_new and is_hot are 1 for the badges. Favourites carry goods_id and
     * goods_link, the other lists link.
     */
    data class GoodsBean(
        var goods_id: String = "",
        var goods_name: String = "",
        var shop_price: String = "",
        var original_img: String = "",
        var link: String = "",
        var goods_link: String = "",
        var is_new: Int = 0,
        var is_hot: Int = 0
    )

    data class BannerBean(
        var ad_name: String = "",
        var ad_url: String = "",
        var ad_link: String = ""
    )
}
