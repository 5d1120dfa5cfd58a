/*
 * Shows only the product image of each cart line, handing mContext, original_img and the image
 * view to ImageLoadUtil; no text fields are bound and no clicks are registered.
 */
package com.zentalix.dofun8.adapter

import android.support.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zentalix.dofun8.R
import com.zentalix.dofun8.model.CartListBean
import com.yx.base.utils.ImageLoadUtil

class OrderListCommodityAdapter(@LayoutRes layoutResId: Int, data: List<CartListBean>) : BaseQuickAdapter<CartListBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: CartListBean?) {
        ImageLoadUtil.displayImage(mContext,item!!.original_img,helper!!.getView(R.id.orderListCommodity_img))
    }

}
