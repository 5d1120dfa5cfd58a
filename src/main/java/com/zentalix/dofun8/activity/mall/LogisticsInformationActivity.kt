/*
 * Shows shipment tracking for one order, using the order id taken from the incoming bundle. init
 * sets up a vertical list with a header view, then getData requests the logistics info through
 * MallApi; pull-to-refresh runs the same request again. On success the callback replaces the
 * contents of the models list that the adapter shares, fills the header with the first goods
 * image, the first entry's status and the waybill and carrier lines, then refreshes the list.
 * headView must be inflated before the first getData call, because the callback writes into it.
 */
package com.zentalix.dofun8.activity.mall

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.pursuedream.huake.http.HttpCallback
import com.zentalix.dofun8.R
import com.zentalix.dofun8.adapter.LogisticsInfoAdapter
import com.zentalix.dofun8.api.MallApi
import com.zentalix.dofun8.base.BaseActivity
import com.zentalix.dofun8.model.LogisticsInfoDto
import com.yx.base.utils.ImageLoadUtil
import com.yx.httplibrary.Http
import kotlinx.android.synthetic.main.activity_logistics_information.*

class LogisticsInformationActivity : BaseActivity() {
    // Late-initialised in init before the first request, since the success callback reads it.
    private lateinit var headView: View
    private val mallApi: MallApi
    // The adapter holds this same list, so it is changed in place and never reassigned.
    private val models: MutableList<LogisticsInfoDto.DescBean.InfoBean> = ArrayList()
    override fun getContentViewId(): Int = R.layout.activity_logistics_information
    // If the bundle has no "order_id" key this stays empty, and the request is sent with an empty
    // id.
    private var order_id: String = ""
    private lateinit var adapter: LogisticsInfoAdapter
    override fun onBundle(bundle: Bundle) {
        order_id = bundle.getString("order_id", "")
    }


    override fun init() {
        title_title.text = getString(R.string.logistics_info)
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        logisticsInfo_recycler.layoutManager = linearLayoutManager
        adapter = LogisticsInfoAdapter(R.layout.item_logistics_info, models)
        adapter.bindToRecyclerView(logisticsInfo_recycler)
        logisticsInfo_refresh.setOnRefreshListener { getData() }
        // Inflated without a parent and added as an adapter header, so it scrolls above the
        // tracking entries.
        headView = View.inflate(this@LogisticsInformationActivity, R.layout.layout_logistics_info_head, null)
        adapter.addHeaderView(headView)
        getData()
    }

    private fun getData() {
        mallApi.logisticsInfo(order_id).enqueue(object : HttpCallback<LogisticsInfoDto>() {
            override fun success(response: LogisticsInfoDto?, message: String?) {
                logisticsInfo_refresh.isRefreshing = false
                this@LogisticsInformationActivity.hideLoading()
                // The list is cleared before the null check, so a null response leaves an empty
                // list.
                models.clear()
                if (response != null) {
                    if (response.desc != null && response.desc.info != null) {
                        models.addAll(response.desc.info)
                    }
                    if (response.order_goods != null && response.order_goods.size > 0) {
                        // Only the first goods item's image is shown, even when the order has
                        // several goods.
                        ImageLoadUtil.displayImage(mContext, response.order_goods[0].original_img, headView.findViewById(R.id.logisticsInfo_img))
                    }
                    // The header shows the first entry's status, for example entries[0].status
                    // when three entries arrive; with no entries it falls back to a fixed literal.
                    if (models.size > 0) {
                        headView.findViewById<TextView>(R.id.logisticsInfo_state).text = models[0].status
                    } else {
                        headView.findViewById<TextView>(R.id.logisticsInfo_state).text = "待发货"
                    }
                    // When delivery is missing, both labels are reset to their bare prefixes so
                    // values from an earlier refresh don't stay on screen.
                    if (response.delivery != null) {
                        headView.findViewById<TextView>(R.id.logisticsInfo_waybillId).text = "${getString(R.string.invoice_no)}：${response.delivery.invoice_no}"
                        headView.findViewById<TextView>(R.id.logisticsInfo_infoSource).text = "${getString(R.string.shipping_name)}：${response.delivery.shipping_name}"
                    } else {
                        headView.findViewById<TextView>(R.id.logisticsInfo_waybillId).text = "${getString(R.string.invoice_no)}："
                        headView.findViewById<TextView>(R.id.logisticsInfo_infoSource).text = "${getString(R.string.shipping_name)}："
                    }
                }
                // This also runs for a null response, so the cleared list is still drawn.
                adapter.notifyDataSetChanged()
            }

            override fun fail(code: String, message: String) {
                // On failure the models are left as they were, so previous data stays visible.
                logisticsInfo_refresh.isRefreshing = false
                this@LogisticsInformationActivity.hideLoading()
                showMessage(message)
            }

        })
    }

    // Runs at construction, so mallApi is set once before any request.
    init {
        mallApi = Http.httpTwo.createApi(MallApi::class.java)
    }
}
