/*
 * Builds a game home screen around one vertical RecyclerView. Its adapter shows ranked games, with
 * a header view (banner, category grid, daily pick, top three ranking) above and a footer view
 * (two horizontal game lists) below. init inflates these views, binds each adapter to a mutable
 * list field and then starts a request. When the request succeeds, showData clears and refills
 * those same lists in place and notifies each adapter, so the adapters never need new list
 * objects. Because showData writes into headView and all four adapters, init must finish building
 * them before any response reaches showData.
 */
package com.zentalix.dofun8.fragment

import android.content.Context
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.OrientationHelper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.makeramen.roundedimageview.RoundedImageView
import com.pursuedream.huake.http.HttpCallback
import com.zentalix.dofun8.R
import com.zentalix.dofun8.activity.WebViewSingleInstanceActivity
import com.zentalix.dofun8.activity.game.GameListActivity
import com.zentalix.dofun8.activity.game.GameSearchActivity
import com.zentalix.dofun8.activity.game.GameTypeActivity
import com.zentalix.dofun8.adapter.GameHorizontalListAdapter
import com.zentalix.dofun8.adapter.GameListAdapter
import com.zentalix.dofun8.adapter.GameTypeListAdapter
import com.zentalix.dofun8.api.GameApi
import com.zentalix.dofun8.base.BaseFragment
import com.zentalix.dofun8.model.GameBannDto
import com.zentalix.dofun8.model.GameDto
import com.zentalix.dofun8.model.GameHomeDto
import com.zentalix.dofun8.utils.GameRecordUtils
import com.youth.banner.Banner
import com.youth.banner.Transformer
import com.youth.banner.loader.ImageLoader
import com.yx.base.model.GameTypeDto
import com.yx.base.utils.ImageLoadUtil
import com.yx.base.utils.RandomValueUtils
import com.yx.base.widget.SuperSwipeRefreshLayout
import com.yx.httplibrary.Http

class GamePlazaFragment : BaseFragment(){

    /**
     * Holds the same ad entries the banner was last given, so a banner click index can be turned
     * back into the ad's url, thumb and title.
     */
    private val banners : ArrayList<GameBannDto> = arrayListOf()
    private val gameTypeDtos = arrayListOf<GameTypeDto>()
    /**
     * Backs the main vertical list; showData fills it with the ranking that is left after the
     * first three entries move to the header slots.
     */
    private val gameHitDtos : ArrayList<GameDto> = arrayListOf()
    private val gameSelectDtos : ArrayList<GameDto> = arrayListOf()
    private val gameBestsellerDtos : ArrayList<GameDto> = arrayListOf()

    lateinit var gameTypeAdapter : GameTypeListAdapter

    lateinit var gameListAdapter : GameListAdapter

    lateinit var gameSelectListAdapter : GameHorizontalListAdapter

    lateinit var gameBestsellerListAdapter : GameHorizontalListAdapter

    private lateinit var headView : View

    private lateinit var footView : View

    /**
     * Built when the fragment object is created, so the API is ready before init issues the first
     * request.
     */
    private val gameApi = Http.httpThree.createApi(GameApi::class.java)

    /**
     * Targets for the fixed header slots, read when a slot is clicked. They start as empty GameDto
     * objects, so a slot clicked before data arrives, or one with no ranked game for it, passes an
     * empty GameDto to startGame.
     */
    private var gamePush : GameDto = GameDto()
    private var gameOne : GameDto = GameDto()
    private var gameTwo : GameDto = GameDto()
    private var gameThree : GameDto = GameDto()

