/*
 * Binds each OrderListDto to an order row. The header shows the order number, goods count, amounts
 * and status label, and three action buttons get their text and visibility from order_status.
 * Goods appear either as one inline product block or, for any other count, as a horizontal nested
 * list driven by a fresh OrderListCommodityAdapter. Clicks on the three buttons are only
 * registered here and arrive through the adapter's child-click listener, where one button id can
 * mean different actions depending on the status.
 */
package com.zentalix.dofun8.adapter

import android.graphics.Color
import android.support.annotation.LayoutRes
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zentalix.dofun8.R
import com.zentalix.dofun8.model.OrderListDto
import com.yx.base.utils.ImageLoadUtil
import com.yx.base.widget.LinearDividerItemDecoration

class OrderAdapter(@LayoutRes layoutResId: Int, data: MutableList<OrderListDto>) : BaseQuickAdapter<OrderListDto, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: OrderListDto?) {
        // The goods count is the size of order_goods followed by the total_merchandise string; for
        // example, three entries show "3" plus that text. Amounts are prefixed with the
        // renminbi_symbol string.
        helper!!.setText(R.id.itemOrder_orderId, mContext.getString(R.string.order_sn) + "：" + item!!.order_sn)//订单号
                .setText(R.id.itemOrder_totalNum, item.order_goods.size.toString() + mContext.getString(R.string.total_merchandise))
                .setText(R.id.itemOrder_freight, mContext.getString(R.string.renminbi_symbol) + item.total_amount)
                .setText(R.id.itemOrder_totalPrice, " (" + mContext.getString(R.string.freight_included) + item.shipping_price + ")")
                .setText(R.id.itemOrder_typeName, item.statusStr)//订单的状态
                .addOnClickListener(R.id.itemOrder_rightTwoBtn)//右边第二个按钮
                .addOnClickListener(R.id.itemOrder_rightBtn)//右边第一个按钮
                .addOnClickListener(R.id.itemOrder_leftBtn)//左边第一个按钮
        // Each branch sets the visibility of all three buttons because rows are recycled. A hidden
        // button may keep an earlier text, which is never seen.
        when (item.order_status) {
            1 -> {
                helper.setText(R.id.itemOrder_leftBtn, mContext.getString(R.string.contact_service))//联系客服
                        .setText(R.id.itemOrder_rightTwoBtn, mContext.getString(R.string.cancel_order))//取消订单
                        .setText(R.id.itemOrder_rightBtn, mContext.getString(R.string.promptly_pay))//立即支付
                        .setVisible(R.id.itemOrder_leftBtn, true)
                        .setVisible(R.id.itemOrder_rightTwoBtn, true)
                        .setVisible(R.id.itemOrder_rightBtn, true)
            }
            // Statuses 2 and 3 get identical buttons.
            2, 3 -> {
                helper.setText(R.id.itemOrder_leftBtn, mContext.getString(R.string.contact_service))//联系客服
                        .setText(R.id.itemOrder_rightTwoBtn, mContext.getString(R.string.see_logistics))//查看物流
                        .setText(R.id.itemOrder_rightBtn, mContext.getString(R.string.confirm_receipt))//确认收货
                        .setVisible(R.id.itemOrder_leftBtn, true)
                        .setVisible(R.id.itemOrder_rightTwoBtn, true)
                        .setVisible(R.id.itemOrder_rightBtn, true)
            }
            4 -> {
                helper.setText(R.id.itemOrder_leftBtn, mContext.getString(R.string.delete_order))//删除订单
                        .setText(R.id.itemOrder_rightTwoBtn, mContext.getString(R.string.apply_after_sales))//申请售后
                        .setText(R.id.itemOrder_rightBtn, mContext.getString(R.string.estimate))//评论
                        .setVisible(R.id.itemOrder_leftBtn, true)
                        .setVisible(R.id.itemOrder_rightTwoBtn, true)
                        .setVisible(R.id.itemOrder_rightBtn, true)
            }
            // In statuses 5 and 7 the middle button is hidden and the right button takes
            // apply_after_sales or see_detail, so the same view id stands for different actions.
            5 -> {
                helper.setText(R.id.itemOrder_leftBtn, mContext.getString(R.string.delete_order))//删除订单
                        .setText(R.id.itemOrder_rightBtn, mContext.getString(R.string.apply_after_sales))//申请售后
                        .setVisible(R.id.itemOrder_leftBtn, true)
                        .setVisible(R.id.itemOrder_rightTwoBtn, false)
                        .setVisible(R.id.itemOrder_rightBtn, true)
            }
            // Status 6 shows only the right button, labelled delete_order. The else branch hides
            // all three for any code outside 1 to 7.
            6 -> {
                helper.setText(R.id.itemOrder_rightBtn, mContext.getString(R.string.delete_order))//删除订单
                        .setVisible(R.id.itemOrder_leftBtn, false)
                        .setVisible(R.id.itemOrder_rightTwoBtn, false)
                        .setVisible(R.id.itemOrder_rightBtn, true)
            }
            7 -> {
                helper.setText(R.id.itemOrder_leftBtn, mContext.getString(R.string.delete_order))//删除订单
                        .setText(R.id.itemOrder_rightBtn, mContext.getString(R.string.see_detail))//查看详情
                        .setVisible(R.id.itemOrder_leftBtn, true)
                        .setVisible(R.id.itemOrder_rightTwoBtn, false)
                        .setVisible(R.id.itemOrder_rightBtn, true)
            }
            else -> {
                helper.setVisible(R.id.itemOrder_leftBtn, false)
                        .setVisible(R.id.itemOrder_rightTwoBtn, false)
                        .setVisible(R.id.itemOrder_rightBtn, false)
            }
        }

