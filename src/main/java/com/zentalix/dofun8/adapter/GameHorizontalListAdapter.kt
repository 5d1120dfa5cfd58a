/*
 * Binds a GameDto to a horizontal list cell, showing its title and loading its thumbnail into the
 * image view.
 */
package com.zentalix.dofun8.adapter

import android.support.annotation.LayoutRes

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zentalix.dofun8.R
import com.zentalix.dofun8.model.GameDto
import com.yx.base.utils.ImageLoadUtil

class GameHorizontalListAdapter(@LayoutRes layoutResId: Int, data: MutableList<GameDto>) : BaseQuickAdapter<GameDto, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder?, item: GameDto?) {
        helper!!.setText(R.id.itemGameListHorizontal_name, item!!.title)
        ImageLoadUtil.displayImage(mContext,item.thumbnail,helper.getView(R.id.itemGameListHorizontal_img))

    }

}
