/*
 * Binds each GameTypeDto to a simple row showing only its name and image; unlike GameTypeAdapter,
 * it ignores childlist and registers no child click targets.
 */
package com.zentalix.dofun8.adapter

import android.support.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zentalix.dofun8.R
import com.yx.base.model.GameTypeDto
import com.yx.base.utils.ImageLoadUtil

class GameTypeListAdapter(@LayoutRes layoutResId: Int, data: MutableList<GameTypeDto>)
    : BaseQuickAdapter<GameTypeDto, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: GameTypeDto?) {
        helper!!.setText(R.id.itemGameSort_name,item!!.name)
        ImageLoadUtil.displayImage(mContext,item.image,helper.getView(R.id.itemGameSort_img))

    }
}
