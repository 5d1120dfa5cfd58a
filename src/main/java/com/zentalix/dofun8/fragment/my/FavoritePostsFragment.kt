/*
 * Shows the user's favorited articles as a paged list with pull-to-refresh and load-more, and lets
 * the user follow or unfollow each author and favorite or unfavorite each article. init wires the
 * RecyclerView, the refresh listener and the adapter's click listeners, then loads page 1.
 * myArticleCollectList fetches the page in pageNumber and either replaces or appends to models,
 * the list the adapter displays. The follow and favorite calls change the matching entries in
 * models in place when they succeed, then notify the adapter. One lazily built NormalDialog is
 * shared by both confirmation prompts, and its text and confirm handler are set again before each
 * show.
 */
package com.zentalix.dofun8.fragment.my

import android.graphics.Color
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pursuedream.huake.http.HttpCallback
import com.zentalix.dofun8.R
import com.zentalix.dofun8.activity.WebViewSingleInstanceActivity
import com.zentalix.dofun8.adapter.MyCollectionAdapter
import com.zentalix.dofun8.api.FriendApi
import com.zentalix.dofun8.api.MyApi
import com.zentalix.dofun8.base.BaseFragment
import com.zentalix.dofun8.model.ArticleCollectDto
import com.zentalix.dofun8.model.RecommendedDto
import com.yx.base.dialog.NormalDialog
import com.yx.base.interfaces.OnBtnClickL
import com.yx.base.model.ListDto
import com.yx.httplibrary.Http

/**
 * 文章收藏
 */
