/*
 * Shows each BrowseRecord as a row with its title and the author's avatar, which is loaded through
 * LoadAvatarUtils instead of the generic image loader.
 */
package com.zentalix.dofun8.adapter

import android.support.annotation.LayoutRes

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zentalix.dofun8.R
import com.zentalix.dofun8.model.BrowseRecord
import com.zentalix.dofun8.utils.LoadAvatarUtils

class BrowseRecordAdapter(@LayoutRes layoutResId: Int, data: MutableList<BrowseRecord>) : BaseQuickAdapter<BrowseRecord, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder?, item: BrowseRecord?) {
        helper!!.setText(R.id.itemBrowserecord_text, item!!.title)
        LoadAvatarUtils.LoadUserAvatar(mContext, item.author_avatar_url, helper.getView(R.id.itemBrowserecord_head))
    }
}
