/*
 * Opens FreezeActivity from two rows. The bundle's "isFreeze" boolean sets the mode: true from the
 * freeze row, false from the unsealing row.
 */
package com.zentalix.dofun8.activity.my

import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.TextView

import com.zentalix.dofun8.R
import com.zentalix.dofun8.base.BaseActivity

class SafetyCenterActivity : BaseActivity() {

    override fun getContentViewId(): Int = R.layout.activity_safety_center

    override fun init() {
        findViewById<TextView>(R.id.title_title).text = getString(R.string.safety_center)
        findViewById<RelativeLayout>(R.id.safecty_safetyFreeze).setOnClickListener {
            val bundle = Bundle()
            bundle.putBoolean("isFreeze", true)
            startActivity(FreezeActivity::class.java, bundle)
        }
        findViewById<RelativeLayout>(R.id.safecty_safetyUnsealing).setOnClickListener {
            val bundle = Bundle()
            bundle.putBoolean("isFreeze", false)
            startActivity(FreezeActivity::class.java, bundle)
        }
    }
}
