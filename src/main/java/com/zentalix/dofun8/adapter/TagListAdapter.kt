/*
 * Shows each tag as its name followed by its member count in parentheses.
 */
package com.zentalix.dofun8.adapter

import android.support.annotation.LayoutRes

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zentalix.dofun8.R
import com.zentalix.dofun8.model.TagDto

/**
 * 标签
 */
class TagListAdapter(@LayoutRes layoutResId: Int, data: MutableList<TagDto>) :
        BaseQuickAdapter<TagDto, BaseViewHolder>(layoutResId, data){
    override fun convert(helper: BaseViewHolder?, item: TagDto?) {
        // Built as name + '(' + num + ')' with no space, so a tag named Work with num 3 reads
        // Work(3).
        helper!!.setText(R.id.itemTagList_nameNum,StringBuilder().append(item!!.name)
                .append('(')
                .append(item.num)
                .append(')')
                .toString())
    }

}
