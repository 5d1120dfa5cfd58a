/*
 * Fills an after-sales application row from a CartListBean with name, spec, quantity, image and a
 * price prefixed with the renminbi symbol string. A second, struck-through price view shows
 * price_total_amount only when that value is present and differs from goods_total_amount. The row
 * then shows the current total next to a crossed-out other total.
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

class AfterSalesApplyAdapter(@LayoutRes layoutResId: Int, data: MutableList<CartListBean>) : BaseItemDraggableAdapter<CartListBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder?, item: CartListBean?) {
        // Assigning flags sets the strike-through flag and drops any other flags on this text
        // view's paint.
        val paint = helper!!.getView<TextView>(R.id.itemAfterSalesApply_marketPrice).paint
        paint.flags = Paint.STRIKE_THRU_TEXT_FLAG  //中划线

        helper.setText(R.id.itemAfterSalesApply_name, item!!.goods_name)
                .setText(R.id.itemAfterSalesApply_remark, item.spec_key_name)
                .setText(R.id.itemAfterSalesApply_price, mContext.getString(R.string.renminbi_symbol) + item.goods_total_amount)
                .setText(R.id.itemAfterSalesApply_num, "X" + item.goods_num)
        ImageLoadUtil.displayImage(mContext, item.original_img, helper.getView(R.id.itemAfterSalesApply_img))
        // The check compares the two strings exactly. With 10 and 10.00, both prices show. A null
        // or empty price_total_amount hides the struck-through view.
        if (TextUtils.isEmpty(item.price_total_amount) || item.price_total_amount == item.goods_total_amount) {
            helper.setVisible(R.id.itemAfterSalesApply_marketPrice, false)
        } else {
            helper.setVisible(R.id.itemAfterSalesApply_marketPrice, true)
                    .setText(R.id.itemAfterSalesApply_marketPrice, mContext.getString(R.string.renminbi_symbol) + item.price_total_amount)
        }

    }


}
