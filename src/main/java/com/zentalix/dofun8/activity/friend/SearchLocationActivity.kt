/*
 * Lets the user search places by keyword through the AMap POI search and returns the tapped place
 * to the calling activity. Edits of the search field and Enter key events call doSearchQuery,
 * which builds a fresh Query and PoiSearch and starts an asynchronous search. Its result arrives
 * in onPoiSearched on this activity. That callback accepts only a successful result whose query
 * equals the latest stored query, then copies its PoiItems into resultData through updateListview.
 * Tapping a row puts that PoiItem into the result Intent with RESULT_OK and closes the screen.
 */
package com.zentalix.dofun8.activity.friend

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.zentalix.dofun8.R
import com.zentalix.dofun8.adapter.SearchResultAdapter
import com.zentalix.dofun8.base.BaseActivity
import com.yx.base.view.PowerfulEditText

class SearchLocationActivity : BaseActivity(), PoiSearch.OnPoiSearchListener{

    override fun getContentViewId(): Int {
        return R.layout.activity_search_location
    }
    private var query: PoiSearch.Query? = null// 搜索条件
    /**
     * Replaced on every doSearchQuery, so only the latest search object is kept. Earlier searches
     * may still call back, which is why onPoiSearched compares queries.
     */
    private var poiSearch: PoiSearch? = null
    private var poiItems: List<PoiItem>? = null// poi数据
    /**
     * Backing list for the result rows; it is reused across searches and cleared, not replaced.
     */
    private var resultData: MutableList<PoiItem> = ArrayList()
    private var searchLatlonPoint: LatLonPoint? = null// 中心点
    private var currentPage = 0// 当前页面，从0开始计数
    private lateinit var searchResultAdapter: SearchResultAdapter

    override fun init() {
        searchResultAdapter = SearchResultAdapter(this)
        findViewById<ListView>(R.id.searchLocation_recycler).adapter = searchResultAdapter
        findViewById<ListView>(R.id.searchLocation_recycler).onItemClickListener = onItemClickListener
        //设置edt
        findViewById<PowerfulEditText>(R.id.searchLocation_search).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 只处理带按键事件的回调
                    if (event != null) {
                        val search = findViewById<PowerfulEditText>(R.id.searchLocation_search)
                        // This path trims the text and ignores a blank field, while still
                        // consuming the event.
                        if (!search.text.toString().trim().isEmpty()) {
                            doSearchQuery(findViewById<PowerfulEditText>(R.id.searchLocation_search).text.toString().trim())
                        }
                        return true
                    }
                }
                return false
            }

        })
        findViewById<PowerfulEditText>(R.id.searchLocation_search).addTextChangedListener(object : TextWatcher {
            // Each change starts a new POI search with the untrimmed text; an empty field clears
            // the rows locally without a search.
            override fun afterTextChanged(s: Editable?) {
                val search = findViewById<PowerfulEditText>(R.id.searchLocation_search)
                if (!search.text.toString().isEmpty()) {
                    doSearchQuery(findViewById<PowerfulEditText>(R.id.searchLocation_search).text.toString())
                } else {
                    // 清空
                    resultData.clear()
                    searchResultAdapter.notifyDataSetChanged()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        findViewById<TextView>(R.id.searchLocation_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    // 点击 选择地图回调
    internal var onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
        val item = searchResultAdapter.getItem(position) as PoiItem
        // The tapped adapter item is cast to PoiItem and returned under the key "poiItem" with
        // RESULT_OK, for the activity that started this one for a result.
        val intent = Intent()
        intent.putExtra("poiItem", item)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * POI信息查询回调方法
     */
    override fun onPoiItemSearched(poiItem: PoiItem?, rCode: Int) {}

    /**
     * POI信息查询回调方法
     */
    override fun onPoiSearched(result: PoiResult?, rCode: Int) {
        // Any non-success rCode is dropped with no message, leaving the current list unchanged.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.query != null) { // 搜索poi的结果
                // query is set only in doSearchQuery and so holds the most recent search. A reply
                // from an earlier keyword fails this equality check and is ignored.
                if (result.getQuery().equals(query)) { // 是否是同一条
                    poiItems = result.pois // 取得poiitem数据
                    // A null or empty poi list skips updateListview, so the rows from the previous
                    // accepted search stay on screen.
                    if (poiItems != null && poiItems!!.isNotEmpty()) {
                        updateListview(poiItems!!)
                    }
                }
            }
        }
    }

    /**
     * 开始进行poi搜索
     */
    protected fun doSearchQuery(keyStr: String) {
        currentPage = 0
        query = PoiSearch.Query(keyStr, "", "") // 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        query!!.setCityLimit(false) // 设置是否只返回约束范围内的结果
        // A new PoiSearch is made per query and given this activity as listener before
        // searchPOIAsyn, so that the asynchronous result is delivered to onPoiSearched.
        poiSearch = PoiSearch(this, query)
        poiSearch!!.setOnPoiSearchListener(this)
        poiSearch!!.searchPOIAsyn()
    }


    /**
     * 搜索信息显示
     */
    private fun updateListview(pois: List<PoiItem>) {
        // Clearing before addAll makes each accepted result replace the previous rows rather than
        // append to them.
        resultData.clear()
        searchResultAdapter.setSelectedPosition(-1) // 清除
        resultData.addAll(pois)
        searchResultAdapter.setData(resultData)
        searchResultAdapter.notifyDataSetChanged()
    }

}
