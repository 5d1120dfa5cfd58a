/*
 * Shows a paged list of system notices that grows as the user scrolls and starts over on
 * pull-to-refresh. The models list is handed to the adapter, so getData changes it in place and
 * then tells the adapter to redraw. pageNumber is the shared cursor: refresh sets it to 1, each
 * non-empty page moves it forward, and load-more requests fetch whatever page it currently holds.
 */
package com.zentalix.dofun8.activity.friend

import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.pursuedream.huake.http.HttpCallback
import com.zentalix.dofun8.R
import com.zentalix.dofun8.activity.WebViewSingleInstanceActivity
import com.zentalix.dofun8.adapter.SystemNoticeMessageAdapter
import com.zentalix.dofun8.api.FriendApi
import com.zentalix.dofun8.base.BaseActivity
import com.zentalix.dofun8.model.SystemMessageDto
import com.yx.httplibrary.Http
import kotlinx.android.synthetic.main.activity_notice_message.*

/**
 * desc: 系统通知
 */
class SystemNoticeMessageActivity : BaseActivity(), BaseQuickAdapter.RequestLoadMoreListener {

    // Backing list passed by reference to the adapter; it is only changed in place with clear and
    // addAll, so the adapter always reads the current items.
    private val models: ArrayList<SystemMessageDto> = arrayListOf()

    //adapter
    private lateinit var adapterSystem: SystemNoticeMessageAdapter


    private val friendApi = Http.http.createApi(FriendApi::class.java)

    override fun getContentViewId(): Int = R.layout.activity_notice_message

    //页码
    private var pageNumber = 1


    override fun init() {
        title_title.text = getString(R.string.notification)


        //下拉刷新
        noticeMessage_refresh.setOnRefreshListener {
            // Resetting before the fetch makes success clear the old items instead of appending
            // page 1 after them.
            pageNumber = 1
            getData()
        }

        val manager = LinearLayoutManager(mContext)
        manager.orientation = LinearLayoutManager.VERTICAL
        noticeMessage_recycler.layoutManager = manager

        adapterSystem = SystemNoticeMessageAdapter(R.layout.item_notice_message, models)
        adapterSystem.bindToRecyclerView(noticeMessage_recycler)
        adapterSystem.setOnLoadMoreListener(this)

        //点击事件
        adapterSystem.setOnItemClickListener { adapter, _, position ->
            if (position < models.size) {
                val model = models[position]
                if (!TextUtils.isEmpty(model.link)) {
                    WebViewSingleInstanceActivity.startWebView(models[position].link, models[position].icon, models[position].title)
                }
                // The read flag is changed only on the local model; the full-list notify below
                // redraws the item with its new state.
                models[position].is_read = 1//已读
                adapter.notifyDataSetChanged()
            }

        }
        getData()
    }


    private fun getData() {

        friendApi.getSysNoticeList(pageNumber.toString()).enqueue(object : HttpCallback<List<SystemMessageDto>>() {
            override fun success(response: List<SystemMessageDto>?, message: String?) {
                noticeMessage_refresh.isRefreshing = false
                hideLoading()
                // Page 1 means a first load or a refresh, so old items are dropped; later pages
                // are appended.
                if (pageNumber == 1) {
                    this@SystemNoticeMessageActivity.models.clear()
                }

                if (response != null) {
                    this@SystemNoticeMessageActivity.models.addAll(response)
                    if (response.isEmpty()) {
                        adapterSystem.loadMoreEnd()
                    } else {
                        // Advance only after a non-empty page: page 1 returns 20 items, pageNumber
                        // becomes 2, and the next load-more asks for page 2; an empty page leaves
                        // it unchanged and ends load-more.
                        pageNumber++
                        adapterSystem.loadMoreComplete()
                    }
                } else {
                    // A null body is handled like an empty page, so load-more stops.
                    adapterSystem.loadMoreEnd()
                }
                adapterSystem.notifyDataSetChanged()
            }

            override fun fail(code: String, message: String) {
                noticeMessage_refresh.isRefreshing = false
                // pageNumber does not advance on failure, so the next refresh or load-more asks
                // for the same page again.
                hideLoading()
                showMessage(message)
            }

        })


    }


    // Load-more fetches the page pageNumber currently points to.
    override fun onLoadMoreRequested() {
        getData()
    }
}
