/*
 * Binds each IntegralDto record to a row of three text fields: type as the title, then
 * create_time, and then is_add, which is shown as given, so any sign or formatting comes from the
 * data.
 */
package com.zentalix.dofun8.adapter

import android.support.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zentalix.dofun8.R
import com.zentalix.dofun8.model.IntegralDto

class IntegralAdapter(@LayoutRes layoutResId: Int, data: MutableList<IntegralDto>)
    : BaseQuickAdapter<IntegralDto, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: IntegralDto?) {
        helper!!.setText(R.id.itemIntegral_title,item!!.type)
            .setText(R.id.itemIntegral_time,item.create_time)
            .setText(R.id.itemIntegral_integral,item.is_add)

    }
}
