/*
 * Binds one transaction record per row: type, create_time, volume and explain are written as text,
 * then the amount view is recolored by the sign of volume.
 */
package com.zentalix.dofun8.adapter

import android.graphics.Color
import android.support.annotation.LayoutRes
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zentalix.dofun8.R
import com.zentalix.dofun8.model.TransactionRecordDto

class TransactionRecordAdapter(@LayoutRes layoutResId: Int, data: MutableList<TransactionRecordDto>) :
        BaseQuickAdapter<TransactionRecordDto, BaseViewHolder>(layoutResId, data){

    override fun convert(helper: BaseViewHolder?, item: TransactionRecordDto?) {
        helper!!.setText(R.id.itemTransactionReacord_type,item!!.type)
                .setText(R.id.itemTransactionReacord_time,item.create_time)
                .setText(R.id.itemTransactionReacord_money,item.volume)
                .setText(R.id.itemTransactionReacord_result,item.explain)
        if(item.volume.toDouble()>=0){
            helper.getView<TextView>(R.id.itemTransactionReacord_money).setTextColor(Color.parseColor("#f45555"))
        }else{
            helper.getView<TextView>(R.id.itemTransactionReacord_money).setTextColor(Color.parseColor("#404040"))
        }
    }


}
