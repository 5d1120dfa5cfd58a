/*
 * Lets a user reset their password with a phone number and an SMS code. getCode checks the number
 * and asks the server to send a code. On success it sets isGetCode and starts a 60-second
 * countdown on the request button. setPwd will not submit until isGetCode is set. It then checks
 * the number, the 6-character code and that both passwords match, calls forgetPwd, and closes the
 * screen on success. The countdown timer is shared by both paths and is cancelled in onDestroy.
 */
package com.zentalix.dofun8.activity.login

import android.os.CountDownTimer
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import com.pursuedream.huake.http.HttpCallback
import com.zentalix.dofun8.R
import com.zentalix.dofun8.api.AuthApi
import com.zentalix.dofun8.base.BaseActivity
import com.zentalix.dofun8.model.SmSDto
import com.yx.base.view.ClearEditText
import com.yx.httplibrary.Http

class ForgetPassActivity : BaseActivity() {
    /**
     * Only a successful sendSms sets this, and nothing here sets it back to false. After one code
     * has been sent, setPwd accepts any number and code that pass its length checks.
     */
    var isGetCode = false
    /**
     * Kept so that a repeated send cancels the running countdown before a new one starts, and so
     * that onDestroy can stop it.
     */
    var timer: CountDownTimer? = null
    private val authApi = Http.http.createApi(AuthApi::class.java)
    override fun getContentViewId(): Int =
        R.layout.activity_forget_pass

    override fun init() {
        findViewById<TextView>(R.id.title_title).text = getString(R.string.forgetpass_title)
        findViewById<TextView>(R.id.forgetPass_getCode).setOnClickListener { getCode() }
        findViewById<TextView>(R.id.forgetPass_confirm).setOnClickListener { setPwd() }
    }

    /**
     * 设置密码
     */
    private fun setPwd() {
        if (!isGetCode) {
            showMessage(getString(R.string.login_nocode_tips))
            return
        }
        val mobile = findViewById<EditText>(R.id.forgetPass_phone).text.toString().trim()
        // The length check already rejects an empty number. Any trimmed length other than 11, such
        // as a 10-digit number, shows the phone tip.
        if (mobile.isEmpty() || mobile.length != 11) {
            showMessage(getString(R.string.login_phone_tips))
            return
        }
        val code = findViewById<ClearEditText>(R.id.forgetPass_code).text.toString().trim()
        if (code.isEmpty() || code.length != 6) {
            showMessage(getString(R.string.login_code_tips))
            return
        }
        val pwd1 = findViewById<EditText>(R.id.forgetPass_password).text.toString().trim()
        val pwd2 = findViewById<EditText>(R.id.forgetPass_confirmPassword).text.toString().trim()
        // Only pwd1's length is checked. pwd2 must then equal it exactly, so a short pwd2 fails
        // the match below instead.
        if (pwd1.length < 6) {
            showMessage(getString(R.string.password_short_tips))
            return
        }
        if (pwd1 != pwd2) {
            // A mismatch shows an inline error rather than a toast. The error is hidden again on
            // the next attempt whose passwords match.
            findViewById<TextView>(R.id.forgetPass_passwordError).visibility = View.VISIBLE
            return
        } else {
            findViewById<TextView>(R.id.forgetPass_passwordError).visibility = View.INVISIBLE
        }
        showLoading()
        // Both password fields are sent. A non-empty server message replaces the local success
        // text.
        authApi.forgetPwd(mobile, code, pwd1, pwd2).enqueue(object : HttpCallback<Any>() {
            override fun success(response: Any?, message: String?) {
                hideLoading()
                if (message.isNullOrEmpty()) {
                    showMessage(getString(R.string.forgetpass_succ))
                } else {
                    showMessage(message)
                }
                // Any success closes the screen and returns to the one that opened it, such as the
                // password login screen.
                finish()
            }

            override fun fail(code: String, message: String) {
                hideLoading()
                showMessage(message)
            }
        })
    }

    /**
     * 获取短信验证码
     */
    private fun getCode() {
        val mobile = findViewById<EditText>(R.id.forgetPass_phone).text.toString().trim()
        if (mobile.isEmpty() || mobile.length != 11) {
            showMessage(getString(R.string.login_phone_tips))
            return
        }
        // Fixes the button's layout width to its current pixel width, so changing its text to the
        // countdown does not resize it.
        val layoutParams = findViewById<TextView>(R.id.forgetPass_getCode).layoutParams as RelativeLayout.LayoutParams
        layoutParams.width = findViewById<TextView>(R.id.forgetPass_getCode).width
        findViewById<TextView>(R.id.forgetPass_getCode).layoutParams = layoutParams
        showLoading()
        authApi.sendSms(mobile).enqueue(object : HttpCallback<SmSDto>() {
            override fun success(response: SmSDto?, message: String?) {
                hideLoading()
                isGetCode = true
                showMessage(getString(R.string.login_sendsms_succ))
                if (timer != null) {
                    timer!!.cancel()
                }
                // Runs for 60000 ms with a tick every 1000 ms. Each tick shows whole seconds, so
                // 59999 ms / 1000 gives "59s", and keeps the button disabled until onFinish
                // restores the label and enables it.
                timer = object : CountDownTimer(60000, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        findViewById<TextView>(R.id.forgetPass_getCode).text = (millisUntilFinished / 1000).toString() + "s"
                        findViewById<TextView>(R.id.forgetPass_getCode).isEnabled = false
                    }

                    override fun onFinish() {
                        findViewById<TextView>(R.id.forgetPass_getCode).text = getString(R.string.login_sensms)
                        findViewById<TextView>(R.id.forgetPass_getCode).isEnabled = true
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
        // Stops the countdown so its callbacks no longer touch this screen's views after it is
        // destroyed.
        timer?.cancel()
    }
}
