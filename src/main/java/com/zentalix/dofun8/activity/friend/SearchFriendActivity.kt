/*
 * Lets the user look up other users by keyword and open a profile from the results. Every edit of
 * the search field, and an Enter key event in it, sends the field's text to
 * FriendApi.searchFriend. The asynchronous callback refills the models list and redraws the
 * adapter. Because several requests can be in flight while typing, a reply is applied only if its
 * keyword still equals the field's current text. Clearing the field empties the list locally
 * without a request, and tapping a row starts UserInfoActivity for that row's user.
 */
package com.zentalix.dofun8.activity.friend

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.pursuedream.huake.http.HttpCallback
import com.zentalix.dofun8.R
import com.zentalix.dofun8.adapter.SearchFriendAdapter
import com.zentalix.dofun8.api.FriendApi
import com.zentalix.dofun8.base.BaseActivity
import com.zentalix.dofun8.model.SearchFriendDto
import com.yx.base.model.ListDto
import com.yx.base.view.PowerfulEditText
import com.yx.httplibrary.Http

class SearchFriendActivity : BaseActivity() {
    lateinit var adapter: SearchFriendAdapter

    /**
     * 搜索结果集合
     */
    private val models: MutableList<SearchFriendDto> = ArrayList()

    /**
     * 好友Api
     */
    private val friendApi: FriendApi = Http.http.createApi(FriendApi::class.java)

    override fun getContentViewId(): Int {
        return R.layout.activity_search_friend
    }


    override fun init() {
        findViewById<TextView>(R.id.searchFriend_back).setOnClickListener {
            finish()
        }
        //数据显示
        val manager = LinearLayoutManager(mContext)
        manager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.searchFriend_recycler).layoutManager = manager
        // The adapter is built on models itself, and later code only mutates models in place and
        // calls notifyDataSetChanged. So this shared list is how results reach the screen, and a
        // click position indexes models directly.
        adapter = SearchFriendAdapter(R.layout.item_friend_search, models).apply {
            bindToRecyclerView(findViewById<RecyclerView>(R.id.searchFriend_recycler))
        }
        adapter.setOnItemClickListener { _, _, position ->
            val bd = Bundle().apply {
                // The tapped user's id travels to UserInfoActivity under the key "fuid".
                putString("fuid", models[position].id)
            }
            startActivity(UserInfoActivity::class.java, bd)
        }
        adapter.disableLoadMoreIfNotFullPage()

        //设置edt
        findViewById<PowerfulEditText>(R.id.searchFriend_search).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                // Enter on a key event reports IME_NULL, and the keyboard's search button reports
                // IME_ACTION_SEARCH. Any other action returns false so the system handles it.
                if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 只处理带按键事件的回调
                    if (event != null) {
                        val search = findViewById<PowerfulEditText>(R.id.searchFriend_search)
                        // An empty field sends no request and shows the input_search_content
                        // prompt instead, but the event is still consumed by returning true.
                        if (!search.text.toString().isEmpty()) {
                            searchFriend(search.text.toString())
                        } else {
                            showMessage(getString(R.string.input_search_content))
                        }
                        return true
                    }
                }
                return false
            }

        })
        findViewById<PowerfulEditText>(R.id.searchFriend_search).addTextChangedListener(object : TextWatcher {
            // Runs after every change, so each keystroke can send its own request.
            override fun afterTextChanged(s: Editable?) {
                val search = findViewById<PowerfulEditText>(R.id.searchFriend_search)
                if (!search.text.toString().isEmpty()) {
                    searchFriend(search.text.toString())
                } else {
                    // 清空
                    models.clear()
                    adapter.notifyDataSetChanged()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        findViewById<TextView>(R.id.searchFriend_back).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    /**
     * Sends keyWord to the server and, on success, replaces models with the returned list. On
     * failure, models is left as it was.
     */
    private fun searchFriend(keyWord: String){
        friendApi.searchFriend(keyWord)
                .enqueue(object :HttpCallback<ListDto<SearchFriendDto>>(){
                    override fun success(response: ListDto<SearchFriendDto>?, message: String?) {
                        hideLoading()
                        // An answer for a keyword the box no longer holds is dropped.
                        if (keyWord != findViewById<PowerfulEditText>(R.id.searchFriend_search).text.toString()) return
                        // Cleared before refilling, so a null or empty list in the response leaves
                        // the screen empty rather than showing the previous keyword's rows.
                        models.clear()
                        if ((response?.list != null) && response.list.isNotEmpty()){
                            models.addAll(response.list)
                        }
                        // The highlight keyword is the field's text, which is the keyword sent.
                        adapter.keyWord = findViewById<PowerfulEditText>(R.id.searchFriend_search).text.toString()
                        adapter.notifyDataSetChanged()
                        // A search makes one request with no page argument, so loadMoreEnd marks
                        // that no further page follows.
                        adapter.loadMoreEnd()
                    }

                    override fun fail(code: String, message: String) {
                        hideLoading()
                        // models is not touched here, so the last successful results stay visible
                        // beside the failure message.
                        showMessage(message)
                        adapter.loadMoreFail()
                    }

                })
    }
}
