/*
 * Shows the user's favorite goods in a two-column grid, loaded from the mall API, and lets the
 * user unfavorite an item or open its link in a web view. init sets up the grid and
 * pull-to-refresh, starts the first load, then binds the adapter to the models list. Every network
 * call shows the activity's loading indicator and hides it in both its success and failure
 * callbacks. A successful unfavorite fetches the whole list again, which replaces the contents of
 * models and notifies the adapter.
 */
package com.zentalix.dofun8.fragment.my

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pursuedream.huake.http.HttpCallback
import com.zentalix.dofun8.R
import com.zentalix.dofun8.activity.WebViewSingleInstanceActivity
import com.zentalix.dofun8.adapter.FavoriteGoodsAdapter
import com.zentalix.dofun8.api.MallApi
import com.zentalix.dofun8.base.BaseFragment
import com.zentalix.dofun8.model.CommodityDto
import com.yx.base.widget.GridDividerItemDecoration
import com.yx.httplibrary.Http

class FavoriteGoodsFragment : BaseFragment() {

    private val mallApi: MallApi = Http.httpTwo.createApi(MallApi::class.java)
    lateinit var adapter: FavoriteGoodsAdapter
    /**
     * The adapter is built on this same list instance, so changing it in place and then notifying
     * the adapter is what updates the grid.
     */
    private val models: MutableList<CommodityDto.GoodsBean> = mutableListOf()

    override fun getContentViewId(): Int = R.layout.fragment_favorite_goods

    override fun init() {
        val layoutManager = GridLayoutManager(activity, 2)
        layoutManager.orientation = GridLayoutManager.VERTICAL
        mRootView.findViewById<RecyclerView>(R.id.myFavoriteGoods_recycler).layoutManager = layoutManager
        // A pull-to-refresh reruns the same fetch used on first load.
        mRootView.findViewById<SwipeRefreshLayout>(R.id.myFavoriteGoods_refresh).setOnRefreshListener { getCommodityList() }
        getCommodityList()

        adapter = FavoriteGoodsAdapter(R.layout.item_favorite_commodity, models)
        adapter.bindToRecyclerView(mRootView.findViewById<RecyclerView>(R.id.myFavoriteGoods_recycler))
        adapter.onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
                // Ignores clicks whose position is beyond the current list, since a refresh may
                // have replaced the data.
                if (models.size <= i)
                    return

                if (view.id == R.id.itemFavoriteCommodity_star) {
                    // Unfavoriting does not remove the row locally; the grid only changes after
                    // cancelFavorite's success path reloads the list.
                    cancelFavorite(models[i].goods_id)
                } else if (view.id == R.id.itemFavoriteCommodity_img || view.id == R.id.itemFavoriteCommodity_name) {
                    // Items with an empty or null link are not opened.
                    if (!TextUtils.isEmpty(models[i].goods_link)) {
                        WebViewSingleInstanceActivity.startWebView(models[i].goods_link, models[i].original_img, models[i].goods_name)
                    }
                }
            }
        }

        // The 10dp value is passed as the first two spacing arguments and 12dp as the next two;
        // the header count is passed as well.
        val space = SizeUtils.dp2px(10f)
        mRootView.findViewById<RecyclerView>(R.id.myFavoriteGoods_recycler)
                .addItemDecoration(GridDividerItemDecoration(space, space,
                        SizeUtils.dp2px(12f),
                        SizeUtils.dp2px(12f),
                        ColorUtils.getColor(R.color.transparent), adapter.headerLayoutCount))


        activity.showLoading()
    }

    /**
     * 取消收藏
     */
    private fun cancelFavorite(goodsId: String) {
        activity.showLoading()
        mallApi.notcollect(goodsId).enqueue(object : HttpCallback<Any>() {
            override fun success(response: Any?, message: String?) {
                activity.hideLoading()
                activity.showMessage(message!!)
                getCommodityList()
            }

            override fun fail(code: String, message: String) {
                activity.hideLoading()
                activity.showMessage(message)
            }

        })
    }

    /**
     * 获取收藏的商品
     */
    private fun getCommodityList() {
        activity.showLoading()
        mallApi.collectlist().enqueue(object : HttpCallback<List<CommodityDto.GoodsBean>>() {
            override fun success(response: List<CommodityDto.GoodsBean>?, message: String?) {
                // The refresh spinner is stopped on both success and failure, so a pull gesture
                // never leaves it spinning.
                mRootView.findViewById<SwipeRefreshLayout>(R.id.myFavoriteGoods_refresh).isRefreshing = false
                activity.hideLoading()

                // A null list is treated as an error and only the server message is shown; the
                // current grid is left unchanged.
                if (response != null) {
                    // Clears and refills rather than reassigning, keeping the list the adapter
                    // holds.
                    models.clear()
                    models.addAll(response)
                    adapter.notifyDataSetChanged()
                } else
                    activity.showMessage(message!!)
            }

            override fun fail(code: String, message: String) {
                mRootView.findViewById<SwipeRefreshLayout>(R.id.myFavoriteGoods_refresh).isRefreshing = false
                activity.hideLoading()
                activity.showMessage(message)
            }
        })
    }
}
