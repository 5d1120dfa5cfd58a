/*
 * Lets the user create a new friend tag, or edit or delete an existing one, with the mode chosen
 * by whether a tag id arrived in the bundle. init sets up the title, the save action and a
 * five-column member grid. It then either draws at once (create) or fetches the tag first (edit).
 * The companion tagInfo holds the tag's name and members, and showData rebuilds the grid rows from
 * it. Save sends the selected member ids, and every successful request sets RESULT_OK and
 * finishes.
 */
package com.zentalix.dofun8.activity.friend

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.text.TextUtils
import android.view.View

import com.pursuedream.huake.http.HttpCallback
import com.zentalix.dofun8.R
import com.zentalix.dofun8.adapter.TagMemberAdapter
import com.zentalix.dofun8.api.FriendApi
import com.zentalix.dofun8.base.BaseActivity
import com.zentalix.dofun8.db.DBManager
import com.zentalix.dofun8.model.FriendListDto
import com.zentalix.dofun8.model.TagIdDto
import com.zentalix.dofun8.model.TagInfoDto
import com.yx.httplibrary.Http
import kotlinx.android.synthetic.main.activity_create_tag.*

class CreateTagActivity : BaseActivity() {
    private lateinit var adapter: TagMemberAdapter
    // An empty value means create mode and a non-empty one means edit mode; it decides the title,
    // the save action and whether the delete button shows.
    private var tagId: String = ""
    private val friendApi = Http.http.createApi(FriendApi::class.java)
    // Grid rows are the tag's members followed by one placeholder whose fuid is "add"; showData
    // rebuilds them.
    val data = mutableListOf<FriendListDto>()

    override fun onBundle(bundle: Bundle) {
        // A missing key yields "", which puts the screen in create mode.
        tagId = bundle.getString("tagId", "")
    }

    override fun init() {
        if (tagId.isEmpty()) {
            // Create mode replaces the shared tagInfo with an empty tag, so members left from an
            // earlier screen don't appear.
            tagInfo = TagInfoDto("", "", mutableListOf())
            title_title.text = getString(R.string.add_tag)
        } else
            title_title.text = getString(R.string.edit_tag)
        title_right.text = getString(R.string.save)
        title_right.visibility = View.VISIBLE
        title_right.setOnClickListener {
            if (this.tagId.isEmpty())
                addTag()
            else
                editTag()
        }

        // 列表数据
        val gridLayoutManager = GridLayoutManager(mContext, 5)
        createTag_recycler.layoutManager = gridLayoutManager
        adapter = TagMemberAdapter(R.layout.item_tag_member, data)
        // Only the placeholder row reacts, opening FriendSelectActivity with request code 0;
        // clicks on member cells do nothing.
        adapter.setOnItemClickListener { adapter, view, position ->
            if (data[position].fuid == "add") {
                val bundle = Bundle()
                bundle.putString("type", "addTag")
                startActivityForResult(FriendSelectActivity::class.java, 0, bundle)
            }
        }
        adapter.setOnItemChildClickListener { adapter, view, position ->
            // Removed from tagInfo too, which friend selection and showData rebuild from.
            tagInfo?.list?.remove(data.removeAt(position))
            adapter.notifyDataSetChanged()
        }
        adapter.bindToRecyclerView(createTag_recycler)
        createTag_delete.setOnClickListener { delTag() }

        // Create mode draws just the placeholder right away, while edit mode draws only after the
        // server replies.
        if (tagId.isEmpty()) {
            showData()
            createTag_delete.visibility = View.GONE
        } else {
            getTagInfo()
            createTag_delete.visibility = View.VISIBLE
        }
    }

    /**
     * 获取标签信息
     */
    private fun getTagInfo() {
        showLoading()
        // A non-null body replaces the shared tagInfo and redraws; a null body shows the server
        // message, with a fallback string.
        friendApi.getTagInfo(tagId).enqueue(object : HttpCallback<TagInfoDto>() {
            override fun success(response: TagInfoDto?, message: String?) {
                hideLoading()
                if (response != null) {
                    tagInfo = response
                    showData()
                } else
                    showMessage(message, getString(R.string.operation_error))
            }

            override fun fail(code: String, message: String) {
                hideLoading()
                showMessage(message)
            }
        })
    }

