/*
 * Binds group member entries to member cells, where two special fuid values turn an entry into an
 * action cell instead of a member.
 */
package com.zentalix.dofun8.adapter

import android.support.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zentalix.dofun8.R
import com.zentalix.dofun8.model.GroupDto
import com.zentalix.dofun8.utils.LoadAvatarUtils
import com.yx.base.utils.ImageLoadUtil

class GroupDetailsMemberAdapter(@LayoutRes layoutResId: Int, data: MutableList<GroupDto.MemberListBean>)
    : BaseQuickAdapter<GroupDto.MemberListBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: GroupDto.MemberListBean?) {
        // An fuid equal to the literal "reduce" or "add" marks a control entry, which shows its
        // remark with a bundled drawable instead of a downloaded avatar. Every other fuid is
        // treated as a real member whose avatar_url is loaded through LoadAvatarUtils, so a member
        // with such an fuid would be drawn as a control cell.
        if (item!!.fuid == "reduce") {
            helper!!.setText(R.id.itemGroupDetailsMember_name,item.remark)
            ImageLoadUtil.displayImage(mContext,R.drawable.shanjian,helper.getView(R.id.itemGroupDetailsMember_head))
        }else if (item.fuid == "add") {
            helper!!.setText(R.id.itemGroupDetailsMember_name,item.remark)
            ImageLoadUtil.displayImage(mContext,R.drawable.yaoqing,helper.getView(R.id.itemGroupDetailsMember_head))
        }else{
            helper!!.setText(R.id.itemGroupDetailsMember_name,item.remark)
            LoadAvatarUtils.LoadUserAvatar(mContext,item.avatar_url,helper.getView(R.id.itemGroupDetailsMember_head))
        }

    }
}
