/*
 * Shows a pull-to-refresh list of mall messages and opens a different screen for a tapped message
 * depending on its type. `init` sets up the title, the refresh listener and the RecyclerView, with
 * an adapter over the `models` list, then calls `getData` for the first load. Each `messageList`
 * response empties and refills that same list and notifies the adapter, so the adapter and the
 * activity always share one list. A tap also marks the message as seen on the device and redraws
 * the list.
 */
package com.zentalix.dofun8.activity.mall

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.widget.TextView

import com.pursuedream.huake.http.HttpCallback
import com.zentalix.dofun8.R
import com.zentalix.dofun8.activity.WebViewSingleInstanceActivity
import com.zentalix.dofun8.activity.my.AfterSalesDetailsActivity
import com.zentalix.dofun8.adapter.MallMessageAdapter
import com.zentalix.dofun8.api.MallApi
import com.zentalix.dofun8.base.BaseActivity
import com.zentalix.dofun8.model.MallMessageDto
import com.yx.httplibrary.Http

class MallMessageActivity : BaseActivity() {

    /**
     * The adapter holds this same list object, so `getData` clears and refills it instead of
     * assigning a new list; otherwise the adapter would keep showing the old items.
     */
    private val models = ArrayList<MallMessageDto>()

    private val mallApi = Http.httpTwo.createApi(MallApi::class.java)

    private lateinit var adapter: MallMessageAdapter

    override fun getContentViewId() = R.layout.activity_mall_message

    override fun init() {
        findViewById<TextView>(R.id.title_title).text = getString(R.string.mall_message)
        // A pull reruns `getData`, and both of its callbacks turn the spinner off again.
        findViewById<SwipeRefreshLayout>(R.id.mallMessage_refresh).setOnRefreshListener { getData() }

        val manager = LinearLayoutManager(mContext)
        manager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.mallMessage_recycler).layoutManager = manager
        adapter = MallMessageAdapter(R.layout.item_mall_message, models)
        adapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.mallMessage_recycler))

        // The position check skips any tap whose index is no longer inside `models`.
        adapter.setOnItemClickListener { _, _, position ->
            if (position<models.size){
                // 1: discount, 2: logistics, 3: after-sales, otherwise open the link if present
                when(models[position].type){
                    // Types 1, 2 and 3 each pass only the message's `order_id`, under the key
                    // "order_id", to their own screen.
                    1->{
                        val bundle=Bundle()
                        bundle.putString("order_id",models[position].order_id)
                        startActivity(MallDiscountActivity::class.java,bundle)
                    }
                    2->{
                        val bundle=Bundle()
                        bundle.putString("order_id",models[position].order_id)
                        startActivity(LogisticsInformationActivity::class.java,bundle)
                    }
                    3->{
                        val bundle=Bundle()
                        bundle.putString("order_id",models[position].order_id)
                        startActivity(AfterSalesDetailsActivity::class.java,bundle)
                    }
                    else->{
                        // A message of any other type opens a web view only if it has a non-empty
                        // link; for example, type 4 with an empty link opens nothing but is still
                        // marked seen below.
                        if (!TextUtils.isEmpty(models[position].link)){
                            WebViewSingleInstanceActivity.startWebView(models[position].link,models[position].icon_url,models[position].title)
                        }
                    }
                }
                // Only the local copy changes here, so the next `getData` replaces this flag with
                // whatever the server returns.
                models[position].is_see=1
                adapter.notifyDataSetChanged()
            }
        }

        getData()
    }

    private fun getData() {
        mallApi.messageList().enqueue(object : HttpCallback<List<MallMessageDto>>() {
            override fun success(dto: List<MallMessageDto>?, message: String?) {
                findViewById<SwipeRefreshLayout>(R.id.mallMessage_refresh).isRefreshing = false
                hideLoading()
                // Clearing comes first, so a null body leaves the list empty rather than stale.
                models.clear()
                dto?.apply {
                    models.addAll(this)
                }
                adapter.notifyDataSetChanged()
            }

            // A failure keeps the current list and only shows the server's message.
            override fun fail(code: String, message: String) {
                findViewById<SwipeRefreshLayout>(R.id.mallMessage_refresh).isRefreshing = false
                hideLoading()
                showMessage(message)
            }
        })
    }


}
