/*
 * Binds each CartListBean in the order confirmation list to a row showing name, spec, price,
 * struck-through market price, quantity and image. It extends the library's draggable adapter but
 * adds no drag or swipe logic of its own.
 */
package com.zentalix.dofun8.adapter

import android.graphics.Paint
import android.support.annotation.LayoutRes
import android.widget.TextView

import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zentalix.dofun8.R
import com.zentalix.dofun8.model.CartListBean
import com.yx.base.utils.ImageLoadUtil

class OrderConfirmAdapter(@LayoutRes layoutResId: Int, data: MutableList<CartListBean>) : BaseItemDraggableAdapter<CartListBean, BaseViewHolder>(layoutResId, data) {
    /**
     * The strike-through flag is applied to the market price paint on every bind, so recycled rows
     * always draw that price struck through.
     */
    override fun convert(helper: BaseViewHolder?, item: CartListBean?) {
        //中划线
        helper!!.getView<TextView>(R.id.itemOrderConfirm_marketPrice).paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG)
        helper.setText(R.id.itemOrderConfirm_name, item!!.goods_name)
                .setText(R.id.itemOrderConfirm_remark, item.spec_key_name)
                .setText(R.id.itemOrderConfirm_price, mContext.getString(R.string.renminbi_symbol) + item.goods_price)
                .setText(R.id.itemOrderConfirm_marketPrice, mContext.getString(R.string.renminbi_symbol) + item.market_price)
                .setText(R.id.itemOrderConfirm_num, "X" + item.goods_num)
        ImageLoadUtil.displayImage(mContext, item.original_img, helper.getView(R.id.itemOrderConfirm_img))

    }
}