    override fun init() {
        val linearLayoutManager = LinearLayoutManager(activity)
        linearLayoutManager.orientation = OrientationHelper.VERTICAL
        mRootView.findViewById<RecyclerView>(R.id.gamePlaza_recycler).run {
            layoutManager = linearLayoutManager
        }


        // Pull-to-refresh reruns the same request, and showData replaces each section rather than
        // appending, so repeated refreshes do not duplicate items.
        mRootView.findViewById<SuperSwipeRefreshLayout>(R.id.gamePlaza_refresh).setOnRefreshListener {
            gameHomeData()
        }

        // The click index is used directly against gameHitDtos, the list this adapter was built
        // with, so the two must stay the same object.
        gameListAdapter = GameListAdapter(true,true,R.layout.item_game_list,gameHitDtos).apply {
            bindToRecyclerView(mRootView.findViewById<RecyclerView>(R.id.gamePlaza_recycler))
            setOnItemClickListener { _, _, i ->
                startGame(gameHitDtos[i])
            }
        }

        mRootView.findViewById<RecyclerView>(R.id.gamePlaza_recycler).run {
            isFocusableInTouchMode = false
            isFocusable = false
        }
        headView = View.inflate(activity, R.layout.layout_game_plaza_head,null)
        headView.run {
            findViewById<Banner>(R.id.gamePlazaHead_banner).apply {
                setBannerStyle(1)
                setImageLoader(object : ImageLoader(){
                    // The banner calls this once for each item in the list passed to update; a
                    // GameBannDto with a null image leaves its ImageView as it was.
                    override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
                        if (path is GameBannDto) {
                            run {
                                if(path.image != null) {
                                    ImageLoadUtil.displayImage(context, path.image, imageView)
                                }
                            }
                        } else {
                            // Anything else is treated as a drawable resource id
                            ImageLoadUtil.displayImage(context, path.toString().toInt(), imageView)
                        }
                    }

                })
                setBannerAnimation(Transformer.DepthPage)
                isAutoPlay(true)
                // With autoplay on, the banner moves to the next page every 3000 ms.
                setDelayTime(3000)
                setIndicatorGravity(6)
                setOnBannerListener {
                    // The click index comes from the banner while banners is filled separately,
                    // so the index is checked before use. An out-of-range click does nothing.
                    if(banners.size > it)
                        WebViewSingleInstanceActivity.startWebView(banners[it].url,banners[it].thumb,banners[it].title)
                }
                // The banner starts before it has any items; showData later supplies the ads
                // through update.
                start()
            }
        }
        headView.findViewById<TextView>(R.id.gamePlazaHead_sortMore).setOnClickListener {
            activity!!.startActivity(GameTypeActivity::class.java)
        }

        // Five category cells per row, so for example 12 categories fill rows of 5, 5 and 2.
        val gridLayoutManager = GridLayoutManager(activity, 5)
        headView.findViewById<RecyclerView>(R.id.gamePlazaHead_sortRecycler).layoutManager  =  gridLayoutManager
        gameTypeAdapter = GameTypeListAdapter(R.layout.item_game_sort,gameTypeDtos).apply {
            bindToRecyclerView(headView.findViewById<RecyclerView>(R.id.gamePlazaHead_sortRecycler))
            setOnItemClickListener { _, _, i ->
               val bundle = Bundle().apply {
                    putInt("type",1001)
                    putSerializable("data",gameTypeDtos[i])
                }
                activity!!.startActivity(GameListActivity::class.java, bundle)
            }
        }

        // Being a header of the main adapter, the banner and category area scroll together with
        // the ranked games instead of staying fixed above them.
        gameListAdapter.addHeaderView(headView)

        // Holds two horizontal lists, filled from the response's recommend and newX lists
        // respectively.
        footView = View.inflate(activity, R.layout.layout_game_plaza_foot,null)
        val selectLayoutManager = LinearLayoutManager(activity)
        selectLayoutManager.orientation = OrientationHelper.HORIZONTAL

        footView.findViewById<RecyclerView>(R.id.gamePlazaFoot_selectRecycler).run {
            layoutManager = selectLayoutManager
            gameSelectListAdapter = GameHorizontalListAdapter(R.layout.item_game_list_horizontal,gameSelectDtos).apply {
                bindToRecyclerView(footView.findViewById<RecyclerView>(R.id.gamePlazaFoot_selectRecycler))
                // The index maps into gameSelectDtos, the list this adapter wraps.
                setOnItemClickListener { _, _, i ->
                    startGame(gameSelectDtos[i])
                }
            }
        }


        val bestsellerLayoutManager = LinearLayoutManager(activity)
        bestsellerLayoutManager.orientation = OrientationHelper.HORIZONTAL

        footView.findViewById<RecyclerView>(R.id.gamePlazaFoot_bestsellerRecycler).run {
            layoutManager = bestsellerLayoutManager
            gameBestsellerListAdapter = GameHorizontalListAdapter(R.layout.item_game_list_horizontal,gameBestsellerDtos).apply {
                bindToRecyclerView(footView.findViewById<RecyclerView>(R.id.gamePlazaFoot_bestsellerRecycler))
                // The index maps into gameBestsellerDtos, the list this adapter wraps.
                setOnItemClickListener { _, _, i ->
                    startGame(gameBestsellerDtos[i])
                }
            }
        }

        // Added only after both horizontal adapters are bound inside it, so the footer already has
        // its lists when it joins the main adapter.
        gameListAdapter.addFooterView(footView)
        // The spinner is turned on by hand because this first load was not started by a pull
        // gesture; both callbacks of gameHomeData turn it off again.
        mRootView.findViewById<SuperSwipeRefreshLayout>(R.id.gamePlaza_refresh).isRefreshing = true
        gameHomeData()

