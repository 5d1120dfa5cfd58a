/*
 * Shows a list of games in one of three modes, chosen by the "type" bundle argument. Mode 1000
 * lists the browse records held by GameRecordUtils without paging, mode 1001 fetches pages for the
 * game type passed as "data", and any other value fetches pages by that type number.
 * Pull-to-refresh and the adapter's load-more callback both call the same request methods. Each
 * request callback stops the refresh spinner, hides loading and passes the results to showData.
 * pageNumber and models are the shared state, and init relies on onBundle having set type and
 * gameTypeDto first.
 */
package com.zentalix.dofun8.fragment.game

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.pursuedream.huake.http.HttpCallback
import com.zentalix.dofun8.R
import com.zentalix.dofun8.activity.WebViewSingleInstanceActivity
import com.zentalix.dofun8.adapter.GameListAdapter
import com.zentalix.dofun8.api.GameApi
import com.zentalix.dofun8.base.BaseFragment
import com.zentalix.dofun8.model.GameDto
import com.zentalix.dofun8.utils.GameRecordUtils
import com.yx.base.model.GameTypeDto
import com.yx.base.model.ListDto
import com.yx.base.utils.RandomValueUtils
import com.yx.base.widget.SuperSwipeRefreshLayout
import com.yx.httplibrary.Http

class GameListFragment : BaseFragment(), BaseQuickAdapter.RequestLoadMoreListener {
    private var type = 0
    private var gameTypeDto: GameTypeDto? = null
    override fun getContentViewId(): Int {
        return R.layout.fragment_game_list
    }

    override fun onBundle(bundle: Bundle) {
        type = bundle.getInt("type", 0)
        // Only read in mode 1001, where gameTypeDetailList dereferences it with !!, so that mode
        // needs a "data" argument.
        gameTypeDto = bundle.getSerializable("data") as GameTypeDto?
    }

    override fun init() {
        val manager = LinearLayoutManager(context)
        manager.orientation = LinearLayoutManager.VERTICAL
        mRootView.findViewById<RecyclerView>(R.id.gameList_recycler).layoutManager = manager
        // In mode 1000 a refresh reloads the records synchronously and stops the spinner at once.
        // Other modes reset pageNumber to 1, so the next showData replaces the list instead of
        // appending to it.
        mRootView.findViewById<SuperSwipeRefreshLayout>(R.id.gameList_refresh).setOnRefreshListener {
            if (type == 1000) {
                mRootView.findViewById<SuperSwipeRefreshLayout>(R.id.gameList_refresh).isRefreshing = false
                models.clear()
                models.addAll(GameRecordUtils.getInstance().browseRecords)
                adapter.notifyDataSetChanged()
            } else {
                pageNumber = 1
                if (type == 1001) {
                    gameTypeDetailList()
                } else {
                    getGameList()
                }
            }
        }
        // The first flag is true only for the modes that fetch by type number.
        adapter = GameListAdapter(type != 1000 && type != 1001, false, R.layout.item_game_list, models)
        adapter.bindToRecyclerView(mRootView.findViewById<RecyclerView>(R.id.gameList_recycler))
        // Load-more is wired only for the paged modes, since the record list is shown in full.
        if (type != 1000) {
            adapter.setOnLoadMoreListener(this)
            adapter.disableLoadMoreIfNotFullPage()
        }
        adapter.setOnItemClickListener { _, _, i ->
            if (i < models.size) {
                GameRecordUtils.getInstance().addRecord(models[i])
                WebViewSingleInstanceActivity.startWebView(models[i].games_link, models[i].thumbnail, models[i].title)
            }
        }
        if (type == 1000) {
            models.clear()
            models.addAll(GameRecordUtils.getInstance().browseRecords)
            adapter.notifyDataSetChanged()
        } else {
            if (type == 1001) {
                gameTypeDetailList()
            } else {
                getGameList()
            }
        }
    }

    /**
     * Created once per fragment instance and shared by both request methods.
     */
    private val gameApi = Http.httpThree.createApi(GameApi::class.java)

    private lateinit var adapter: GameListAdapter

    private val models: MutableList<GameDto> = ArrayList()

    /**
     * Next page to request, starting at 1. For example, after pages 1 and 2 succeed it is 3, and a
     * refresh sets it back to 1.
     */
    private var pageNumber = 1

    private fun getGameList() {
        gameApi.gameList(pageNumber.toString(), type.toString())
                .enqueue(object : HttpCallback<ListDto<GameDto>>() {
                    override fun success(response: ListDto<GameDto>?, message: String?) {
                        mRootView.findViewById<SuperSwipeRefreshLayout>(R.id.gameList_refresh).isRefreshing = false
                        activity_!!.hideLoading()
                        showData(response!!.list)
                    }

                    override fun fail(code: String, message: String) {
                        mRootView.findViewById<SuperSwipeRefreshLayout>(R.id.gameList_refresh).isRefreshing = false
                        activity_!!.hideLoading()
                        activity_!!.showMessage(message)
                        // Also called when a refresh fails, which leaves pageNumber at the 1 that
                        // the refresh set.
                        adapter.loadMoreFail()
                    }
                })
    }

    private fun gameTypeDetailList() {
        // Passes the type id first and the page second, which is the reverse of gameList's
        // argument order.
        gameApi.gameTypeDetailList(gameTypeDto!!.id, pageNumber.toString())
                .enqueue(object : HttpCallback<ListDto<GameDto>>() {
                    override fun success(response: ListDto<GameDto>?, message: String?) {
                        mRootView.findViewById<SuperSwipeRefreshLayout>(R.id.gameList_refresh).isRefreshing = false
                        activity_!!.hideLoading()
                        showData(response!!.list)
                    }

                    override fun fail(code: String, message: String) {
                        mRootView.findViewById<SuperSwipeRefreshLayout>(R.id.gameList_refresh).isRefreshing = false
                        activity_!!.hideLoading()
                        activity_!!.showMessage(message)
                        adapter.loadMoreFail()
                    }
                })
    }

    private fun getTestData() {
        val temp = ArrayList<GameDto>()
        // Builds 20 random entries and passes them through showData as if they were a fetched
        // page.
        for (i in 0..19) {
            val demo = GameDto()
            demo.title = RandomValueUtils.getGameName()
            demo.games_link = RandomValueUtils.getHttpUrl()
            demo.thumbnail = RandomValueUtils.getGameIcon()
            demo.description = RandomValueUtils.getGameSynopsis()
            demo.setClick(RandomValueUtils.getNum(500, 50000).toString())
            temp.add(demo)
        }

        showData(temp)
    }

    private fun showData(response: List<GameDto>?) {
        // A non-empty page is kept and advances pageNumber. An empty or null one tells the adapter
        // there is nothing more to load.
        if (response != null && response.isNotEmpty()) {
            if (pageNumber == 1) {
                models.clear()
            }
            models.addAll(response)
            pageNumber += 1
            adapter.loadMoreComplete()
        } else {
            // an empty first page clears the previous results
            if (pageNumber == 1) {
                models.clear()
            }
            adapter.loadMoreEnd()
        }
        // Redraws in every case, including an empty first page that cleared models.
        adapter.notifyDataSetChanged()
    }

    /**
     * Mode 1000 never reaches this, because no load-more listener is set for it.
     */
    override fun onLoadMoreRequested() {
        if (type == 1001) {
            gameTypeDetailList()
        } else {
            getGameList()
        }
    }
}
