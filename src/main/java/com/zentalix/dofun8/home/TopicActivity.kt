/*
 * Shows a paged list of posts for a topic taken from the launch bundle, and lets the user open a
 * post, delete it, open its author's profile, or follow and unfollow the author. onBundle stores
 * the topic before init reads it, wires the list, swipe-to-refresh, click handlers and load-more,
 * then requests page one. searchTopic shares pageNumber and models with the refresh, delete and
 * load-more paths: setting pageNumber to 1 makes the next response replace models instead of
 * appending to them. Follow and unfollow do not refetch; on success they change relation codes in
 * models through refreshAttation and redraw.
 */
package com.zentalix.dofun8.home

import android.graphics.Color
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.pursuedream.huake.http.HttpCallback
import com.zentalix.dofun8.R
import com.zentalix.dofun8.activity.WebViewSingleInstanceActivity
import com.zentalix.dofun8.activity.friend.UserInfoActivity
import com.zentalix.dofun8.adapter.RecommendAdapter
import com.zentalix.dofun8.api.FriendApi
import com.zentalix.dofun8.api.HomeApi
import com.zentalix.dofun8.base.BaseActivity
import com.zentalix.dofun8.model.RecommendedDto
import com.yx.base.dialog.NormalDialog
import com.yx.base.interfaces.OnBtnClickL
import com.yx.base.model.ListDto
import com.yx.httplibrary.Http

class TopicActivity : BaseActivity(), BaseQuickAdapter.RequestLoadMoreListener {
    override fun onBundle(bundle: Bundle) {
        // A missing key gives an empty string, so topicStr is never null when init and searchTopic
        // read it.
        topicStr = bundle.getString("topic", "")
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_topic
    }

    override fun init() {
        findViewById<TextView>(R.id.title_title).text = topicStr

        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.topic_recycler).layoutManager = linearLayoutManager

        // Pull-to-refresh restarts paging, so the page-one response clears models before adding to
        // it.
        findViewById<SwipeRefreshLayout>(R.id.topic_refresh).setOnRefreshListener {
            pageNumber = 1
            searchTopic()
        }

        // models is the list every handler changes before calling notifyDataSetChanged.
        adapter = RecommendAdapter(0, R.layout.item_recommend, models)
        adapter.bindToRecyclerView(findViewById(R.id.topic_recycler))

        adapter.setOnItemChildClickListener { adapter, view, position ->
            if (models.size > position) {
                // The branches are checked in order: delete, then avatar or name. Any other child
                // view falls through to the relation check, so it sends a follow request or asks
                // to unfollow.
                when {
                    view.id == R.id.itemRecommended_delete -> {
                        // The dialog is built once and reused, and its content and confirm action
                        // are set again on each click, so it always shows the current prompt.
                        if (normalDialog == null) {
                            normalDialog = NormalDialog(this).isTitleShow(false).contentGravity(Gravity.CENTER)
                                .btnTextColor(Color.parseColor("#000000"), Color.parseColor("#000000"))
                                .btnTextSize(20f, 20f).btnNum(2).btnText(
                                    getString(R.string.modifyPass_cancel),
                                    getString(R.string.modifyPass_confirm)
                                )
                        }
                        normalDialog!!.content(getString(R.string.whether_delete))

                        // The action is given as the second argument and reads models[position]
                        // only when confirmed, so it uses the list as it is at that moment.
                        normalDialog!!.setOnBtnClickL(null, OnBtnClickL {
                            normalDialog!!.dismiss()
                            delMoment(models[position].id)
                        })
                        normalDialog!!.show()
                    }
                    view.id == R.id.itemRecommend_avatar || view.id == R.id.itemRecommend_name -> {
                        val bundle = Bundle()
                        bundle.putString("fuid", models[position].author_id)
                        startActivity(UserInfoActivity::class.java, bundle)
                    }
                    // Relations 0 and 2 count as not followed, so the follow request goes out
                    // without a prompt. Relations 1 and 3 reach the else branch, which asks before
                    // unfollowing.
                    models[position].relatetion == 0 || models[position].relatetion == 2 -> {
                        attation(models[position].author_id)
                    }
                    else -> {
                        if (normalDialog == null) {
                            normalDialog = NormalDialog(this).isTitleShow(false).contentGravity(Gravity.CENTER)
                                .btnTextColor(Color.parseColor("#000000"), Color.parseColor("#000000"))
                                .btnTextSize(20f, 20f).btnNum(2).btnText(
                                    getString(R.string.modifyPass_cancel),
                                    getString(R.string.modifyPass_confirm)
                                )
                        }
                        normalDialog!!.content(getString(R.string.cancel_attation_tips))

                        normalDialog!!.setOnBtnClickL(null, OnBtnClickL {
                            normalDialog!!.dismiss()
                            cancelAttation(models[position].author_id)
                        })
                        normalDialog!!.show()
                    }
                }
            }
        }