        mRootView.findViewById<ImageView>(R.id.gamePlaza_footprint).setOnClickListener {
            val bundle = Bundle().apply {
                // The footprint button opens the same list screen as the section links, told apart
                // only by this type value.
                putInt("type",1000)
            }
            activity!!.startActivity(GameListActivity::class.java, bundle)
        }

        headView.findViewById<TextView>(R.id.gamePlazaHead_rankingListMore).setOnClickListener {
            val bundle = Bundle().apply {
                // The section "more" links use types 1, 2 and 3, one for each of the ranking,
                // select and bestseller sections.
                putInt("type",1)
            }
            activity!!.startActivity(GameListActivity::class.java, bundle)
        }

        footView.findViewById<TextView>(R.id.gamePlazaFoot_selectMore).setOnClickListener {
            val bundle = Bundle().apply {
                putInt("type",2)
            }
            activity!!.startActivity(GameListActivity::class.java, bundle)
        }

        footView.findViewById<TextView>(R.id.gamePlazaFoot_bestsellerMore).setOnClickListener {
            val bundle = Bundle().apply {
                putInt("type",3)
            }
            activity!!.startActivity(GameListActivity::class.java, bundle)
        }

        // Each slot reads its field when clicked, so it opens whatever game showData stored last.
        headView.findViewById<ConstraintLayout>(R.id.gamePlazaHead_dayPushConstraint).setOnClickListener {
            startGame(gamePush)
        }
        headView.findViewById<RoundedImageView>(R.id.gamePlazaHead_rankingListOneImg).setOnClickListener {
            startGame(gameOne)
        }
        headView.findViewById<RoundedImageView>(R.id.gamePlazaHead_rankingListTwoImg).setOnClickListener {
            startGame(gameTwo)
        }
        headView.findViewById<TextView>(R.id.gamePlazaHead_rankingListThreeName).setOnClickListener {
            startGame(gameThree)
        }

