/*
 * Binds GameDto rows with title, click count and thumbnail, plus an optional ranking number
 * derived from the row's position. The primary constructor leaves ranking hidden. The secondary
 * one delegates first and then sets isShowNum and isPlusThree, so ranking behaviour is fixed for
 * each adapter instance.
 */
package com.zentalix.dofun8.adapter

import android.support.annotation.LayoutRes
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zentalix.dofun8.R
import com.zentalix.dofun8.model.GameDto
import com.yx.base.utils.ImageLoadUtil

class GameListAdapter(@LayoutRes layoutResId: Int, data: MutableList<GameDto>) : BaseQuickAdapter<GameDto, BaseViewHolder>(layoutResId, data) {

    private var isShowNum = false
    private var isPlusThree = false

    constructor(isShowNum: Boolean, isPlusThree: Boolean, @LayoutRes layoutResId: Int, data: MutableList<GameDto>) : this(layoutResId, data) {
        this.isShowNum = isShowNum
        this.isPlusThree = isPlusThree
    }

    override fun convert(helper: BaseViewHolder?, item: GameDto?) {
        helper!!.setText(R.id.itemGameList_name, item!!.title)
                .setText(R.id.itemGameList_clicks, item.click)
        ImageLoadUtil.displayImage(mContext, item.thumbnail, helper.getView(R.id.itemGameList_img))
        if (isShowNum) {
            helper.getView<TextView>(R.id.itemGameList_ranking).visibility = View.VISIBLE
            if (isPlusThree) {
                // Rank is layoutPosition plus one minus the header count, with 3 added here. For
                // example, the first item after one header has layoutPosition 1, so its rank is 1,
                // or 4 with the offset.
                helper.setText(R.id.itemGameList_ranking, (helper.layoutPosition + 1 - headerLayoutCount + 3).toString())
            } else {
                helper.setText(R.id.itemGameList_ranking, (helper.layoutPosition + 1 - headerLayoutCount).toString())
            }

        } else {
            // The rank text is cleared as well as hidden, so a recycled view never carries a stale
            // number.
            helper.getView<TextView>(R.id.itemGameList_ranking).visibility = View.GONE
            helper.setText(R.id.itemGameList_ranking, "")
        }

    }

}
