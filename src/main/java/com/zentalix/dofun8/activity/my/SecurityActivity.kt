package com.zentalix.dofun8.activity.my

import android.graphics.Color
import android.view.Gravity
import android.widget.Switch
import android.widget.TextView

import com.pursuedream.huake.http.HttpCallback
import com.zentalix.dofun8.R
import com.zentalix.dofun8.api.MyApi
import com.zentalix.dofun8.base.BaseActivity
import com.zentalix.dofun8.utils.UserManager
import com.yx.base.dialog.NormalDialog
import com.yx.base.interfaces.OnBtnClickL
import com.yx.httplibrary.Http

class SecurityActivity : BaseActivity() {

    private val myApi = Http.http.createApi(MyApi::class.java)
    var normalDialog: NormalDialog? = null

    override fun getContentViewId(): Int = R.layout.activity_security

    override fun init() {
        findViewById<TextView>(R.id.title_title).text = getString(R.string.setting_security)
        findViewById<TextView>(R.id.security_changLoginPass).setOnClickListener { startActivity(ModifyPasswordActivity::class.java) }
        findViewById<TextView>(R.id.security_safetyCenter).setOnClickListener { startActivity(SafetyCenterActivity::class.java) }
        // Any saved value other than "0", including an empty one, shows the ban as on.
        findViewById<Switch>(R.id.security_banSmsLogin).isChecked = UserManager.getBanLoginSMS() != "0"
        // Enabling the ban asks for confirmation first; disabling it is sent right away
        findViewById<Switch>(R.id.security_banSmsLogin).setOnCheckedChangeListener { buttonView, isChecked ->
            // A switch set back to the saved state (from code) has nothing to send.
            if (isChecked == (UserManager.getBanLoginSMS() != "0")) return@setOnCheckedChangeListener
            if (isChecked) {
                // Confirmation is offered only when getIsFrezze() is "0". Otherwise a tip is shown,
                // the switch goes back to the saved state and no request is sent.
                if (UserManager.getIsFrezze() == "0") {
                    // The dialog is built once and reused. Its content and button listeners are
                    // set again before every show.
                    if (normalDialog == null) {
                        normalDialog = NormalDialog(this).isTitleShow(false)
                            .contentGravity(Gravity.CENTER)
                            .btnTextColor(Color.parseColor("#000000"), Color.parseColor("#000000"))
                            .btnTextSize(20f, 20f).btnNum(2)
                            .btnText(getString(R.string.modifyPass_cancel), getString(R.string.open))
                        // Neither back nor an outside tap closes it, so one of the two buttons
                        // always settles the switch state.
                        normalDialog!!.setCanceledOnTouchOutside(false)
                        normalDialog!!.setCancelable(false)
                    }
                    normalDialog!!.content(getString(R.string.close_sms_login_tips))
                    normalDialog!!.setOnBtnClickL(object : OnBtnClickL {
                        override fun onBtnClick() {
                            normalDialog!!.dismiss()
                            // Cancel restores the saved state. Setting isChecked runs this
                            // listener again with that value, which sends nothing.
                            findViewById<Switch>(R.id.security_banSmsLogin).isChecked = UserManager.getBanLoginSMS() != "0"
                        }
                    }, object : OnBtnClickL {
                        override fun onBtnClick() {
                            normalDialog!!.dismiss()
                            // "1" turns the ban on.
                            setLoginSMS("1")
                        }
                    })
                    normalDialog!!.show()
                } else {
                    showMessage(getString(R.string.ban_sms_tips))
                    buttonView.isChecked = UserManager.getBanLoginSMS() != "0"
                }
            } else {
                setLoginSMS("0")
            }
        }
    }

    fun setLoginSMS(banLoginSms: String) {
        showLoading()
        myApi.setLoginSMS(banLoginSms).enqueue(object : HttpCallback<Any?>() {
            override fun success(response: Any?, message: String?) {
                hideLoading()
                // The local value changes only after the server accepts it, so the switch can
                // always be restored from it.
                UserManager.saveBanLoginSMS(banLoginSms)
            }
            override fun fail(code: String, message: String) {
                // Restore the switch to the last saved state
                findViewById<Switch>(R.id.security_banSmsLogin).isChecked = UserManager.getBanLoginSMS() != "0"
                hideLoading()
                showMessage(message)
            }
        })
    }
}
