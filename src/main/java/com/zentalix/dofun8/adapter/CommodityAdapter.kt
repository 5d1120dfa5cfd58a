/*
 * Binds a CommodityDto.GoodsBean to a mall product cell: image, name, shop price with the renminbi
 * symbol prefix, and optional new and hot badges. Each badge's visibility is set on every bind
 * from the item's integer flags.
 */
package com.zentalix.dofun8.adapter

import android.support.annotation.LayoutRes
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zentalix.dofun8.R
import com.zentalix.dofun8.model.CommodityDto
import com.yx.base.utils.ImageLoadUtil

class CommodityAdapter(@LayoutRes layoutResId: Int, data: MutableList<CommodityDto.GoodsBean>) : BaseQuickAdapter<CommodityDto.GoodsBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder?, item: CommodityDto.GoodsBean?) {
        ImageLoadUtil.displayImage(mContext, item!!.original_img, helper!!.getView(R.id.itemMallCommodity_img))
        helper.setText(R.id.itemMallCommodity_name, item.goods_name)
                .setText(R.id.itemMallCommodity_price, mContext.getString(R.string.renminbi_symbol)+item.shop_price)
        // A badge shows only when its flag is exactly 1, and any other value, 0 included, sets it
        // to GONE. Both branches set visibility explicitly because a recycled view keeps the
        // previous item's state.
        if (item.is_new == 1) {
            helper.getView<TextView>(R.id.itemMallCommodity_newProduct).visibility = View.VISIBLE
        } else {
            helper.getView<TextView>(R.id.itemMallCommodity_newProduct).visibility = View.GONE
        }
        if (item.is_hot == 1) {
            helper.getView<TextView>(R.id.itemMallCommodity_hot).visibility = View.VISIBLE
        } else {
            helper.getView<TextView>(R.id.itemMallCommodity_hot).visibility = View.GONE
        }

    }


}
