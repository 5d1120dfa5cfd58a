/*
 * Shows every member of one group in a letter-indexed list and opens a member's profile when a row
 * is tapped. init ends by requesting the group info with groupId, so that field needs to be filled
 * from the launch bundle by then. The fetched members, plus one entry for the current user built
 * from UserManager, fill the shared data list that both the adapter and the click handler read. A
 * letter side bar is wired to the same recycler view and adapter for jumping through the list.
 */
package com.zentalix.dofun8.activity.friend

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.pursuedream.huake.http.HttpCallback
import com.zentalix.dofun8.R
import com.zentalix.dofun8.adapter.GroupMemberListAdapter
import com.zentalix.dofun8.api.FriendApi
import com.zentalix.dofun8.base.BaseActivity
import com.zentalix.dofun8.model.GroupDto
import com.zentalix.dofun8.utils.UserManager
import com.yx.httplibrary.Http

import me.zhouzhuo.zzletterssidebar.ZzLetterSideBar
import me.zhouzhuo.zzletterssidebar.adapter.BaseSortRecyclerViewAdapter
import me.zhouzhuo.zzletterssidebar.interf.OnLetterTouchListener
import me.zhouzhuo.zzletterssidebar.widget.ZzRecyclerView

/**
 * 群成员
 */
class GroupMemberActivity : BaseActivity() {
    private val friendApi = Http.http.createApi(FriendApi::class.java)
    private var groupId: String = ""
    /**
     * This one list instance is handed to the adapter and indexed in the click handler, so it is
     * cleared and refilled in place rather than replaced.
     */
    private val data = ArrayList<GroupDto.MemberListBean>()
    private lateinit var groupMemberListAdapter: GroupMemberListAdapter
    override fun onBundle(bundle: Bundle) {
        // A missing key yields an empty string, so groupId is never null, and an empty id is still
        // sent with the request.
        groupId = bundle.getString("groupId", "")
    }

    override fun init() {
        findViewById<TextView>(R.id.title_title).text = getString(R.string.all_member)

        groupMemberListAdapter = GroupMemberListAdapter(this, data)
        groupMemberListAdapter.setRecyclerViewClickListener(object : BaseSortRecyclerViewAdapter.OnRecyclerViewClickListener {
            override fun onClick(view: View?, position: Int) {
                val bundle = Bundle()
                // The tapped member is looked up in data by the clicked position, and its fuid is
                // passed on to the profile screen.
                bundle.putString("fuid", data[position].fuid)
                startActivity(UserInfoActivity::class.java,bundle)
            }
        })
        findViewById<ZzRecyclerView>(R.id.groupMember_recycler)!!.adapter = groupMemberListAdapter

        // The side bar is given the recycler, the adapter and a text view for the letter dialog;
        // both listener callbacks are empty, so letter touches add nothing here beyond the side
        // bar's own handling.
        findViewById<ZzLetterSideBar>(R.id.groupMember_sidebar).setLetterTouchListener(
            findViewById<ZzRecyclerView>(R.id.groupMember_recycler),
            groupMemberListAdapter, findViewById<TextView>(R.id.groupMember_dialog),
            object : OnLetterTouchListener {
                override fun onLetterTouch(letter: String, position: Int) {
                }

                override fun onActionUp() {
                }
            }
        )
        getGroupInfo()
    }



    private fun getGroupInfo() {
        showLoading()
        friendApi.getGroupInfo(groupId).enqueue(object : HttpCallback<GroupDto>() {
            override fun success(response: GroupDto?, message: String?) {
                hideLoading()
                // Clearing first means that a later successful fetch replaces the list instead of
                // appending to it.
                data.clear()
                if (response != null&&response.member_list!=null) {
                    data.addAll(response.member_list)
                }

                // the current user is appended to the member list
                val memberListBean = GroupDto.MemberListBean()
                memberListBean.remark = UserManager.getNickName()
                memberListBean.fuid = UserManager.getId()
                memberListBean.avatar_url = UserManager.getAvatarUrl()
                // The current user's entry is added even when the response or its member_list is
                // null, so after any success the list holds at least one row; the nickname goes
                // into remark.
                data.add(memberListBean)

                // The refilled list is passed to the adapter, and notifyDataSetChanged then
                // redraws the rows.
                groupMemberListAdapter.updateRecyclerView(data)
                groupMemberListAdapter.notifyDataSetChanged()
            }

            // On failure data is left untouched and only the message is shown.
            override fun fail(code: String, message: String) {
                hideLoading()
                showMessage(message)
            }
        })

    }

    override fun getContentViewId(): Int {
        return R.layout.activity_group_member
    }
}
