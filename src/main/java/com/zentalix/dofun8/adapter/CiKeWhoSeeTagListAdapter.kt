/*
 * Renders selectable tag rows, each with a name, member text and a check icon that reflects the
 * item's isSelect flag. Taps on the check icon and the more view are registered as child clicks,
 * so the screen that owns the list handles them. A changed isSelect shows only after the row is
 * bound again.
 */
package com.zentalix.dofun8.adapter

import android.support.annotation.LayoutRes

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zentalix.dofun8.R
import com.zentalix.dofun8.model.TagDto

class CiKeWhoSeeTagListAdapter(var noSee: Boolean, @LayoutRes layoutResId: Int, data: MutableList<TagDto>) : BaseQuickAdapter<TagDto, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder?, item: TagDto?) {
        // Selected rows use duoxuan when noSee is true and duoxuan2 otherwise; unselected rows use
        // duoxuan1 either way. Because noSee is a var, a change affects only rows bound
        // afterwards.
        if (item!!.isSelect) {
            if (noSee) {
                helper!!.setImageResource(R.id.itemCikewhoseetaglist_check, R.drawable.duoxuan)
            } else {
                helper!!.setImageResource(R.id.itemCikewhoseetaglist_check, R.drawable.duoxuan2)
            }
        } else {
            helper!!.setImageResource(R.id.itemCikewhoseetaglist_check, R.drawable.duoxuan1)
        }
        helper.setText(R.id.itemCikewhoseetaglist_name, item.name)
                .setText(R.id.itemCikewhoseetaglist_content, item.member_str)
                .addOnClickListener(R.id.itemCikewhoseetaglist_check, R.id.itemCikewhoseetaglist_more)

    }


}
