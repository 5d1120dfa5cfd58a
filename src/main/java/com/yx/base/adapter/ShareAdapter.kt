/*
 * Binds each ShareDto to a row of the given layout, putting its name in the shareItem_text view
 * and its drawable in the shareItem_img view.
 */
package com.yx.base.adapter

import android.support.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.yx.base.R
import com.yx.base.model.ShareDto

class ShareAdapter(@LayoutRes layoutResId: Int, data: List<ShareDto>) : BaseQuickAdapter<ShareDto, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder?, item: ShareDto?) {
        helper!!.setText(R.id.shareItem_text, item!!.name)
                .setImageResource(R.id.shareItem_img, item.imgRes)
    }
}
