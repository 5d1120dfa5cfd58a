/*
 * Binds each order line item to a row: image, name, spec text, total amount with the currency
 * symbol, and an "X" quantity, plus a struck-through second amount shown only when it differs from
 * the total. The adapter extends the draggable variant, but convert itself only fills views.
 */
package com.zentalix.dofun8.adapter

import android.graphics.Paint
import android.support.annotation.LayoutRes
import android.text.TextUtils
import android.widget.TextView
import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zentalix.dofun8.R
import com.zentalix.dofun8.model.CartListBean
import com.yx.base.utils.ImageLoadUtil

class OrderDetAdapter(@LayoutRes layoutResId: Int, data: List<CartListBean>) : BaseItemDraggableAdapter<CartListBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: CartListBean?) {
        // Setting the paint flags draws the market price with a line through it; this runs on
        // every bind, whether or not the view ends up visible.
        helper!!.getView<TextView>(R.id.itemOrderDet_marketPrice).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG   //中划线
        ImageLoadUtil.displayImage(mContext, item!!.original_img, helper.getView(R.id.itemOrderDet_img))
        helper.setText(R.id.itemOrderDet_name, item.goods_name)
                .setText(R.id.itemOrderDet_remark, item.spec_key_name)
                .setText(R.id.itemOrderDet_price, mContext.getString(R.string.renminbi_symbol)+item.goods_total_amount)
                .setText(R.id.itemOrderDet_num, "X"+item.goods_num)
        // The comparison is between the two amount strings, so "99" against "79" shows a struck
        // "¥99", while an empty price_total_amount or one equal to the total hides the view.
        if (!TextUtils.isEmpty(item.price_total_amount)&&item.price_total_amount!=item.goods_total_amount)
            helper.setVisible(R.id.itemOrderDet_marketPrice,true)
                    .setText(R.id.itemOrderDet_marketPrice,mContext.getString(R.string.renminbi_symbol)+item.price_total_amount)
        else helper.setVisible(R.id.itemOrderDet_marketPrice,false)
    }
}
