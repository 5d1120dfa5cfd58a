/*
 * Shows two favourites tabs, articles and goods, as a ViewPager of fragments with a MagicIndicator
 * strip above it. init builds the fragment list and pager adapter, then a CommonNavigator whose
 * adapter draws one coloured title for each entry of titles and a line indicator under the
 * selected one. The pager and indicator are kept in step in both directions: tapping a title sets
 * the pager's current item, and page-change events are forwarded back to the indicator.
 */
package com.zentalix.dofun8.activity.my

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.widget.TextView

import com.zentalix.dofun8.MyApplication
import com.zentalix.dofun8.R
import com.zentalix.dofun8.base.BaseActivity
import com.zentalix.dofun8.fragment.my.FavoriteGoodsFragment
import com.zentalix.dofun8.fragment.my.FavoritePostsFragment
import com.yx.base.adapter.TabFragmentPagerAdapter

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class MyFavoritesActivity : BaseActivity() {

    /**
     * Filled in init; its order must match titles, since index i of the indicator selects page i
     * of the pager.
     */
    private val fragments: MutableList<Fragment> = mutableListOf()
    /**
     * Resolved once when the activity object is constructed, through the application instance
     * rather than this activity's resources.
     */
    private val titles: ArrayList<String> =
        arrayListOf(
            MyApplication.instance().getString(R.string.articles),
            MyApplication.instance().getString(R.string.goods)
        )

    /**
     * Read by the navigator adapter both for its count and for each title's text.
     */
    fun getTitles(): ArrayList<String> {
        return titles
    }

    /**
     * initialization
     * */
    override fun init() {
        var titleTitle = findViewById<TextView>(R.id.title_title)
        titleTitle.text = getString(R.string.my_collection)

        fragments.add(FavoritePostsFragment())
        fragments.add(FavoriteGoodsFragment())

        findViewById<ViewPager>(R.id.main_pager).adapter =
            TabFragmentPagerAdapter(supportFragmentManager, fragments)
        val commonNavigator = CommonNavigator(this)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            // The title count comes from titles, not fragments; with two entries in each, taps
            // reach pages 0 and 1.
            override fun getCount(): Int {
                return getTitles().size
            }

            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                val simplePagerTitleView = ColorTransitionPagerTitleView(context)
                simplePagerTitleView.text = getTitles()[index]
                // 文字大小
                simplePagerTitleView.textSize = 15f
                simplePagerTitleView.normalColor = resources.getColor(R.color.textcolor_80)
                // 选中颜色
                simplePagerTitleView.selectedColor = resources.getColor(R.color.black)
                // index is captured for each title view, so a tap on title i moves the pager to
                // page i.
                simplePagerTitleView.setOnClickListener {
                    findViewById<ViewPager>(R.id.main_pager).currentItem = index
                }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context?): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
                // 下划线颜色
                indicator.setColors(resources.getColor(R.color.colorTheme))
                return indicator
            }
        }
        // Adjust mode spreads the titles across the navigator's width instead of letting them
        // scroll.
        commonNavigator.isAdjustMode = true
        findViewById<MagicIndicator>(R.id.main_indicator).navigator = commonNavigator

        // viewpager与指示器关联
        ViewPagerHelper.bind(findViewById<MagicIndicator>(R.id.main_indicator), findViewById(R.id.main_pager))
        // viewpager滚动监听
        findViewById<ViewPager>(R.id.main_pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // These three callbacks pass the pager's scroll position, selection and scroll state
            // straight to the indicator so its line follows the swipe.
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                findViewById<MagicIndicator>(R.id.main_indicator).onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                findViewById<MagicIndicator>(R.id.main_indicator).onPageSelected(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
                findViewById<MagicIndicator>(R.id.main_indicator).onPageScrollStateChanged(state)
            }
        })
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_my_favorites
    }
}
