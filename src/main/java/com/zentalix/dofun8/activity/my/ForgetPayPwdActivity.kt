/*
 * Resets the pay password by phone. The user first requests an SMS code for the stored phone, then
 * submits that code with a new password and its repeat. A successful code request sets isGetCode
 * and starts a 60-second countdown that locks the resend button, and submitting is refused until
 * that flag is set. Both requests run asynchronously through HttpCallback, and a successful reset
 * closes the screen.
 */
package com.zentalix.dofun8.activity.my

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.pursuedream.huake.http.HttpCallback
import com.zentalix.dofun8.R
import com.zentalix.dofun8.api.AuthApi
import com.zentalix.dofun8.api.MyApi
import com.zentalix.dofun8.base.BaseActivity
import com.zentalix.dofun8.model.SmSDto
import com.zentalix.dofun8.utils.UserManager
import com.yx.base.view.ClearEditText
import com.yx.httplibrary.Http

//忘记支付密码
class ForgetPayPwdActivity : BaseActivity() {
    private lateinit var bundle: Bundle
    /**
     * Becomes true only after a successful SMS send; setPayPwd refuses to submit while it is
     * false, and nothing sets it back.
     */
    var isGetCode: Boolean = false
    var timer: CountDownTimer? = null
    private var from = ""
    private val authApi = Http.http.createApi(AuthApi::class.java)
    private val myApi = Http.http.createApi(MyApi::class.java)
    override fun onBundle(bundle: Bundle) {
        this.bundle = bundle
        from = bundle.getString("from", "")
    }

    override fun init() {
        findViewById<TextView>(R.id.title_title).text = getString(R.string.forget_pay_pass)
        // Masks the middle of the phone by keeping the first 3 characters and everything from
        // index 7, so 13812345678 shows as 138****5678; the phone must have at least 7 characters
        // or substring throws.
        findViewById<TextView>(R.id.forgetPayPass_phone).text = UserManager.getPhone().substring(0, 3) + "****" + UserManager.getPhone().substring(7, UserManager.getPhone().length)
        findViewById<TextView>(R.id.forgetPayPass_getCode).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                getCode()
            }
        })
        findViewById<TextView>(R.id.forgetPayPass_confirm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                setPayPwd()
            }
        })
    }

    private fun getCode() {
        showLoading()
        // The loading indicator shown above is hidden in both the success and the fail branch.
        authApi.sendSms(UserManager.getPhone()).enqueue(object : HttpCallback<SmSDto>() {
            override fun success(response: SmSDto?, message: String?) {
                hideLoading()
                isGetCode = true
                showMessage(message, getString(R.string.login_sendsms_succ))

                // Cancels any earlier countdown so a repeated send does not leave two timers
                // updating the same button.
                if (timer != null) {
                    timer!!.cancel()
                }
                // Runs 60000 ms in 1000 ms ticks; each tick shows the whole seconds left (for
                // example, 59400 ms left shows 59s) and keeps the button disabled.
                timer = object : CountDownTimer(60000, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        findViewById<TextView>(R.id.forgetPayPass_getCode).text = (millisUntilFinished / 1000).toString() + "s"
                        findViewById<TextView>(R.id.forgetPayPass_getCode).isEnabled = false
                    }

                    override fun onFinish() {
                        // Restores the original label and re-enables sending once the minute is
                        // up.
                        findViewById<TextView>(R.id.forgetPayPass_getCode).text = getString(R.string.login_sensms)
                        findViewById<TextView>(R.id.forgetPayPass_getCode).isEnabled = true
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


    private fun setPayPwd() {
        if (!isGetCode) {
            showMessage(getString(R.string.login_nocode_tips))
            return
        }
        val code = findViewById<ClearEditText>(R.id.forgetPayPass_code).text.toString().trim()
        // The code must be exactly 6 characters after trimming; the length check alone already
        // rejects an empty string.
        if (code.isEmpty() || code.length != 6) {
            showMessage(getString(R.string.login_code_tips))
            return
        }
        val pass = findViewById<EditText>(R.id.forgetPayPass_pass).text.toString().trim()
        val repass = findViewById<EditText>(R.id.forgetPayPass_repass).text.toString().trim()

        // Only the new password's length is checked, and it must be at least 6; pass and repass
        // are not compared here and both are sent as entered.
        if (pass.length < 6) {
            // The field's hint text doubles as the error message.
            showMessage(findViewById<EditText>(R.id.forgetPayPass_pass).hint.toString())
            return
        }
        myApi.setPayPwd(UserManager.getPhone(), code, pass, repass).enqueue(object : HttpCallback<Any>() {
            override fun success(response: Any?, message: String?) {
                hideLoading()
                // A successful reset closes this screen.
                finish()
            }

            override fun fail(code: String, message: String) {
                hideLoading()
                showMessage(message)
            }
        })
    }


    override fun getContentViewId(): Int {
        return R.layout.activity_forget_pay_pwd
    }
}