    /**
     * 展示数据
     */
    private fun showData() {
        // Clearing first keeps repeated calls, such as after friend selection, from duplicating
        // rows.
        data.clear()
        // The name field is filled only in edit mode, with the cursor placed at the end; a null
        // member list is replaced so the loop below can run.
        if (!TextUtils.isEmpty(tagId) && tagInfo != null) {
            createTag_tagName.setText(tagInfo?.tag_name)
            createTag_tagName.setSelection(createTag_tagName.text.length)
            if (tagInfo?.list == null)
                tagInfo!!.list = mutableListOf()
        } else
            if (tagInfo == null)
                tagInfo = TagInfoDto("", "", mutableListOf())

        // Each member is marked selected, so addTag and editTag include it, and its remark and
        // avatar are also written to the local DBManager.
        for (user in tagInfo!!.list) {
            user.isSelect = true
            data.add(user)
            DBManager.getInstance().updateUser(user.fuid, user.remark, user.avatar_url)
        }
        // The placeholder is appended last, so with three members the grid has four cells and the
        // placeholder sits at position 3.
        val addDto = FriendListDto()
        addDto.fuid = "add"
        data.add(addDto)
        adapter.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any request code is accepted; only RESULT_OK triggers a redraw.
        if (resultCode == Activity.RESULT_OK) {
            // showData sets the name from tagInfo, so the name typed so far is kept there first.
            tagInfo?.tag_name = createTag_tagName.text.toString()
            showData()
        }
    }

    /**
     * 添加标签
     */
    private fun addTag() {
        // The name is trimmed, so a name of only spaces is rejected and no request is sent.
        val tagName = createTag_tagName.text.toString().trim()
        if (tagName.isEmpty())
            return showMessage(getString(R.string.input_tagname_tips))

        showLoading()
        val users = mutableListOf<String>()
        for (user in this.data)
            if (user.isSelect)
                users.add(user.fuid)
        // The returned TagIdDto is not read; success only closes the screen.
        friendApi.addTag(tagName, users).enqueue(object : HttpCallback<TagIdDto>() {
            override fun success(response: TagIdDto?, message: String?) {
                hideLoading()
                showMessage(R.string.operation_succ)
                // RESULT_OK tells the calling screen that something changed.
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
     * 编辑标签
     */
    private fun editTag() {
        val tagName = createTag_tagName.text.toString().trim()
        if (tagName.isEmpty())
            return showMessage(getString(R.string.input_tagname_tips))

        showLoading()
        val users = mutableListOf<String>()
        for (user in this.data)
            // Skipping the "add" placeholder keeps its fuid out of the member list sent to the
            // server.
            if (user.isSelect && user.fuid != "add")
                users.add(user.fuid)
        friendApi.editTag(this.tagId, tagName, users).enqueue(object : HttpCallback<Any>() {
            override fun success(response: Any?, message: String?) {
                hideLoading()
                showMessage(R.string.operation_succ)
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
     * 删除标签
     */
    private fun delTag() {
        showLoading()
        // The delete button is shown only in edit mode, so tagId is non-empty whenever this runs.
        friendApi.delTag(this.tagId).enqueue(object : HttpCallback<Any>() {
            override fun success(response: Any?, message: String?) {
                hideLoading()
                showMessage(R.string.operation_succ)
                setResult(Activity.RESULT_OK)
                finish()
            }

            override fun fail(code: String, message: String) {
                hideLoading()
                showMessage(message)
            }
        })
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_create_tag
    }

    companion object {
        /**
         * As a companion property, one value is shared by every instance of this activity and
         * outlives each of them; init and getTagInfo overwrite it for each new screen.
         */
        var tagInfo: TagInfoDto? = null
    }
}
