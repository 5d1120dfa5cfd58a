/*
 * Shows a letter-indexed friend list for picking people, then uses the selection according to the
 * "type" extra: "add" or "reduce" changes members of an existing group, "addTag" fills the list in
 * CreateTagActivity.tagInfo, "whoSee" returns the chosen ids and names, and any other type creates
 * a new group chat. The type read in onBundle decides both which list init loads and what the save
 * button does. For "add" the group is fetched first and then the friend list, minus current
 * members. Every row tap flips isSelect on the shared data list and refreshes the count shown on
 * the save button.
 */
package com.zentalix.dofun8.activity.friend

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.pursuedream.huake.http.HttpCallback
import com.zentalix.dofun8.MyApplication
import com.zentalix.dofun8.R
import com.zentalix.dofun8.adapter.FriendSelectAdapter
import com.zentalix.dofun8.api.FriendApi
import com.zentalix.dofun8.base.BaseActivity
import com.zentalix.dofun8.db.DBManager
import com.zentalix.dofun8.model.CreateGroupDto
import com.zentalix.dofun8.model.FriendListDto
import com.zentalix.dofun8.model.GroupDto
import com.yx.base.model.ListDto
import com.yx.httplibrary.Http

import kotlinx.android.synthetic.main.activity_friend_electcreate.*

import me.zhouzhuo.zzletterssidebar.adapter.BaseSortRecyclerViewAdapter
import me.zhouzhuo.zzletterssidebar.interf.OnLetterTouchListener

class FriendSelectActivity : BaseActivity() {

    private val friendApi = Http.http.createApi(FriendApi::class.java)
    private val data = ArrayList<FriendListDto>()
    private lateinit var adapter: FriendSelectAdapter
    /**
     * Only a default; onBundle replaces it with the "title" extra when one is given.
     */
    private var title: String? = MyApplication.instance().getString(R.string.friend_select)
    /**
     * Replaced from the extras only when type is "whoSee"; it preselects rows after the friend
     * list loads and is rebuilt from the selection on save.
     */
    var constantIds = ArrayList<String>()
    private var type: String = ""
    private var groupId: String = ""
    /**
     * Filled only on the "add" path by getGroupInfo and read by getFriendList to drop friends who
     * are already members.
     */
    private var groupMember = ArrayList<GroupDto.MemberListBean>()
    override fun getContentViewId(): Int {
        return R.layout.activity_friend_electcreate
    }

    /**
     * Missing keys fall back to empty strings, so an absent type ends in the create-group branch
     * and a plain friend-list load.
     */
    override fun onBundle(bundle: Bundle) {
        title = bundle.getString("title", getString(R.string.friend_select))
        groupId = bundle.getString("groupId", "")
        type = bundle.getString("type", "")
        if (type == "whoSee") {
            constantIds = bundle.getStringArrayList("constantIds")
        }
    }