        adapter.setOnItemClickListener { adapter, view, position ->
            if (models.size > position && !TextUtils.isEmpty(models[position].link)) {
                val link = models[position].link

                // The link is passed with "/index.php" removed, so a/index.php/b becomes a/b.
                WebViewSingleInstanceActivity.startWebView(
                    link.replace("/index.php", ""),
                    models[position].author_avatar_url,
                    models[position].author_name
                )
            }
        }
        adapter.setOnLoadMoreListener(this)

        searchTopic()
    }

    private var pageNumber = 1
    /**
     * Requests page pageNumber for topicStr. Every success advances pageNumber, and a failure
     * leaves it unchanged, so the next load-more retries the same page.
     */
    private fun searchTopic() {
        homeApi.searchTopic(topicStr, pageNumber.toString())
            .enqueue(object : HttpCallback<ListDto<RecommendedDto>>() {
                override fun success(recommendedDtoListDto: ListDto<RecommendedDto>?, message: String?) {
                    findViewById<SwipeRefreshLayout>(R.id.topic_refresh).isRefreshing = false
                    hideLoading()
                    // A non-empty page replaces models when it is page 1 and is appended
                    // otherwise. loadMoreComplete then lets the adapter request the next page.
                    if (recommendedDtoListDto?.list != null && recommendedDtoListDto.list.isNotEmpty()) {
                        if (pageNumber == 1) models.clear()
                        models.addAll(recommendedDtoListDto.list)
                        adapter.loadMoreComplete()
                        pageNumber++
                        adapter.notifyDataSetChanged()
                    } else {
                        // A null or empty list clears models on page 1 so the list shows empty.
                        // loadMoreEnd stops further load-more requests until a refresh or delete
                        // resets paging.
                        if (pageNumber == 1) models.clear()
                        adapter.loadMoreEnd()
                        pageNumber++
                        adapter.notifyDataSetChanged()
                    }
                }

                override fun fail(code: String, message: String) {
                    findViewById<SwipeRefreshLayout>(R.id.topic_refresh).isRefreshing = false
                    hideLoading()
                    showMessage(message)
                    // The list is kept as it was, and load-more is marked as failed.
                    adapter.loadMoreFail()
                }
            })
    }

    private lateinit var adapter: RecommendAdapter
    private var normalDialog: NormalDialog? = null
    /**
     * Set by onBundle and used both as the screen title and as the search term.
     */
    var topicStr: String = ""

    private val homeApi = Http.http.createApi(HomeApi::class.java)
    private val friendApi = Http.http.createApi(FriendApi::class.java)

    /**
     * On success the change is applied locally through refreshAttation, without reloading the
     * list.
     */
    fun attation(fuid: String) {
        showLoading()
        friendApi.attation(fuid).enqueue(object : HttpCallback<Any>() {
            override fun success(any: Any?, message: String?) {
                hideLoading()
                refreshAttation(true, fuid)
            }

            override fun fail(code: String, message: String) {
                hideLoading()
                showMessage(message)
            }
        })
    }

    fun delMoment(moment_id: String) {
        showLoading()
        friendApi.delMoment(moment_id).enqueue(object : HttpCallback<Any>() {
            override fun success(any: Any?, message: String?) {
                hideLoading()
                showMessage(message, getString(R.string.operation_succ))
                // After a delete the list is reloaded from page 1 instead of removing the row
                // locally, so paging starts over.
                pageNumber = 1
                searchTopic()
            }

            override fun fail(code: String, message: String) {
                hideLoading()
                showMessage(message)
            }
        })
    }

    fun cancelAttation(fuid: String) {
        showLoading()
        friendApi.cancelAttation(fuid).enqueue(object : HttpCallback<Any>() {
            override fun success(any: Any?, message: String?) {
                hideLoading()
                refreshAttation(false, fuid)
            }

            override fun fail(code: String, message: String) {
                hideLoading()
                showMessage(message)
            }
        })
    }

    // Updates the follow relation of every item by the given author and redraws the list
    private fun refreshAttation(isAttation: Boolean, fuid: String) {
        for (dto in models) {
            if (fuid == dto.author_id) {
                // Following maps 0 to 3 and 2 to 1, and unfollowing maps 1 to 2 and 3 to 0. Any
                // other value is left as it is. Every post by the same author is updated, so all
                // of that author's rows stay in step.
                if (isAttation) {
                    if (dto.relatetion == 0) {
                        dto.setRelatetion(3)
                    } else if (dto.relatetion == 2) {
                        dto.setRelatetion(1)
                    }
                } else {
                    if (dto.relatetion == 1) {
                        dto.setRelatetion(2)
                    } else if (dto.relatetion == 3) {
                        dto.setRelatetion(0)
                    }
                }
            }
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * The backing list for the adapter. It is cleared or extended only by searchTopic, and it is
     * changed in place by refreshAttation.
     */
    val models: MutableList<RecommendedDto> = ArrayList()

    /**
     * Fetches pageNumber, which the previous successful response has already advanced to the next
     * page.
     */
    override fun onLoadMoreRequested() {
        searchTopic()
    }
}
