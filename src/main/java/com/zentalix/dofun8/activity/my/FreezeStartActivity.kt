/*
 * Lets the user start freezing or unfreezing their account by confirming the phone number on
 * record. onBundle stores a flag that init uses to pick the title and tips text. The next button
 * compares the typed number with the stored one. On a match it forwards this activity's own extras
 * to FreezeConfirmActivity, so the freeze or unfreeze choice carries on to the next step.
 */
package com.zentalix.dofun8.activity.my

import android.os.Bundle
import android.view.View
import com.zentalix.dofun8.R
import com.zentalix.dofun8.base.BaseActivity
import com.zentalix.dofun8.utils.UserManager
import kotlinx.android.synthetic.main.activity_start_freeze.*

// 冻结账号 - 输入手机号
class FreezeStartActivity : BaseActivity() {

    /**
     * 冻结账户 true 解冻账户 false
     */
    var isFreeze = true

    override fun onBundle(bundle: Bundle) {
        // A missing key falls back to true, so a launch without extras is treated as a freeze.
        isFreeze = bundle.getBoolean("isFreeze", true)
    }

    override fun init() {
        if (isFreeze) {
            title_title.text = getString(R.string.safety_freeze)
            startFreeze_tips.text = getString(R.string.freeze_tips)
        } else {
            title_title.text = getString(R.string.safety_unsealing)
            startFreeze_tips.text = getString(R.string.unsealing_tips)
        }

        freeze_next.setOnClickListener {
            val phone = freezeStart_phone.text.toString()
            // Only the input is trimmed, so a match needs the stored number to be exactly the
            // typed digits without spaces.
            if (phone.trim() == UserManager.getPhone()) {
                freezeStart_phoneError.visibility = View.INVISIBLE
                startActivity(FreezeConfirmActivity::class.java, intent.extras)
            } else {
                freezeStart_phoneError.visibility = View.VISIBLE
            }
        }
        // The hint keeps the first three characters and everything from index 7 on, so 13812345678
        // shows as 138****5678.
        freezeStart_phone.hint = (UserManager.getPhone().substring(0, 3) + "****"
                + UserManager.getPhone().substring(7, UserManager.getPhone().length))
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_start_freeze
    }


}
