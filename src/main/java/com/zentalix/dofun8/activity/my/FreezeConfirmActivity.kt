/*
 * Final confirmation step of the freeze or unsealing flow, chosen by the bundle's isFreeze flag.
 * init sets the matching texts, turns the back button into a control that closes the whole freeze
 * flow, and wires the confirm button to setFrezze. A successful request clears the stored user and
 * returns to the login screen.
 */
package com.zentalix.dofun8.activity.my

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.pursuedream.huake.http.HttpCallback
import com.zentalix.dofun8.R
import com.zentalix.dofun8.activity.login.LoginActivity
import com.zentalix.dofun8.api.MyApi
import com.zentalix.dofun8.base.BaseActivity
import com.zentalix.dofun8.utils.UserManager
import com.yx.base.utils.AppManager
import com.yx.httplibrary.Http

//冻结确认
class FreezeConfirmActivity : BaseActivity() {
    var isFreeze: Boolean = true
    private val myApi = Http.http.createApi(MyApi::class.java)
    override fun onBundle(bundle: Bundle) {
        // Defaults to true when the key is missing, so the screen shows and sends the freeze
        // variant.
        isFreeze = bundle.getBoolean("isFreeze", true)
    }

    override fun init() {
        if (isFreeze) {
            findViewById<TextView>(R.id.title_title).text = getString(R.string.safety_freeze)
            findViewById<TextView>(R.id.confirmFreeze_confirm).text = getString(R.string.confirm_freeze_txt)
            findViewById<TextView>(R.id.confirmFreeze_tips).text = getString(R.string.confirm_freeze_txt2)
            findViewById<TextView>(R.id.freeze_confirmFreeze).text = getString(R.string.confirm_freeze_txt)
        } else {
            findViewById<TextView>(R.id.title_title).text = getString(R.string.safety_unsealing)
            findViewById<TextView>(R.id.confirmFreeze_confirm).text = getString(R.string.unsealing_tips)
            findViewById<TextView>(R.id.confirmFreeze_tips).text = getString(R.string.confirm_unsealing_txt2)
            findViewById<TextView>(R.id.freeze_confirmFreeze).text = getString(R.string.confirm_unsealing)

        }
        // Replaces the back button's left drawable; together with the shared listener, tapping it
        // closes the FreezeConfirm, FreezeStart and Freeze screens at once.
        findViewById<TextView>(R.id.title_back).setCompoundDrawablesWithIntrinsicBounds(R.drawable.tianjia, 0, 0, 0)
        findViewById<TextView>(R.id.title_back).setOnClickListener(FinishActivitiesClickListener)
        findViewById<TextView>(R.id.freeze_confirmFreeze).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (isFreeze) {
                    // Freezing is sent only when getBanLoginSMS returns "0"; any other value shows
                    // a tip and sends nothing, while unsealing is sent without this check.
                    if (UserManager.getBanLoginSMS() == "0") {
                        setFrezze("1")
                    } else {
                        showMessage(getString(R.string.confirm_freeze_tips))
                    }
                } else {
                    setFrezze("0")
                }

            }
        })
    }


    /**
     * isFrezze is "1" for freezing and "0" for unsealing, matching the two calls above.
     */
    private fun setFrezze(isFrezze: String) {
        showLoading()
        myApi.setFrezze(isFrezze).enqueue(object : HttpCallback<Any>() {
            override fun success(response: Any?, message: String?) {
                hideLoading()
                // The message follows the isFreeze field, which agrees with the argument because
                // the argument was derived from it.
                if (isFreeze) {
                    showMessage(getString(R.string.freeze_succ))
                } else {
                    showMessage(getString(R.string.unsealing_succ))
                }
                // Clears the stored user and opens LoginActivity first, then asks AppManager to
                // finish the other activities, with LoginActivity as the target.
                UserManager.exit()
                startActivity(LoginActivity::class.java)
                AppManager.getInstance().finishActivitiesWithoutTarget(LoginActivity::class.java)
            }

            override fun fail(code: String, message: String) {
                hideLoading()
                showMessage(message)
            }
        })
    }


    override fun getContentViewId(): Int {
        return R.layout.activity_confirm_freeze
    }
}
