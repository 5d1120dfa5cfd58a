/*
 * Binds the entries of a logistics trace to timeline rows, drawing one row in a highlighted style
 * and every other row in grey.
 */
package com.zentalix.dofun8.adapter

import android.graphics.Color
import android.support.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zentalix.dofun8.R
import com.zentalix.dofun8.model.LogisticsInfoDto

class LogisticsInfoAdapter(@LayoutRes layoutResId: Int, data: MutableList<LogisticsInfoDto.DescBean.InfoBean>)
    : BaseQuickAdapter<LogisticsInfoDto.DescBean.InfoBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: LogisticsInfoDto.DescBean.InfoBean?) {
        // The highlight depends on adapterPosition, not on the item, and that position counts
        // header views. Position 1 is therefore the first data entry only when exactly one header
        // is added. That row gets the red dot, hides line1 and uses black text, and the else
        // branch must restore all three because rows are recycled.
        if (helper!!.adapterPosition == 1) {
            helper.setImageResource(R.id.itemLogisticsInfo_img,R.drawable.hongdian)
                .setVisible(R.id.itemLogisticsInfo_line1,false)
                .setTextColor(R.id.logisticsInfo_info,Color.BLACK)
        }else{
            helper.setImageResource(R.id.itemLogisticsInfo_img,R.drawable.huidian)
                .setVisible(R.id.itemLogisticsInfo_line1,true)
                .setTextColor(R.id.logisticsInfo_info, Color.parseColor("#999999"))
        }
        helper.setText(R.id.logisticsInfo_info,item!!.context)
            .setText(R.id.logisticsInfo_time,item.ftime)

    }
}
