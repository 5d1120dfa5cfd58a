/*
 * Lists mall discount messages fetched from MallApi.detail, and tapping an entry opens its link in
 * a web view. init wires pull-to-refresh, a vertical list and the click handler, then loads once.
 * getData replaces the contents of the models list shared with the adapter and notifies it;
 * refreshes reuse the same path.
 */
package com.zentalix.dofun8.activity.mall

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils

import com.zentalix.dofun8.R
import com.zentalix.dofun8.activity.WebViewSingleInstanceActivity
import com.zentalix.dofun8.adapter.MallDiscountAdapter
import com.zentalix.dofun8.api.MallApi
import com.zentalix.dofun8.base.BaseActivity
import com.zentalix.dofun8.model.MallDiscountDto
import com.pursuedream.huake.http.HttpCallback
import com.yx.httplibrary.Http
import kotlinx.android.synthetic.main.activity_mall_discount.*

class MallDiscountActivity : BaseActivity() {
    override fun getContentViewId(): Int = R.layout.activity_mall_discount
    // Shared by reference with adapterSystem, so updates are clear-and-add followed by a notify.
    private val models = ArrayList<MallDiscountDto>()
    private val mallApi: MallApi = Http.httpTwo.createApi(MallApi::class.java)
    private lateinit var adapterSystem: MallDiscountAdapter
    override fun init() {
        title_title.text = getString(R.string.notification)
        mallmallDiscount_refresh.setOnRefreshListener { getData() }
        val linearLayoutManager = LinearLayoutManager(mContext)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        mallmallDiscount_recycler.layoutManager = linearLayoutManager
        adapterSystem = MallDiscountAdapter(R.layout.item_notice_message, models)
        adapterSystem.bindToRecyclerView(mallmallDiscount_recycler)
        adapterSystem.setOnItemClickListener { adapter, view, position ->
            if (position < models.size) {
                // Entries without a link do nothing when tapped.
                if (!TextUtils.isEmpty(models[position].link)) {
                    // Passes the entry's link, image uri and title to the web view.
                    WebViewSingleInstanceActivity.startWebView(models[position].link, models[position].img_uri, models[position].message_title)
                }
            }
        }
        getData()
    }

    private fun getData() {
        mallApi.detail().enqueue(object : HttpCallback<List<MallDiscountDto>>() {
            override fun success(response: List<MallDiscountDto>?, message: String?) {
                mallmallDiscount_refresh.isRefreshing = false
                this@MallDiscountActivity.hideLoading()
                // Cleared before the null check, so a null response shows an empty list.
                models.clear()
                if (response != null)
                    models.addAll(response)
                adapterSystem.notifyDataSetChanged()
            }

            override fun fail(code: String, message: String) {
                // On failure the old list is kept; only the spinner and loading state are reset
                // and the message is shown.
                mallmallDiscount_refresh.isRefreshing = false
                this@MallDiscountActivity.hideLoading()
                showMessage(message)
            }

        })
    }
}
