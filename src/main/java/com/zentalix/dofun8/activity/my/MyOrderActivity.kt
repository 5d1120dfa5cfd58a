/*
 * Shows the user's orders in five tabs. Each tab is an OrderFragment whose "type" argument, 0 to
 * 4, matches its position. init creates the fragments, hands them to a ViewPager and builds a
 * CommonNavigator tab strip whose titles come from titles. titles and fragments must stay in the
 * same order and be the same length, because a tab click moves the pager to the tab's own index
 * and the navigator counts titles rather than fragments.
 */
package com.zentalix.dofun8.activity.my

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.View

import com.blankj.utilcode.util.SizeUtils
import com.zentalix.dofun8.MyApplication
import com.zentalix.dofun8.R
import com.zentalix.dofun8.base.BaseActivity
import com.zentalix.dofun8.fragment.my.OrderFragment
import com.yx.base.adapter.TabFragmentPagerAdapter
import kotlinx.android.synthetic.main.activity_my_order.*

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class MyOrderActivity : BaseActivity() {

    /**
     * The strings are read through the application instance when the activity object is created.
     * Their order must match the type values 0 to 4 given to the fragments below.
     */
    val titles = arrayListOf<String>(
        MyApplication.instance().getString(R.string.total),
        MyApplication.instance().getString(R.string.pending_payment),
        MyApplication.instance().getString(R.string.goods_to_be_received),
        MyApplication.instance().getString(R.string.to_be_evaluated),
        MyApplication.instance().getString(R.string.completed)
    )
    private  val fragments = mutableListOf<Fragment>()
    override fun init() {
        title_title.setText(getText(R.string.my_order))

        // Fragment number n gets type n, so the pager position, the tab title and the fragment's
        // type argument always agree.
        var bundle0 = Bundle()
        var orderFragment0: OrderFragment = OrderFragment()
        bundle0.putInt("type", 0)
        orderFragment0.setArguments(bundle0)
        fragments.add(orderFragment0)

        var bundle1 = Bundle()
        var orderFragment1: OrderFragment = OrderFragment()
        bundle1.putInt("type", 1)
        orderFragment1.setArguments(bundle1)
        fragments.add(orderFragment1)

        var bundle2 = Bundle()
        var orderFragment2: OrderFragment = OrderFragment()
        bundle2.putInt("type", 2)
        orderFragment2.setArguments(bundle2)
        fragments.add(orderFragment2)

        var bundle3 = Bundle()
        var orderFragment3: OrderFragment = OrderFragment()
        bundle3.putInt("type", 3)
        orderFragment3.setArguments(bundle3)
        fragments.add(orderFragment3)
        var bundle4 = Bundle()
        var orderFragment4: OrderFragment = OrderFragment()
        bundle4.putInt("type", 4)
        orderFragment4.setArguments(bundle4)
        fragments.add(orderFragment4)
        myOrder_pager.adapter = TabFragmentPagerAdapter(
            supportFragmentManager,
            fragments
        )

        var commonNavigator = CommonNavigator(this)
        // The tab count comes from titles. Adding a title without a fragment would give a tab
        // whose click points to a page that does not exist.
        commonNavigator.adapter = (object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return titles.size
            }

            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                // The title view is built from the activity's mContext; the context parameter is
                // not used.
                var titleView = ColorTransitionPagerTitleView(mContext)
                titleView.text = titles[index]
                titleView.textSize = 16f
                titleView.normalColor = resources.getColor(R.color.textcolor_80)
                titleView.selectedColor = resources.getColor(R.color.black)
                titleView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // A tab click jumps the pager straight to the matching page, since tab
                        // index equals page index.
                        myOrder_pager.currentItem = index
                    }
                })
                return titleView
            }

            override fun getIndicator(context: Context?): IPagerIndicator {
                var indicator = LinePagerIndicator(mContext)
                // MODE_MATCH_EDGE makes the line as wide as the title view. xOffset then insets it
                // by 12dp on each side.
                indicator.mode = LinePagerIndicator.MODE_MATCH_EDGE
                indicator.xOffset = SizeUtils.dp2px(12f).toFloat()
                indicator.setColors(Color.parseColor("#f14545"))
                return indicator
            }

        })
        // Adjust mode spreads the five tabs evenly across the strip's width instead of letting it
        // scroll.
        commonNavigator.isAdjustMode = true

        myOrder_indicator.navigator = commonNavigator
        // This links the indicator to the pager so swiping the pages moves the highlighted tab.
        ViewPagerHelper.bind(myOrder_indicator, myOrder_pager)

        // With five pages, a limit of 4 means every other page is within reach of any current
        // page, so all five fragments stay alive and keep their state when tabs are switched.
        myOrder_pager.setOffscreenPageLimit(4)
        // Forward pager scroll events to the tab indicator
        myOrder_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                myOrder_indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            override fun onPageSelected(position: Int) {
                myOrder_indicator.onPageSelected(position);

            }

            override fun onPageScrollStateChanged(state: Int) {
                myOrder_indicator.onPageScrollStateChanged(state);

            }

        })


    }

    override fun getContentViewId(): Int = R.layout.activity_my_order
}
