/*
 * Lets the user pick tags for one friend, identified by fuid from the launching bundle, and
 * optionally create a new tag before saving. init loads the friend's tag list into the shared data
 * list, which backs a flow-layout adapter, and each tap flips an item's is_tag flag. Save either
 * sends the selection through setPersonTag, or first calls addTag, which creates the typed tag,
 * adds it to data as selected and then calls setPersonTag. A successful setPersonTag returns
 * RESULT_OK and closes the screen.
 */
package com.zentalix.dofun8.activity.friend

import android.app.Activity
import android.os.Bundle
import android.view.View

import com.blankj.utilcode.util.StringUtils
import com.pursuedream.huake.http.HttpCallback
import com.zentalix.dofun8.R
import com.zentalix.dofun8.adapter.TagAdapter
import com.zentalix.dofun8.api.FriendApi
import com.zentalix.dofun8.base.BaseActivity
import com.zentalix.dofun8.model.TagDto
import com.zentalix.dofun8.model.TagIdDto
import com.yx.base.model.ListDto
import com.yx.base.widget.FlowLayoutManager
import com.yx.httplibrary.Http
import kotlinx.android.synthetic.main.activity_add_tag.*

class AddTagActivity : BaseActivity() {

    // Friend id read by onBundle, with empty string when the key is absent; getData, addTag and
    // setPersonTag all send it.
    var fuid = ""
    private val friendApi = Http.http.createApi(FriendApi::class.java)
    // Shared by the adapter, the tap handler, getData and addTag, so it is changed in place and
    // then the adapter is notified, never reassigned.
    private val data = mutableListOf<TagDto>()
    private lateinit var tagAdapter:TagAdapter

    override fun onBundle(bundle: Bundle) {
        fuid = bundle.getString("fuid","")
    }

    override fun init() {
        title_title.text = getString(R.string.add_tag)
        title_right.text=getString(R.string.save)
        title_right.visibility=View.VISIBLE
        // A typed name is created as a new tag first; otherwise only the selection is saved
        title_right.setOnClickListener {
            if (addTag_createTag.text.toString().trim().isNotEmpty()){
                addTag()
            }else{
                setPersonTag()
            }
        }

        val flowLayoutManager = FlowLayoutManager(mContext, true)
        addTag_recycler.layoutManager = flowLayoutManager
        tagAdapter = TagAdapter(R.layout.item_tag,data)
        addTag_recycler.adapter = tagAdapter
        // A value of 1 becomes 0 and any other value becomes 1, so an item at 0 turns to 1 on one
        // tap and back to 0 on the next.
        tagAdapter.setOnItemClickListener { _, _, position ->
            val dto = data[position]
            if (dto.is_tag==1){
                dto.is_tag = 0
            }else{
                dto.is_tag = 1
            }
            data[position] = dto
            tagAdapter.notifyDataSetChanged()
        }

        getData()
    }

    private fun setPersonTag(){
        // Only items whose is_tag equals 1 are sent; if none are selected, an empty list is still
        // sent.
        var tagIds = ArrayList<String>()
        for (i in data){
            if (i.is_tag==1){
                tagIds.add(i.id)
            }
        }
        showLoading()
        friendApi.setPersonTag(fuid,tagIds).enqueue(object :HttpCallback<Any>(){
            override fun success(response:Any?, message: String?) {
                hideLoading()
                showMessage(message,getString(R.string.operation_succ))
                setResult(Activity.RESULT_OK)
                finish()
            }

            override fun fail(code: String, message: String) {
                hideLoading()
                showMessage(message)
            }
        })
    }

    private fun addTag(){
        showLoading()
        // The name is trimmed the same way as in the save check, and the friend is passed as a
        // one-element list.
        friendApi.addTag(addTag_createTag.text.toString().trim(), arrayListOf(fuid)).enqueue(object :HttpCallback<TagIdDto>(){
            override fun success(response: TagIdDto?, message: String?) {
                // Only a non-empty tag_id counts as success. The new tag is added to data as
                // selected, so the following setPersonTag sends it along with the existing
                // selection, and the loading indicator stays up until that second request ends.
                if (response!=null&&!StringUtils.isEmpty(response.tag_id)){
                    val tagDto = TagDto()
                    tagDto.id = response.tag_id
                    tagDto.name=addTag_createTag.text.toString().trim()
                    tagDto.is_tag=1
                    data.add(tagDto)
                    setPersonTag()
                }else{
                    hideLoading()
                    showMessage(message,getString(R.string.operation_error))
                }
            }

            override fun fail(code: String, message: String) {
                hideLoading()
                showMessage(message)
            }
        })
    }

    private fun getData(){
        showLoading()
        friendApi.getTagList(fuid).enqueue(object : HttpCallback<ListDto<TagDto>>(){
            override fun success(response: ListDto<TagDto>?, message: String?) {
                hideLoading()
                if (response?.list!=null){
                    // Clearing first replaces the list rather than appending to it; a null list
                    // keeps the old data and shows an error.
                    data.clear()
                    data.addAll(response.list)
                    tagAdapter.notifyDataSetChanged()
                }else{
                    showMessage(getString(R.string.operation_error))
                }
            }

            override fun fail(code: String, message: String) {
                hideLoading()
                showMessage(message)
            }
        })
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_add_tag
    }
}
