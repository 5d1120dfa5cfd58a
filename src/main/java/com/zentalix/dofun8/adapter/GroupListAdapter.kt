/*
 * Binds each GroupDto to a row showing the group's name and its face_url image, which is loaded
 * through LoadAvatarUtils.LoadGroupAvatar rather than through ImageLoadUtil.
 */
package com.zentalix.dofun8.adapter

import android.support.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zentalix.dofun8.R
import com.zentalix.dofun8.model.GroupDto
import com.zentalix.dofun8.utils.LoadAvatarUtils

class GroupListAdapter (@LayoutRes layoutResId: Int, data: MutableList<GroupDto>)
    : BaseQuickAdapter<GroupDto, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: GroupDto?) {
        helper!!.setText(R.id.itemGroupList_name,item!!.name)
        LoadAvatarUtils.LoadGroupAvatar(mContext,item.face_url,helper.getView(R.id.itemGroupList_head))
    }
}
