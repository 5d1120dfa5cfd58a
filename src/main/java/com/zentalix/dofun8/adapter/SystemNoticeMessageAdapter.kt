/*
 * Binds notice-style system messages, showing title and time as plain text and the content with
 * the click_see string appended and styled through ColorPhrase. The image view is shown and loaded
 * only when images is non-empty, and the type view is hidden on every row.
 */
package com.zentalix.dofun8.adapter

import android.support.annotation.LayoutRes
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zentalix.dofun8.R
import com.zentalix.dofun8.model.SystemMessageDto
import com.yx.base.utils.ColorPhrase
import com.yx.base.utils.ImageLoadUtil

/**
 * 系统消息
 */
class SystemNoticeMessageAdapter(@LayoutRes layoutResId: Int, data: MutableList<SystemMessageDto>) :
        BaseQuickAdapter<SystemMessageDto, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder?, item: SystemMessageDto?) {
        // The click_see text is wrapped in braces, matching the "{}" separator given to
        // ColorPhrase, with colorTheme and textcolor_80 passed as inner and outer colors.
        helper!!.setText(R.id.itemNoticeMessage_title, item!!.title)
                .setText(R.id.itemNoticeMessage_content, ColorPhrase.from(item.content+" {${StringUtils.getString(R.string.click_see)}}").withSeparator("{}").innerColor(ColorUtils.getColor(R.color.colorTheme)).outerColor(ColorUtils.getColor(R.color.textcolor_80)).format())
                .setText(R.id.itemNoticeMessage_time, item.create_time)
        // TextUtils.isEmpty treats both null and "" as empty, so the view is hidden and no image
        // load starts.
        if(TextUtils.isEmpty(item.images)){
            helper.getView<ImageView>(R.id.itemNoticeMessage_img).visibility=View.GONE
        }else{
            helper.getView<ImageView>(R.id.itemNoticeMessage_img).visibility=View.VISIBLE
            ImageLoadUtil.displayImage(mContext,item.images,helper.getView<ImageView>(R.id.itemNoticeMessage_img))
        }
        helper.setVisible(R.id.itemNoticeMessage_type,false)
    }
}
