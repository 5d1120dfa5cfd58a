/*
 * Shows one pull-to-refresh list of users: either the accounts the current user follows or the
 * user's fans, chosen by the isFollow flag that onBundle reads from the bundle. Both loaders
 * replace the shared models list in one request and notify the adapter. Tapping a row opens that
 * user's profile. Tapping a child view follows or unfollows through the friend API, and on success
 * the code changes that row's flags in place instead of reloading the list.
 */
package com.zentalix.dofun8.activity.my

import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pursuedream.huake.http.HttpCallback
import com.zentalix.dofun8.R
import com.zentalix.dofun8.activity.friend.UserInfoActivity
import com.zentalix.dofun8.adapter.FollowFansAdapter
import com.zentalix.dofun8.api.FriendApi
import com.zentalix.dofun8.api.MyApi
import com.zentalix.dofun8.base.BaseActivity
import com.zentalix.dofun8.model.FansDto
import com.yx.base.dialog.NormalDialog
import com.yx.base.interfaces.OnBtnClickL
import com.yx.base.model.ListDto
import com.yx.httplibrary.Http
import kotlinx.android.synthetic.main.activity_follow_fans.*

/**
 * 关注、粉丝
 */
class FollowFansActivity : BaseActivity() {

    private lateinit var adapter: FollowFansAdapter
    // Built once on first use and then reused; its content text and confirm listener are set again
    // before every show.
    var normalDialog: NormalDialog? = null
    // True means the following list and false means the fans list. It picks the title, the adapter
    // mode, which loader runs and which rows count as followed.
    var isFollow = true
    // The adapter is built on this same list object, so it is cleared and refilled in place and
    // then notified. Assigning a new list would leave the adapter showing the old one.
    val models = mutableListOf<FansDto>()
    override fun onBundle(bundle: Bundle) {
        isFollow = bundle.getBoolean("isFollow", true)
    }

    private val myApi = Http.http.createApi(MyApi::class.java)
    private val friendApi = Http.http.createApi(FriendApi::class.java)

    override fun init() {
        if (isFollow) {
            title_title.text = getString(R.string.my_follow)
        } else {
            title_title.text = getString(R.string.my_fans)
        }
        adapter = FollowFansAdapter(isFollow, R.layout.item_follow_fans, models)
        followFans_refresh.setOnRefreshListener {
            if (isFollow) {
                getAttationList()
            } else {
                getFansList()
            }
        }
        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View?, position: Int) {
                // Skips positions past the end of models, for example when the list was emptied by
                // a reload after the row was drawn.
                if (position < models.size) {
                    val bundle = Bundle()
                    bundle.putString("fuid", models[position].id)
                    startActivity(UserInfoActivity::class.java, bundle)
                }
            }
        })
        adapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View?, position: Int) {
                if (position < models.size) {
                    val dto = models[position]
                    // In the following list, every row is treated as followed unless it was
                    // already cancelled here. In the fans list, only mutual rows
                    // (is_each_attention == 1) are treated as followed. Example: a fan with
                    // is_each_attention 0 goes straight to attation; after success it becomes 1,
                    // so the next tap asks before unfollowing.
                    if ((dto.is_each_attention == 1 || isFollow) && !dto.isCancelFollow) {
                        if (null == normalDialog) {
                            normalDialog = NormalDialog(this@FollowFansActivity)
                                    .isTitleShow(false)
                                    .contentGravity(Gravity.CENTER)
                                    .btnTextColor(Color.parseColor("#000000"), Color.parseColor("#000000"))
                                    .btnTextSize(20f, 20f)
                                    .btnNum(2)
                                    .btnText(getString(R.string.modifyPass_cancel), getString(R.string.modifyPass_confirm))
                        }
                        normalDialog!!.content(getString(R.string.cancel_attation_tips))
                        // Only the second (confirm) button gets a listener. It closes the dialog,
                        // then unfollows the row captured at tap time.
                        normalDialog!!.setOnBtnClickL(null, OnBtnClickL {
                            normalDialog!!.dismiss()
                            cancelAttation(dto.id, position)
                        })
                        normalDialog!!.show()
                    } else {
                        attation(dto.id, position)
                    }
                }
            }
        })
        followFans_recycler.layoutManager = LinearLayoutManager(mContext).apply { orientation = LinearLayoutManager.VERTICAL }
        adapter.bindToRecyclerView(followFans_recycler)
        // The loading indicator is shown only for the first load; on a pull-to-refresh the swipe
        // indicator is used instead. The loader callbacks clear both.
        showLoading()
        if (isFollow) {
            getAttationList()
        } else {
            getFansList()
        }
    }


    // On success, in the fans list the row is marked mutual. In both lists isCancelFollow is
    // cleared, so the row counts as followed again and the next tap offers to unfollow.
    fun attation(fuid: String, pos: Int) {
        showLoading()
        friendApi.attation(fuid).enqueue(object : HttpCallback<Any>() {
            override fun success(response: Any?, message: String?) {
                showMessage(message, getString(R.string.operation_succ))
                hideLoading()

                if (!isFollow) {
                    models[pos].is_each_attention = 1
                }
                models[pos].isCancelFollow = false
                adapter.notifyDataSetChanged()
            }

            override fun fail(code: String, message: String) {
                hideLoading()
                showMessage(message)
            }

        })
    }

    // The row is kept and only flagged with isCancelFollow. This makes the rule at the click
    // handler treat it as not followed, so a later tap follows again.
    fun cancelAttation(fuid: String, pos: Int) {
        showLoading()
        friendApi.cancelAttation(fuid).enqueue(object : HttpCallback<Any>() {
            override fun success(response: Any?, message: String?) {
                showMessage(message, getString(R.string.operation_succ))
                hideLoading()
                models[pos].isCancelFollow = true
                adapter.notifyDataSetChanged()
            }

            override fun fail(code: String, message: String) {
                hideLoading()
                showMessage(message)
            }

        })
    }

    // On success, models is cleared even when the response or its list is null or empty, which
    // shows an empty list. loadMoreEnd runs because the whole list comes from this one call. On
    // failure, the current rows stay.
    private fun getFansList() {
        myApi.getFansList().enqueue(object : HttpCallback<ListDto<FansDto>>() {
            override fun success(response: ListDto<FansDto>?, message: String?) {
                followFans_refresh.isRefreshing = false
                hideLoading()
                models.clear()
                response?.let {
                    if (null != it.list && it.list.isNotEmpty()) {
                        models.addAll(it.list)
                    }
                }
                adapter.notifyDataSetChanged()
                adapter.loadMoreEnd()
            }

            override fun fail(code: String, message: String) {
                followFans_refresh.isRefreshing = false
                hideLoading()
                showMessage(message)
                adapter.loadMoreFail()
            }

        })
    }

    // Works the same way as getFansList, but loads the users being followed.
    private fun getAttationList() {
        myApi.getAttationList().enqueue(object : HttpCallback<ListDto<FansDto>>() {
            override fun success(response: ListDto<FansDto>?, message: String?) {
                followFans_refresh.isRefreshing = false
                hideLoading()
                models.clear()
                response?.let {
                    if (null != it.list && it.list.isNotEmpty()) {
                        models.addAll(it.list)
                    }
                }
                adapter.notifyDataSetChanged()
                adapter.loadMoreEnd()
            }

            override fun fail(code: String, message: String) {
                followFans_refresh.isRefreshing = false
                hideLoading()
                showMessage(message)
                adapter.loadMoreFail()
            }

        })
    }

    override fun getContentViewId(): Int = R.layout.activity_follow_fans
}
