/*
 * Shows the mall screen: a two-column grid of goods with a banner carousel as its header,
 * pull-to-refresh, and header buttons that open the cart, messages and search. init wires the
 * views, adds the banner as the adapter's header and then starts the first goods load.
 * getCommodityList refills the models and banners lists, and the click handlers index into those
 * same lists. timely refreshes the search text and the cart and message badges each time the
 * fragment resumes or becomes visible to the user.
 */
package com.zentalix.dofun8.fragment

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.View
import android.widget.ImageView

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.pursuedream.huake.http.HttpCallback
import com.zentalix.dofun8.R
import com.zentalix.dofun8.activity.WebViewSingleInstanceActivity
import com.zentalix.dofun8.activity.mall.MallMessageActivity
import com.zentalix.dofun8.activity.mall.SearchMallActivity
import com.zentalix.dofun8.activity.mall.ShoppingCartActivity
import com.zentalix.dofun8.adapter.CommodityAdapter
import com.zentalix.dofun8.api.MallApi
import com.zentalix.dofun8.base.BaseFragment
import com.zentalix.dofun8.model.CommodityDto
import com.zentalix.dofun8.model.TimelyDto
import com.youth.banner.Transformer
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.loader.ImageLoader
import com.yx.base.utils.ImageLoadUtil
import com.yx.base.widget.GridDividerItemDecoration
import com.yx.httplibrary.Http
import kotlinx.android.synthetic.main.fragment_mall.view.*
import kotlinx.android.synthetic.main.layout_mall_banner.view.*

class MallFragment : BaseFragment() {
    private lateinit var bannerView: View
    lateinit var adapter: CommodityAdapter
    // The adapter's backing list; it is cleared and refilled in place so the adapter keeps the
    // same reference, and item clicks index into it.
    private val models = mutableListOf<CommodityDto.GoodsBean>()
    // Mirrors the list handed to the banner view, so a banner click position maps to that banner's
    // link, image and name.
    private val banners = mutableListOf<CommodityDto.BannerBean>()
    private val mallApi = Http.httpTwo.createApi(MallApi::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity.window.setBackgroundDrawable(null)
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_mall
    }

    override fun init() {
        val gridLayoutManager = GridLayoutManager(activity, 2)
        gridLayoutManager.orientation = GridLayoutManager.VERTICAL
        mRootView.mall_recycler.layoutManager = gridLayoutManager
        mRootView.mall_shoppingCart.setOnClickListener { activity.startActivity(ShoppingCartActivity::class.java) }
        mRootView.mall_message.setOnClickListener { activity.startActivity(MallMessageActivity::class.java) }
        mRootView.mall_search.setOnClickListener {
            val bundle = Bundle()
            // The current search text, which timely sets to the server's keyword, is passed on
            // under "hotString".
            bundle.putString("hotString", mRootView.mall_search.text.toString())
            activity.startActivity(SearchMallActivity::class.java, bundle)
        }
        // A pull reloads the whole list; both callbacks of getCommodityList stop the spinner, so
        // it never stays stuck on success or failure.
        mRootView.mall_refresh.setOnRefreshListener { getCommodityList() }
        adapter = CommodityAdapter(R.layout.item_mall_commodity, models)
        adapter.bindToRecyclerView(mRootView.mall_recycler)
        adapter.setOnItemClickListener { _, _, position ->
            if (models.size>position){
                WebViewSingleInstanceActivity.startWebView(models[position].link,models[position].original_img,models[position].goods_name)
            }
        }
        // Inflated without a parent because it is attached below as the adapter's header, so it
        // scrolls with the grid.
        bannerView= View.inflate(activity,R.layout.layout_mall_banner,null)
        bannerView.mallBanner_banner.setBannerStyle(1)
        bannerView.mallBanner_banner.setImageLoader(object : ImageLoader() {
            override fun displayImage(context: Context?, uri: Any?, imageView: ImageView?) {
                // Items passed through update are BannerBean; a bean with a null ad_url leaves the
                // ImageView untouched.
                if (uri is CommodityDto.BannerBean){
                    if (uri.ad_url!=null){
                        ImageLoadUtil.displayImage(context, uri.ad_url, imageView)
                    }
                }else{
                    // anything other than a banner bean is a drawable resource id
                    ImageLoadUtil.displayImage(context,uri.toString().toInt(),imageView)
                }
            }
        })
        bannerView.mallBanner_banner.setBannerAnimation(Transformer.DepthPage)
        bannerView.mallBanner_banner.isAutoPlay(true)
        // Slides advance every 3000 ms, that is every 3 seconds.
        bannerView.mallBanner_banner.setDelayTime(3000)
        bannerView.mallBanner_banner.setIndicatorGravity(6)
        bannerView.mallBanner_banner.setOnBannerListener(object :OnBannerListener{
            override fun OnBannerClick(position: Int) {
                if (banners.size>position){
                    WebViewSingleInstanceActivity.startWebView(banners[position].ad_link,banners[position].ad_url,banners[position].ad_name)
                }
            }

        })
        bannerView.mallBanner_banner.start()
        adapter.addHeaderView(bannerView)
        // headerLayoutCount is read once here, so the banner header must already be added (just
        // above) for the divider to account for it.
        mRootView.mall_recycler.addItemDecoration(GridDividerItemDecoration(SizeUtils.dp2px(10f),SizeUtils.dp2px(10f), SizeUtils.dp2px(12f),
                SizeUtils.dp2px(12f), ColorUtils.getColor(R.color.transparent),adapter.headerLayoutCount))
        // The blocking loader is shown only for this first load; later refreshes rely on the swipe
        // spinner, and both callbacks hide the loader.
        activity.showLoading()
        getCommodityList()
    }

