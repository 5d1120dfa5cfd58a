/*
 * Binds each Item to a row showing its name, text and icon. It extends BaseItemDraggableAdapter
 * instead of BaseQuickAdapter, so rows can be dragged or swiped once the caller enables that on
 * the adapter.
 */
package com.zentalix.dofun8.adapter

import android.support.annotation.LayoutRes
import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zentalix.dofun8.R
import com.tencent.qcloud.uikit.model.Item
import com.yx.base.utils.ImageLoadUtil

class LinkItemAdapter (@LayoutRes layoutResId: Int, data: MutableList<Item>)
    : BaseItemDraggableAdapter<Item, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: Item?) {
        helper!!.setText(R.id.itemLinkItem_title,item!!.name)
            .setText(R.id.itemLinkItem_conent,item.text)
        ImageLoadUtil.displayImage(mContext,item.icon,helper.getView(R.id.itemLinkItem_image))
    }
}
