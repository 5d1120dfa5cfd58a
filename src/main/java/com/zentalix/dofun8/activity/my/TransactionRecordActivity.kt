/*
 * Shows a transaction record screen with three swipeable tabs, where each title and page are
 * paired by index. init styles the title bar and builds one TransactionRecordFragment per tab,
 * each with a "type" argument of 0, 1 or 2, for the pager adapter. A CommonNavigator draws the
 * titles and an underline inside the MagicIndicator, and pager scroll events reach that indicator
 * so the highlight follows the page. The navigator counts titles while the pager counts fragments,
 * so both lists must keep the same length and order.
 */
package com.zentalix.dofun8.activity.my

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager

import com.zentalix.dofun8.MyApplication
import com.zentalix.dofun8.R
import com.zentalix.dofun8.base.BaseActivity
import com.zentalix.dofun8.fragment.my.TransactionRecordFragment
import com.zentalix.dofun8.model.AccountInfoDto
import com.yx.base.adapter.TabFragmentPagerAdapter

import kotlinx.android.synthetic.main.activity_transaction_record.*

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class TransactionRecordActivity : BaseActivity(){
    /**
     * Assigned only in onBundle; as a lateinit property, reading it before that assignment throws.
     */
    private lateinit var data: AccountInfoDto

    override fun onBundle(bundle: Bundle) {
        // The cast throws when the extra is missing or holds another type, so the starter must put
        // an AccountInfoDto under "data".
        data=bundle.getSerializable("data") as AccountInfoDto
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_transaction_record
    }
    /**
     * Resolved through the application instance when the activity object is constructed; the order
     * total, income, expenditure pairs with types 0, 1, 2 in init.
     */
    val titles = arrayListOf(MyApplication.instance().getString(R.string.total), MyApplication.instance().getString(R.string.income), MyApplication.instance().getString(R.string.expenditure))

    private val fragments = mutableListOf<Fragment>()

    override fun init() {
        title_root.setBackgroundColor(Color.parseColor("#3bbdd7"))
        title_title.text=getString(R.string.transaction_record)
        title_title.setTextColor(Color.parseColor("#ffffff"))
        // The back text takes the bar's own background colour, so only the white back drawable
        // stands out.
        title_back.setTextColor(Color.parseColor("#3bbdd7"))
        title_back.setCompoundDrawablesWithIntrinsicBounds(R.drawable.fanhui_white,0,0,0)

        //pager
        fragments.add(TransactionRecordFragment().apply {
            // Each page is a new fragment told which list to show through "type"; this first one,
            // type 0, sits under the first title.
            val bundle=Bundle()
            bundle.putInt("type",0)
            arguments=bundle
        })
        fragments.add(TransactionRecordFragment().apply {
            val bundle=Bundle()
            bundle.putInt("type",1)
            arguments=bundle
        })
        fragments.add(TransactionRecordFragment().apply {
            val bundle=Bundle()
            bundle.putInt("type",2)
            arguments=bundle
        })
        transactionRecord_pager.adapter = TabFragmentPagerAdapter(supportFragmentManager, fragments)

        val commonNavigator = CommonNavigator(this)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            // Tab count follows titles, not fragments; with three of each, tab i maps to page i.
            override fun getCount() = titles.size

            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                val simplePagerTitleView = ColorTransitionPagerTitleView(this@TransactionRecordActivity)
                simplePagerTitleView.text = titles[index]
                simplePagerTitleView.textSize = 16f
                simplePagerTitleView.normalColor = this@TransactionRecordActivity.resources.getColor(R.color.textcolor_80)
                simplePagerTitleView.selectedColor = this@TransactionRecordActivity.resources.getColor(R.color.colorTheme)
                // Tapping a title jumps the pager to the same index, e.g. tapping the third title
                // shows the type 2 fragment.
                simplePagerTitleView.setOnClickListener { transactionRecord_pager.setCurrentItem(index) }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context?): IPagerIndicator {
                val indicator = LinePagerIndicator(this@TransactionRecordActivity)
                // MODE_MATCH_EDGE stretches the underline across the full width of the selected
                // title.
                indicator.mode = LinePagerIndicator.MODE_MATCH_EDGE
                indicator.setColors(this@TransactionRecordActivity.resources.getColor(R.color.colorTheme))
                return indicator
            }
        }
        // adjustMode spreads the titles evenly over the navigator's width instead of letting them
        // scroll.
        commonNavigator.adjustMode = true
        val magicIndicator = findViewById<MagicIndicator>(R.id.transactionRecord_indicator)
        magicIndicator.navigator = commonNavigator
        // Links the indicator to the pager so the selected title and underline track swipes.
        ViewPagerHelper.bind(transactionRecord_indicator, transactionRecord_pager)
        transactionRecord_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                transactionRecord_indicator.onPageScrollStateChanged(state)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                transactionRecord_indicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                transactionRecord_indicator.onPageSelected(position)
            }
        })
    }


}
