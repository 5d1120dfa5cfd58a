/*
 * Shows received and sent red packets as two fragment pages in a ViewPager, with a MagicIndicator
 * tab strip above them. titles and fragments are parallel lists: titles[i] labels fragments[i], so
 * both lists must keep the same order and length. init first gives the pager its adapter. It then
 * builds a CommonNavigator whose title views switch pages when clicked, attaches the navigator to
 * the indicator, and links the indicator to the pager so the highlight follows swipes.
 */
package com.zentalix.dofun8.activity.my

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.widget.TextView

import com.zentalix.dofun8.MyApplication
import com.zentalix.dofun8.R
import com.zentalix.dofun8.base.BaseActivity
import com.zentalix.dofun8.fragment.my.ReceivedRedFragment
import com.zentalix.dofun8.fragment.my.SendRedFragment
import com.yx.base.adapter.TabFragmentPagerAdapter

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class MyRedPacketActivity : BaseActivity() {

    override fun getContentViewId(): Int = R.layout.activity_my_red_packet
    /**
     * Strings are read through the application instance because property initializers run while
     * the activity is being constructed, before its own context is attached.
     */
    val titles = arrayListOf(MyApplication.instance().getString(R.string.received_red), MyApplication.instance().getString(R.string.send_red))
    /**
     * Each activity instance creates one instance of each fragment. Their order must match titles.
     */
    private val fragments = arrayListOf<Fragment>(ReceivedRedFragment(), SendRedFragment())

    override fun init() {
        findViewById<TextView>(R.id.title_title).text = getString(R.string.my_redpacket)
        findViewById<ViewPager>(R.id.myRedPacket_pager).adapter = TabFragmentPagerAdapter(supportFragmentManager, fragments)
        val commonNavigator = CommonNavigator(this)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            // The tab count comes from titles, not fragments. Adding a page means adding to both
            // lists.
            override fun getCount(): Int = titles.size
            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                val simplePagerTitleView = ColorTransitionPagerTitleView(this@MyRedPacketActivity)
                simplePagerTitleView.text = titles[index]
                simplePagerTitleView.textSize = 16f
                simplePagerTitleView.normalColor = resources.getColor(R.color.textcolor_80)
                simplePagerTitleView.selectedColor = resources.getColor(R.color.colorTheme)
                // A tap on a title only sets the pager's current page. The indicator then moves
                // through the pager's page-change events.
                simplePagerTitleView.setOnClickListener { findViewById<ViewPager>(R.id.myRedPacket_pager).currentItem = index }
                return simplePagerTitleView
            }
            override fun getIndicator(context: Context?): IPagerIndicator {
                // The line under the selected title uses the theme color, the same color as the
                // selected title text.
                val linePagerIndicator = LinePagerIndicator(this@MyRedPacketActivity)
                linePagerIndicator.mode = LinePagerIndicator.MODE_NORMAL
                linePagerIndicator.setColors(resources.getColor(R.color.colorTheme))
                return linePagerIndicator
            }
        }
        // Adjust mode spreads the two titles across the full width instead of laying them out as a
        // scrolling strip.
        commonNavigator.isAdjustMode = true
        findViewById<MagicIndicator>(R.id.myRedPacket_indicator).navigator = commonNavigator
        ViewPagerHelper.bind(findViewById(R.id.myRedPacket_indicator), findViewById(R.id.myRedPacket_pager))
        // Forwards every scroll, selection and scroll-state event from the pager to the indicator,
        // so the title colors and the line track the current page, including partway through a
        // swipe.
        findViewById<ViewPager>(R.id.myRedPacket_pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                findViewById<MagicIndicator>(R.id.myRedPacket_indicator).onPageScrolled(position, positionOffset, positionOffsetPixels)
            }
            override fun onPageSelected(position: Int) {
                findViewById<MagicIndicator>(R.id.myRedPacket_indicator).onPageSelected(position)
            }
            override fun onPageScrollStateChanged(state: Int) {
                findViewById<MagicIndicator>(R.id.myRedPacket_indicator).onPageScrollStateChanged(state)
            }
        })
    }
}
