/*
 * Shows the user's groups in a vertical list fetched from the server, and opens a group chat when
 * a row is tapped. The adapter wraps the same mutable list that the network callback clears and
 * refills, so the click handler can index it by position. Every fetch, from init and again on each
 * resume, also writes each group's id, name and face url to the local database.
 */
package com.zentalix.dofun8.fragment.friend

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.os.Bundle

import com.pursuedream.huake.http.HttpCallback
import com.zentalix.dofun8.R
import com.zentalix.dofun8.activity.friend.ChatActivity
import com.zentalix.dofun8.adapter.GroupListAdapter
import com.zentalix.dofun8.api.FriendApi
import com.zentalix.dofun8.base.BaseFragment
import com.zentalix.dofun8.db.DBManager
import com.zentalix.dofun8.model.GroupDto
import com.yx.base.model.ListDto
import com.yx.httplibrary.Http

class GroupListFragment : BaseFragment() {

    private lateinit var adapter: GroupListAdapter

    private val friendApi = Http.http.createApi(FriendApi::class.java)

    private val data: MutableList<GroupDto> = mutableListOf()

    override fun init() {
        val layoutManager = LinearLayoutManager(activity)
        layoutManager.orientation = RecyclerView.VERTICAL
        mRootView.findViewById<RecyclerView>(R.id.groupList_recycler).layoutManager = layoutManager

        adapter = GroupListAdapter(R.layout.item_group_list, data)

        adapter.setOnItemClickListener { _, _, position ->
            val bundle = Bundle()
            // Uses the same bundle keys as the friend list, with isGroup true so that sessionId
            // carries a group id instead of a friend id.
            bundle.putBoolean("isGroup", true)
            bundle.putString("sessionId", data[position].group_id)
            activity.startActivity(ChatActivity::class.java, bundle)
        }

        adapter.bindToRecyclerView(mRootView.findViewById(R.id.groupList_recycler))

        getGroupList()
    }

    override fun onResume() {
        super.onResume()

        getGroupList()
    }

    private fun getGroupList() {
        activity.showLoading()
        friendApi.groupList.enqueue(object : HttpCallback<ListDto<GroupDto>>() {
            override fun success(dto: ListDto<GroupDto>?, msg: String?) {
                activity.hideLoading()
                // Clearing before the null check means a missing list empties the screen.
                // notifyDataSetChanged alone is enough here because the adapter holds this same
                // list.
                data.clear()
                if (dto?.list != null) {
                    data.addAll(dto.list)
                }
                data.forEach { DBManager.getInstance().updateGroup(it.group_id, it.name, it.face_url) }
                adapter.notifyDataSetChanged()
            }

            override fun fail(code: String, msg: String) {
                activity.hideLoading()
                activity.showMessage(msg)
            }
        })
    }

    override fun getContentViewId(): Int = R.layout.fragment_group_list
}
