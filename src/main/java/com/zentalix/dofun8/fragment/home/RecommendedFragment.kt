/*
 * Shows a vertical list of posts in one of two modes, picked by the bundle's "type". Type 0 puts a
 * banner carousel above the list and loads entries page by page. Any other type loads moments with
 * a cursor, last_id. Refresh, first load and a successful delete reset the paging state and load
 * from the start, while load-more carries on from it. Network callbacks write into the models and
 * bannDtos lists, which the adapter and banner read, and then notify the adapter; follow changes
 * are applied to models locally rather than reloaded.
 */
package com.zentalix.dofun8.fragment.home

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pursuedream.huake.http.HttpCallback
import com.zentalix.dofun8.R
import com.zentalix.dofun8.activity.WebViewSingleInstanceActivity
import com.zentalix.dofun8.activity.friend.UserInfoActivity
import com.zentalix.dofun8.adapter.RecommendAdapter
import com.zentalix.dofun8.api.FriendApi
import com.zentalix.dofun8.api.HomeApi
import com.zentalix.dofun8.base.BaseFragment
import com.zentalix.dofun8.model.BannDto
import com.zentalix.dofun8.model.RecommendedDto
import com.youth.banner.Banner
import com.youth.banner.Transformer
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.loader.ImageLoader
import com.yx.base.dialog.NormalDialog
import com.yx.base.interfaces.OnBtnClickL
import com.yx.base.model.ListDto
import com.yx.base.utils.ImageLoadUtil
import com.yx.httplibrary.Http
import java.io.File

/**
 * 首页热门和戏圈
 */
class RecommendedFragment : BaseFragment(), BaseQuickAdapter.RequestLoadMoreListener {

