/*
 * Lists who received a red packet: nickname, receive time and amount with the "yuan" string
 * appended, then loads the avatar through LoadAvatarUtils into the head view.
 */
package com.zentalix.dofun8.adapter

import android.support.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zentalix.dofun8.R
import com.zentalix.dofun8.model.RedpacketDetDto
import com.zentalix.dofun8.utils.LoadAvatarUtils

class RedPacketReceiveAdapter(@LayoutRes layoutResId: Int, data: List<RedpacketDetDto.ListBean>) : BaseQuickAdapter<RedpacketDetDto.ListBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: RedpacketDetDto.ListBean?) {
        // The amount is joined to the suffix as plain text, so receive_money appears exactly as it
        // arrives, with no number formatting.
        helper!!.setText(R.id.redpacketReceivelist_name,item!!.nick_name)
                .setText(R.id.redpacketReceivelist_time,item.receive_time)
                .setText(R.id.redpacketReceivelist_money,item.receive_money+mContext.getString(R.string.yuan))
        LoadAvatarUtils.LoadUserAvatar(mContext,item.avatar_url,helper.getView(R.id.redpacketReceivelist_head))
    }

}
