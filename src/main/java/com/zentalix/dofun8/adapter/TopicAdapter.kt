/*
 * Lists hot topics by writing each TopicDto's name into the topicItem_txt view of the given
 * layout; no other field of the item is read.
 */
package com.zentalix.dofun8.adapter

import android.support.annotation.LayoutRes

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zentalix.dofun8.R
import com.zentalix.dofun8.model.TopicDto

/**
 * 热点话题
 */
class TopicAdapter(@LayoutRes layoutResId: Int,data: MutableList<TopicDto>) :
        BaseQuickAdapter<TopicDto, BaseViewHolder>(layoutResId, data){

    override fun convert(helper: BaseViewHolder?, item: TopicDto?) {
        helper!!.setText(R.id.topicItem_txt,item!!.name)
    }
}