        mRootView.findViewById<TextView>(R.id.gamePlaza_search).setOnClickListener {
            val bundle = Bundle().apply {
                // Passes the search box text, which showData sets to the response's tip, to the
                // search screen as "hotString".
                putString("hotString",mRootView.findViewById<TextView>(R.id.gamePlaza_search).text.toString())
            }
            activity!!.startActivity(GameSearchActivity::class.java, bundle)
        }
    }

    /**
     * Every game opening goes through here, from the list items and the header slots alike, so
     * each one is stored by GameRecordUtils before its games_link opens in the web view activity.
     */
    private fun startGame(gameDto: GameDto){
        GameRecordUtils.getInstance().addRecord(gameDto)
        WebViewSingleInstanceActivity.startWebView(gameDto.games_link,gameDto.thumbnail,gameDto.title)
    }

    private fun gameHomeData(){
        // The call is queued rather than run in place. On failure, or on success with a null body,
        // showData is not called, so the lists keep the content they had before and only a message
        // is shown.
        gameApi.gameHomeData().enqueue(object : HttpCallback<GameHomeDto>(){
            override fun success(response: GameHomeDto?, message: String?) {
                mRootView.findViewById<SuperSwipeRefreshLayout>(R.id.gamePlaza_refresh).isRefreshing = false
                // A success callback can still carry no body; in that case the server message is
                // shown instead of data.
                if(response != null) {
                    showData(response)
                } else {
                    activity!!.showMessage(message)
                }
            }

            override fun fail(code: String, message: String) {
                mRootView.findViewById<SuperSwipeRefreshLayout>(R.id.gamePlaza_refresh).isRefreshing = false
                activity!!.showMessage(message)
            }

        })
    }

    private fun getTestData(){
        val data = GameHomeDto().apply {
            tip = RandomValueUtils.getGameName()
            ad = arrayListOf()
            category = arrayListOf()
            rank = arrayListOf()
            recommend = arrayListOf()
            newX = arrayListOf()
            row = GameDto().apply {
                description = RandomValueUtils.getGameSynopsis()
                click = RandomValueUtils.getNum(1000,10000).toString()
                thumbnail = RandomValueUtils.getGameIcon()
                games_link = RandomValueUtils.getHttpUrl()
                title = RandomValueUtils.getGameName()
            }
        }
        for(i in 0..19){
            if(i < 5){
                val gameBannDto = GameBannDto().apply {
                    thumb = RandomValueUtils.getAvatar()
                    id = RandomValueUtils.getNum(1000,10000).toString()
                    url = RandomValueUtils.getHttpUrl()
                    image = RandomValueUtils.getImage()
                    title = RandomValueUtils.getChineseName()
                }
                data.ad.add(gameBannDto)
                val typeDto = GameTypeDto().apply {
                    image = RandomValueUtils.getGameIcon()
                    name = RandomValueUtils.getGameType()
                    id = RandomValueUtils.getNum(200,500).toString()
                }
                data.category.add(typeDto)
            }
            val gameDto = GameDto().apply {
                title = RandomValueUtils.getGameName()
                games_link = RandomValueUtils.getHttpUrl()
                thumbnail = RandomValueUtils.getGameIcon()
                description = RandomValueUtils.getGameSynopsis()
                click = RandomValueUtils.getNum(500,50000).toString()
            }
            data.rank.add(gameDto)
            val gameDto1 = GameDto().apply {
                title = RandomValueUtils.getGameName()
                games_link = RandomValueUtils.getHttpUrl()
                thumbnail = RandomValueUtils.getGameIcon()
                description = RandomValueUtils.getGameSynopsis()
                click = RandomValueUtils.getNum(500,50000).toString()
            }
            data.recommend.add(gameDto1)
            val gameDto2 = GameDto().apply {
                title = RandomValueUtils.getGameName()
                games_link = RandomValueUtils.getHttpUrl()
                thumbnail = RandomValueUtils.getGameIcon()
                description = RandomValueUtils.getGameSynopsis()
                click = RandomValueUtils.getNum(500,50000).toString()
            }
            data.newX.add(gameDto2)
        }
        showData(data)
    }

    /**
     * Replaces every section from one response: search hint, banner, categories, daily pick, the
     * three ranking slots and the three game lists, notifying each adapter after its list is
     * refilled.
     */
    private fun showData(data: GameHomeDto){
        mRootView.findViewById<TextView>(R.id.gamePlaza_search).text = data.tip

        // banners is refilled before the banner is updated with the same ad list, so a click
        // index matches the entry the user sees.
        banners.clear()
        banners.addAll(data.ad)
        headView.findViewById<Banner>(R.id.gamePlazaHead_banner).update(data.ad)

        // Cleared and refilled rather than reassigned, because gameTypeAdapter holds this exact
        // list.
        gameTypeDtos.clear()
        gameTypeDtos.addAll(data.category)
        gameTypeAdapter.notifyDataSetChanged()

        ImageLoadUtil.displayImage(activity,data.row.thumbnail,
                headView.findViewById<RoundedImageView>(R.id.gamePlazaHead_dayPushImg))
        headView.findViewById<TextView>(R.id.gamePlazaHead_dayPushName).text = data.row.title
        headView.findViewById<TextView>(R.id.gamePlazaHead_dayPushSynopsis).text = data.row.description
        // Keeps the daily pick so the header's daily pick area opens this game on click.
        gamePush = data.row

        // The top three ranked games are taken out of the list for the header slots
        if(data.rank.size>0){
            ImageLoadUtil.displayImage(activity,data.rank[0].thumbnail,
                    headView.findViewById<RoundedImageView>(R.id.gamePlazaHead_rankingListOneImg))
            headView.findViewById<TextView>(R.id.gamePlazaHead_rankingListOneName).text = data.rank[0].title
            // removeAt shifts the list, so each of the three blocks reads index 0. With 20 ranked
            // games the slots take the first three and 17 stay in the list; with 2, slots one and
            // two are filled, the third target becomes an empty GameDto and no games are left for
            // the main list.
            gameOne = data.rank.removeAt(0)
        }else{
            gameOne = GameDto()
        }
        if(data.rank.size>0){
            ImageLoadUtil.displayImage(activity,data.rank[0].thumbnail,
                    headView.findViewById<RoundedImageView>(R.id.gamePlazaHead_rankingListTwoImg))
            headView.findViewById<TextView>(R.id.gamePlazaHead_rankingListTwoName).text = data.rank[0].title
            gameTwo = data.rank.removeAt(0)
        }else{
            gameTwo = GameDto()
        }
        if(data.rank.size>0){
            ImageLoadUtil.displayImage(activity,data.rank[0].thumbnail,
                    headView.findViewById<RoundedImageView>(R.id.gamePlazaHead_rankingListThreeImg))
            headView.findViewById<TextView>(R.id.gamePlazaHead_rankingListThreeName).text = data.rank[0].title
            gameThree = data.rank.removeAt(0)
        }else{
            gameThree = GameDto()
        }

        // Gets only the rank entries left after the three removals above, so no game appears both
        // in a slot and in the main list.
        gameHitDtos.clear()
        gameHitDtos.addAll(data.rank)
        gameListAdapter.notifyDataSetChanged()

        gameSelectDtos.clear()
        gameSelectDtos.addAll(data.recommend)
        gameSelectListAdapter.notifyDataSetChanged()

        // The footer's bestseller list is filled from the response's newX list.
        gameBestsellerDtos.clear()
        gameBestsellerDtos.addAll(data.newX)
        gameBestsellerListAdapter.notifyDataSetChanged()
    }

    override fun getContentViewId(): Int {
       return R.layout.fragment_game_plaza
    }
}
