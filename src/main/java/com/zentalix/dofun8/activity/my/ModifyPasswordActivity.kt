/*
 * Changes the login password using an SMS code sent to the phone number on record. getCode
 * requests the code and starts a 60-second countdown that keeps the button disabled. setPwd
 * refuses to submit until a code has been requested and the code and password fields pass their
 * checks. A successful change logs the user out, opens PasswordLoginActivity and finishes every
 * other activity, so the user must sign in again with the new password.
 */
package com.zentalix.dofun8.activity.my

import android.os.CountDownTimer
import android.view.View
import android.widget.RelativeLayout
import com.pursuedream.huake.http.HttpCallback
import com.zentalix.dofun8.R
import com.zentalix.dofun8.activity.login.PasswordLoginActivity
import com.zentalix.dofun8.api.AuthApi
import com.zentalix.dofun8.api.MyApi
import com.zentalix.dofun8.base.BaseActivity
import com.zentalix.dofun8.model.SmSDto
import com.zentalix.dofun8.utils.UserManager
import com.yx.base.utils.AppManager
import com.yx.httplibrary.Http
import kotlinx.android.synthetic.main.activity_modify_password.*

//  修改密码 - 随机码
class ModifyPasswordActivity : BaseActivity() {

    private val authApi: AuthApi = Http.http.createApi(AuthApi::class.java)
    private val myApi: MyApi = Http.http.createApi(MyApi::class.java)
    // Set once the SMS request succeeds and never cleared afterwards. It only proves a code was
    // requested, not that the typed code is right.
    var isGetCode = false
    // Held so a repeat request and onDestroy can cancel a countdown that is still running.
    var timer: CountDownTimer? = null

    override fun getContentViewId(): Int {
        return R.layout.activity_modify_password
    }

    override fun init() {
        title_title.text = getString(R.string.changloginpass_title)
        // Shows the number masked the same way as elsewhere: the first three characters, then
        // ****, then index 7 onward.
        modifyPass_phone.text = (UserManager.getPhone().substring(0,3) + "****"
                + UserManager.getPhone().substring(7,UserManager.getPhone().length))

        modifyPass_getCode.setOnClickListener {
            getCode()
        }

        modifyPass_confirm.setOnClickListener {
            setPwd()
        }
    }

    private fun setPwd() {
        if (!isGetCode) {
            showMessage(getString(R.string.login_nocode_tips))
            return
        }
        val code = modifyPass_code.text.toString().trim()
        // The code must be exactly six characters after trimming. The length check alone already
        // rejects an empty string.
        if (code.isEmpty() || code.length != 6) {
            showMessage(getString(R.string.login_code_tips))
            return
        }
        val password = modifyPass_password.text.toString().trim()
        val confirmPassword = modifyPass_confirmPassword.text.toString().trim()
        if (password.length < 6) {
            showMessage(getString(R.string.password_short_tips))
            return
        }
        // Both fields are trimmed before comparing, so a trailing space in either one does not
        // count as a mismatch.
        if (password != confirmPassword) {
            modifyPass_passwordError.visibility = View.VISIBLE
            return
        } else {
            modifyPass_passwordError.visibility = View.INVISIBLE
        }

        showLoading()
        myApi.setPwd(UserManager.getPhone(),code,password,confirmPassword).enqueue(object : HttpCallback<Any>() {
            override fun success(response: Any?, message: String?) {
                hideLoading()
                showMessage(message, getString(R.string.forgetpass_succ))
                // The stored user session is cleared before the login screen opens.
                // finishActivitiesWithoutTarget then closes the rest of the stack, including this
                // screen.
                UserManager.exit()
                startActivity(PasswordLoginActivity::class.java)
                AppManager.getInstance().finishActivitiesWithoutTarget(PasswordLoginActivity::class.java)
            }

            override fun fail(code: String, message: String) {
                hideLoading()
                showMessage(message)
            }

        })
    }

    private fun getCode() {
        val params = modifyPass_getCode.layoutParams as RelativeLayout.LayoutParams
        // The button is pinned to its current measured width before the countdown replaces its
        // label, so a short label such as "59s" does not shrink it.
        params.width = modifyPass_getCode.width
        modifyPass_getCode.layoutParams = params //使设置好的布局参数应用到控件
        showLoading()
        authApi.sendSms(UserManager.getPhone()).enqueue(object : HttpCallback< SmSDto>() {
            override fun success(response: SmSDto?, message: String?) {
                hideLoading()
                isGetCode = true
                showMessage(getString(R.string.login_sendsms_succ))
                // Any running countdown is cancelled first, so two timers never write to the same
                // button.
                if (timer != null) {
                    timer!!.cancel()
                }
                timer = object : CountDownTimer(60000, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        // Integer division truncates, so 59,400 ms left shows as "59s".
                        modifyPass_getCode.text = (millisUntilFinished / 1000).toString() + "s"
                        modifyPass_getCode.isEnabled = false
                    }

                    // After 60 seconds the original label comes back and the button can request
                    // another code.
                    override fun onFinish() {
                        modifyPass_getCode.text = getString(R.string.login_sensms)
                        modifyPass_getCode.isEnabled = true
                    }
                }
                timer!!.start()
            }

            override fun fail(code: String, message: String) {
                hideLoading()
                showMessage(message)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling here stops a pending tick from updating views after the activity is gone.
        timer?.cancel()
    }
}
