/*
 * Binds each CartListBean in a draggable list row to its after-sales detail views: product name,
 * spec text, quantity and image. The base adapter calls convert once per bound row, so the method
 * only reads the item and writes views.
 */
package com.zentalix.dofun8.adapter

import android.support.annotation.LayoutRes

import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zentalix.dofun8.R
import com.zentalix.dofun8.model.CartListBean
import com.yx.base.utils.ImageLoadUtil

class AfterSalesAdapter(@LayoutRes layoutResId: Int, data: MutableList<CartListBean>) : BaseItemDraggableAdapter<CartListBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder?, item: CartListBean?) {
        // Quantity gets an X prefix, so a goods_num of 3 shows as X3.
        helper!!.setText(R.id.itemAfterSalesDet_name, item!!.goods_name)
                .setText(R.id.itemAfterSalesDet_remark, item.spec_key_name)
                .setText(R.id.itemAfterSalesDet_num, "X" + item.goods_num)
        ImageLoadUtil.displayImage(mContext, item.original_img, helper.getView(R.id.itemAfterSalesDet_img))

    }


}
