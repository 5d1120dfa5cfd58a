/*
 * Shows the user's friends in a letter-indexed list fetched from the server, and opens a
 * one-to-one chat when a row is tapped. The adapter is built over the same mutable list that the
 * network callback refills, so the click handler can index that list directly by position. Each
 * fetch also writes every friend's id, remark and avatar to the local database. The list is
 * fetched from init and again on every resume.
 */
package com.zentalix.dofun8.fragment.friend

import android.os.Bundle
import android.view.View

import com.pursuedream.huake.http.HttpCallback
import com.zentalix.dofun8.R
import com.zentalix.dofun8.activity.friend.ChatActivity
import com.zentalix.dofun8.adapter.FriendListAdapter
import com.zentalix.dofun8.api.FriendApi
import com.zentalix.dofun8.base.BaseFragment
import com.zentalix.dofun8.db.DBManager
import com.zentalix.dofun8.model.FriendListDto
import com.yx.base.model.ListDto
import com.yx.httplibrary.Http

import me.zhouzhuo.zzletterssidebar.ZzLetterSideBar
import me.zhouzhuo.zzletterssidebar.adapter.BaseSortRecyclerViewAdapter
import me.zhouzhuo.zzletterssidebar.interf.OnLetterTouchListener
import me.zhouzhuo.zzletterssidebar.widget.ZzRecyclerView

class FriendListFragment : BaseFragment() {

    private lateinit var friendListAdapter: FriendListAdapter

    private val friendApi = Http.http.createApi(FriendApi::class.java)

    /**
     * A single list instance is shared by the adapter, the click handler and the fetch callback.
     * It is only cleared and refilled, never replaced, so all three always see the same contents.
     */
    private val data: MutableList<FriendListDto> = mutableListOf()

    override fun init() {

        friendListAdapter = FriendListAdapter(context, data)
        friendListAdapter.setRecyclerViewClickListener(object : BaseSortRecyclerViewAdapter.OnRecyclerViewClickListener {
            override fun onClick(view: View?, position: Int) {
                val bundle = Bundle()
                bundle.putBoolean("isGroup", false)
                // The tapped position indexes data directly. isGroup false marks sessionId as a
                // friend id rather than a group id.
                bundle.putString("sessionId", data[position].fuid)
                activity.startActivity(ChatActivity::class.java, bundle)
            }
        })
        mRootView.findViewById<ZzRecyclerView>(R.id.friendList_recycler).adapter = friendListAdapter

        // Connects the letter side bar to the same recycler and adapter, plus the dialog view, so
        // the side bar works on the list that data fills.
        mRootView.findViewById<ZzLetterSideBar>(R.id.friendList_sidebar).setLetterTouchListener(mRootView.findViewById(R.id.friendList_recycler),
                friendListAdapter,
                mRootView.findViewById(R.id.friendList_dialog),
                object : OnLetterTouchListener {
                    override fun onLetterTouch(letter: String, position: Int) {

                    }

                    override fun onActionUp() {

                    }
                })

        getFriendList()
    }

    override fun onResume() {
        super.onResume()

        getFriendList()
    }

    private fun getFriendList() {
        activity.showLoading()
        friendApi.friendList.enqueue(object : HttpCallback<ListDto<FriendListDto>>() {
            override fun success(dto: ListDto<FriendListDto>?, msg: String?) {
                activity.hideLoading()
                // The list is cleared before the null check, so a null dto or list leaves the
                // screen empty rather than showing stale friends.
                data.clear()
                if (dto?.list != null) {
                    data.addAll(dto.list)
                }
                data.forEach { DBManager.getInstance().updateUser(it.fuid, it.remark, it.avatar_url) }
                friendListAdapter.updateRecyclerView(data)
                friendListAdapter.notifyDataSetChanged()
            }

            // On failure data is left untouched, so any previously loaded friends stay visible
            // next to the message.
            override fun fail(code: String, msg: String) {
                activity.hideLoading()
                activity.showMessage(msg)
            }
        })
    }

    override fun getContentViewId(): Int = R.layout.fragment_friend_list
}
