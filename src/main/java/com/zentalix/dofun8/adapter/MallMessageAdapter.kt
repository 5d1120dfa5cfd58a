/*
 * Binds each MallMessageDto to a message row with its title, its message_title as the content
 * line, send time and icon, plus a red marker that shows when the message is unseen.
 */
package com.zentalix.dofun8.adapter

import android.support.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zentalix.dofun8.R
import com.zentalix.dofun8.model.MallMessageDto
import com.yx.base.utils.ImageLoadUtil

class MallMessageAdapter(@LayoutRes layoutResId: Int, data: MutableList<MallMessageDto>)
    : BaseQuickAdapter<MallMessageDto, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: MallMessageDto?) {
        helper!!.setText(R.id.itemMallMessage_title,item!!.title)
            .setText(R.id.itemMallMessage_content,item.message_title)
            .setText(R.id.itemMallMessage_time,item.send_time_text)
        ImageLoadUtil.displayImage(mContext,item.icon_url,helper.getView(R.id.itemMallMessage_img))
        // Only an is_see value of exactly 1 hides the red marker, and any other value shows it.
        // Both branches set visibility, so a recycled row never keeps the previous row's marker
        // state.
        if (item.is_see == 1) {
            helper.setVisible(R.id.itemMallMessage_red,false)
        }else{
            helper.setVisible(R.id.itemMallMessage_red,true)
        }
    }
}
