/*
 * Sets a payment password. The screen shows the stored phone number with its middle masked and
 * requests an SMS code, then runs a 60-second countdown before the code can be requested again. It
 * then submits the code and both password fields. isGetCode is set only when an SMS request
 * succeeds, and setPayPwd refuses to submit until then. On success it marks the user as having a
 * pay password and, if opened from ChatActivity, passes its extras on to SendRedPacketActivity
 * before closing.
 */
package com.zentalix.dofun8.activity.my

import android.os.Bundle
import android.os.CountDownTimer
import android.widget.LinearLayout

import com.pursuedream.huake.http.HttpCallback
import com.zentalix.dofun8.R
import com.zentalix.dofun8.activity.friend.ChatActivity
import com.zentalix.dofun8.activity.friend.SendRedPacketActivity
import com.zentalix.dofun8.api.AuthApi
import com.zentalix.dofun8.api.MyApi
import com.zentalix.dofun8.base.BaseActivity
import com.zentalix.dofun8.model.SmSDto
import com.zentalix.dofun8.utils.UserManager
import com.yx.httplibrary.Http
import kotlinx.android.synthetic.main.activity_set_pay_pass.*

class SetPayPassActivity : BaseActivity() {
    // Holds the extras received in onBundle so they can be forwarded after a successful
    // submission.
    private var bundle: Bundle? = null
    // A new SMS success cancels the previous countdown, so only one countdown updates the button.
    var timer: CountDownTimer? = null

    private var from = ""

    override fun onBundle(bundle: Bundle) {
        this.bundle = bundle

        // The empty default makes the ChatActivity comparison fail when the "from" extra is
        // absent.
        from = bundle.getString("from", "")
    }

    var isGetCode = false
    override fun init() {

        title_title.text = getString(R.string.set_pay_pass)
        // Keeps the first three characters and everything from index 7 on; for example,
        // 12345678901 becomes 123****8901.
        setPayPass_phone.text = UserManager.getPhone().substring(0, 3) + "****" + UserManager.getPhone().substring(7, UserManager.getPhone().length)

        setPayPass_getCode.setOnClickListener {
            getCode()
        }

        setPayPass_confirm.setOnClickListener {
            setPayPwd()
        }
    }
   private val authApi=Http.http.createApi(AuthApi::class.java)
    private fun getCode() {


        // Pins the button's current pixel width so the shorter countdown text does not resize it.
        val params = setPayPass_getCode.layoutParams as LinearLayout.LayoutParams
        params.width = setPayPass_getCode.width
        setPayPass_getCode.layoutParams = params
        showLoading()
        authApi.sendSms(UserManager.getPhone()).enqueue(object : HttpCallback<SmSDto>() {
            override fun success(response: SmSDto?, message: String?) {
                hideLoading()
                isGetCode = true
                showMessage(message, getString(R.string.login_sendsms_succ))
                timer?.cancel()
                // Ticks every 1,000 ms for 60,000 ms. Each tick disables and greys the button, and
                // onFinish restores its label, enabled state and background.
                timer = object : CountDownTimer(60 * 1000, 1000) {
                    override fun onFinish() {
                        setPayPass_getCode.text = getString(R.string.login_sensms)
                        setPayPass_getCode.isEnabled = true
                        setPayPass_getCode.setBackgroundResource(R.drawable.btn_bg_5)

                    }

                    override fun onTick(millisUntilFinished: Long) {
                        // Integer division truncates, so 59,400 ms left shows "59s".
                        setPayPass_getCode.text = "${millisUntilFinished / 1000}s"
                        setPayPass_getCode.isEnabled = false
                        setPayPass_getCode.setBackgroundResource(R.drawable.btn_808080_5)


                    }

                }
                timer?.start()
            }

            override fun fail(code: String, message: String) {
                hideLoading()
                showMessage(message)
            }

        })


    }
private val myApi=Http.http.createApi(MyApi::class.java)
    private fun setPayPwd() {
        if (!isGetCode) {
            showMessage(getString(R.string.login_nocode_tips))
            return
        }
        var code = setPayPass_code.text.toString()
        code = code.trim()
        // Only exactly six characters passes, so the length check alone also rejects empty input.
        if (code.isEmpty() || code.length != 6) {
            showMessage(getString(R.string.login_code_tips))
            return
        }

        var pass = setPayPass_pass.text.toString()
        pass = pass.trim()

        var repass = setPayPass_repass.text.toString()
        repass = repass.trim()
        // Only the first password's length is checked here, and repass is sent unchanged. The
        // error text reuses the field's hint.
        if (pass.length < 6) {
            showMessage(setPayPass_pass.hint.toString())
            return
        }

        myApi.setPayPwd(UserManager.getPhone(),code, pass, repass).enqueue(object : HttpCallback<Any>() {
            override fun success(response: Any?, message: String?) {
                hideLoading()
                // Records locally that the user now has a pay password.
                UserManager.saveis_pay_pwd("1")
                if (from.equals(ChatActivity::class.java.name)){
                    val bundle =Bundle()
                    // Copies every extra this screen received into a new Bundle for the red-packet
                    // screen.
                    this@SetPayPassActivity.bundle?.let { bundle.putAll(it) }
                    startActivity(SendRedPacketActivity::class.java, bundle)

                }

                // Runs on every success, so Back from the red-packet screen does not return here.
                finish()

            }

            override fun fail(code: String, message: String) {
                hideLoading()
                showMessage(message)
            }

        })
    }


    override fun getContentViewId(): Int {
        return R.layout.activity_set_pay_pass
    }
}
