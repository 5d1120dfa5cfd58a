/*
 * Binds shopping cart rows and lets the user change a row's quantity by typing, by plus or by
 * minus. Each path writes the new count into item.goods_num first and only then calls
 * listener.onNumberChang, so the listener sees the updated list data. The select icon mirrors
 * item.selected, while taps on it go out as child clicks for the owner to toggle.
 */
package com.zentalix.dofun8.adapter

import android.support.annotation.LayoutRes
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zentalix.dofun8.R
import com.zentalix.dofun8.model.CartListBean
import com.yx.base.listener.MoneyTextWatcher
import com.yx.base.utils.ImageLoadUtil

class ShoppingCartAdapter(@LayoutRes layoutResId: Int, data: List<CartListBean>,var listener: onNumberChangListener) : BaseItemDraggableAdapter<CartListBean, BaseViewHolder>(layoutResId, data) {
    /**
     * Callback fired after a quantity change has been stored on the item.
     */
    interface onNumberChangListener{
        fun onNumberChang()
    }
    override fun convert(helper: BaseViewHolder?, item: CartListBean?) {
        ImageLoadUtil.displayImage(mContext,item!!.original_img,helper!!.getView(R.id.itemShoppingCart_image))
        helper.setText(R.id.itemShoppingCart_name,item.goods_name)
                .setText(R.id.itemShoppingCart_des,item.spec_key_name)
                .setText(R.id.itemShoppingCart_price, mContext.getString(R.string.renminbi_symbol)+item.goods_price)
                .setText(R.id.itemShoppingCart_num,item.goods_num.toString())
                .addOnClickListener(R.id.itemShoppingCart_select)
        helper.getView<EditText>(R.id.itemShoppingCart_num).addTextChangedListener(MoneyTextWatcher(helper.getView(R.id.itemShoppingCart_num)))
        helper.getView<EditText>(R.id.itemShoppingCart_num).setOnFocusChangeListener(object :
            View.OnFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                // Typed quantities are committed only when the field loses focus: an empty field
                // or a zero becomes 1, so clearing the field and tapping elsewhere restores "1"
                // and sets goods_num to 1.
                if (!hasFocus){
                   var num=helper.getView<EditText>(R.id.itemShoppingCart_num).text.toString()
                        if (num.length==0 || num.toInt()==0) {
                            num="1"
                            helper.setText(R.id.itemShoppingCart_num,"1")
                        }
                    item.goods_num=num.toInt()
                    listener.onNumberChang()
                }
            }

        })
        helper.getView<ImageView>(R.id.itemShoppingCart_plus).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // A cleared field still being edited counts as the row's quantity.
                var num=helper.getView<EditText>(R.id.itemShoppingCart_num).text.toString().toIntOrNull() ?: item.goods_num
                // Plus stops at store_count: with store_count 5, a field showing 5 stays at 5 and
                // no callback fires, while 4 becomes 5.
                if (num  <item.store_count) {
                    num++
                    helper.setText(R.id.itemShoppingCart_num,num.toString())
                    item.goods_num=num
                    listener.onNumberChang()
                }

            }

        })
        helper.getView<ImageView>(R.id.itemShoppingCart_reduce).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                var num=helper.getView<EditText>(R.id.itemShoppingCart_num).text.toString().toIntOrNull() ?: item.goods_num
                // Minus never goes below 1; at 1 the click does nothing and the listener is not
                // called.
                if (num >1) {
                    num--
                    helper.setText(R.id.itemShoppingCart_num,num.toString())
                    item.goods_num=num
                    listener.onNumberChang()
                }

            }

        })
        // The icon shows selected only when selected equals 1; any other value shows the
        // unselected drawable.
        if (item.selected==1)helper.getView<ImageView>(R.id.itemShoppingCart_select).setImageResource(R.drawable.xuanzhong)
        else helper.getView<ImageView>(R.id.itemShoppingCart_select).setImageResource(R.drawable.weixuanzhong)
    }
}
