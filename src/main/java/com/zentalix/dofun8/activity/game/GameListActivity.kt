/*
 * Shows game lists as pages of GameListFragment in a ViewPager, with a tab strip above them.
 * onBundle stores the launch "type" and an optional GameTypeDto, and init then uses them. init
 * builds either one fragment or three, gives them to TabFragmentPagerAdapter, and binds a
 * MagicIndicator to the pager. Last, it picks the starting page from the type. init depends on the
 * fields set by onBundle, and it closes the screen when type is still 0.
 */
package com.zentalix.dofun8.activity.game

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.TextView

import com.zentalix.dofun8.MyApplication
import com.zentalix.dofun8.R
import com.zentalix.dofun8.base.BaseActivity
import com.zentalix.dofun8.fragment.game.GameListFragment
import com.yx.base.adapter.TabFragmentPagerAdapter
import com.yx.base.model.GameTypeDto

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils

import kotlinx.android.synthetic.main.activity_game_list.*

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class GameListActivity : BaseActivity() {

    /**
     * 0 means no usable type. 1000 and 1001 open a single page. Any other value opens the three
     * tabs, and the value picks the starting tab.
     */
    private var type: Int = 0
    private var gameTypeDto: GameTypeDto? = null

    /**
     * Always holds three entries. The indicator takes its tab count from this list, not from
     * fragments, and index i labels page i in the tabbed case.
     */
    val titles = arrayListOf(
        MyApplication.instance().getString(R.string.hit_list),
        MyApplication.instance().getString(R.string.select_list),
        MyApplication.instance().getString(R.string.new_list)
    )

    private val fragments: MutableList<Fragment> = mutableListOf()

    override fun onBundle(bundle: Bundle) {
        type = bundle.getInt("type", 0)
        // For type 1001 this value is required, because init dereferences it with !!.
        gameTypeDto = bundle.getSerializable("data") as GameTypeDto?
    }

    override fun init() {

        // getInt falls back to 0 when "type" is missing, so a launch without that key finishes
        // immediately.
        if (type == 0) {
            finish()
            return
        }

        // 1000: game record, 1001: games of a single type, otherwise the tabbed game lists
        when (type) {
            1000 -> {
                title_title.text = getText(R.string.game_record)
                gameList_indicator.visibility = View.GONE
                val bundle = Bundle()
                val fragment = GameListFragment()
                bundle.putInt("type", 1000)
                fragment.arguments = bundle
                fragments += fragment
            }

            1001 -> {
                // If "data" was absent, gameTypeDto is null and this line throws.
                title_title.text = gameTypeDto!!.name
                gameList_indicator.visibility = View.GONE
                val bundle = Bundle()
                val fragment = GameListFragment()
                bundle.putInt("type", 1001)
                bundle.putSerializable("data", gameTypeDto)
                fragment.arguments = bundle
                fragments += fragment
            }

            else -> {
                title_title.text = getText(R.string.game_list)
                gameList_indicator.visibility = View.VISIBLE

                // Pages take fragment types 1, 2 and 3 in this order, matching the titles at
                // indices 0, 1 and 2.
                val bundle = Bundle()
                val fragment = GameListFragment()
                bundle.putInt("type", 1)
                fragment.arguments = bundle
                fragments += fragment

                val bundle1 = Bundle()
                val fragment1 = GameListFragment()
                bundle1.putInt("type", 2)
                fragment1.arguments = bundle1
                fragments += fragment1

                val bundle2 = Bundle()
                val fragment2 = GameListFragment()
                bundle2.putInt("type", 3)
                fragment2.arguments = bundle2
                fragments += fragment2
            }
        }

        // Adapter order is the fragments list order, so a page's index equals its position in that
        // list.
        gameList_pager.adapter = TabFragmentPagerAdapter(
            supportFragmentManager, fragments
        )

        val commonNavigator = CommonNavigator(this)
        // Creates each tab title on demand by index. A click on a title moves the pager to that
        // same index.
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                val colorTransitionPagerTitleView = ColorTransitionPagerTitleView(mContext)
                colorTransitionPagerTitleView.text = titles[index]
                colorTransitionPagerTitleView.textSize = 16f
                colorTransitionPagerTitleView.normalColor = resources.getColor(R.color.textcolor_80)
                colorTransitionPagerTitleView.selectedColor = resources.getColor(R.color.black)
                colorTransitionPagerTitleView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        gameList_pager.currentItem = index
                    }
                })
                return colorTransitionPagerTitleView
            }

            // Comes from titles, so this count stays three even when only one fragment exists.
            override fun getCount(): Int = titles.size

            // A line that wraps the title width, drawn in the theme color.
            override fun getIndicator(context: Context?): IPagerIndicator {
                val linePagerIndicator = LinePagerIndicator(mContext)
                linePagerIndicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
                linePagerIndicator.xOffset = SizeUtils.dp2px(12f).toFloat()
                linePagerIndicator.setColors(ColorUtils.getColor(R.color.colorTheme))
                return linePagerIndicator
            }

        }
        // Adjust mode spreads the tabs evenly across the width instead of letting them scroll.
        commonNavigator.isAdjustMode = true
        gameList_indicator.navigator = commonNavigator
        ViewPagerHelper.bind(gameList_indicator, gameList_pager)

        // A limit of 3 keeps all three tab fragments alive while the user switches between them.
        gameList_pager.offscreenPageLimit = 3
        // Forwards every scroll, state and selection event from the pager to the indicator so its
        // line tracks the current page.
        gameList_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                gameList_indicator.onPageScrollStateChanged(state)
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                gameList_indicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                gameList_indicator.onPageSelected(position)
            }

        })

        // Type 2 gives index 1, the second tab. ViewPager clamps out-of-range items to the last
        // page, so type 1000 (index 999) lands on the only page, index 0.
        gameList_pager.currentItem = type - 1

    }

    override fun getContentViewId(): Int = R.layout.activity_game_list
}
