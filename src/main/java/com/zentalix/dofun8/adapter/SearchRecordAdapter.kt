/*
 * Lists past searches by showing each GameDto's title as one line of text; nothing else from the
 * item is bound and no clicks are registered.
 */
package com.zentalix.dofun8.adapter

import android.support.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zentalix.dofun8.R
import com.zentalix.dofun8.model.GameDto

class SearchRecordAdapter(@LayoutRes layoutResId:Int, data:List<GameDto>) : BaseQuickAdapter<GameDto, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: GameDto?) {
        helper!!.setText(R.id.searchRecord_txt,item!!.title)
    }
}
