/*
 * Binds favorite goods to a row with image, name and a renminbi-prefixed shop price. The star,
 * name and image views are registered as child click targets. The owning screen can then tell
 * through the base adapter's child click listener which part of the row was tapped.
 */
package com.zentalix.dofun8.adapter

import android.support.annotation.LayoutRes

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zentalix.dofun8.R
import com.zentalix.dofun8.model.CommodityDto
import com.yx.base.utils.ImageLoadUtil

class FavoriteGoodsAdapter(@LayoutRes layoutResId: Int, data: MutableList<CommodityDto.GoodsBean>) : BaseQuickAdapter<CommodityDto.GoodsBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder?, item: CommodityDto.GoodsBean?) {
        ImageLoadUtil.displayImage(mContext, item!!.original_img, helper!!.getView(R.id.itemFavoriteCommodity_img))
        helper.setText(R.id.itemFavoriteCommodity_name, item.goods_name)
                .setText(R.id.itemFavoriteCommodity_price, mContext.getString(R.string.renminbi_symbol) + item.shop_price)
                .addOnClickListener(R.id.itemFavoriteCommodity_star)
                .addOnClickListener(R.id.itemFavoriteCommodity_name)
                .addOnClickListener(R.id.itemFavoriteCommodity_img)

    }


}
