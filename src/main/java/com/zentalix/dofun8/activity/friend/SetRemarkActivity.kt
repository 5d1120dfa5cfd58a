/*
 * Lets the user edit a friend's remark and see the tags attached to that friend. onBundle supplies
 * the friend id and current remark, init wires the title bar, pre-fills the name field, sets up
 * the flow-layout tag list and starts loading tags. Saving sends the trimmed remark, broadcasts a
 * user-info update, returns RESULT_OK and closes. The add button and every tag open AddTagActivity
 * with request code 0, and an OK result triggers a fresh tag load.
 */
package com.zentalix.dofun8.activity.friend

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.pursuedream.huake.http.HttpCallback
import com.zentalix.dofun8.R
import com.zentalix.dofun8.adapter.TagAdapter
import com.zentalix.dofun8.api.FriendApi
import com.zentalix.dofun8.base.BaseActivity
import com.zentalix.dofun8.model.TagDto
import com.yx.base.model.ListDto
import com.yx.base.widget.FlowLayoutManager
import com.yx.httplibrary.Http
import kotlinx.android.synthetic.main.activity_set_remark.*
import org.greenrobot.eventbus.EventBus
import com.tencent.qcloud.uikit.EventBusConstants

class SetRemarkActivity : BaseActivity() {

    var fuid = ""
    var remark = ""

    private val friendApi = Http.http.createApi(FriendApi::class.java)

    /**
     * 标签数据
     */
    private val data = mutableListOf<TagDto>()


    private lateinit var tagAdapter: TagAdapter

    override fun onBundle(bundle: Bundle) {
        // Missing keys fall back to empty strings, so later API calls can receive an empty fuid.
        fuid = bundle.getString("fuid", "")
        remark = bundle.getString("remark", "")
    }

    override fun getContentViewId(): Int = R.layout.activity_set_remark

    override fun init() {
        title_title.text = getString(R.string.set_remarks)
        title_right.text = getString(R.string.save)
        title_right.visibility = View.VISIBLE
        title_right.setOnClickListener {
            setRemark()
        }
        setRemark_addTag.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("fuid", fuid)
            startActivityForResult(AddTagActivity::class.java, 0, bundle)
        }
        setRemark_name.setText(remark)
        // Moves the cursor to the end of the pre-filled remark.
        setRemark_name.setSelection(setRemark_name.text.length)

        val manager = FlowLayoutManager(mContext, true)
        setRemark_recycler.layoutManager = manager
        // The adapter shares the same list instance as data, so showData edits it in place and
        // only notifies.
        tagAdapter = TagAdapter(R.layout.item_tag, data)
        setRemark_recycler.adapter = tagAdapter
        // Position is ignored, so any tag tap behaves exactly like the add button.
        tagAdapter.setOnItemClickListener { adapter, view, position ->
            val bundle = Bundle()
            bundle.putString("fuid", fuid)
            startActivityForResult(AddTagActivity::class.java, 0, bundle)
        }
        getData()
    }


    /**
     * 设置朋友备注
     */
    private fun setRemark() {
        showLoading()
        // An all-whitespace entry is sent as an empty string.
        friendApi.setRemark(fuid, setRemark_name.text.toString().trim())
            .enqueue(object :
                HttpCallback<Any?>() {
                override fun success(response: Any?, message: String?) {
                    hideLoading()
                    showMessage(message, getString(R.string.operation_succ))
                    // Posted before finish so listeners for UserInfoUpData can refresh the
                    // friend's details.
                    EventBus.getDefault().post(EventBusConstants.UserInfoUpData)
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
     * 获取标签列表
     */
    private fun getData() {
        showLoading()
        friendApi.getTagList(fuid)
            .enqueue(object :
                HttpCallback<ListDto<TagDto>?>() {
                override fun success(response: ListDto<TagDto>?, message: String?) {
                    hideLoading()
                    // A null response or list shows a generic error and leaves the previously
                    // shown tags untouched.
                    if (null != response?.list) {
                        showData(response.list)
                    } else {
                        showMessage(getString(R.string.operation_error))
                    }
                }

                override fun fail(code: String, message: String) {
                    hideLoading()
                    showMessage(message)
                }
            })
    }

    private fun showData(list: List<TagDto>) {
        data.clear()
        list.forEach {
            // Only entries flagged 1 are kept, e.g. three tags flagged 1, 0, 1 display two.
            if (it.is_tag == 1) {
                data.add(it)
            }
        }
        tagAdapter.notifyDataSetChanged()
        // The add button appears only when no tag is shown, since tapping a tag also reaches the
        // tag editor.
        if (data.size == 0) {
            setRemark_addTag.visibility = View.VISIBLE
        } else {
            setRemark_addTag.visibility = View.GONE
        }


    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // requestCode is not checked, so any OK result reloads tags; the data parameter here
        // shadows the tag list field.
        if (resultCode == Activity.RESULT_OK) {
            getData()
        }
    }
}