class FavoritePostsFragment : BaseFragment(),BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * API proxies are created when the fragment is constructed and are reused for every request.
     */
    private val myApi: MyApi = Http.http.createApi(MyApi::class.java)
    private val friendApi: FriendApi = Http.http.createApi(FriendApi::class.java)

    private lateinit var adapter:MyCollectionAdapter
    /**
     * This list is handed to the adapter itself, so every change made here must be followed by
     * notifyDataSetChanged to show up.
     */
    val models = ArrayList<RecommendedDto>()
    /**
     * This is the next page to request. It is set back to 1 on refresh and raised only after a
     * non-empty page arrives, so an empty or failed load asks for the same page again.
     */
    private var pageNumber = 1

    override fun getContentViewId()  =R.layout.fragment_favorite_posts

    override fun init() {
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        mRootView.findViewById<RecyclerView>(R.id.myCollection_recycler).layoutManager = linearLayoutManager
        mRootView.findViewById<SwipeRefreshLayout>(R.id.myCollection_refresh).setOnRefreshListener (object :SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                // With pageNumber at 1, the next successful response clears models before adding,
                // so the list is replaced rather than appended to.
                pageNumber = 1
                myArticleCollectList()
            }
        })
        adapter = MyCollectionAdapter(R.layout.item_mycollection, models)
        adapter.bindToRecyclerView(mRootView.findViewById<RecyclerView>(R.id.myCollection_recycler))
        adapter.setOnItemChildClickListener(object :BaseQuickAdapter.OnItemChildClickListener{
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, i: Int) {
                // The check skips the click when the index is no longer in the list, for example
                // after a refresh has shrunk it.
                if(models.size>i){
                    when(view!!.id){
                        R.id.itemRecommended_follow->{
                            // refreshAttation turns 0 and 2 into 3 and 1 on follow and turns them
                            // back on unfollow, so 0 and 2 are the not-followed states. Those
                            // follow at once; any other value asks for confirmation before
                            // unfollowing.
                            if(models[i].relatetion == 0 || models[i].relatetion == 2){
                                attation(models[i].author_id)
                            }else{
                                // The dialog is built once and shared with the favorite branch
                                // below, so only its content and handler change per click.
                                if(normalDialog ==null){
                                    normalDialog = NormalDialog(activity).isTitleShow(false)
                                        .contentGravity(Gravity.CENTER)//内容居中显示
                                        .btnTextColor(Color.parseColor("#000000"), Color.parseColor("#000000")) //按钮字体颜色
                                        .btnTextSize(20f, 20f)//按钮字体大小
                                        .btnNum(2).btnText(getString(R.string.modifyPass_cancel), getString(R.string.modifyPass_confirm))//显示按钮并设置文本
                                }
                                normalDialog!!.content(getString(R.string.cancel_attation_tips))
                                // The handler is replaced on every click so that it captures the
                                // current index i. Only the second, confirm, button gets a handler
                                // here.
                                normalDialog!!.setOnBtnClickL(null, object : OnBtnClickL {
                                    override fun onBtnClick() {
                                        normalDialog!!.dismiss()
                                        cancelAttation(models[i].author_id)
                                    }
                                })
                                normalDialog!!.show()
                            }
                        }
                        R.id.itemRecommended_collection-> {
                            // Un-favoriting needs confirmation and sends "0"; favoriting sends "1"
                            // at once. In both cases the entry stays in the list, and only its
                            // flag changes.
                            if(models[i].isCollection){
                                if(normalDialog ==null){
                                    normalDialog = NormalDialog(getActivity()).isTitleShow(false)
                                        .contentGravity(Gravity.CENTER)//内容居中显示
                                        .btnTextColor(Color.parseColor("#000000"), Color.parseColor("#000000")) //按钮字体颜色
                                        .btnTextSize(20f, 20f)//按钮字体大小
                                        .btnNum(2).btnText(getString(R.string.modifyPass_cancel), getString(R.string.modifyPass_confirm))//显示按钮并设置文本
                                }
                                normalDialog!!.content(getString(R.string.cancel_collection_tips))
                                normalDialog!!.setOnBtnClickL(null, object : OnBtnClickL {
                                    override fun onBtnClick() {
                                        normalDialog!!.dismiss()
                                        articleCollect(models[i].id,i,"0")
                                    }
                                })
                                normalDialog!!.show()
                            }else{
                                articleCollect(models[i].id,i,"1")
                            }
                        }
                    }
                }

            }
        })
        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                // Opens the article with "/index.php" removed from the link, e.g.
                // "host/index.php/a/5" becomes "host/a/5", along with the author's avatar and
                // name.
                if(models.size>position && !TextUtils.isEmpty(models[position].link)) {
                    WebViewSingleInstanceActivity.startWebView(models[position].link.replace("/index.php",""),models[position].author_avatar_url,models[position].author_name)
                }
            }
        })

        // The adapter calls onLoadMoreRequested when the list scrolls near its end.
        adapter.setOnLoadMoreListener(this)
        // The loading indicator shown here is hidden by both the success and the fail callback of
        // the first fetch.
        activity.showLoading()
        myArticleCollectList()
    }

    private fun myArticleCollectList(){
        myApi.myArticleCollectList("$pageNumber").enqueue(object :HttpCallback<ListDto<RecommendedDto>>(){
            override fun success(response: ListDto<RecommendedDto>?, message: String?) {
                mRootView.findViewById<SwipeRefreshLayout>(R.id.myCollection_refresh).isRefreshing = false
                activity.hideLoading()
                // On a non-empty page, page 1 replaces the list and later pages append. pageNumber
                // then moves on, so the next load-more asks for the following page.
                if(response!=null && response.list!=null && response.list.isNotEmpty()){
                    if(pageNumber == 1){
                        models.clear()
                    }
                    models.addAll(response.list)
                    pageNumber ++
                    adapter.loadMoreComplete()
                    adapter.notifyDataSetChanged()
                }else{
                    // On an empty or null page, the list is cleared only when it was a refresh, so
                    // refreshing to nothing shows an empty list. loadMoreEnd then stops further
                    // load-more requests.
                    if(pageNumber == 1){
                        models.clear()
                    }
                    adapter.loadMoreEnd()
                    adapter.notifyDataSetChanged()
                }
            }

            override fun fail(code: String, message: String) {
                mRootView.findViewById<SwipeRefreshLayout>(R.id.myCollection_refresh).isRefreshing = false
                activity.hideLoading()
                activity.showMessage(message)
                // pageNumber is left unchanged, so the adapter's retry after loadMoreFail asks for
                // the same page.
                adapter.loadMoreFail()
            }
        })
    }

    var normalDialog: NormalDialog?=null

    /**
     * Sends the favorite state for one article and, if the response body is not null, sets that
     * row's flag. The position is read when the response arrives, so it indexes whatever models
     * holds at that time.
     */
    fun articleCollect(relation_id:String,position:Int,isCollect:String){
        activity.showLoading()
        myApi.articleCollect(relation_id,isCollect).enqueue(object :HttpCallback<ArticleCollectDto>(){
            override fun success(response: ArticleCollectDto?, message: String?) {
                activity.hideLoading()
                if(response!=null){
                        // isCollection becomes true only when "1" was sent.
                        models[position].isCollection = (isCollect == "1")
                    adapter.notifyDataSetChanged()
                }else{
                    activity.showMessage(message!!, getString(R.string.operation_succ))
                }
            }
            override fun fail(code: String, message: String) {
                activity.hideLoading()
                activity.showMessage(message)
            }
        })
    }

    /**
     * Follows the author fuid and, on success, updates the relation of every listed article by
     * that author.
     */
    fun attation(fuid:String){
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

    /**
     * Unfollows the author fuid. This mirrors attation, and the only difference is that it passes
     * false to refreshAttation.
     */
    fun cancelAttation(fuid:String){
        activity.showLoading()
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

    /**
     * Every entry whose author matches is changed, since several favorited articles can share one
     * author. Follow turns 0 into 3 and 2 into 1; unfollow turns 1 into 2 and 3 into 0; all other
     * values are left as they are.
     */
    private fun refreshAttation(isAttation:Boolean,fuid:String){
        models.forEach {
            if(fuid == it.author_id){
                if(isAttation){
                    if(it.relatetion == 0){
                        it.relatetion = 3
                    }else if(it.relatetion == 2){
                        it.relatetion = 1
                    }
                }else{
                    if(it.relatetion == 1){
                        it.relatetion = 2
                    }else if(it.relatetion == 3){
                        it.relatetion = 0
                    }
                }
            }
        }
        adapter.notifyDataSetChanged()
    }
    /**
     * Requests the page held in pageNumber, which the last successful non-empty load has already
     * moved forward.
     */
    override fun onLoadMoreRequested() {
        myArticleCollectList()
    }
}
