package com.yx.base.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class TabFragmentPagerAdapter(fm: FragmentManager, private val mlist: List<Fragment>) : FragmentPagerAdapter(fm) {

    /**
     * Position must be within the list, because an out-of-range index throws.
     */
    override fun getItem(arg0: Int): Fragment {
        return mlist[arg0]
    }

    override fun getCount(): Int {
        return mlist.size
    }

}
