/*
 * Binds each SystemMessageDto into a row of a BaseQuickAdapter list: type_text goes to the title
 * view, title to the content view, create_time to the time view, and icon is loaded into the image
 * view.
 */
package com.zentalix.dofun8.adapter

import android.support.annotation.LayoutRes
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zentalix.dofun8.R
import com.zentalix.dofun8.model.SystemMessageDto
import com.yx.base.utils.ImageLoadUtil

class SystemMessageAdapter(@LayoutRes layoutResId: Int, data: MutableList<SystemMessageDto>) :
        BaseQuickAdapter<SystemMessageDto, BaseViewHolder>(layoutResId, data){


    override fun convert(helper: BaseViewHolder?, item: SystemMessageDto?) {
        helper!!.setText(R.id.itemSystemMessage_title, item!!.type_text)
                .setText(R.id.itemSystemMessage_content,item.title)
                .setText(R.id.itemSystemMessage_time,item.create_time)
        ImageLoadUtil.displayImage(mContext,item.icon,helper.getView<ImageView>(R.id.itemSystemMessage_img))
        // Only is_read equal to 1 hides the red marker; 0 or any other value shows it, and both
        // branches set visibility so a recycled row never keeps an old state.
        if(item.is_read==1){
            helper.setVisible(R.id.itemSystemMessage_red,false)
        }else{
            helper.setVisible(R.id.itemSystemMessage_red,true)
        }
    }


}
