/*
 * Binds one red-packet record per row: remark as the title, money with the "yuan" string appended,
 * and the creation time.
 */
package com.zentalix.dofun8.adapter

import android.support.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zentalix.dofun8.R
import com.zentalix.dofun8.model.RedPacketRecordDto

class RedPacketRecordAdapter(@LayoutRes layoutResId: Int, data: List<RedPacketRecordDto.ListBean>) : BaseQuickAdapter<RedPacketRecordDto.ListBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: RedPacketRecordDto.ListBean?) {
        // Money is concatenated as text, so whatever form the record's money value takes is shown
        // unchanged, followed by the yuan suffix.
        helper!!.setText(R.id.itemRedpacketRecord_name,item!!.remark)
                .setText(R.id.itemRedpacketRecord_money,item.money+mContext.getString(R.string.yuan))
                .setText(R.id.itemRedpacketRecord_time,item.create_time)
    }

}
