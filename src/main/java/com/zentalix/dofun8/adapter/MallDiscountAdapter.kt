/*
 * Binds each MallDiscountDto to a notice-style row with title, content, send time, an optional
 * image and a status badge chosen by the finished flag.
 */
package com.zentalix.dofun8.adapter

import android.support.annotation.LayoutRes
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zentalix.dofun8.R
import com.zentalix.dofun8.model.MallDiscountDto
import com.yx.base.utils.ImageLoadUtil

class MallDiscountAdapter (@LayoutRes layoutResId: Int, data: MutableList<MallDiscountDto>)
    : BaseQuickAdapter<MallDiscountDto, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: MallDiscountDto?) {
        helper!!.setText(R.id.itemNoticeMessage_title,item!!.message_title)
            .setText(R.id.itemNoticeMessage_content,item.message_content)
            .setText(R.id.itemNoticeMessage_time,item.send_time_text)
        // An empty or null img_uri hides the image with GONE, so the row collapses instead of
        // leaving a blank gap. The other branch must set VISIBLE again because a recycled row may
        // have been hidden.
        if (TextUtils.isEmpty(item.img_uri)) {
            helper.getView<ImageView>(R.id.itemNoticeMessage_img).visibility = View.GONE
        }else{
            helper.getView<ImageView>(R.id.itemNoticeMessage_img).visibility = View.VISIBLE
            ImageLoadUtil.displayImage(mContext,item.img_uri,helper.getView(R.id.itemNoticeMessage_img))
        }
        // The badge is made visible on every bind. A finished value of exactly 1 picks one
        // drawable, and any other value, including 0, picks the other.
        helper.setVisible(R.id.itemNoticeMessage_type,true)
        if (item.finished == 1) {
            helper.setImageResource(R.id.itemNoticeMessage_type,R.drawable.yijieshu)
        }else{
            helper.setImageResource(R.id.itemNoticeMessage_type,R.drawable.jinxingzhong)
        }
    }
}
