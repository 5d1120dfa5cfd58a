/*
 * Binds each GameTypeDto to a list row: its name and image go into the header views, and the names
 * of up to six entries from its childlist fill six fixed slots. All six slots are registered as
 * child click targets, so taps on them reach the adapter's item-child click listener. The listener
 * gets only the view id and position, so the caller must map the clicked slot id back to a
 * childlist index itself.
 */
package com.zentalix.dofun8.adapter

import android.support.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zentalix.dofun8.R
import com.yx.base.model.GameTypeDto
import com.yx.base.utils.ImageLoadUtil

class GameTypeAdapter(@LayoutRes layoutResId: Int, data: MutableList<GameTypeDto>)
    : BaseQuickAdapter<GameTypeDto, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: GameTypeDto?) {
        // The `!!` assertions throw if the library passes a null holder or item.
        helper!!.setText(R.id.gameType_name,item!!.name)
            .addOnClickListener(R.id.gameType_typeOne)
            .addOnClickListener(R.id.gameType_typeTwo)
            .addOnClickListener(R.id.gameType_typeThree)
            .addOnClickListener(R.id.gameType_typeFour)
            .addOnClickListener(R.id.gameType_typeFive)
            .addOnClickListener(R.id.gameType_typeSex)
        ImageLoadUtil.displayImage(mContext,item.image,helper.getView(R.id.gameType_img))
        // Rows are recycled, so every slot is written on every bind, and a slot past the end of
        // childlist is set to an empty string so it does not keep the name from an earlier row.
        // For example, with three children, slots one to three get names and slots four to six are
        // cleared; a seventh or later child is never shown.
        item.childlist?.let {
            if (it.size > 0) {
                helper.setText(R.id.gameType_typeOne,it[0].name)
            }else{
                helper.setText(R.id.gameType_typeOne,"")
            }
            if (it.size > 1) {
                helper.setText(R.id.gameType_typeTwo,it[1].name)
            }else{
                helper.setText(R.id.gameType_typeTwo,"")
            }
            if (it.size > 2) {
                helper.setText(R.id.gameType_typeThree,it[2].name)
            }else{
                helper.setText(R.id.gameType_typeThree,"")
            }
            if (it.size > 3) {
                helper.setText(R.id.gameType_typeFour,it[3].name)
            }else{
                helper.setText(R.id.gameType_typeFour,"")
            }
            if (it.size > 4) {
                helper.setText(R.id.gameType_typeFive,it[4].name)
            }else{
                helper.setText(R.id.gameType_typeFive,"")
            }
            if (it.size > 5) {
                helper.setText(R.id.gameType_typeSex,it[5].name)
            }else{
                helper.setText(R.id.gameType_typeSex,"")
            }
        }?: apply {
            // Runs when childlist is null and clears all six slots for the same recycling reason.
            helper.setText(R.id.gameType_typeOne,"")
                .setText(R.id.gameType_typeTwo,"")
                .setText(R.id.gameType_typeThree,"")
                .setText(R.id.gameType_typeFour,"")
                .setText(R.id.gameType_typeFive,"")
                .setText(R.id.gameType_typeSex,"")
        }

    }
}