    override fun init() {
        title_title.text = title
        // Starts at (0); upDataNum rewrites the label each time the selection changes.
        title_right.text = getString(R.string.save) + "(0)"
        title_right.visibility = View.VISIBLE
        title_right.setOnClickListener {
            when (type) {
                "add" -> {
                    addMember()
                }
                "reduce" -> {
                    delMember()
                }
                "addTag" -> {
                    // Clearing before refilling means friends who were deselected are dropped from
                    // the tag; the caller gets RESULT_OK with no intent and must read the static
                    // tagInfo.
                    CreateTagActivity.tagInfo!!.list.clear()
                    data.forEach {
                        if (it.isSelect) {
                            CreateTagActivity.tagInfo!!.list.add(it)
                        }
                    }
                    setResult(Activity.RESULT_OK)
                    finish()
                }
                "whoSee" -> {
                    constantIds.clear()
                    // Each remark is followed by the separator, so picking remarks A and B gives
                    // "A、B、" with a trailing separator.
                    var name = ""
                    data.forEach {
                        if (it.isSelect) {
                            constantIds.add(it.fuid)
                            name += it.remark + "、"
                        }
                    }
                    val intent = Intent()
                    val bundle = Bundle()
                    bundle.putStringArrayList("constantIds", constantIds)
                    bundle.putString("names", name)
                    intent.putExtras(bundle)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
                else -> {
                    createGroup()
                }
            }
        }
        // The adapter is built on the same data list that the click handler and loaders change, so
        // positions in data match rows on screen.
        adapter = FriendSelectAdapter(this, data)
        friendSelect_recycler.adapter = adapter
        friendSelect_sidebar.setLetterTouchListener(
            friendSelect_recycler,
            adapter,
            friendSelect_dialog, object : OnLetterTouchListener {
                override fun onActionUp() {
                }

                override fun onLetterTouch(letter: String, position: Int) {
                }
            })
        adapter.setRecyclerViewClickListener(object : BaseSortRecyclerViewAdapter.OnRecyclerViewClickListener {
            override fun onClick(v: View?, position: Int) {
                // Positions index data directly, so data must not be changed without the adapter
                // being told.
                data[position].isSelect = !data[position].isSelect
                adapter.notifyDataSetChanged()
                upDataNum()
            }
        })
        // Group edits need the group first: "reduce" lists its members, and "add" then chains into
        // getFriendList.
        if (type == "add" || type == "reduce") {
            getGroupInfo()
        } else {
            getFriendList()
        }
    }

    /**
     * Collects fuid of selected rows. On success the new group is cached in the local database and
     * its chat is opened with the group id as sessionId. A null body shows the server message, or
     * a generic error if there is none.
     */
    private fun createGroup() {
        val ids = ArrayList<String>()
        data.forEach {
            if (it.isSelect) {
                ids.add(it.fuid)
            }
        }
        showLoading()
        friendApi.createGroup(ids).enqueue(object : HttpCallback<CreateGroupDto>() {
            override fun success(t: CreateGroupDto?, message: String?) {
                hideLoading()
                if (t != null) {
                    DBManager.getInstance().updateGroup(t.group_id, t.name, t.face_url)
                    val bundle = Bundle()
                    bundle.putBoolean("isGroup", true)
                    bundle.putString("sessionId", t.group_id)
                    startActivity(ChatActivity::class.java, bundle)
                    finish()
                } else {
                    showMessage(message, getString(R.string.operation_error))
                }
            }

            override fun fail(code: String, message: String) {
                hideLoading()
                showMessage(message)
            }
        })
    }

    /**
     * In "reduce" mode data holds group members rather than friends, so the ids sent are member
     * fuids; success returns RESULT_OK with no data.
     */
    private fun delMember() {
        val ids = ArrayList<String>()
        data.forEach {
            if (it.isSelect) {
                ids.add(it.fuid)
            }
        }
        showLoading()
        friendApi.delMember(groupId, ids).enqueue(object : HttpCallback<Any>() {
            override fun success(t: Any?, message: String?) {
                hideLoading()
                setResult(Activity.RESULT_OK)
                finish()
            }

            override fun fail(code: String, message: String) {
                hideLoading()
                showMessage(message)
            }
        })
    }

    /**
     * Sends the fuids of selected friends, who are all non-members because getFriendList filtered
     * out existing members; success returns RESULT_OK with no data.
     */
    private fun addMember() {
        val ids = ArrayList<String>()
        data.forEach {
            if (it.isSelect) {
                ids.add(it.fuid)
            }
        }
        showLoading()
        friendApi.addMember(groupId, ids).enqueue(object : HttpCallback<Any>() {
            override fun success(t: Any?, message: String?) {
                hideLoading()
                setResult(Activity.RESULT_OK)
                finish()
            }

            override fun fail(code: String, message: String) {
                hideLoading()
                showMessage(message)
            }
        })
    }

    /**
     * Replaces data with the server list and caches each friend locally, then filters or
     * preselects by type before the adapter is refreshed.
     */
    private fun getFriendList() {
        showLoading()
        friendApi.friendList.enqueue(object : HttpCallback<ListDto<FriendListDto>>() {
            override fun success(t: ListDto<FriendListDto>?, message: String?) {
                hideLoading()
                data.clear()
                if (t?.list != null) {
                    data.addAll(t.list)
                }
                //保存本地数据库
                data.forEach {
                    DBManager.getInstance().updateUser(it.fuid, it.remark, it.avatar_url)
                }
                when (type) {
                    "add" -> {
                        // For each member only the first friend with the same fuid is removed; the
                        // break is needed because removing from an ArrayList inside for-in and
                        // then continuing would make the iterator throw
                        // ConcurrentModificationException.
                        groupMember.forEach { member ->
                            for (friend in data) {
                                if (friend.fuid == member.fuid) {
                                    data.remove(friend)
                                    break
                                }
                            }

                        }
                    }
                    "addTag" -> {
                        // Marks friends already in the tag as selected, so saving without changes
                        // keeps the tag as it was.
                        CreateTagActivity.tagInfo!!.list.forEach { member ->
                            data.forEach { friend ->
                                if (member.fuid == friend.fuid) {
                                    friend.isSelect = true
                                }
                            }

                        }
                    }
                    "whoSee" -> {
                        // Preselects the ids passed in through the extras, so the earlier choice
                        // shows as checked.
                        constantIds.forEach {
                            data.forEach { f ->
                                if (it == f.fuid) {
                                    f.isSelect = true
                                }
                            }
                        }
                    }
                }
                // Recomputed here because the preselection above changed isSelect without a tap.
                upDataNum()
                adapter.updateRecyclerView(data)
                adapter.notifyDataSetChanged()
            }

            override fun fail(code: String, message: String) {
                hideLoading()
                showMessage(message)
            }
        })
    }

    /**
     * Loads the group named by groupId; the result decides whether friends or members fill the
     * list.
     */
    private fun getGroupInfo() {
        showLoading()
        friendApi.getGroupInfo(groupId).enqueue(object : HttpCallback<GroupDto>() {
            override fun success(t: GroupDto?, message: String?) {
                hideLoading()
                groupMember.clear()
                // A null response or a null member_list shows the server message, or a generic
                // error if there is none, and loads nothing.
                if (t != null && t.member_list != null) {
                    if (type == "add") {
                        //显示本群中不存在的好友
                        groupMember.addAll(t.member_list)

                        // A second request follows, so loading is shown again while the friend
                        // list arrives.
                        getFriendList()

                    } else if (type == "reduce") {
                        //显示本群员
                        data.clear()
                        // Members are turned into FriendListDto rows that all start unselected, so
                        // the "(0)" label set in init stays correct without calling upDataNum.
                        t.member_list.forEach {
                            val dto = FriendListDto()
                            dto.fuid = it.fuid
                            dto.isSelect = false
                            dto.avatar_url = it.avatar_url
                            dto.remark = it.remark
                            data.add(dto)
                        }
                        adapter.updateRecyclerView(data)
                        adapter.notifyDataSetChanged()
                    }
                } else {
                    showMessage(message, getString(R.string.operation_error))
                }

            }

            override fun fail(code: String, message: String) {
                hideLoading()
                showMessage(message)
            }
        })
    }

    /**
     * Counts selected rows on every call; with three rows selected the button shows the save label
     * followed by "(3)".
     */
    private fun upDataNum() {
        var num = 0
        data.forEach {
            it.apply {
                if (isSelect)
                    num++
            }
        }
        title_right.text = getString(R.string.save) + "($num)"
    }
}
