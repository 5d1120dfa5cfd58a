/*
 * Shows the after-sales details of one order. init sets up a vertical list with a header and a
 * footer, wires two contact buttons to values read from SPUtils, and calls getData last. getData
 * requests the details for order_id. showData then fills the header with the state and refund
 * time, adds one footer row per info entry and puts the goods into the list.
 */
package com.zentalix.dofun8.activity.my

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.SPUtils
import com.pursuedream.huake.http.HttpCallback
import com.zentalix.dofun8.R
import com.zentalix.dofun8.activity.friend.ChatActivity
import com.zentalix.dofun8.adapter.AfterSalesAdapter
import com.zentalix.dofun8.api.MallApi
import com.zentalix.dofun8.base.BaseActivity
import com.zentalix.dofun8.model.AfterSalesDetDto
import com.zentalix.dofun8.model.CartListBean
import com.zentalix.dofun8.model.OrderDetailDto
import com.yx.base.utils.IntentUtils
import com.yx.base.view.DrawableLeftCenterTextView
import com.yx.httplibrary.Http

class AfterSalesDetailsActivity : BaseActivity() {
    private val mallApi = Http.httpTwo.createApi(MallApi::class.java)
    /**
     * Backing list handed to the adapter once; showData fills this same instance in place and then
     * notifies the adapter.
     */
    private val models = mutableListOf<CartListBean>()
    private lateinit var adapter: AfterSalesAdapter
    private var return_id = ""
    private var order_id = ""
    private lateinit var headView: View
    private lateinit var footView: View
    override fun onBundle(bundle: Bundle) {
        // Both ids default to an empty string when the extra is absent; only order_id is sent with
        // the request.
        return_id = bundle.getString("return_id", "")
        order_id = bundle.getString("order_id", "")
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_after_sales_details
    }

    override fun init() {
        findViewById<TextView>(R.id.title_title).text = getString(R.string.after_sales_details)
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        findViewById<RecyclerView>(R.id.afterSalesDet_recycler).layoutManager=linearLayoutManager
        adapter = AfterSalesAdapter(R.layout.item_after_sales_det, models)
        adapter.bindToRecyclerView(findViewById(R.id.afterSalesDet_recycler))
        // Inflated with no parent and kept in fields so showData can fill them once the response
        // arrives; getData runs after this, so these lateinit views already exist.
        headView = View.inflate(this, R.layout.layout_after_sales_head, null)
        footView = View.inflate(this, R.layout.layout_after_sales_foot, null)
        adapter.addHeaderView(headView)
        adapter.addFooterView(footView)
        findViewById<DrawableLeftCenterTextView>(R.id.afterSalesDet_callServer).setOnClickListener {
            // The chat opens only when a non-empty kefu_id is stored, passed as a one-to-one
            // session (isGroup false); otherwise an error tip is shown.
            if (!TextUtils.isEmpty(SPUtils.getInstance().getString("kefu_id"))) {
                val bundle = Bundle()
                bundle.putBoolean("isGroup", false)
                bundle.putString("sessionId", SPUtils.getInstance().getString("kefu_id"))
                startActivity(ChatActivity::class.java, bundle)
            } else {
                showMessage(getString(R.string.contact_kefu_error_tips))
            }

        }
        findViewById<DrawableLeftCenterTextView>(R.id.afterSalesDet_callPhone).setOnClickListener {
            // Dials the stored kefu_mobile; an empty or missing number shows an error tip instead.
            if (!TextUtils.isEmpty(SPUtils.getInstance().getString("kefu_mobile"))) {
                IntentUtils.callPhone(SPUtils.getInstance().getString("kefu_mobile"))
            } else {
                showMessage(getString(R.string.call_phone_error_tips))
            }
        }
        getData()
    }

    private fun getData() {
        showLoading()
        mallApi.applyAfterSalesDet(order_id).enqueue(object : HttpCallback<AfterSalesDetDto>() {
            // Loading is hidden in both callbacks; a success with a null body shows the server
            // message instead of data.
            override fun success(response: AfterSalesDetDto?, message: String?) {
                hideLoading()
                if (response != null) {
                    showData(response)
                } else {
                    showMessage(message!!)
                }
            }

            override fun fail(code: String, message: String) {
                hideLoading()
                showMessage(message)
            }
        })
    }

    private fun showData(data: AfterSalesDetDto) {
        headView.findViewById<TextView>(R.id.afterSalesHead_result).text = data.state
        headView.findViewById<TextView>(R.id.afterSalesHead_time).text = data.refund_time
        // Each info entry becomes one footer row. For example, title "Status" and value "Done"
        // give "Status：Done" with a full-width colon. Rows go after any already in the footer's
        // root layout.
        for (bean in data.info) {
            val row = View.inflate(this@AfterSalesDetailsActivity, R.layout.item_after_sales_info, null)
            row.findViewById<TextView>(R.id.itemAfterSalesInfo_text).text = "${bean.title}：${bean.value}"
            footView.findViewById<LinearLayout>(R.id.afterSalesFoot_root).addView(row)
        }
        // Goods are appended to the shared models list, and notifyDataSetChanged redraws the rows
        // between the header and the footer.
        models.addAll(data.goods)
        adapter.notifyDataSetChanged()
    }
}
