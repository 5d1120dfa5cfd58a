/*
 * Binds tag chips: each row shows the tag name, and is_tag picks between two backgrounds and text
 * colors. The private getColor helper resolves color resources against the adapter's context on
 * API levels both below 23 and from 23 on.
 */
package com.zentalix.dofun8.adapter

import android.os.Build
import android.support.annotation.ColorRes
import android.support.annotation.LayoutRes
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zentalix.dofun8.R
import com.zentalix.dofun8.model.TagDto

class TagAdapter(@LayoutRes layoutResId: Int, data: MutableList<TagDto>) :
        BaseQuickAdapter<TagDto, BaseViewHolder>(layoutResId, data) {


    override fun convert(helper: BaseViewHolder?, item: TagDto?) {
        helper!!.setText(R.id.tagItem_txt, item!!.name)
        // is_tag equal to 1 gets btn_bg_box_5 with colorTheme text; every other value falls back
        // to btn_bf_bg_box_5 with textcolor_40.
        if (item.is_tag == 1) {
            helper.getView<TextView>(R.id.tagItem_txt).setBackgroundResource(R.drawable.btn_bg_box_5)
            helper.getView<TextView>(R.id.tagItem_txt).setTextColor(getColor(R.color.colorTheme))
        } else {
            helper.getView<TextView>(R.id.tagItem_txt).setBackgroundResource(R.drawable.btn_bf_bg_box_5)
            helper.getView<TextView>(R.id.tagItem_txt).setTextColor(getColor(R.color.textcolor_40))
        }
    }

    private fun getColor(@ColorRes colorRes:Int):Int{
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mContext.getColor(colorRes)

        } else {
            // Context.getColor needs API 23, older devices use the Resources variant
            mContext.resources.getColor(colorRes)
        }
    }
}
