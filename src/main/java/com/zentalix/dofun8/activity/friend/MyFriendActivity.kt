/*
 * Shows the user's contacts as two swipeable pages, a friend list and a group list, under a title
 * bar whose right-hand button opens the tag list. init fills the title bar, gives the pager a
 * TabFragmentPagerAdapter over the fragments list, and builds a CommonNavigator whose tabs and
 * underline come from titles. Tapping a tab moves the pager, and the pager's scroll and selection
 * events are passed to myfriend_indicator so the highlighted tab follows the visible page. titles
 * and fragments are parallel lists, matched by position.
 */
package com.zentalix.dofun8.activity.friend

import android.content.Context
import android.support.v4.view.ViewPager
import android.view.View

import com.zentalix.dofun8.MyApplication
import com.zentalix.dofun8.R
import com.zentalix.dofun8.base.BaseActivity
import com.zentalix.dofun8.base.BaseFragment
import com.zentalix.dofun8.fragment.friend.FriendListFragment
import com.zentalix.dofun8.fragment.friend.GroupListFragment
import com.yx.base.adapter.TabFragmentPagerAdapter

import kotlinx.android.synthetic.main.activity_my_friend.*

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class MyFriendActivity : BaseActivity() {
    /**
     * Read through the application instance when the activity object is built, so the strings
     * exist before init runs. The order must match fragments, because tab index i moves the pager
     * to page i.
     */
    val titles = arrayListOf(
            MyApplication.instance().getString(R.string.friend),
            MyApplication.instance().getString(R.string.group)
    )

    /**
     * Created once per activity instance and handed to the pager adapter, so page 0 is the friend
     * list and page 1 the group list.
     */
    val fragments = arrayListOf<BaseFragment>(
            FriendListFragment(),
            GroupListFragment()
    )

    override fun getContentViewId(): Int = R.layout.activity_my_friend

    override fun init() {
        title_title.text = getString(R.string.contact_person)
        title_right.text = getString(R.string.tag)
        title_right.visibility = View.VISIBLE
        title_right.setOnClickListener {
            startActivity(TagListActivity::class.java)
        }
        myfriend_pager.adapter = TabFragmentPagerAdapter(supportFragmentManager, fragments)
        val commonNavigator = CommonNavigator(this)
        commonNavigator.setAdapter(object : CommonNavigatorAdapter() {
            // The tab count is taken from titles, not fragments. Both lists hold two entries, so
            // tabs and pages line up.
            override fun getCount(): Int = titles.size

            // Each title view keeps its own index, so tapping the second tab (index 1) moves the
            // pager to the group list. The text colour shifts between textcolor_80 and colorTheme
            // as the tab becomes selected.
            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                return ColorTransitionPagerTitleView(this@MyFriendActivity).apply {
                    text = titles[index]
                    textSize = 16F
                    normalColor = resources.getColor(R.color.textcolor_80)
                    selectedColor = resources.getColor(R.color.colorTheme)
                    setOnClickListener {
                        myfriend_pager.setCurrentItem(index)
                    }
                }
            }

            override fun getIndicator(context: Context?): IPagerIndicator {
                return LinePagerIndicator(this@MyFriendActivity).apply {
                    // MODE_WRAP_CONTENT makes the underline match the width of the title text
                    // instead of the whole tab.
                    mode = LinePagerIndicator.MODE_WRAP_CONTENT
                    setColors(
                            resources.getColor(R.color.colorTheme)
                    )
                }
            }

        })
        myfriend_indicator.navigator = commonNavigator
        ViewPagerHelper.bind(myfriend_indicator, myfriend_pager)
        myfriend_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                myfriend_indicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                myfriend_indicator.onPageSelected(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
                myfriend_indicator.onPageScrollStateChanged(state)
            }

        })
    }

}
