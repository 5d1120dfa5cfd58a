/*
 * Binds each GroupDto to a row with its name and its face_url image, loaded through
 * LoadGroupAvatar rather than the user-avatar loader used by the friend and red-packet adapters.
 */
package com.zentalix.dofun8.adapter

import android.support.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zentalix.dofun8.R
import com.zentalix.dofun8.model.GroupDto
import com.zentalix.dofun8.utils.LoadAvatarUtils

class ShareMessageGroupListAdapter(@LayoutRes layoutResId: Int, data: List<GroupDto>) : BaseQuickAdapter<GroupDto, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: GroupDto?) {
        helper!!.setText(R.id.itemShareMessageGroupList_name,item!!.name)
        LoadAvatarUtils.LoadGroupAvatar(mContext,item.face_url,helper.getView(R.id.itemShareMessageGroupList_head))
    }
}
