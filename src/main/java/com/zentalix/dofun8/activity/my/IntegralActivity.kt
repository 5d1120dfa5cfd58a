/*
 * Shows the user's integral balance and a paged, pull-to-refresh list of integral records.
 * getIntegraList fetches the page held in pageNumber, 20 records at a time. A pull-to-refresh
 * resets pageNumber to 1 before fetching, and the adapter's load-more callback fetches whatever
 * page pageNumber holds next. The callback clears models only when page 1 arrives. It advances
 * pageNumber only after a full page, and tells the adapter whether more may follow.
 */
package com.zentalix.dofun8.activity.my

import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.pursuedream.huake.http.HttpCallback
import com.zentalix.dofun8.R
import com.zentalix.dofun8.adapter.IntegralAdapter
import com.zentalix.dofun8.api.MyApi
import com.zentalix.dofun8.base.BaseActivity
import com.zentalix.dofun8.model.IntegralDto
import com.zentalix.dofun8.utils.UserManager
import com.yx.base.model.ListDto
import com.yx.httplibrary.Http
import kotlinx.android.synthetic.main.activity_integral.*

/**
 * 积分记录
 */
class IntegralActivity : BaseActivity(), BaseQuickAdapter.RequestLoadMoreListener {

    private val myApi: MyApi = Http.http.createApi(MyApi::class.java)
    // The same list instance is handed to the adapter, so edits here show after
    // notifyDataSetChanged.
    private val models: MutableList<IntegralDto> = mutableListOf()
    lateinit var adapter: IntegralAdapter
    // One-based number of the next page to request. It moves forward only after a full page
    // succeeds.
    private var pageNumber = 1

    override fun init() {
        title_root.setBackgroundColor(Color.parseColor("#f7f7f8"))
        title_title.text = getString(R.string.integral_record)
        title_back.setTextColor(Color.parseColor("#f7f7f8"))
        integral_integral.text = UserManager.getIntegra()

        val llm = LinearLayoutManager(mContext)
        llm.orientation = LinearLayoutManager.VERTICAL
        integral_recycler.layoutManager = llm

        integral_refresh.setOnRefreshListener {
            pageNumber = 1
            getIntegraList()
        }

        adapter = IntegralAdapter(R.layout.item_integral, models)
        adapter.bindToRecyclerView(integral_recycler)
        adapter.setOnLoadMoreListener(this)
        // Stops the adapter from asking for more when the loaded rows don't fill the screen.
        adapter.disableLoadMoreIfNotFullPage()

        showLoading()
        getIntegraList()
    }

    private fun getIntegraList() {
        myApi.getIntegraList("$pageNumber", "20").enqueue(object :
            HttpCallback<ListDto<IntegralDto>>() {
            override fun success(response: ListDto<IntegralDto>?, message: String?) {
                integral_refresh.isRefreshing = false
                hideLoading()
                // An empty result on page 1 means there are no records at all, so the list is
                // wiped. On a later page it only means the previous full page was the last; for
                // example, exactly 40 records gives pages 1 and 2, then an empty page 3.
                if (response == null || response.list == null || response.list.isEmpty()) {
                    if (pageNumber == 1) {
                        showMessage(getString(R.string.no_data))
                        models.clear()
                        adapter.notifyDataSetChanged()
                    }
                    adapter.loadMoreEnd()
                } else {
                    if (pageNumber == 1) {
                        models.clear()
                    }
                    models.addAll(response.list)
                    adapter.notifyDataSetChanged()
                    // A short page ends paging. With 45 records, pages 1 and 2 return 20 each and
                    // move pageNumber to 2 and then 3. Page 3 returns 5, and loadMoreEnd stops
                    // further requests.
                    if (response.list.size < 20) {
                        adapter.loadMoreEnd()
                    } else {
                        pageNumber += 1
                        adapter.loadMoreComplete()
                    }
                }
            }

            override fun fail(code: String, message: String) {
                integral_refresh.isRefreshing = false
                hideLoading()
                showMessage(message)
                // pageNumber is unchanged on failure, so a retry from the load-more footer asks
                // for the same page again.
                adapter.loadMoreFail()
            }

        })
    }


    override fun getContentViewId(): Int {
        return R.layout.activity_integral
    }

    override fun onLoadMoreRequested() {
        getIntegraList()
    }
}
