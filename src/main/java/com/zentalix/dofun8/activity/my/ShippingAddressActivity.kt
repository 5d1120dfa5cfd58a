/*
 * Shows the user's shipping addresses in a pull-to-refresh list and lets them delete, edit or mark
 * one as default. When opened with the "isSelect" extra, it instead returns the tapped address as
 * the activity result. Every network callback edits the shared models list in place and then
 * notifies the adapter, which was given that same list. The list is fetched in init and again on
 * every onResume, so changes made on the edit screen show up on return. After each load or
 * deletion, checkArraySize enables or disables the add button against a cap of 20 addresses.
 */
package com.zentalix.dofun8.activity.my

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.widget.Button
import android.widget.TextView
import com.pursuedream.huake.http.HttpCallback
import com.zentalix.dofun8.R
import com.zentalix.dofun8.adapter.ShippingAddressListAdapter
import com.zentalix.dofun8.api.MallApi
import com.zentalix.dofun8.base.BaseActivity
import com.zentalix.dofun8.model.ShippingAddressDto
import com.yx.base.dialog.NormalDialog
import com.yx.base.interfaces.OnBtnClickL
import com.yx.base.model.ListDto
import com.yx.httplibrary.Http

class ShippingAddressActivity : BaseActivity() {

    override fun onBundle(bundle: Bundle) {
        // A missing key defaults to false, so rows are pickable only when the caller asks for
        // selection.
        isSelect = bundle.getBoolean("isSelect", false)
    }

    /**
     * Built on the first delete tap and reused afterwards; its content and button listener are set
     * again on every use.
     */
    internal var normalDialog: NormalDialog? = null
    /**
     * This must stay the same list object handed to the adapter, so reloads clear and refill it
     * rather than assigning a new list.
     */
    internal var models: MutableList<ShippingAddressDto> = ArrayList<ShippingAddressDto>()
    private lateinit var adapter: ShippingAddressListAdapter

    // 是否是选择状态
    private var isSelect: Boolean = false

    // 最大添加数量
    private val SHIPPING_ADDRESS_SIZE_MAX = 20

    private val mallApi = Http.httpTwo.createApi(MallApi::class.java)

    override fun getContentViewId(): Int {
        return R.layout.activity_shipping_address
    }

    override fun init() {
        val rvLayoutManager = LinearLayoutManager(mContext)
        rvLayoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.shipping_address_recycler).layoutManager = rvLayoutManager
        findViewById<TextView>(R.id.title_title).text = getString(R.string.shipping_address_title)
        shippingAddressList()

