/*
 * Runs a game search screen: a keyword field drives requests to the game search API, and the
 * result rows replace a panel of past browsed games and hot keywords whenever results exist. Every
 * text change sends a search, and the keyboard search action also sends one, using the hint
 * keyword when the field is blank. Tapping a result saves it to two record stores, opens its link
 * in a web view and reloads the record chips. Tapping a record chip or a hot chip puts its title
 * in the field and searches. The callbacks of searchGames and searchHit refill the shared lists
 * models and hitModels in place and notify their adapters.
 */
package com.zentalix.dofun8.activity.game

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.pursuedream.huake.http.HttpCallback
import com.zentalix.dofun8.R
import com.zentalix.dofun8.activity.WebViewSingleInstanceActivity
import com.zentalix.dofun8.adapter.GameListAdapter
import com.zentalix.dofun8.adapter.SearchRecordAdapter
import com.zentalix.dofun8.api.GameApi
import com.zentalix.dofun8.base.BaseActivity
import com.zentalix.dofun8.model.GameDto
import com.zentalix.dofun8.utils.GameRecordUtils
import com.zentalix.dofun8.utils.GameSearchRecordUtils
import com.yx.base.view.PowerfulEditText
import com.yx.base.widget.FlowLayoutManager
import com.yx.base.widget.GridDividerItemDecoration
import com.yx.httplibrary.Http
import kotlinx.android.synthetic.main.activity_game_search.*

class GameSearchActivity : BaseActivity() {

    // Shared by searchGames and searchHit; both enqueue their calls and update the views in the
    // callbacks.
    private val gameApi = Http.httpThree.createApi(GameApi::class.java)
    private lateinit var adapter: GameListAdapter
    // Backing list of the result adapter; it is cleared and refilled in place, never replaced, so
    // the adapter keeps seeing it.
    private val models: MutableList<GameDto> = ArrayList()
    // Hot keyword entries; only searchHit fills this list.
    private val hitModels: MutableList<GameDto> = ArrayList()
    // Browse records from GameSearchRecordUtils, loaded in init and reloaded after each result
    // tap.
    private val recordModels: MutableList<GameDto> = ArrayList()
    private lateinit var recordAdapter: SearchRecordAdapter
    private lateinit var hitAdapter: SearchRecordAdapter
    // Set from the bundle and shown as the field's hint, which the editor action then uses as the
    // query when the field is blank.
    private var hotString = ""
    override fun getContentViewId(): Int {
        return R.layout.activity_game_search
    }

    override fun onBundle(bundle: Bundle) {
        // A missing key yields "", leaving the hint empty.
        hotString = bundle.getString("hotString", "")
    }

