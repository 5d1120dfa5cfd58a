/*
 * Binds the member grid of a tag, where an item whose fuid is "add" acts as the add tile and every
 * other item is a friend with avatar, remark and a delete button. Both branches register a child
 * click on the delete view.
 */
package com.zentalix.dofun8.adapter

import android.support.annotation.LayoutRes
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zentalix.dofun8.R
import com.zentalix.dofun8.model.FriendListDto
import com.zentalix.dofun8.utils.LoadAvatarUtils
import com.yx.base.utils.ImageLoadUtil

/**
 * 标签人员
 */
class TagMemberAdapter(@LayoutRes layoutResId: Int, data: MutableList<FriendListDto>) :
        BaseQuickAdapter<FriendListDto, BaseViewHolder>(layoutResId, data){
    override fun convert(helper: BaseViewHolder?, item: FriendListDto?) {
        // The add tile loads tag_tianjia, clears the name and hides delete, so a recycled friend
        // row keeps no stale text.
        if(item!!.fuid =="add"){
            ImageLoadUtil.displayImage(mContext,R.drawable.tag_tianjia,helper!!.getView<ImageView>(R.id.itemTagMember_head))
            helper.setText(R.id.itemTagMember_name, "")
                    .setVisible(R.id.itemTagMember_delete,false)
                    .addOnClickListener(R.id.itemTagMember_delete)
        }else{
            LoadAvatarUtils.LoadUserAvatar(mContext,item.avatar_url,helper!!.getView<ImageView>(R.id.itemTagMember_head))
            helper.setText(R.id.itemTagMember_name, item.remark)
                    .setVisible(R.id.itemTagMember_delete,true)
                    .addOnClickListener(R.id.itemTagMember_delete)
        }
    }
}
