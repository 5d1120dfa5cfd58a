/*
 * Builds the order confirmation screen: cart lines and totals come from `Cart2`, the shipping
 * address is picked through `ShippingAddressActivity`, and the order is placed with `submitOrder`.
 * `init` adds a header view that shows the address and a footer view with the totals and a remark
 * field, then loads with no address id. Picking an address stores it and reloads with that
 * address's id. Each response then overwrites `address` with the server's address and redraws the
 * header. Submitting needs an address; a successful order opens its detail screen, asking it to
 * show payment, and closes this one.
 */
package com.zentalix.dofun8.activity.mall

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.pursuedream.huake.http.HttpCallback
import com.zentalix.dofun8.R
import com.zentalix.dofun8.activity.my.OrderDetActivity
import com.zentalix.dofun8.activity.my.ShippingAddressActivity
import com.zentalix.dofun8.adapter.OrderConfirmAdapter
import com.zentalix.dofun8.api.MallApi
import com.zentalix.dofun8.base.BaseActivity
import com.zentalix.dofun8.model.CartListBean
import com.zentalix.dofun8.model.OrderConfirmDto
import com.zentalix.dofun8.model.ShippingAddressDto
import com.zentalix.dofun8.model.SubmitOrderDto
import com.yx.base.view.FJEditTextCount
import com.yx.httplibrary.Http

class OrderConfirmActivity : BaseActivity() {

    // request code for picking a shipping address
    private val addressRequest = 2454

    /**
     * Stays null until a response or a pick supplies it; while it is null, `getData` sends an
     * empty id and `submitOrder` opens the picker instead of placing the order.
     */
    private var address: ShippingAddressDto? = null

    private val models: MutableList<CartListBean> = ArrayList()

    private val mallApi = Http.httpTwo.createApi(MallApi::class.java)

    private lateinit var adapter: OrderConfirmAdapter

    private lateinit var headView: View

    private lateinit var footView: View

    override fun getContentViewId() = R.layout.activity_order_confirm

    override fun init() {
        findViewById<TextView>(R.id.title_title).text = getString(R.string.confirm_order)

        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.orderConfirm_recycler).layoutManager = manager
        adapter = OrderConfirmAdapter(R.layout.item_order_confirm, models)
        adapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.orderConfirm_recycler))
        findViewById<RecyclerView>(R.id.orderConfirm_recycler).isFocusableInTouchMode = false
        findViewById<RecyclerView>(R.id.orderConfirm_recycler).isFocusable = false
        // Both views must be inflated before `getData` runs, because its callback and
        // `showAddress` look up their children by id.
        headView = View.inflate(this, R.layout.layout_order_confirm_head, null)
        footView = View.inflate(this, R.layout.layout_order_confirm_foot, null)
        // The empty placeholder and the filled address row both open the picker in select mode, so
        // the user can set or change the address from either one.
        headView.findViewById<TextView>(R.id.orderConfirmHead_empty).setOnClickListener {
            val bundle = Bundle()
            bundle.putBoolean("isSelect", true)
            startActivityForResult(ShippingAddressActivity::class.java, addressRequest, bundle)
        }

        headView.findViewById<ConstraintLayout>(R.id.orderConfirmHead_locationCL).setOnClickListener {
            val bundle = Bundle()
            bundle.putBoolean("isSelect", true)
            startActivityForResult(ShippingAddressActivity::class.java, addressRequest, bundle)
        }

        adapter.addHeaderView(headView)
        adapter.addFooterView(footView)
        findViewById<TextView>(R.id.orderConfirm_settlement).setOnClickListener {
            submitOrder()
        }

        getData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == addressRequest) {
            data?.apply {
                // Reloading sends the new `address_id` to `Cart2`, so the prices and freight shown
                // come from the server for that address.
                address = this.getSerializableExtra("data") as ShippingAddressDto
                this@OrderConfirmActivity.getData()
            }
        }
    }

    private fun getData() {
        // On the first load there is no address, so the request carries "".
        var addressId = ""
        address?.apply {
            addressId = this.address_id.toString()
        }
        showLoading()
        mallApi.Cart2(addressId).enqueue(object : HttpCallback<OrderConfirmDto>() {
            override fun success(dto: OrderConfirmDto?, message: String?) {
                hideLoading()
                dto?.apply {
                    models.clear()
                    models.addAll(this.cartlist)
                    adapter.notifyDataSetChanged()
                    // Each amount is shown as the currency symbol string followed by the server's
                    // value.
                    footView.findViewById<TextView>(R.id.orderConfirmFoot_totalPrice).text = getString(R.string.renminbi_symbol) + this.goodstoalprice
                    footView.findViewById<TextView>(R.id.orderConfirmFoot_totalFreight).text = getString(R.string.renminbi_symbol) + this.freight
                    findViewById<TextView>(R.id.orderConfirm_price).text = getString(R.string.renminbi_symbol) + this.totalprice

                    // The server's address replaces any local pick; if it comes back null,
                    // `showAddress` hides the row and the next submit opens the picker again.
                    this@OrderConfirmActivity.address = this.address
                    showAddress()
                } ?: run {
                    // A null body shows the response message instead of changing the list.
                    showMessage(message!!)
                }
            }

            override fun fail(code: String, message: String) {
                hideLoading()
                showMessage(message)
            }
        })
    }

    private fun submitOrder() {
        // With no address this opens the picker and returns before any request. Picking then only
        // reloads, so the user must tap settlement again to submit.
        address ?: run {
            val bundle = Bundle()
            bundle.putBoolean("isSelect", true)
            startActivityForResult(ShippingAddressActivity::class.java, addressRequest, bundle)
            return
        }

        showLoading()
        val addressId = address!!.address_id.toString()
        // The remark text in the footer is sent along with the order.
        val message = footView.findViewById<FJEditTextCount>(R.id.orderConfirmFoot_remarkEdit).getText()

        mallApi.submitOrder(addressId, message).enqueue(object : HttpCallback<SubmitOrderDto>() {
            override fun success(dto: SubmitOrderDto?, message: String?) {
                hideLoading()
                dto?.apply {
                    // The order counts as created only when `order_id` is non-empty. `finish`
                    // removes this screen, so going back from the detail screen does not return to
                    // confirmation.
                    if (!TextUtils.isEmpty(this.order_id)){
                        val bundle = Bundle()
                        bundle.putString("order_id", this.order_id)
                        bundle.putBoolean("isShowPay",true)
                        startActivity(OrderDetActivity::class.java,bundle)
                        finish()
                    }else{
                        showMessage(message!!)
                    }
                } ?: run {
                    showMessage(message!!)
                }
            }

            override fun fail(code: String, message: String) {
                hideLoading()
                showMessage(message)
            }
        })
    }

    /**
     * The visible row shows the consignee, the mobile number, and `pcd_address` and `address`
     * joined by one space; with no address the row is hidden.
     */
    private fun showAddress() {
        address?.apply {
            headView.findViewById<ConstraintLayout>(R.id.orderConfirmHead_locationCL).visibility = View.VISIBLE
            headView.findViewById<TextView>(R.id.orderConfirmHead_locationName).text = this.consignee
            headView.findViewById<TextView>(R.id.orderConfirmHead_locationPhone).text = this.mobile
            headView.findViewById<TextView>(R.id.orderConfirmHead_location).text = this.pcd_address + " " + this.address
        } ?: run {
            headView.findViewById<ConstraintLayout>(R.id.orderConfirmHead_locationCL).visibility = View.GONE
        }
    }

}
