/*
 * Shows a paged list of system messages from FriendApi.getSysTypeList, with pull-to-refresh and
 * the adapter's load-more both going through getData. pageNumber tracks the next page, and models
 * is the one list filled by getData and read by both the adapter and the click handler. Tapping an
 * item routes on its type: 1 and 2 open other activities, 3 (when unread) asks the user to accept
 * or refuse a binding through bindGroup, and any other type opens its link in a web view. Because
 * adapter is lateinit, init must assign it before any getData callback runs.
 */
package com.zentalix.dofun8.activity.friend

import android.graphics.Color
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.pursuedream.huake.http.HttpCallback
import com.zentalix.dofun8.R
import com.zentalix.dofun8.activity.WebViewSingleInstanceActivity
import com.zentalix.dofun8.adapter.SystemMessageAdapter
import com.zentalix.dofun8.api.FriendApi
import com.zentalix.dofun8.base.BaseActivity
import com.zentalix.dofun8.model.SystemMessageDto
import com.yx.base.dialog.NormalDialog
import com.yx.base.interfaces.OnBtnClickL
import com.yx.httplibrary.Http

/**
 * 消息通知界面
 */
class FriendMessageActivity : BaseActivity(), BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Assigned in init. The getData callbacks use it to report load-more state.
     */
    private lateinit var adapter: SystemMessageAdapter
    override fun getContentViewId(): Int {
        return R.layout.activity_friend_message

    }

    /**
     * Built once on the first binding tap and then reused. Its content and button listeners are
     * replaced on each tap, so they always refer to the item that was just tapped.
     */
    var normalDialog: NormalDialog? = null
    override fun init() {
        findViewById<TextView>(R.id.title_title).setText(getString(R.string.message_notification))
        findViewById<SwipeRefreshLayout>(R.id.friendMessage_refresh).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Going back to page 1 makes the next success callback clear models before adding,
                // so a refresh replaces the list instead of appending to it.
                pageNumber = 1
                getData()
            }

        })

        val linearLayoutManager = LinearLayoutManager(mContext)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.friendMessage_recycler).layoutManager = linearLayoutManager

        // The adapter gets the models list itself, so changes to models show up after
        // notifyDataSetChanged.
        adapter = SystemMessageAdapter(R.layout.item_system_message, models)
        adapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.friendMessage_recycler))
        adapter.setOnLoadMoreListener(this)
        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Ignores positions past the data, such as a load-more footer row.
                if (position < models.size) {
                    when (models.get(position).type) {
                    //系统通知
                        1 -> {
                            startActivity(SystemNoticeMessageActivity::class.java)

                        }
                    //互动
                        2 -> {
                            startActivity(InteractionMessageActivity::class.java)

                        }
                    //绑定好友
                        3 -> {

                            if (models[position].is_read == 0) {
                                if (normalDialog == null) {
                                    normalDialog = NormalDialog(this@FriendMessageActivity)
                                            .isTitleShow(false)
                                            .contentGravity(Gravity.CENTER)
                                            .btnTextColor(Color.parseColor("#000000"), Color.parseColor("#000000"))
                                            .btnTextSize(20f, 20f)
                                            .btnNum(2)
                                            .btnText(getString(R.string.modifyPass_cancel), getString(R.string.accept))
                                }
                                normalDialog!!.content(models[position].confirm_msg)
                                normalDialog!!.setOnBtnClickL(object : OnBtnClickL {
                                    override fun onBtnClick() {
                                        normalDialog!!.dismiss()
                                        showLoading()
                                        val id = models.get(position).id
                                        // The left button (cancel text) sends 0 and the right
                                        // button (accept text) sends 1 as is_confirm.
                                        bindGroup(0, id)
                                    }
                                }, object : OnBtnClickL {
                                    override fun onBtnClick() {
                                        normalDialog!!.dismiss()
                                        showLoading()
                                        val id = models.get(position).id
                                        bindGroup(1, id)
                                    }
                                })
                                normalDialog!!.show()
                            }
                        }
                    //系统默认 跳转链接
                        else -> {
                            if (!TextUtils.isEmpty(models[position].link)) {
                                WebViewSingleInstanceActivity.startWebView(models.get(position).link, models.get(position).icon, models.get(position).title)
                            }
                        }
                    }
                    // Sets the read flag locally for every type. For type 3 this happens as soon
                    // as the dialog is shown, before the user answers.
                    models.get(position).is_read = 1
                    adapter.notifyDataSetChanged()
                }
            }

        })
        getData()

    }

    val models = ArrayList<SystemMessageDto>()
    private val friendApi: FriendApi = Http.http.createApi(FriendApi::class.java)
    /**
     * The page number sent in the next request. It only moves forward after a non-empty page
     * arrives.
     */
    private var pageNumber = 1;

    private fun getData() {
        val call = friendApi.getSysTypeList(pageNumber.toString())
        call.enqueue(object : HttpCallback<List<SystemMessageDto>>() {
            override fun success(response: List<SystemMessageDto>?, message: String?) {
                findViewById<SwipeRefreshLayout>(R.id.friendMessage_refresh).isRefreshing = false
                hideLoading()
                if (pageNumber == 1) {
                    models.clear()
                }
                if (response != null) {
                    models.addAll(response)
                    // For example, pages 1 and 2 return 10 items each, so pageNumber becomes 3. If
                    // page 3 returns an empty list, loadMoreEnd stops further requests and
                    // pageNumber stays 3.
                    if (response.isEmpty()) {
                        adapter.loadMoreEnd()
                    } else {
                        pageNumber += 1
                        adapter.loadMoreComplete()

                    }

                } else {
                    // A null response is treated the same as the end of the data.
                    adapter.loadMoreEnd()
                }
                adapter.notifyDataSetChanged()
            }

            override fun fail(code: String, message: String) {
                findViewById<SwipeRefreshLayout>(R.id.friendMessage_refresh).isRefreshing = false
                hideLoading()
                showMessage(message)
                // pageNumber is left unchanged, so a load-more retry asks for the same page again.
                adapter.loadMoreFail()
            }

        })
    }


    //接受或拒绝绑定好友
    fun bindGroup(is_confirm: Int, msgId: String) {
        showLoading()
        // The flag is sent as the string "0" or "1" together with the message id.
        val call = friendApi.bindGroup(msgId, is_confirm.toString())
        call.enqueue(object : HttpCallback<Any>() {
            override fun success(response: Any?, message: String?) {
                hideLoading()
                // On success the list is not reloaded. The item's state only reflects the local
                // is_read change.
                showMessage(message, getString(R.string.operation_succ))
            }

            override fun fail(code: String, message: String) {
                hideLoading()
                showMessage(message)
            }

        });
    }

    /**
     * The adapter calls this when the list scrolls to its end, and it requests whatever page
     * pageNumber currently holds.
     */
    override fun onLoadMoreRequested() {
        getData()
    }

}
