/*
 * Shows the list of topics loaded from the server and lets the user either pick one or create a
 * new one from the typed title. Either way, the chosen TopicDto goes back to the calling activity
 * under the "topic" extra with RESULT_OK, and this screen finishes. init binds the RecyclerView to
 * topicData, sets both click handlers, then starts the load. getMomentList refills topicData,
 * while addTopic posts the new title and returns the created topic.
 */
package com.zentalix.dofun8.activity.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.pursuedream.huake.http.HttpCallback
import com.zentalix.dofun8.R
import com.zentalix.dofun8.adapter.TopicAdapter
import com.zentalix.dofun8.api.HomeApi
import com.zentalix.dofun8.base.BaseActivity
import com.zentalix.dofun8.model.TopicDto
import com.yx.base.model.ListDto
import com.yx.httplibrary.Http
import kotlinx.android.synthetic.main.activity_topic_list.*

class TopicListActivity : BaseActivity() {

    private val homeApi = Http.http.createApi(HomeApi::class.java)
    // This list is cleared and refilled in place rather than replaced, and the adapter is told to
    // redraw after each change.
    private val topicData = ArrayList<TopicDto>()
    private lateinit var topicAdapter: TopicAdapter
    override fun init() {
        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = RecyclerView.VERTICAL
        topic_recycler.layoutManager = layoutManager
        topicAdapter = TopicAdapter(R.layout.item_tipic, topicData)

        topic_recycler.adapter = topicAdapter
        // 选中的话题返回给上一页
        topicAdapter.setOnItemClickListener { adapter, view, position ->
            val bundle = Bundle()
            // The position indexes topicData, the same list that was given to the adapter, so the
            // clicked row and the returned topic match.
            bundle.putSerializable("topic",topicData[position])
            val intent = Intent()
            intent.putExtras(bundle)
            setResult(Activity.RESULT_OK,intent)
            finish()
        }

        title_right.setOnClickListener {
            addTopic()
        }
        // The load starts after topicAdapter is assigned, because the success callback calls
        // notifyDataSetChanged on it.
        getMomentList()
    }

    private fun getMomentList() {
        homeApi.topicList.enqueue(object : HttpCallback<ListDto<TopicDto>>() {
            override fun success(data: ListDto<TopicDto>?, msg: String?) {
                hideLoading()
                // Clearing first makes a reload replace the rows instead of appending to them; a
                // null body or null list leaves the list empty.
                topicData.clear()
                if(data != null && data.list != null){
                    topicData.addAll(data.list)
                }
                topicAdapter.notifyDataSetChanged()
            }

            override fun fail(code: String, message: String) {
                hideLoading()
                showMessage(message)
            }

        })
    }

    private fun addTopic() {
        val input = title_input.text.toString().trim()
        // Blank or whitespace-only input shows a hint and sends no request.
        if (input.isEmpty()) {
            showMessage(getString(R.string.input_topic_tips))
            return
        }
        showLoading()
        homeApi.addTopic(input).enqueue(object : HttpCallback<TopicDto>() {
            override fun success(data: TopicDto?, msg: String?) {
                hideLoading()
                // A successful call with no topic hides loading but keeps the screen open with no
                // message.
                if(data != null){
                    val bundle = Bundle()
                    bundle.putSerializable("topic",data)
                    val intent = Intent()
                    intent.putExtras(bundle)
                    setResult(Activity.RESULT_OK,intent)
                    finish()
                }
            }

            override fun fail(code: String, message: String) {
                hideLoading()
                showMessage(message)
            }

        })
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_topic_list
    }
}
