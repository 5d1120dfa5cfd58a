/*
 * Binds a phone number to the third-party account passed in the bundle's "data" entry. The user
 * must first request an SMS code, which sets isGetCode and starts a 60-second countdown on the
 * button. register then checks for an 11-character phone and a 6-character code and calls
 * bindMobile with the third-party type and id. It stores the returned token and launches
 * ImLoginActivity for a result. onActivityResult either continues through goMain or calls
 * UserManager.exit and reports an error.
 */
package com.zentalix.dofun8.activity.login

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import com.pursuedream.huake.http.HttpCallback
import com.zentalix.dofun8.R
import com.zentalix.dofun8.activity.MainActivity
import com.zentalix.dofun8.activity.openo.ReqActivity
import com.zentalix.dofun8.api.AuthApi
import com.zentalix.dofun8.base.BaseActivity
import com.zentalix.dofun8.model.LoginDto
import com.zentalix.dofun8.model.SmSDto
import com.zentalix.dofun8.model.ThirdLoginDto
import com.zentalix.dofun8.utils.UserManager
import com.yx.base.utils.AppManager
import com.yx.base.utils.ImageLoadUtil
import com.yx.httplibrary.Http
import com.yx.httplibrary.LogInterceptor
import kotlinx.android.synthetic.main.activity_bind_phone.*

/**
 * 绑定手机号
 */
class BindPhoneActivity:BaseActivity() {

    // Drives the resend countdown; any earlier timer is cancelled before a new one starts, and
    // onDestroy cancels it too.
    var timer: CountDownTimer? = null
    private val authApi = Http.http.createApi(AuthApi::class.java)
    // Becomes true after the first successful sendSms and is never reset; register refuses to
    // submit before then.
    var isGetCode = false
    var data:ThirdLoginDto? = null

    override fun onBundle(bundle: Bundle) {
        // If the entry is missing or not a ThirdLoginDto, the cast throws; init and register read
        // data with !!.
        data = bundle["data"] as ThirdLoginDto
    }
    override fun init() {
        title_title.text = getString(R.string.bind_phone)
        bindPhone_getCode.setOnClickListener { getCode() }
        bindPhone_login.setOnClickListener { register() }
        ImageLoadUtil.displayImage(this,data!!.avatar_url,bindPhone_head)
        bindPhone_name.text = data!!.nick_name
    }

    private fun register() {
        if (!isGetCode) {
            showMessage(getString(R.string.login_nocode_tips))
            return
        }
        val phone = bindPhone_phone.text.toString().trim()
        val code = bindPhone_code.text.toString().trim()
        // The phone must be exactly 11 characters, so for example a 10-digit entry shows the phone
        // tip.
        if (phone.length == 0 || phone.length != 11) {
            showMessage(getString(R.string.login_phone_tips))
            return
        }
        if (code.length == 0 || code.length != 6) {
            showMessage(getString(R.string.login_code_tips))
            return
        }
        showLoading()
        authApi.bindMobile(phone, code,data!!.type,data!!.thrid_id)
            .enqueue(object : HttpCallback<LoginDto?>() {
                override fun success(data: LoginDto?, msg: String?) {
                    hideLoading()
                    // An empty token counts as a failure, and then nothing is saved.
                    if (data!!.token!!.isEmpty()) {
                        showMessage(getString(R.string.operation_error))
                        return
                    }
                    UserManager.savePhone(phone)
                    UserManager.saveToken(data.token) //存储用户token
                    // The token is also put into LogInterceptor.bodyMap under "token" before the
                    // IM login starts.
                    LogInterceptor.bodyMap["token"] = data.token //添加token
                    // Loading stays visible while ImLoginActivity runs; the failure branch of
                    // onActivityResult hides it.
                    showLoading()
                    startActivityForResult(ImLoginActivity::class.java,ImLoginActivity.request)
                }

                override fun fail(code: String, message: String) {
                    hideLoading()
                    showMessage(message)
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the ImLoginActivity request is handled here; other request codes reach only the
        // superclass.
        if(requestCode == ImLoginActivity.request){
            if (resultCode == RESULT_OK) {
                goMain()
            } else {
                // Any result other than RESULT_OK, including a cancelled ImLoginActivity, goes
                // through UserManager.exit after the token was saved above.
                UserManager.exit()
                hideLoading()
                showMessage(R.string.operation_error)
            }
        }
    }

    private fun goMain() {
        // When ReqActivity.isOther() holds, ReqActivity receives "result" = "succ" and the three
        // login-flow activities are finished.
        if(ReqActivity.isOther()){
            startActivity(ReqActivity::class.java,Bundle().apply {
                putString("result","succ")
            })
            AppManager.getInstance().finishActivity(BindPhoneActivity::class.java, LoginActivity::class.java, ImLoginActivity::class.java)
        }else {
            startActivity(MainActivity::class.java, Bundle().apply {
                putString("from",BindPhoneActivity::class.java.name)
            })
            // Otherwise MainActivity opens with "from" set to this class name, and AppManager
            // finishes the activities other than MainActivity.
            AppManager.getInstance().finishActivitiesWithoutTarget(MainActivity::class.java)
        }
    }

    private fun getCode() {
        val phone = bindPhone_phone.text.toString().trim()
        if (phone.length == 0 || phone.length != 11) {
            showMessage(getString(R.string.login_phone_tips))
            return
        }
        showLoading()
        authApi.sendSms(phone).enqueue(object : HttpCallback<SmSDto?>() {
            override fun success(data: SmSDto?, msg: String?) {
                hideLoading()
                isGetCode = true
                showMessage(getString(R.string.login_sendsms_succ))
                // Cancelling the old timer lets a second successful send restart the countdown
                // from 60 instead of running two timers on one button.
                if (timer != null) timer!!.cancel()
                // The timer runs 60000 ms with 1000 ms ticks; integer division shows whole
                // seconds, so 45500 ms left displays "45s" while the button stays disabled.
                timer = object : CountDownTimer((60 * 1000).toLong(), 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        bindPhone_getCode.text =
                            (millisUntilFinished / 1000).toString() + "s"
                        bindPhone_getCode.isEnabled = false
                    }

                    override fun onFinish() {
                        bindPhone_getCode.text = getString(R.string.login_sensms)
                        bindPhone_getCode.isEnabled = true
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
        // Cancelling here stops onTick and onFinish from touching this activity's views after it
        // is destroyed.
        if (timer != null) timer!!.cancel()
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_bind_phone
    }
}
