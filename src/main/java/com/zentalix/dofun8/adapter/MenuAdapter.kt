/*
 * Binds each MenuDto to a single TextView row showing its name, with an optional drawable on the
 * left.
 */
package com.zentalix.dofun8.adapter

import android.support.annotation.LayoutRes
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zentalix.dofun8.R
import com.zentalix.dofun8.model.MenuDto

class MenuAdapter(@LayoutRes layoutResId: Int, data: MutableList<MenuDto>)
    : BaseQuickAdapter<MenuDto, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder?, item: MenuDto?) {
        helper!!.setText(R.id.addMenu_text,item!!.name)
        // imgId is used directly as a drawable resource id, and 0 passes through as "no drawable".
        // Any negative value also clears the left drawable, which matters for recycled rows.
        if (item.imgId >= 0) {
            helper.getView<TextView>(R.id.addMenu_text).setCompoundDrawablesWithIntrinsicBounds(item.imgId,0,0,0)
        }else{
            helper.getView<TextView>(R.id.addMenu_text).setCompoundDrawablesWithIntrinsicBounds(0,0,0,0)
        }
    }
}
