/*
 * Intro screen for freezing or, when the bundle's isFreeze is false, unsealing. init picks one of
 * two sets of title, tips and button texts from that flag. The button opens FreezeStartActivity
 * with this screen's own extras, so the same flag travels on through the flow.
 */
package com.zentalix.dofun8.activity.my

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.zentalix.dofun8.R
import com.zentalix.dofun8.base.BaseActivity

class FreezeActivity : BaseActivity() {
    /**
     * Defaults to true, so a missing bundle key shows the freeze texts.
     */
    var isFreeze: Boolean = true
    override fun onBundle(bundle: Bundle) {
        isFreeze = bundle.getBoolean("isFreeze", true)
    }

    override fun init() {
        if (isFreeze) {
            findViewById<TextView>(R.id.title_title).text = getString(R.string.safety_freeze)
            findViewById<TextView>(R.id.freeze_title).text = getString(R.string.freeze_title)
            findViewById<TextView>(R.id.freeze_tips).text = getString(R.string.freeze_tips)
            findViewById<TextView>(R.id.freeze_startFreeze).text = getString(R.string.freeze_start_freeze)
        } else {
            findViewById<TextView>(R.id.title_title).text = getString(R.string.safety_unsealing)
            findViewById<TextView>(R.id.freeze_title).text = getString(R.string.unsealing_title)
            findViewById<TextView>(R.id.freeze_tips).text = getString(R.string.unsealing_tips)
            findViewById<TextView>(R.id.freeze_startFreeze).text = getString(R.string.unsealing_start_freeze)
        }

        findViewById<TextView>(R.id.freeze_startFreeze).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Forwards the received extras unchanged, including isFreeze.
                startActivity(FreezeStartActivity::class.java, intent.extras)

            }
        })
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_freeze
    }
}
