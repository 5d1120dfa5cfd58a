/*
 * Searches mall goods and lists the matches in a two-column grid. A search is sent on every edit
 * of the box, and again when the search or Enter action is used, falling back to the hint when the
 * box is blank. Each reply replaces the contents of models, which backs the adapter, and the grid
 * is refreshed. A reply is applied only if its query still matches what the box currently asks
 * for. Tapping an item with a non-empty link opens it in the web view screen.
 */
package com.zentalix.dofun8.activity.mall

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import com.blankj.utilcode.util.SizeUtils
import com.pursuedream.huake.http.HttpCallback
import com.zentalix.dofun8.R
import com.zentalix.dofun8.activity.WebViewSingleInstanceActivity
import com.zentalix.dofun8.adapter.CommodityAdapter
import com.zentalix.dofun8.api.MallApi
import com.zentalix.dofun8.base.BaseActivity
import com.zentalix.dofun8.model.CommodityDto
import com.zentalix.dofun8.model.GoodsSearchDto
import com.yx.base.view.PowerfulEditText
import com.yx.base.widget.GridDividerItemDecoration
import com.yx.httplibrary.Http

/**
 * 搜索
 */

class SearchMallActivity : BaseActivity() {

    private val mallApi = Http.httpTwo.createApi(MallApi::class.java)

    /**
     * Assigned in init, so it must not be touched before init has run.
     */
    private lateinit var adapter: CommodityAdapter

    /**
     * Passed to the adapter. Results are shown by mutating this list and then calling
     * notifyDataSetChanged.
     */
    private val models = mutableListOf<CommodityDto.GoodsBean>()
    /**
     * Shown as the box's hint. On submit it becomes the search term when the box text is blank.
     */
    private var hotString: String = ""

    override fun onBundle(bundle: Bundle) {
        hotString = bundle.getString("hotString", "")
    }

    override fun init() {

        findViewById<PowerfulEditText>(R.id.mallSearch_search).hint = hotString

        // Two columns, scrolling vertically.
        val mGridLayoutManager = GridLayoutManager(this, 2)
        mGridLayoutManager.orientation = GridLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.mallSearch_recycler).layoutManager = mGridLayoutManager

        adapter = CommodityAdapter(R.layout.item_mall_commodity, models)
        // Spacing of 10dp between grid cells, converted to pixels for the decoration.
        findViewById<RecyclerView>(R.id.mallSearch_recycler).addItemDecoration(
            GridDividerItemDecoration(SizeUtils.dp2px(10f))
        )
        adapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.mallSearch_recycler))


        adapter.setOnItemClickListener { adapter, view, position ->
            if (models.size > position && !TextUtils.isEmpty(models[position].link)) {
                WebViewSingleInstanceActivity.startWebView(
                    models[position].link,
                    models[position].original_img,
                    models[position].goods_name
                )
            }
        }

        findViewById<PowerfulEditText>(R.id.mallSearch_search).setOnEditorActionListener(
            object : TextView.OnEditorActionListener {
                override fun onEditorAction(v: TextView, actionId: Int, keyEvent: KeyEvent?): Boolean {
                    // Only the unspecified or search actions are handled: the soft keyboard's
                    // search key (no key event) or a hardware Enter's down event. Otherwise, as for
                    // Enter's up event, false is returned so default handling runs.
                    if ((actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_SEARCH) && keyEvent?.action != KeyEvent.ACTION_UP) {
                        val searchBox = findViewById<PowerfulEditText>(R.id.mallSearch_search)
                        val query = searchBox.text.toString()
                        if (query.trim().isNotEmpty()) {
                            searchGoods(query.trim())
                        } else {
                            // 输入为空时用提示词搜索
                            val hint = searchBox.hint.toString()
                            // With a blank box and hint "shoes", submitting searches "shoes". The
                            // reply check in searchGoods then matches it against the hint.
                            searchGoods(hint.trim())
                        }
                        // Returning true consumes the action, so the default editor handling does
                        // not run.
                        return true
                    }
                    return false
                }
            })

        findViewById<PowerfulEditText>(R.id.mallSearch_search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Every non-empty edit sends a request with the untrimmed text. Clearing the box
            // empties the grid locally and sends no request.
            override fun afterTextChanged(editable: Editable?) {
                val searchBox = findViewById<PowerfulEditText>(R.id.mallSearch_search)
                val query = searchBox.text.toString()

                if (query.length > 0) {
                    searchGoods(searchBox.text.toString())
                } else {
                    models.clear()
                    adapter.notifyDataSetChanged()
                }
            }
        })

        findViewById<TextView>(R.id.mallmallSearch_back).setOnClickListener { finish() }
    }

    /**
     * 获取搜索
     * @param goodsName 搜索的内容
     */
    private fun searchGoods(goodsName: String) {

        mallApi.searchGoods(goodsName)
            .enqueue(object : HttpCallback<GoodsSearchDto>() {
                override fun success(model: GoodsSearchDto?, msg: String?) {
                    hideLoading()
                    // A late reply for a query the box no longer asks for (its text, or its hint
                    // when blank) is dropped.
                    val box = findViewById<PowerfulEditText>(R.id.mallSearch_search)
                    // If the user types "ab" and then "abc", a reply for "ab" arriving while the
                    // box holds "abc" is ignored. Whitespace-only text trims to empty, so it is
                    // compared against the hint. With a hint like "x", a reply for "  " is
                    // therefore dropped.
                    if (goodsName.trim() != box.text.toString().trim().ifEmpty { box.hint.toString().trim() }) return
                    // The list is replaced rather than appended to. A null or empty goods_list
                    // leaves the grid empty.
                    models.clear()
                    if (model?.goods_list != null && model.goods_list.isNotEmpty()) {
                        models.addAll(model.goods_list)
                    }
                    // Results come in a single reply, so the adapter is told that no further pages
                    // follow.
                    adapter.loadMoreEnd()
                    adapter.notifyDataSetChanged()
                }

                override fun fail(code: String, msg: String) {
                    hideLoading()
                    showMessage(msg)
                    // On failure the previous results stay in models. Only the load-more state is
                    // marked as failed.
                    adapter.loadMoreFail()
                }
            })

    }

    override fun getContentViewId(): Int {
        //将Activity与 view的绑定
        return R.layout.activity_mall_search

    }


}
