/*
 * Shows a paged list of transaction records in a pull-to-refresh list, filtered by an integer
 * "type" read from the fragment's arguments. init sets up the layout, the refresh listener and the
 * adapter's load-more listener, then makes the first request. Refresh and load-more both go
 * through getDealLogList. The shared state is pageNumber and the models list the adapter wraps.
 * Page 1 replaces the list and later pages append to it, and pageNumber advances only after a
 * non-empty page arrives.
 */
package com.zentalix.dofun8.fragment.my

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.pursuedream.huake.http.HttpCallback
import com.zentalix.dofun8.R
import com.zentalix.dofun8.adapter.TransactionRecordAdapter
import com.zentalix.dofun8.api.MyApi
import com.zentalix.dofun8.base.BaseFragment
import com.zentalix.dofun8.model.TransactionRecordDto
import com.yx.base.model.ListDto
import com.yx.httplibrary.Http

class TransactionRecordFragment : BaseFragment(), BaseQuickAdapter.RequestLoadMoreListener {
    private val myApi: MyApi = Http.http.createApi(MyApi::class.java)
    /**
     * The adapter is built over this same list, so changing it and then calling
     * notifyDataSetChanged is how the rows on screen update.
     */
    private val models: MutableList<TransactionRecordDto> = ArrayList()
    private var type = 0
    /**
     * This is the next page to request. It starts at 1 and pull-to-refresh resets it to 1.
     */
    private var pageNumber = 1
    private lateinit var adapter: TransactionRecordAdapter

    override fun getContentViewId(): Int {
        return R.layout.fragment_transaction_record
    }

    override fun onBundle(bundle: Bundle) {
        type = bundle.getInt("type", 0)
    }

    override fun init() {
        val manager = LinearLayoutManager(context)
        manager.orientation = LinearLayoutManager.VERTICAL
        val recycler = mRootView.findViewById<RecyclerView>(R.id.transactionRecord_recycler)
        recycler.layoutManager = manager
        mRootView.findViewById<SwipeRefreshLayout>(R.id.transactionRecord_refresh)
            .setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    // Resetting the page before the request makes success clear models instead of
                    // appending to them.
                    pageNumber = 1
                    getDealLogList()
                }
            })
        adapter =
            TransactionRecordAdapter(R.layout.item_transaction_record, models)
        adapter.bindToRecyclerView(mRootView.findViewById<RecyclerView>(R.id.transactionRecord_recycler))
        adapter.setOnLoadMoreListener(this)
        adapter.disableLoadMoreIfNotFullPage()
        activity.showLoading()
        getDealLogList()
    }

    private fun getDealLogList() {
        myApi.getDealLogList(type.toString(), pageNumber.toString())
            .enqueue(object :
                HttpCallback<ListDto<TransactionRecordDto>?>() {
                override fun success(
                    response: ListDto<TransactionRecordDto>?,
                    message: String?
                ) {
                    mRootView.findViewById<SwipeRefreshLayout>(R.id.transactionRecord_refresh)
                        .isRefreshing = false
                    activity.hideLoading()
                    // A null or empty list is treated as the end of the data. On page 1 the list
                    // is also emptied, so a refresh that returns nothing leaves no stale rows.
                    if (response != null && response.list != null && response.list
                            .isNotEmpty()
                    ) {
                        if (pageNumber == 1) {
                            models.clear()
                        }
                        models.addAll(response.list)
                        // For example, after page 1 loads this becomes 2, so the next load-more
                        // asks for page 2. An empty page 3 leaves it at 3.
                        pageNumber++
                        adapter.loadMoreComplete()
                        adapter.notifyDataSetChanged()
                    } else {
                        if (pageNumber == 1) {
                            models.clear()
                        }
                        adapter.loadMoreEnd()
                        adapter.notifyDataSetChanged()
                    }
                }

                // pageNumber is unchanged on failure, so the next load-more requests the same page
                // again.
                override fun fail(code: String, message: String) {
                    mRootView.findViewById<SwipeRefreshLayout>(R.id.transactionRecord_refresh)
                        .isRefreshing = false
                    activity.hideLoading()
                    activity.showMessage(message)
                    adapter.loadMoreFail()
                }
            })
    }

    /**
     * This uses the current pageNumber, which the last successful non-empty page has already
     * advanced.
     */
    override fun onLoadMoreRequested() {
        getDealLogList()
    }
}
