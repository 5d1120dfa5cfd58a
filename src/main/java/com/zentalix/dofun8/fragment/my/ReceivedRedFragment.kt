/*
 * Shows the current user's red packet records (requested with type "1") as a paged list under a
 * header with avatar, name, total sum and count. init sets up the header, list and adapter, then
 * makes the first request. Pull-to-refresh resets pageNumber to 1, and the adapter's load-more
 * callback asks for the next page. Each success adds rows to models, which the adapter shares, and
 * moves pageNumber forward, while an empty or null page ends load-more. Header totals are written
 * only from page-1 responses.
 */
package com.zentalix.dofun8.fragment.my

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.pursuedream.huake.http.HttpCallback
import com.zentalix.dofun8.R
import com.zentalix.dofun8.adapter.RedPacketRecordAdapter
import com.zentalix.dofun8.api.MyApi
import com.zentalix.dofun8.base.BaseFragment
import com.zentalix.dofun8.model.RedPacketRecordDto
import com.zentalix.dofun8.utils.LoadAvatarUtils
import com.zentalix.dofun8.utils.UserManager
import com.yx.base.view.CircleImageView
import com.yx.httplibrary.Http
import java.util.ArrayList

class ReceivedRedFragment : BaseFragment(), BaseQuickAdapter.RequestLoadMoreListener {

    private val myApi: MyApi = Http.http.createApi(MyApi::class.java)
    /**
     * The adapter is built on this same list and it is changed in place, so every change is
     * followed by notifyDataSetChanged.
     */
    private val models: MutableList<RedPacketRecordDto.ListBean> = ArrayList()
    /**
     * The page to request next: it starts at 1, goes back to 1 on refresh, and goes up only after
     * a non-empty page has been added.
     */
    private var pageNumber = 1

    private lateinit var adapter: RedPacketRecordAdapter

    override fun getContentViewId(): Int {
        return R.layout.fragment_received_red
    }

    override fun init() {

        LoadAvatarUtils.LoadUserAvatar(context, UserManager.getAvatarUrl(), mRootView.findViewById<CircleImageView>(R.id.myRedPacket_head))
        mRootView.findViewById<TextView>(R.id.myRedPacket_name).text = UserManager.getNickName() + getString(R.string.all_received)


        val manager = LinearLayoutManager(context)
        manager.orientation = LinearLayoutManager.VERTICAL
        mRootView.findViewById<RecyclerView>(R.id.myRedPacket_recycler).layoutManager = manager

        mRootView.findViewById<SwipeRefreshLayout>(R.id.myRedPacket_refresh).setOnRefreshListener {
            pageNumber = 1
            getRedLogList()
        }

        adapter = RedPacketRecordAdapter(R.layout.item_redpacket_record, models)
        adapter.bindToRecyclerView(mRootView.findViewById(R.id.myRedPacket_recycler))
        adapter.setOnLoadMoreListener(this)
        adapter.disableLoadMoreIfNotFullPage()

        // Both callbacks of getRedLogList hide this indicator again.
        activity.showLoading()
        getRedLogList()
    }

    private fun getRedLogList() {
        myApi.getRedLogList("1", pageNumber.toString()).enqueue(object : HttpCallback<RedPacketRecordDto>() {
            override fun success(response: RedPacketRecordDto?, msg: String?) {
                mRootView.findViewById<SwipeRefreshLayout>(R.id.myRedPacket_refresh).isRefreshing = false
                activity.hideLoading()
                response?.let { result ->
                    if (result.list?.isNotEmpty() == true) {
                        // Page 1 means a first load or a refresh, so the totals are replaced and
                        // old rows are dropped before adding, which keeps a refresh from showing
                        // rows twice.
                        if (pageNumber == 1) {
                            mRootView.findViewById<TextView>(R.id.myRedPacket_money).text = result.sum
                            mRootView.findViewById<TextView>(R.id.myRedPacket_number).text = result.count.toString()
                            models.clear()
                        }
                        // The check above already found this list non-null and non-empty.
                        models.addAll(result.list!!)
                        // For example, once page 1 arrives pageNumber becomes 2, so the next
                        // load-more asks for page 2.
                        ++pageNumber
                        adapter.loadMoreComplete()
                        adapter.notifyDataSetChanged()
                        // Returning here skips the end-of-list handling below.
                        return
                    }
                }
                // Reached when the response or its list is null or empty. On page 1 the header
                // takes whatever totals came back, possibly null, and the list is cleared. On
                // later pages the rows stay and load-more is marked finished.
                if (pageNumber == 1) {
                    mRootView.findViewById<TextView>(R.id.myRedPacket_money).text = response?.sum
                    mRootView.findViewById<TextView>(R.id.myRedPacket_number).text = response?.count?.toString()
                    models.clear()
                }
                adapter.loadMoreEnd()
                adapter.notifyDataSetChanged()
            }

            override fun fail(errorCode: String, msg: String) {
                mRootView.findViewById<SwipeRefreshLayout>(R.id.myRedPacket_refresh).isRefreshing = false
                activity.hideLoading()
                activity.showMessage(msg)
                // pageNumber is left as it was, so a retried load-more asks for the same page
                // again.
                adapter.loadMoreFail()
            }
        })
    }

    override fun onLoadMoreRequested() {
        getRedLogList()
    }
}