    private fun getCommodityList(){
        mallApi.lists().enqueue(object : HttpCallback<CommodityDto>(){
            override fun success(response: CommodityDto?, message: String?) {
                // Both outcomes start by clearing the refresh spinner and the loader, so whichever
                // callback runs, the indicators end.
                mRootView.mall_refresh.isRefreshing=false
                activity.hideLoading()
                models.clear()
                // With a null response models stays empty, so the grid is emptied after the notify
                // below.
                response?.let {
                    models.addAll(it.goods)
                }
                adapter.notifyDataSetChanged()
                banners.clear()
                // The banner list is replaced only when the response carries one; otherwise the
                // header is hidden and banners stays empty, so stale banner clicks are ignored.
                if (response != null && response.banner!=null) {
                    banners.addAll(response.banner)
                    bannerView.mallBanner_banner.update(response.banner)
                    bannerView.visibility= View.VISIBLE
                }else{
                    bannerView.visibility=View.GONE
                }
            }

            override fun fail(code: String, message: String) {
                mRootView.mall_refresh.isRefreshing=false
                activity.hideLoading()
                activity.showMessage(message)
                // Reports the failure to the adapter's load-more state, while the previous goods
                // stay in models.
                adapter.loadMoreFail()
            }
        })
    }

    // Fetches the search keyword and the badge counts; a null response changes nothing on screen.
    private fun timely(){
        mallApi.timely().enqueue(object : HttpCallback<TimelyDto>(){
            override fun success(response: TimelyDto?, message: String?) {
                response?.let {
                    mRootView.mall_search.text=response.keyword
                    // Counts above 99 show "99+", counts from 1 to 99 show the number, and zero or
                    // less hides the badge; for example, 120 gives "99+" and 5 gives "5".
                    if (response.cart_num>99){
                        mRootView.mall_shoppingCartNum.visibility= View.VISIBLE
                        mRootView.mall_shoppingCartNum.text="99+"
                    }else if (response.cart_num>0){
                        mRootView.mall_shoppingCartNum.visibility= View.VISIBLE
                        mRootView.mall_shoppingCartNum.text=response.cart_num.toString()
                    }else{
                        mRootView.mall_shoppingCartNum.visibility= View.GONE
                    }
                    // Same capping rule as the cart badge, applied to the unread message count.
                    if (response.msg_num>99){
                        mRootView.mall_messageNum.visibility= View.VISIBLE
                        mRootView.mall_messageNum.text="99+"
                    }else if (response.msg_num>0){
                        mRootView.mall_messageNum.visibility= View.VISIBLE
                        mRootView.mall_messageNum.text=response.msg_num.toString()
                    }else{
                        mRootView.mall_messageNum.visibility= View.GONE
                    }
                }
            }

            override fun fail(code: String, message: String) {
                activity.hideLoading()
                // A failed badge request shows the server message but leaves the badges as they
                // were.
                activity.showMessage(message)
            }
        })
    }

    // Badges also refresh whenever the fragment becomes visible to the user, not only on resume,
    // so timely can run twice when both happen.
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if(isVisibleToUser){
            timely()
        }
    }

    override fun onResume() {
        super.onResume()
        timely()
    }
}