        // 下拉刷新
        findViewById<SwipeRefreshLayout>(R.id.shipping_address_refresh).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                shippingAddressList()
            }
        })

        adapter = ShippingAddressListAdapter(R.layout.item_shipping_address, models)
        adapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.shipping_address_recycler))
        // Outside select mode a row tap does nothing; in select mode the tapped address goes back
        // under "data" with RESULT_OK, and the screen closes.
        adapter.setOnItemClickListener { adapter, view, position ->
            if (isSelect) {
                val intent = Intent()
                intent.putExtra("data", models[position])
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
        adapter.setOnItemChildClickListener { adapter, view, position ->
            if (position >= models.size) {
                return@setOnItemChildClickListener
            }
            val dto = models[position]
            // 删除地址
            if (view.id == R.id.itemShippingAddress_delete) {
                val model = models[position]
                // 创建删除确认弹窗
                if (normalDialog == null) {
                    normalDialog = NormalDialog(this@ShippingAddressActivity)
                            .isTitleShow(false)
                            .contentGravity(Gravity.CENTER)
                            .btnTextColor(Color.parseColor("#000000"), Color.parseColor("#000000"))
                            .btnTextSize(20f, 20f)
                            .btnNum(2)
                            .btnText(
                                    getString(R.string.modifyPass_cancel),
                                    getString(R.string.modifyPass_confirm))
                }
                normalDialog!!.content(getString(R.string.address_delete_tips))
                // Only the second (confirm) button gets a listener, so cancel just closes the
                // dialog. The delete uses the position and address captured at tap time.
                normalDialog!!.setOnBtnClickL(null, object : OnBtnClickL {
                    override fun onBtnClick() {
                        normalDialog!!.dismiss()
                        deleteAddress(position, model.address_id!!)
                    }
                })
                normalDialog!!.show()
            } else if (view.id == R.id.itemShippingAddress_edit) {
                // 编辑地址
                val bundle = Bundle()
                bundle.putInt("addOrEdit", ShippingAddressEditActivity.PAGE_TYPE_EDIT)
                bundle.putSerializable("data", dto)
                startActivity(ShippingAddressEditActivity::class.java, bundle)
            } else if (view.id == R.id.itemShippingAddress_default) {
                // Only an address with is_default 0 sends the request; tapping the current default
                // does nothing.
                if (dto.is_default == 0) {
                    // 设置默认地址
                    setDefaultAddress(dto.address_id!!, position)
                }
            }
        }

        // 添加新地址
        val mShippingAddressAdd = findViewById<Button>(R.id.shipping_address_add)
        mShippingAddressAdd.setOnClickListener {
            startActivity(ShippingAddressEditActivity::class.java)
        }
        // At this point the list may still be empty, so the button starts enabled until a load
        // reports the real count.
        checkArraySize()
    }

    // 获取收货地址列表
    private fun shippingAddressList() {
        mallApi.shippingAddressList().enqueue(object : HttpCallback<ListDto<ShippingAddressDto>>() {
            override fun success(response: ListDto<ShippingAddressDto>?, message: String?) {
                findViewById<SwipeRefreshLayout>(R.id.shipping_address_refresh).isRefreshing = false
                // Empties the list in place before adding the server's entries, so the adapter
                // keeps reading the same list object.
                models.removeAll(models)
                models.addAll(response!!.list)
                adapter.notifyDataSetChanged()
                checkArraySize()
            }

            // Stops the refresh spinner and shows the server's message; the current list is left
            // as it was.
            override fun fail(code: String, message: String) {
                findViewById<SwipeRefreshLayout>(R.id.shipping_address_refresh).isRefreshing = false
                hideLoading()
                showMessage(message)
                adapter.loadMoreFail()
            }
        })
    }

    /**
     * 设置默认收货地址
     */
    fun setDefaultAddress(addressId: Int, position: Int) {
        mallApi.setDefaultAddress(addressId).enqueue(object : HttpCallback<Any>() {
            override fun success(response: Any?, message: String?) {
                // Clears the flag on every address, then sets it on the chosen one. Exactly one
                // row then shows as default without refetching the list.
                for (model in models) {
                    model.is_default = 0
                }
                models[position].is_default = 1
                adapter.notifyDataSetChanged()
                showMessage(message!!)
            }

            override fun fail(code: String, message: String) {
                showMessage(message)
            }
        })
    }


    /**
     * 删除地址
     */
    fun deleteAddress(position: Int, addressId: Int) {
        mallApi.deleteAddress(addressId).enqueue(object : HttpCallback<Any>() {
            override fun success(response: Any?, message: String?) {
                // Removes the row locally by position instead of reloading. For example, deleting
                // index 2 of 20 addresses leaves 19, and the size check below re-enables the add
                // button.
                models.removeAt(position)
                adapter.notifyDataSetChanged()

                checkArraySize()
                showMessage(message!!)
            }

            override fun fail(code: String, message: String) {
                showMessage(message)
            }
        })
    }

    private fun checkArraySize() {
        // At 20 or more addresses the button is disabled and shown in the disabled color with the
        // limit text. With 19 it stays enabled in the theme color.
        if (models.size >= SHIPPING_ADDRESS_SIZE_MAX) {
            val mShippingAddressAdd = findViewById<Button>(R.id.shipping_address_add)
            mShippingAddressAdd.isEnabled = false
            findViewById<Button>(R.id.shipping_address_add).setBackgroundColor(resources.getColor(R.color.disabled_button))
            mShippingAddressAdd.text = "\u6536\u8d27\u5730\u5740\u5df2\u8fbe\u4e0a\u9650"
        } else {
            val mShippingAddressAdd = findViewById<Button>(R.id.shipping_address_add)
            mShippingAddressAdd.isEnabled = true
            findViewById<Button>(R.id.shipping_address_add).setBackgroundColor(resources.getColor(R.color.themeButtonBg))
            mShippingAddressAdd.text = "\u6dfb\u52a0\u65b0\u5730\u5740"
        }
    }

    /**
     * Reloads each time the screen comes back to the front, which is how additions and edits from
     * ShippingAddressEditActivity appear here.
     */
    override fun onResume() {
        super.onResume()
        // 刷新列表
        shippingAddressList()
    }
}
