/*
 * Lists all tags and opens CreateTagActivity from two places: the title's create button, with no
 * extras, or a tapped row, with that tag's tagId. getTagList always fetches the full list and
 * replaces the contents of the models list the adapter is bound to. Because onResume also calls
 * getTagList, the list reloads after returning from CreateTagActivity even though this class does
 * not override onActivityResult.
 */
package com.zentalix.dofun8.activity.friend

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.pursuedream.huake.http.HttpCallback
import com.zentalix.dofun8.R
import com.zentalix.dofun8.adapter.TagListAdapter
import com.zentalix.dofun8.api.FriendApi
import com.zentalix.dofun8.base.BaseActivity
import com.zentalix.dofun8.model.TagDto
import com.yx.base.model.ListDto
import com.yx.httplibrary.Http
import kotlinx.android.synthetic.main.activity_tag_list.*

/**
 * 标签列表
 */
class TagListActivity : BaseActivity(), BaseQuickAdapter.RequestLoadMoreListener {

    // Shared with the adapter by reference; only getTagList fills it.
    private val models = mutableListOf<TagDto>()

    private val friendApi = Http.http.createApi(FriendApi::class.java)

    lateinit var adapter: TagListAdapter

    override fun init() {
        title_title.text = getString(R.string.all_tag)
        title_right.text = getString(R.string.create)
        title_right.visibility = View.VISIBLE
        title_right.setOnClickListener {
            startActivityForResult(CreateTagActivity::class.java, requestCode = 0)
        }

        val manager = LinearLayoutManager(mContext)
        manager.orientation = LinearLayoutManager.VERTICAL
        tagList_recycler.layoutManager = manager

        adapter = TagListAdapter(R.layout.item_tag_list, models)
        adapter.setOnItemClickListener { adapter, view, position ->
            val bundle = Bundle()
            // The tapped tag's id goes into the bundle under the key "tagId".
            bundle.putString("tagId", models[position].id)
            startActivityForResult(CreateTagActivity::class.java, bundle = bundle, requestCode = 0)
        }
        adapter.bindToRecyclerView(tagList_recycler)
        showLoading()
        getTagList()
    }

    override fun getContentViewId(): Int = R.layout.activity_tag_list


    private fun getTagList() {
        // The full tag list comes back wrapped in ListDto.
        friendApi.getTagList("").enqueue(object : HttpCallback<ListDto<TagDto>>() {
            override fun success(response: ListDto<TagDto>?, message: String?) {
                hideLoading()
                // Clearing before the check means a null response, a null list or an empty list
                // leaves no tags on screen, not the previous ones.
                models.clear()
                if (response != null && response.list != null && response.list.isNotEmpty()) {
                    models.addAll(response.list)
                }
                adapter.notifyDataSetChanged()
            }

            override fun fail(code: String, message: String) {
                hideLoading()
                showMessage(message)
            }

        })
    }

    override fun onLoadMoreRequested() {
        // Load-more does not page: it fetches the whole list again and replaces it.
        getTagList()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen, for example after CreateTagActivity finishes, so
        // changes made there show up.
        getTagList()
    }

}
