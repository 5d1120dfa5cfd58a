/*
 * Searches posts by keyword and lists the results, letting the user open a post in a web view,
 * open its author's profile, or delete a post after confirming. Each text change and each
 * qualifying editor action calls `searchMomentList`. A confirmed delete calls `delMoment`, which
 * runs the search again on success. All results go through the one `models` list backing
 * `RecommendAdapter`. Replies whose keyword no longer matches the field are dropped, so
 * overlapping requests do not overwrite newer results.
 */
package com.zentalix.dofun8.activity.home

import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.pursuedream.huake.http.HttpCallback
import com.zentalix.dofun8.R
import com.zentalix.dofun8.activity.WebViewSingleInstanceActivity
import com.zentalix.dofun8.activity.friend.UserInfoActivity
import com.zentalix.dofun8.adapter.RecommendAdapter
import com.zentalix.dofun8.api.FriendApi
import com.zentalix.dofun8.api.HomeApi
import com.zentalix.dofun8.base.BaseActivity
import com.zentalix.dofun8.model.RecommendedDto
import com.yx.base.dialog.NormalDialog
import com.yx.base.interfaces.OnBtnClickL
import com.yx.base.model.ListDto
import com.yx.base.view.PowerfulEditText
import com.yx.httplibrary.Http

class SearchActivity:BaseActivity(){
    private val homeApi=Http.http.createApi(HomeApi::class.java)
    /**
     * The adapter holds this instance, so it is cleared and refilled in place.
     */
    internal val models= mutableListOf<RecommendedDto>()
    private lateinit var adapter:RecommendAdapter
    private val friendApi=Http.http.createApi(FriendApi::class.java)
    override fun init() {

        val manager=LinearLayoutManager(this)
        manager.orientation= LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.search_recycler).layoutManager=manager
        adapter=RecommendAdapter(0,R.layout.item_recommend,models)
        adapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.search_recycler))
        adapter.setOnItemClickListener { adapter, view, i ->
            if(models.size>i){
               // The post's link, avatar and author name are read only after the bounds check
               // above.
               val link= models[i].link
                // Open the post in the web view without the "/index.php" path segment
                WebViewSingleInstanceActivity.startWebView(link.replace("/index.php",""),models[i].author_avatar_url,models[i].author_name)
            }
        }
        adapter.setOnItemChildClickListener { _, view, i ->
            if(view.id==R.id.itemRecommended_delete){
                // The dialog is built on the first delete tap and reused; later taps only reset
                // its text and confirm listener.
                if(normalDialog==null){
                    normalDialog = NormalDialog(this).isTitleShow(false).contentGravity(Gravity.CENTER)
                            .btnTextColor(Color.parseColor("#000000"), Color.parseColor("#000000"))
                            .btnTextSize(20f, 20f)
                            .btnNum(2)
                            .btnText(getString(R.string.modifyPass_cancel), getString(R.string.modifyPass_confirm))
                }
                normalDialog!!.content(getString(R.string.whether_delete))
                // The listener is replaced on every tap, so confirming acts on the row from the
                // most recent tap. The dialog is dismissed before the delete request starts.
                normalDialog!!.setOnBtnClickL(null, object : OnBtnClickL{
                    override fun onBtnClick() {
                        normalDialog!!.dismiss()
                        delMoment(models[i].id)
                    }
                })
                normalDialog!!.show()
            }else if(view.id==R.id.itemRecommend_avatar||view.id==R.id.itemRecommend_name){
                val bundle=Bundle()
                // The author's id is passed under "fuid".
                bundle.putString("fuid",models[i].author_id)
                startActivity(UserInfoActivity::class.java,bundle)
            }
        }
        findViewById<PowerfulEditText>(R.id.search_search).setOnEditorActionListener(object : TextView.OnEditorActionListener{
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                // Only unspecified or search actions that come with a `KeyEvent` are handled. When
                // the event is null, the method returns false and the action is not consumed.
                if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (event != null) {
                        // Whitespace-only input shows a prompt instead of searching; either way,
                        // returning true consumes the action.
                        if (findViewById<PowerfulEditText>(R.id.search_search).getText().toString().trim().length > 0) {
                            searchMomentList(findViewById<PowerfulEditText>(R.id.search_search).getText().toString().trim())
                        } else {
                            showMessage(getString(R.string.input_search_content))
                        }
                        return true
                    }

                }
                return false
            }

        })
        findViewById<PowerfulEditText>(R.id.search_search).addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // Unlike the editor action, this sends the untrimmed text and searches on
                // whitespace-only input. For example, "  " has length 2 and is sent as-is. Its
                // reply still passes the stale check, since both sides trim to "".
                if(findViewById<PowerfulEditText>(R.id.search_search).getText().toString().length>0){
                    searchMomentList(findViewById<PowerfulEditText>(R.id.search_search).getText().toString())
                }else{
                    // Emptying the field clears the results locally without a request.
                    models.clear()
                    adapter.notifyDataSetChanged()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        findViewById<TextView>(R.id.search_back).setOnClickListener { finish() }
    }

    /**
     * Null until the first delete tap creates it.
     */
    internal var normalDialog: NormalDialog? = null
    /**
     * `delMoment` shows loading before the request; on failure the list is left as it was.
     */
    internal fun delMoment(moment_id:String) {
        showLoading()
        friendApi.delMoment(moment_id).enqueue(object : HttpCallback<Any>() {
            override fun success(response: Any?, message: String?) {
                hideLoading()
                showMessage(message, getString(R.string.operation_succ))
                // The list is refreshed by searching again with the field's current trimmed text,
                // not the keyword that produced the deleted row.
                searchMomentList(findViewById<PowerfulEditText>(R.id.search_search).getText().toString().trim())
            }

            override fun fail(code: String, message: String) {
                hideLoading()
                showMessage(message)
            }
        })
    }
    /**
     * One request is sent per keystroke, and replies can arrive out of order. For example, typing
     * "ab" sends "a" then "ab"; if "a" answers last, it no longer matches the field and is
     * dropped. No loading is shown here, yet both callbacks hide it.
     */
    private fun searchMomentList(keyword:String){
        homeApi.searchMomentList(keyword).enqueue(object : HttpCallback<ListDto<RecommendedDto>>() {
            override fun success(response: ListDto<RecommendedDto>?, message: String?) {
                hideLoading()
                // A reply for a keyword no longer in the field is stale.
                if (keyword.trim() != findViewById<PowerfulEditText>(R.id.search_search).getText().toString().trim()) return
                // Clearing happens only after the stale check, so an outdated reply leaves the
                // current results untouched.
                models.clear()
                if(response!=null){
                    if(response.list!=null){
                        if(!response.list.isEmpty()){
                            models.addAll(response.list)
                        }
                    }
                }
                // Load-more is marked finished after each accepted result because each search
                // fills the list from a single response.
                adapter.loadMoreEnd()
                adapter.notifyDataSetChanged()
            }

            // Failures are not stale-checked, so any failed request shows its message, even one
            // for an older keyword, and leaves `models` unchanged.
            override fun fail(code: String, message: String) {
                hideLoading()
                showMessage(message)
                adapter.loadMoreFail()
            }
        })
    }

    override fun getContentViewId(): Int {
       return  R.layout.activity_search
    }
}