    private lateinit var adapter: RecommendAdapter
    private lateinit var bannerView: View
    private val homeApi = Http.http.createApi(HomeApi::class.java)
    private val friendApi = Http.http.createApi(FriendApi::class.java)
    /**
     * This same list is handed to the adapter, so every change must be followed by a
     * notifyDataSetChanged call for the rows to update.
     */
    private val models = mutableListOf<RecommendedDto>()
    /**
     * The page number for getInfoList. It goes up only after a non-empty page, and refresh and
     * delete reset it to 1; a load of page 1 first clears models.
     */
    private var pageNumber =1 // 数据页数
    private val bannDtos = mutableListOf<BannDto>()
    /**
     * 0 selects the banner plus paged entries; any other value selects cursor-paged moments.
     */
    private var type = 0
    /**
     * One dialog is reused for both delete and unfollow; its content and confirm listener are set
     * again before each show.
     */
    var normalDialog: NormalDialog?=null
    /**
     * Cursor for getMomentList; empty means load from the start and replace models.
     */
    private var last_id = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This clears the background of the whole host activity window, not only this fragment.
        activity.window.setBackgroundDrawable(null)
    }

    override fun onBundle(bundle: Bundle) {
        // init, the refresh handler and load-more all branch on this value.
        type = bundle.getInt("type",0)
    }

    override fun getContentViewId() = R.layout.fragment_recommended

    override fun init() {
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        mRootView.findViewById<RecyclerView>(R.id.recommended_recycler).layoutManager = linearLayoutManager

        mRootView.findViewById<SwipeRefreshLayout>(R.id.recommended_refresh)
            .setOnRefreshListener(
              object : SwipeRefreshLayout.OnRefreshListener{
                override fun onRefresh() {
                    // In type 0, refresh reloads the carousel, which then loads entries page 1;
                    // otherwise clearing the cursor reloads the moments from the start.
                    if (type == 0) {
                        pageNumber = 1
                        carouselList()
                    }else {
                        last_id = ""
                        getMomentList()
                    }
                }
        }
            )
        // The adapter gets the type and the shared models list.
        adapter = RecommendAdapter(type,R.layout.item_recommend,models)
        adapter.bindToRecyclerView(mRootView.findViewById(R.id.recommended_recycler))
        adapter.onItemChildClickListener = object :BaseQuickAdapter.OnItemChildClickListener{
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View, position: Int) {
                // Guards against a position past the end of models, since the list can be replaced
                // by a reload.
                if (models.size > position)
                    if (view.id == R.id.itemRecommended_delete) {
                        // Built once on first use and then reused.
                        if (normalDialog == null)
                            normalDialog = NormalDialog(activity)
                                 .isTitleShow(false)
                                 .contentGravity(Gravity.CENTER)
                                 .btnTextColor(Color.parseColor("#000000"), Color.parseColor("#000000")).btnTextSize(20f, 20f)
                                 .btnNum(2).btnText(getString(R.string.modifyPass_cancel),getString(R.string.modifyPass_confirm))
                        normalDialog!!.content(getString(R.string.whether_delete))
                        // The first (cancel) button gets no listener; the second (confirm) button
                        // dismisses the dialog and deletes the moment at this position.
                        normalDialog!!.setOnBtnClickL(null,object :OnBtnClickL{
                            override fun onBtnClick() {
                                normalDialog!!.dismiss()
                                delMoment(models[position].id)
                            }
                        })
                        normalDialog!!.show()
                    }else
                        if (view.id == R.id.itemRecommend_avatar || view.id ==R.id.itemRecommend_name){
                            val bundle = Bundle()
                            bundle.putString("fuid",models[position].author_id)
                            activity.startActivity(UserInfoActivity::class.java,bundle)
                        }else   if (models[position].relatetion == 0 || models[position].relatetion ==2) {
                                attation(models[position].author_id)
                            }else{
                                if (normalDialog == null)
                                    normalDialog = NormalDialog(activity)
                                         .isTitleShow(false)
                                         .contentGravity(Gravity.CENTER)
                                         .btnTextColor(Color.parseColor("#000000"), Color.parseColor("#000000")).btnTextSize(20f, 20f)
                                         .btnNum(2).btnText(getString(R.string.modifyPass_cancel),getString(R.string.modifyPass_confirm))
                                normalDialog!!.content(getString(R.string.cancel_attation_tips))
                                normalDialog!!.setOnBtnClickL(null,object :OnBtnClickL{
                                    override fun onBtnClick() {
                                        normalDialog!!.dismiss()
                                        cancelAttation(models[position].author_id)
                                    }
                                })
                                normalDialog!!.show()
                            }
            }

        }
        adapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?,  position: Int) {
                if (models.size > position)
                    // Rows with no link do nothing. The link opens with "/index.php" removed, so
                    // "x/index.php?id=5" becomes "x?id=5".
                    if (!TextUtils.isEmpty(models[position].link))
                        WebViewSingleInstanceActivity.startWebView(models[position].link.replace("/index.php",""),models[position].author_avatar_url,models[position].author_name)
            }
        }

        adapter.setOnLoadMoreListener(this)
        activity.showLoading()
        // Only type 0 builds the banner header; bannerView stays uninitialized for other types.
        if (type == 0) { // 热门
            bannerView = View.inflate(activity,R.layout.banner_head,null)
            bannerView.findViewById<Banner>(R.id.head_banner).setBannerStyle(5)
            bannerView.findViewById<Banner>(R.id.head_banner).setImageLoader(object : ImageLoader(){

                override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
                    if (path is String) {

                        if (path.startsWith("http://") || path.startsWith("https://"))

                            ImageLoadUtil.displayImage(context, path, imageView)

                        else

                            ImageLoadUtil.displayLocalImage(context, File(path), imageView)

                    } else

                        ImageLoadUtil.displayImage(context, Integer.parseInt("" + path), imageView)
                }
            })
            bannerView.findViewById<Banner>(R.id.head_banner).setBannerAnimation(Transformer.DepthPage)
            bannerView.findViewById<Banner>(R.id.head_banner).isAutoPlay(true)
            // Each slide shows for 3000 ms before auto-play advances.
            bannerView.findViewById<Banner>(R.id.head_banner).setDelayTime(3000)
            bannerView.findViewById<Banner>(R.id.head_banner).setIndicatorGravity(6)
            bannerView.findViewById<Banner>(R.id.head_banner).setOnBannerListener(object : OnBannerListener{
                override fun OnBannerClick(position: Int) {
                    // Guards against a click position past the end of the current banner data.
                    if (bannDtos.size > position) {
                        WebViewSingleInstanceActivity.startWebView(bannDtos[position].link,bannDtos[position].athor_avatar_url,bannDtos[position].title)
                    }
                }
            })
            bannerView.findViewById<Banner>(R.id.head_banner).start()
            // The header is added before carouselList runs, because carouselList sets its
            // visibility and images.
            adapter.addHeaderView(bannerView)
            carouselList()
        }else {
            getMomentList()
        }
    }

    private fun getMomentList(){
      // Sends the current cursor; an empty last_id asks for the first batch.
      homeApi.getMomentList(last_id).enqueue(object : HttpCallback<ListDto<RecommendedDto>>(){
          override fun success(response: ListDto<RecommendedDto>?, message: String?) {
              mRootView.findViewById<SwipeRefreshLayout>(R.id.recommended_refresh).isRefreshing = false
              activity.hideLoading()
              // With no data, models is cleared only on a first-batch request, so an empty refresh
              // empties the list. loadMoreEnd stops further load-more calls.
              if (response ==null|| response.list ==null||response.list.isEmpty()){
                  if (TextUtils.isEmpty(last_id) )
                      models.clear()
                  adapter.loadMoreEnd()
                  adapter.notifyDataSetChanged()
                  return
              }
              if (TextUtils.isEmpty(last_id) )
                  models.clear()
              models.addAll(response.list)
              // The cursor becomes the id of the last loaded item: after ids a, b and c, the next
              // request sends "c". models is not empty here because addAll just added at least one
              // item.
              last_id = models.last().id
              adapter.loadMoreComplete()
              adapter.notifyDataSetChanged()
          }

          // On failure models and last_id stay as they were, so a retried load-more repeats the
          // same request.
          override fun fail(code: String, message: String) {
              mRootView.findViewById<SwipeRefreshLayout>(R.id.recommended_refresh).isRefreshing = false
              activity.hideLoading()
              activity.showMessage(message)
              adapter.loadMoreFail()
          }
      })
    }
    // 获取资讯信息
    private fun getInfoList(){
        // The page number is sent as a string.
        homeApi.getInfoList(pageNumber.toString()).enqueue(object : HttpCallback<ListDto<RecommendedDto>>(){
            override fun success(response: ListDto<RecommendedDto>?, message: String?) {
                mRootView.findViewById<SwipeRefreshLayout>(R.id.recommended_refresh).isRefreshing = false
                activity.hideLoading()
                // Same empty-result handling as getMomentList, but with page 1 marking a first
                // load.
                if (response ==null|| response.list ==null||response.list.isEmpty()){
                    if ( pageNumber == 1)
                        models.clear()
                    adapter.loadMoreEnd()
                    adapter.notifyDataSetChanged()
                    return
                }
                if ( pageNumber == 1)
                    models.clear()
                models.addAll(response.list)
                // Advances only after a non-empty page: once page 1 loads, the next load-more asks
                // for "2".
                pageNumber++
                adapter.loadMoreComplete()
                adapter.notifyDataSetChanged()
            }

            override fun fail(code: String, message: String) {
                mRootView.findViewById<SwipeRefreshLayout>(R.id.recommended_refresh).isRefreshing = false
                activity.hideLoading()
                activity.showMessage(message)
                adapter.loadMoreFail()
            }
        })
    }
    private fun carouselList(){
        // Both success and failure go on to getInfoList, so entries load even if the banner
        // request fails. getInfoList also stops the refresh spinner and hides loading.
        homeApi.carouselList().enqueue(object : HttpCallback<ListDto<BannDto>>(){
            override fun success(response: ListDto<BannDto>?, message: String?) {
                val list = mutableListOf<Any?>()
                val titles = mutableListOf<String>()
                // Cleared before refilling so banner click positions match the current entries.
                bannDtos.clear()
                if (response != null && response.list != null ) {

                    bannDtos.addAll(response.list)

                    for (banner in bannDtos){
                        list.add(banner.image_url)
                        titles.add(banner.title)
                    }
                    // Visibility depends only on whether the response has a list; an empty list
                    // still leaves the banner visible.
                    bannerView.visibility = View.VISIBLE
                }else
                    bannerView.visibility = View.GONE
                // Images and titles are pushed to the banner only when at least one entry was
                // loaded.
                if (bannDtos.size > 0)
                bannerView.findViewById<Banner>(R.id.head_banner).update(list,titles)
                getInfoList()
            }
            override fun fail(code: String, message: String) {
                // On failure the banner keeps its previous contents and visibility.
                activity.showMessage(message)
                getInfoList()
            }
        })

    }

    /**刷新关注状态*/
    private fun refreshAttation(isAttation:Boolean,fuid:String){
        // Every model by this author is updated, since one author can have several posts.
        // Following maps 0 to 3 and 2 to 1; unfollowing maps 1 to 2 and 3 to 0. Other values are
        // left unchanged.
        for (model in models){
            if (fuid == model.author_id){
                if (isAttation) {
                    if (model.relatetion == 0)
                        model.relatetion = 3
                    else if (model.relatetion ==2)
                        model.relatetion = 1
                } else
                if (model.relatetion ==1)
                    model.relatetion =
                            2
                else if (model.relatetion ==3 )
                    model.relatetion =
                            0
            }
        }
        adapter.notifyDataSetChanged()
    }

    /**关注**/
    internal fun attation(fuid:String){
        // The list is updated only after the server confirms the follow.
        activity.showLoading()
        friendApi.attation(fuid).enqueue(object :HttpCallback<Any>(){
            override fun success(response: Any?, message: String?) {
                activity.hideLoading()
                refreshAttation(true,fuid)
            }

            override fun fail(code: String, message: String) {
                activity.hideLoading()
                activity.showMessage(message)
            }
        })
    }

    /**删除动态**/
    internal fun delMoment(moment_id:String){
        activity.showLoading()
        // On success the list reloads from the start instead of removing the row locally.
        friendApi.delMoment(moment_id).enqueue(object :HttpCallback<Any>(){
            override fun success(response: Any?, message: String?) {
                activity.hideLoading()
                activity.showMessage(message,getString(R.string.operation_succ))
                // Resets paging the same way as a pull-to-refresh for the current type.
                if (type == 0) {
                    pageNumber = 1
                    carouselList()
                }else {
                    last_id = ""
                    getMomentList()
                }
            }

            override fun fail(code: String, message: String) {
                activity.hideLoading()
                activity.showMessage(message)
            }
        })
    }

    /**取消关注**/
    internal fun cancelAttation(fuid:String){
        activity.showLoading()
        // On failure the follow state in models is left unchanged.
        friendApi.cancelAttation(fuid).enqueue(object :HttpCallback<Any>(){
            override fun success(response: Any?, message: String?) {
                activity.hideLoading()
                refreshAttation(false,fuid)
            }

            override fun fail(code: String, message: String) {
                activity.hideLoading()
                activity.showMessage(message)
            }
        })
    }
    /**加载更多数据**/
    override fun onLoadMoreRequested() {
        // Continues from the current pageNumber or last_id, whichever the type uses.
        if (type == 0)
            getInfoList()
        else
            getMomentList()
    }

}