    override fun init() {
        mallSearch_search.hint = hotString
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        gameSearch_recycler.layoutManager = layoutManager
        adapter = GameListAdapter(R.layout.item_game_list, models)
        gameSearch_recycler.addItemDecoration(
            GridDividerItemDecoration(SizeUtils.dp2px(10f))
        )
        adapter.bindToRecyclerView(gameSearch_recycler)
        adapter.onItemClickListener = object :
            BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // Bounds check, since models can be cleared or refilled by a search while the list
                // is still on screen.
                if (models.size > position) {
                    // Rows without a link are ignored completely: nothing is recorded and nothing
                    // is opened.
                    if (!TextUtils.isEmpty(models[position].games_link)) {
                        GameSearchRecordUtils.getInstance().addRecord(
                            models[position].games_link,
                            models[position].thumbnail,
                            models[position].title
                        )
                        GameRecordUtils.getInstance().addRecord(models[position])
                        WebViewSingleInstanceActivity.startWebView(
                            models[position].games_link,
                            models[position].thumbnail,
                            models[position].title
                        )
                        // Reloads the records so the record panel shows the new entry when the
                        // results are hidden again.
                        recordModels.clear()
                        recordModels.addAll(GameSearchRecordUtils.getInstance().browseRecords)
                        recordAdapter.notifyDataSetChanged()
                    }
                }
            }
        }

        mallSearch_search.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The soft keyboard's search key (no KeyEvent) or a hardware Enter's down event
                    // is handled; Enter's up event falls through and returns false, leaving it to
                    // the default handling.
                    if (event?.action != KeyEvent.ACTION_UP) {
                        // Trimming makes whitespace-only input count as blank.
                        if (mallSearch_search.text.toString().trim().length > 0) {
                            searchGames(mallSearch_search.text.toString().trim())
                        } else {
                            // Empty input falls back to the hot keyword shown as hint
                            mallSearch_search.setText(mallSearch_search.hint.toString())
                            // setText also fires the TextWatcher below, so this path sends a
                            // second request for the same keyword.
                            mallSearch_search.setSelection(mallSearch_search.hint.toString().length)
                            searchGames(mallSearch_search.hint.toString().trim())
                        }
                        return true
                    }
                }
                return false
            }
        })
        mallSearch_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Every edit searches with the untrimmed text; for example, typing "ab" sends "a"
                // and then "ab".
                if (mallSearch_search.text.toString().length > 0) {
                    searchGames(mallSearch_search.text.toString())
                } else {
                    // Emptying the field drops the results and brings back the record and hot
                    // panel.
                    models.clear()
                    adapter.notifyDataSetChanged()
                    gameSearch_recycler.visibility = View.GONE
                    mallSearch_recordSl.visibility = View.VISIBLE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        gameSearch_back.setOnClickListener {
            finish()
        }
        val recordLayoutManager = FlowLayoutManager(mContext, true)
        mallSearch_record.layoutManager = recordLayoutManager

        recordModels.clear()
        recordModels.addAll(GameSearchRecordUtils.getInstance().browseRecords)
        recordAdapter = SearchRecordAdapter(R.layout.item_search_record, recordModels)
        mallSearch_record.adapter = recordAdapter
        recordAdapter.onItemClickListener = object :
            BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {

                // setText fires the TextWatcher, which searches on its own; this explicit call
                // repeats that request.
                mallSearch_search.setText(recordModels[position].title)
                mallSearch_search.setSelection(mallSearch_search.text.length)
                searchGames(mallSearch_search.text.toString())
            }
        }

        val hitLayoutManager = FlowLayoutManager(mContext, true)
        mallSearch_hit.layoutManager = hitLayoutManager

        hitAdapter = SearchRecordAdapter(R.layout.item_search_record, hitModels)
        mallSearch_hit.adapter = hitAdapter
        hitAdapter.onItemClickListener = object :
            BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {

                mallSearch_search.setText(hitModels[position].title)
                mallSearch_search.setSelection(mallSearch_search.text.length)
                searchGames(mallSearch_search.text.toString())
            }
        }
        // Hot keywords are requested once for each init call.
        searchHit()
    }

    // A non-empty reply replaces models and shows the result list; a null or empty reply hides the
    // list and shows the record panel.
    private fun searchGames(keyword: String) {
        gameApi.search(keyword)
            .enqueue(object : HttpCallback<List<GameDto>>() {
                // A reply is used only while its query is still the field's text, so a late one
                // for an older query does not fill the list.
                override fun success(response: List<GameDto>?, message: String?) {
                    hideLoading()
                    // hideLoading runs even for a reply that is dropped. Both sides are trimmed,
                    // so a reply for "ab" still applies when the field holds "ab ". A reply for
                    // "a" that arrives after the field reads "ab" returns here.
                    if (keyword.trim() != mallSearch_search.text.toString().trim()) return
                    models.clear()
                    if (response != null && response.isNotEmpty()) {
                        gameSearch_recycler.visibility = View.VISIBLE
                        mallSearch_recordSl.visibility = View.GONE
                        models.addAll(response)
                    } else {
                        gameSearch_recycler.visibility = View.GONE
                        mallSearch_recordSl.visibility = View.VISIBLE
                    }
                    // Notifies in both branches, so an empty reply also removes the old rows.
                    adapter.notifyDataSetChanged()

                }

                // On failure, models and the visibility of both panels stay as they were; only the
                // message is shown.
                override fun fail(code: String, message: String) {
                    hideLoading()
                    showMessage(message)
                }

            })

    }

    private fun searchHit() {
        gameApi.hotkeyword()
            .enqueue(object : HttpCallback<List<GameDto>>() {
                override fun success(response: List<GameDto>?, message: String?) {
                    hideLoading()
                    // Clearing before filling keeps a repeated call from duplicating chips; a null
                    // or empty reply leaves no hot chips.
                    hitModels.clear()
                    if (response != null && response.isNotEmpty()) {
                        hitModels.addAll(response)
                    }
                    // Tells the adapter that no further pages will load, so it does not ask for
                    // more.
                    hitAdapter.loadMoreEnd()
                    hitAdapter.notifyDataSetChanged()
                }

                override fun fail(code: String, message: String) {
                    hideLoading()
                    showMessage(message)
                }

            })

    }

}