        //根據是否有多个商品判断展示哪个
        val recyclerView = helper.getView<RecyclerView>(R.id.itemOrder_recycler)
        // A new horizontal LinearLayoutManager is set on every bind, even when the single-goods
        // branch then hides the list.
        val linearLayoutManager = LinearLayoutManager(mContext)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView.layoutManager = linearLayoutManager
        // Only exactly one goods entry takes the inline block, which reads index 0. Zero or two or
        // more entries go to the list branch, so an empty order_goods shows an empty list instead
        // of throwing.
        if (item.order_goods.size == 1) {
            //显示一个
            helper.setVisible(R.id.itemOrder_recycler, false)
                    .setVisible(R.id.itemOrder_oneCommodity, true)
                    .setText(R.id.itemOrder_name, item.order_goods[0].goods_name)
                    .setText(R.id.itemOrder_remark, item.order_goods[0].spec_key_name)
                    .setText(R.id.itemOrder_price, mContext.getString(R.string.renminbi_symbol) + item.order_goods[0].goods_total_amount)
                    .setText(R.id.itemOrder_num, "X" + item.order_goods[0].goods_num)
            ImageLoadUtil.displayImage(mContext, item.order_goods[0].original_img, helper.getView(R.id.itemOrder_img))
        } else {
            //显示多个商品
            helper.setVisible(R.id.itemOrder_recycler, true)
                    .setVisible(R.id.itemOrder_oneCommodity, false)
            // Item decorations pile up on a reused RecyclerView, so this check adds the 10dp
            // transparent divider only once per view. Without it, the spacing would grow with each
            // rebind.
            if (recyclerView.itemDecorationCount == 0) {
                recyclerView.addItemDecoration(
                        LinearDividerItemDecoration(Color.TRANSPARENT, SizeUtils.dp2px(10f), 0, SizeUtils.dp2px(10f)))
            }

            // A new nested adapter over the order's own goods list is created and bound on every
            // bind. It replaces whatever the reused RecyclerView showed before.
            val orderListCommodityAdapter = OrderListCommodityAdapter(R.layout.item_order_list_commodity, item.order_goods)
            orderListCommodityAdapter.bindToRecyclerView(recyclerView)
        }


    }

}
