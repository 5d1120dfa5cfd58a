/*
 * Shows the signed-in user's own posted moments in a paged list with pull-to-refresh, load-more
 * and delete. init sets up the title bar, the refresh layout and a RecommendAdapter over the
 * shared models list, then loads page one. getMyMomentList is the only loader. pageNumber decides
 * whether a result replaces models or is appended to it, and the number moves forward only after a
 * non-empty page. Refresh and a successful delete both set pageNumber back to 1 before reloading,
 * while load-more reuses the current value. Delete confirmations go through one NormalDialog that
 * is stored in normalDialog and reused.
 */
package com.zentalix.dofun8.activity.my

import android.graphics.Color
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pursuedream.huake.http.HttpCallback
import com.zentalix.dofun8.R
import com.zentalix.dofun8.activity.WebViewSingleInstanceActivity
import com.zentalix.dofun8.activity.friend.UserInfoActivity
import com.zentalix.dofun8.activity.home.IssueMoodActivity
import com.zentalix.dofun8.adapter.RecommendAdapter
import com.zentalix.dofun8.api.FriendApi
import com.zentalix.dofun8.api.MyApi
import com.zentalix.dofun8.base.BaseActivity
import com.zentalix.dofun8.model.RecommendedDto
import com.yx.base.dialog.NormalDialog
import com.yx.base.interfaces.OnBtnClickL
import com.yx.base.model.ListDto
import com.yx.httplibrary.Http
import kotlinx.android.synthetic.main.activity_my_moment.*

class MyMomentActivity : BaseActivity(), BaseQuickAdapter.RequestLoadMoreListener {


    private val myApi: MyApi = Http.http.createApi(MyApi::class.java)
    // The adapter is built over this list, and click handlers index into it by position, so it is
    // changed in place (clear/addAll) and then followed by notifyDataSetChanged.
    val models = mutableListOf<RecommendedDto>()
    // Holds the next page to request. It starts at 1, is reset to 1 by refresh and after a delete,
    // and is incremented only when a page comes back non-empty.
    private var pageNumber = 1

    private lateinit var adapter: RecommendAdapter

    override fun init() {
        title_title.text = getString(R.string.my_issue)
        title_right.visibility = View.VISIBLE
        title_right.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cike, 0, 0, 0)
        title_right.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                startActivity(IssueMoodActivity::class.java)
            }
        }
        )
        var linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL)
        myMoment_recycler.layoutManager = linearLayoutManager
        myMoment_refresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                pageNumber = 1
                getMyMomentList()

            }
        }
        )

        // models is passed to the adapter here. Later loads only change that same list and notify
        // the adapter; the adapter is never rebuilt.
        adapter = RecommendAdapter(0, R.layout.item_recommend, models)
        adapter.bindToRecyclerView(myMoment_recycler)
        adapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
                view: View,
                i: Int
            ) {
                if (view.id == R.id.itemRecommended_delete) {
                    // The dialog is built once, on the first delete tap. Later taps only reset its
                    // content and listener.
                    if (normalDialog == null) {
                        normalDialog = NormalDialog(this@MyMomentActivity)
                            .isTitleShow(false)
                            .contentGravity(Gravity.CENTER)
                            .btnTextColor(
                                Color.parseColor("#000000"),
                                Color.parseColor("#000000")
                            )
                            .btnTextSize(20F, 20F)
                            .btnNum(2).btnText(
                                getString(R.string.modifyPass_cancel),
                                getString(R.string.modifyPass_confirm)
                            )
                    }
                    normalDialog!!.content(getString(R.string.whether_delete))
                    // The listener is replaced on every tap so the confirm button uses this tap's
                    // position i. The left button keeps a null listener.
                    normalDialog!!.setOnBtnClickL(null, object : OnBtnClickL {
                        override fun onBtnClick() {
                            normalDialog!!.dismiss()
                            // The id is read from models at confirm time, using the position
                            // captured when the delete icon was tapped.
                            delMoment(models.get(i).id)
                        }
                    })
                    normalDialog!!.show()
                } else if (view.id == R.id.itemRecommend_avatar || view.id == R.id.itemRecommend_name) {
                    var bundle = Bundle()
                    bundle.putString("fuid", models[i].author_id)
                    startActivity(UserInfoActivity::class.java, bundle)
                }
            }
        })
        adapter.setOnLoadMoreListener(this)
        // Load-more stays off while the first page does not fill the screen, so a short list does
        // not trigger a second request by itself.
        adapter.disableLoadMoreIfNotFullPage()
        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
                view: View?,
                i: Int
            ) {
                // Skips the click when the position is beyond models, for example a footer row.
                if (models.size > i) {
                    val link = models[i].link
                    // Only the first-level path is cut out before the link is opened, for example
                    // "a/index.php/b" becomes "a/b".
                    WebViewSingleInstanceActivity.startWebView(link.replace("/index.php", ""), "", "")
                }
            }
        })
        // The spinner shown here is hidden by both the success and the failure callback of the
        // first load.
        showLoading()
        getMyMomentList()
    }

    private val friendApi = Http.http.createApi(FriendApi::class.java)

    var normalDialog: NormalDialog? = null
    // A successful delete reloads from page 1 so the removed item disappears and paging starts
    // again.
    fun delMoment(moment_id: String) {
        showLoading()
        friendApi.delMoment(moment_id).enqueue(object : HttpCallback<Any>() {
            override fun success(data: Any?, msg: String?) {
                hideLoading()
                showMessage(msg!!, getString(R.string.operation_succ))
                pageNumber = 1
                getMyMomentList()
            }

            override fun fail(code: String, message: String) {
                hideLoading()
                showMessage(message)

            }
        })
    }

    // Requests the page in pageNumber and decides from that value whether to replace or extend
    // models. For example, a refresh sets the value to 1; if 10 items come back, they replace the
    // list and pageNumber becomes 2, so the next load-more asks for "2".
    private fun getMyMomentList() {
        myApi.getMyMomentList(pageNumber.toString()).enqueue(object :
            HttpCallback<ListDto<RecommendedDto>>() {
            override fun success(data: ListDto<RecommendedDto>?, msg: String?) {
                myMoment_refresh.isRefreshing = false
                hideLoading()
                data?.let { listDto ->
                    listDto.list?.let { dataList ->
                        if (dataList.isNotEmpty()) {
                            // Page 1 means a refresh, the first load or a reload after a delete,
                            // so old items are dropped before the new ones are added.
                            if (pageNumber == 1) {
                                models.clear()
                            }
                            models.addAll(data.list)
                            pageNumber++
                            adapter.loadMoreComplete()
                            adapter.notifyDataSetChanged()
                            // Returning here skips the empty-page branch below, so loadMoreEnd is
                            // reached only when data, its list or the page itself is empty.
                            return
                        }
                    }
                }
                // Empty or missing page: on the first page drop old items, then stop loading more
                if (pageNumber == 1) {
                    models.clear()
                }
                adapter.loadMoreEnd()
                adapter.notifyDataSetChanged()
            }

            override fun fail(code: String, message: String) {
                myMoment_refresh.isRefreshing = false
                hideLoading()
                showMessage(message)
                // pageNumber is not advanced on failure, so the adapter's retry asks for the same
                // page again.
                adapter.loadMoreFail()

            }
        })
    }

    override fun getContentViewId(): Int = R.layout.activity_my_moment
    // Called by the adapter when the user scrolls to the end. It asks for whatever page pageNumber
    // currently holds.
    override fun onLoadMoreRequested() {
        getMyMomentList()
    }
}
