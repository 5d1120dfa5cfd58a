/*
 * Binds each shipping address and exposes its delete, edit and default controls as child clicks,
 * which the base adapter forwards to its item-child click listener so the owner handles those
 * actions.
 */
package com.zentalix.dofun8.adapter

import android.support.annotation.LayoutRes
import android.widget.CheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zentalix.dofun8.R
import com.zentalix.dofun8.model.ShippingAddressDto

class ShippingAddressListAdapter(@LayoutRes layoutResId: Int, data: List<ShippingAddressDto>) : BaseQuickAdapter<ShippingAddressDto, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: ShippingAddressDto?) {
        // Area and consignee are appended with no separator between them.
        helper!!.setText(R.id.itemShippingAddress_name,StringBuilder().append(item!!.address_area).append(item.consignee).toString())
                .setText(R.id.itemShippingAddress_phone,item.mobile)
                .setText(R.id.itemShippingAddress_address,item.address)
                .addOnClickListener(R.id.itemShippingAddress_delete)
                .addOnClickListener(R.id.itemShippingAddress_edit)
                .addOnClickListener(R.id.itemShippingAddress_default)
        // An address that is already default shows checked and disabled, so it cannot be toggled
        // off; every other address stays clickable to become the default.
        helper.getView<CheckBox>(R.id.itemShippingAddress_default).isChecked=item.is_default==1
        helper.getView<CheckBox>(R.id.itemShippingAddress_default).isEnabled=item.is_default!=1
    }

}
