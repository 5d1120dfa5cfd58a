/*
 * Lists interaction messages page by page, with pull-to-refresh and load-more, and routes a tap by
 * the message's jump_type to a web page, a user profile or a chat. pageNumber is the shared
 * cursor: a refresh resets it to 1, each non-empty page advances it, and getData both requests the
 * page it names and uses it to decide whether to clear models. models is the list the adapter
 * shows, so each change to it is followed by notifyDataSetChanged. A tapped message is marked read
 * in the local list.
 */
package com.zentalix.dofun8.activity.friend

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.pursuedream.huake.http.HttpCallback
import com.zentalix.dofun8.R
import com.zentalix.dofun8.activity.WebViewSingleInstanceActivity
import com.zentalix.dofun8.adapter.SystemMessageAdapter
import com.zentalix.dofun8.api.FriendApi
import com.zentalix.dofun8.base.BaseActivity
import com.zentalix.dofun8.db.DBManager
import com.zentalix.dofun8.model.SystemMessageDto
import com.yx.httplibrary.Http

/**
 * 互动消息
 */
class InteractionMessageActivity : BaseActivity(), BaseQuickAdapter.RequestLoadMoreListener {

    private val models = ArrayList<SystemMessageDto>()
    private val friendApi = Http.http.createApi(FriendApi::class.java)
    /**
     * One-based cursor that points at the next page to fetch; for example, after page 1 returns
     * ten items it becomes 2, so the next load-more asks for "2".
     */
    private var pageNumber = 1
    private lateinit var adapter: SystemMessageAdapter

    override fun init() {

        findViewById<TextView>(R.id.title_title).text = getString(R.string.interaction)

        findViewById<SwipeRefreshLayout>(R.id.interactionMessage_refresh).setOnRefreshListener {

            // Resetting to page 1 makes the success handler clear models before adding the fresh
            // page.
            pageNumber = 1
            getData()
        }

        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.interactionMessage_recycler).layoutManager = layoutManager
        adapter = SystemMessageAdapter(R.layout.item_system_message, models)
        adapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.interactionMessage_recycler))
        // The activity is its own load-more listener, so reaching the end of the list calls
        // onLoadMoreRequested and thus getData with the current page.
        adapter.setOnLoadMoreListener(this)
        adapter.setOnItemClickListener { adapter, view, position ->
            if (position < models.size) {
                // Any jump_type other than 1, 2 or 3 opens nothing, but the message is still
                // marked read below.
                when (models[position].jump_type) {
                    1 -> {
                        // A type-1 message with an empty link opens nothing.
                        if (!TextUtils.isEmpty(models[position].link)) {
                            WebViewSingleInstanceActivity.startWebView(models[position].link, models[position].icon, models[position].title)
                        }
                    }
                    2 -> {
                        val bundle = Bundle()
                        bundle.putString("fuid", models[position].fuid)
                        startActivity(UserInfoActivity::class.java, bundle)
                    }
                    3 -> {
                        // private chats refresh the cached user before opening the session
                        if (models[position].is_group != 1) {
                            // For private chats the cached user record for fuid is loaded, its
                            // avatar and nickname are overwritten with the message's values, and
                            // it is stored again before the chat opens.
                            val dto = DBManager.getInstance().queryUser(models[position].fuid)

                            dto.avatar_url = models[position].avatar_url
                            dto.nick_name = models[position].nick_name
                            DBManager.getInstance().insertUser(dto)
                        }
                        val bundle = Bundle()
                        // An is_group value of exactly 1 marks a group chat; in both cases the
                        // message's fuid serves as the session id.
                        bundle.putBoolean("isGroup", models[position].is_group == 1)
                        bundle.putString("sessionId", models[position].fuid)
                        startActivity(ChatActivity::class.java, bundle)
                    }
                }
                // The read flag changes only in the local list; nothing in this handler sends it
                // to the server.
                models[position].is_read = 1
                adapter.notifyDataSetChanged()
            }
        }
        getData()
    }

    private fun getData() {
        friendApi.getSysInteracList(pageNumber.toString()).enqueue(object : HttpCallback<List<SystemMessageDto>>() {
            override fun success(response: List<SystemMessageDto>?, message: String?) {
                findViewById<SwipeRefreshLayout>(R.id.interactionMessage_refresh).isRefreshing = false
                hideLoading()
                // Only a response for page 1 clears models, so later pages append; for example,
                // after two pages of ten items models holds twenty.
                if (pageNumber == 1) {
                    models.clear()
                }
                if (response != null) {

                    models.addAll(response)
                    // An empty page ends load-more and leaves pageNumber unchanged, and a null
                    // response does the same below.
                    if (response.isEmpty()) {
                        adapter.loadMoreEnd()
                    } else {
                        pageNumber++
                        adapter.loadMoreComplete()
                    }

                } else {
                    adapter.loadMoreEnd()
                }
                adapter.notifyDataSetChanged()
            }

            // On failure pageNumber and models stay as they were, so the next refresh or load-more
            // asks for the same page again.
            override fun fail(code: String, message: String) {
                findViewById<SwipeRefreshLayout>(R.id.interactionMessage_refresh).isRefreshing = false
                hideLoading()
                showMessage(message)
            }
        })
    }

    override fun onLoadMoreRequested() {
        getData()
    }


    override fun getContentViewId(): Int {
        return R.layout.activity_interaction_message
    }
}
