/*
 * Runs the sign-in screen, which logs in with a phone number and SMS code or through WeChat, QQ or
 * Weibo authorization; each path ends in a server login that returns a token. The SMS path is
 * getCode first (sends the SMS, sets isGetCode, starts a 60-second countdown) and then register.
 * The third-party paths all reach thirdLogin: WeChat through onNewIntent, QQ through
 * loginListener, and Weibo through the WbAuthListener callbacks. Both server logins store the
 * token through UserManager and LogInterceptor.bodyMap, then start ImLoginActivity for a result.
 * onActivityResult routes that result and the QQ and Weibo SDK results, so goMain runs only after
 * RESULT_OK, while getLoginTypeConfig decides which third-party icons are shown.
 */
package com.zentalix.dofun8.activity.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.google.gson.Gson
import com.pursuedream.huake.http.HttpCallback
import com.zentalix.dofun8.Configure
import com.zentalix.dofun8.R
import com.zentalix.dofun8.activity.MainActivity
import com.zentalix.dofun8.activity.openo.ReqActivity
import com.zentalix.dofun8.api.AuthApi
import com.zentalix.dofun8.base.BaseActivity
import com.zentalix.dofun8.model.LoginDto
import com.zentalix.dofun8.model.LoginTypeDto
import com.zentalix.dofun8.model.QQLoginDto
import com.zentalix.dofun8.model.SmSDto
import com.zentalix.dofun8.model.ThirdLoginDto
import com.zentalix.dofun8.utils.QQShareUtils
import com.zentalix.dofun8.utils.UserManager
import com.zentalix.dofun8.utils.WeiboShareUtils
import com.zentalix.dofun8.activity.WebViewSingleInstanceActivity
import com.zentalix.dofun8.wxapi.WXEntryActivity
import com.sina.weibo.sdk.auth.Oauth2AccessToken
import com.sina.weibo.sdk.auth.WbAuthListener
import com.sina.weibo.sdk.auth.WbConnectErrorMessage
import com.sina.weibo.sdk.auth.sso.SsoHandler
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import com.xuexiang.xupdate.XUpdate
import com.yx.base.utils.AppManager
import com.yx.base.view.ClearEditText
import com.yx.httplibrary.Http
import com.yx.httplibrary.LogInterceptor

/**
 * Implements WbAuthListener itself, so the Weibo SsoHandler created in the click handler reports
 * back to onSuccess, onFailure and cancel below.
 */
class LoginActivity : BaseActivity(), WbAuthListener {

    override fun getContentViewId(): Int {
        return R.layout.activity_login
    }

    override fun getFixSoftInputLeaks(): Boolean {
        return false
    }
    /**
     * Built once per activity from the shared Http.http instance; the config, SMS, phone-login and
     * third-party-login requests all go through it.
     */
    private val authApi = Http.http.createApi(AuthApi::class.java)
    override fun init() {

        // In debug builds the switch button shows the current value of the "isLocal" preference
        // (default false). Tapping it stores the opposite value and relaunches the app; release
        // builds hide the button.
        if (AppUtils.isAppDebug()) {
            findViewById<Button>(R.id.login_switch).visibility = View.VISIBLE
            if (SPUtils.getInstance().getBoolean("isLocal", false)) {
                findViewById<Button>(R.id.login_switch).text = "当前本地\n点击切换至线上"
                findViewById<Button>(R.id.login_switch).setOnClickListener {
                    SPUtils.getInstance().put("isLocal", false)
                    AppUtils.relaunchApp(true)
                }
            } else {
                findViewById<Button>(R.id.login_switch).text = "当前线上\n点击切换至本地"
                findViewById<Button>(R.id.login_switch).setOnClickListener {
                    SPUtils.getInstance().put("isLocal", true)
                    AppUtils.relaunchApp(true)
                }
            }
        } else {
            findViewById<Button>(R.id.login_switch).visibility = View.GONE
        }

        // Fills the api field that the WeChat click handler dereferences with !!, so it has to be
        // set before any click can happen.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);

        findViewById<TextView>(R.id.login_agreement).setOnClickListener { WebViewSingleInstanceActivity.startWebView("http://api.app.example/show/agreement", "", "") }
        findViewById<TextView>(R.id.login_getCode).setOnClickListener { getCode() }
        findViewById<TextView>(R.id.login_login).setOnClickListener { register() }
        findViewById<TextView>(R.id.login_passwordLogin).setOnClickListener { startActivity(PasswordLoginActivity::class.java) }
        findViewById<ImageView>(R.id.login_wxLogin).setOnClickListener {
            // Set before the request goes out. The resulting openId is handled later in
            // onNewIntent, not in a callback here.
            WXEntryActivity.from = LoginActivity::class.java
            val req = SendAuth.Req()
            req.scope = "snsapi_userinfo"
            req.state = "none"
            // sendReq returning false means WeChat did not take the request, so no loading
            // indicator is shown. When it is shown, onNewIntent or the thirdLogin callbacks hide
            // it.
            if (api!!.sendReq(req)) {
                showLoading()
            } else {
                LogUtils.eTag("调起微信登录失败");
            }
        }
        findViewById<ImageView>(R.id.login_qqLogin).setOnClickListener {
            mTencent = QQShareUtils.getInstance().getmTencent();
            // If the QQ session is already valid, this click does nothing and no login starts.
            if (!mTencent!!.isSessionValid) {
                mTencent!!.login(this, "all", loginListener, true);
            }
        }
        findViewById<ImageView>(R.id.login_wbLogin).setOnClickListener {
            // Called only for its side effect; the returned instance is discarded before the
            // SsoHandler is created.
            WeiboShareUtils.getInstance()
            mSsoHandler = SsoHandler(this)
            mSsoHandler!!.authorize(this)
        }
        findViewById<TextView>(R.id.login_appeal).setOnClickListener { WebViewSingleInstanceActivity.startWebView("", "", "") }
        // No showLoading precedes this call, although its callbacks call hideLoading.
        getLoginTypeConfig();


        XUpdate.newBuild(this)
                .updateUrl("https://api.app.example")
                .themeColor(ColorUtils.getColor(R.color.colorTheme))
                .topResId(R.drawable.bg_update_top)
                .update()
    }

    override fun onResume() {
        super.onResume()
        // Posting to the view defers the margin change until after layout. The margin is screen
        // height minus 150dp, e.g. a 2000px screen at density 3 gives 2000 − 450 = 1550px, placing
        // the bottom view about 150dp from the bottom.
        findViewById<View>(R.id.login_bottomView).post {
            val params = findViewById<View>(R.id.login_bottomView).getLayoutParams() as RelativeLayout.LayoutParams
            params.topMargin = ScreenUtils.getScreenHeight() - SizeUtils.dp2px(150f)
            findViewById<View>(R.id.login_bottomView).setLayoutParams(params)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // An intent without extras only clears the loading state left by the WeChat request.
        if (intent != null && intent.extras != null) {
            // Defaulting to "" sends a missing key to the error branch just like an empty value.
            val openId: String = intent.extras!!.getString("openId", "")
            if (openId.isNotEmpty()) {
                LogUtils.eTag("微信openId:", openId)
                // For WeChat the openId goes in the app_token position and the openId argument is
                // empty, unlike the QQ and Weibo calls.
                thirdLogin("wechat", openId, "")
            } else {
                hideLoading();
                showMessage(getString(R.string.wxlogin_error))
                LogUtils.eTag("微信openId:", "没有获取到信息")
            }
        } else {
            hideLoading()
        }

    }

    private fun getLoginTypeConfig() {
        authApi.getLoginTypeConfig().enqueue(object : HttpCallback<LoginTypeDto?>() {
            override fun success(data: LoginTypeDto?, msg: String?) {
                hideLoading()
                if (data != null) {
                    // The bottom view is hidden first and re-shown by any flag equal to 1. For
                    // example, qq=0, wechat=1, weibo=0 shows the bottom view with only the WeChat
                    // icon, while all zeros, null data or a failed request leave it hidden.
                    findViewById<View>(R.id.login_bottomView).visibility = View.GONE
                    if (data.is_qq_login == 1) {
                        findViewById<View>(R.id.login_bottomView).visibility = View.VISIBLE
                        findViewById<View>(R.id.login_qqLogin).visibility = View.VISIBLE
                    } else {
                        findViewById<View>(R.id.login_qqLogin).visibility = View.GONE
                    }
                    if (data.is_wechat_login == 1) {
                        findViewById<View>(R.id.login_bottomView).visibility = View.VISIBLE
                        findViewById<View>(R.id.login_wxLogin).visibility = View.VISIBLE
                    } else {
                        findViewById<View>(R.id.login_wxLogin).visibility = View.GONE
                    }
                    if (data.is_weibo_login == 1) {
                        findViewById<View>(R.id.login_bottomView).visibility = View.VISIBLE
                        findViewById<View>(R.id.login_wbLogin).visibility = View.VISIBLE
                    } else {
                        findViewById<View>(R.id.login_wbLogin).visibility = View.GONE
                    }
                } else {
                    findViewById<View>(R.id.login_bottomView).visibility = View.GONE
                }
            }

            override fun fail(code: String, msg: String) {
                hideLoading()
                showMessage(msg)
                findViewById<View>(R.id.login_bottomView).visibility = View.GONE
            }
        })
    }

    /**
     * Shared by the WeChat, QQ and Weibo paths. The server decides between a full login and the
     * unbound-mobile case, which arrives through the second fail overload.
     */
    private fun thirdLogin(type: String, app_token: String, openId: String) {
        showLoading()
        authApi.thirdLogin(type, app_token, openId).enqueue(object : HttpCallback<ThirdLoginDto>() {
            override fun success(data: ThirdLoginDto?, msg: String?) {
                hideLoading()
                // A null body or an empty token counts as a failure even though the request
                // succeeded.
                if (data == null || data.token.length <= 0) {
                    showMessage(getString(R.string.operation_error))
                    return
                }
                // For third-party logins the stored phone value is the fixed text "phone", not a
                // number.
                UserManager.savePhone("phone")
                UserManager.saveToken(data.token)
                UserManager.saveNickName(data.nick_name)
                UserManager.saveAvatarUrl(data.avatar_url)
                // The token is put under the "token" key of the shared LogInterceptor.bodyMap,
                // next to the UserManager copy.
                LogInterceptor.bodyMap["token"] = data.token
                showLoading()
                // The loading indicator is shown again and stays up until onActivityResult handles
                // ImLoginActivity.request.
                startActivityForResult(ImLoginActivity::class.java, ImLoginActivity.request)
            }

            override fun fail(code: String, msg: String) {
                hideLoading()
                // The unbound-mobile code is silenced here because the data-carrying overload
                // handles it by opening BindPhoneActivity.
                if (code != Configure.Unbound_Mobile) {
                    showMessage(msg)
                }
            }

            override fun fail(code: String?, data: ThirdLoginDto?) {
                // Opens BindPhoneActivity with the whole ThirdLoginDto as a Serializable, and only
                // when the code is Unbound_Mobile and data is present.
                if (code == Configure.Unbound_Mobile && data != null) {
                    var bundle = Bundle()
                    bundle.putSerializable("data", data)
                    startActivity(BindPhoneActivity::class.java, bundle)
                }
            }
        })
    }

    private fun register() {
        // Phone login is refused until at least one SMS send has succeeded in this activity
        // instance.
        if (!isGetCode) {
            showMessage(getString(R.string.login_nocode_tips))
            return
        }
        val phone = findViewById<EditText>(R.id.login_phone).getText().toString().trim()
        val code = findViewById<ClearEditText>(R.id.login_code).getText().toString().trim()
        // Only length is checked after trimming the ends, so "1380000000" (10 chars) is rejected
        // and inner spaces count as characters.
        if (phone.isNullOrEmpty() || phone.length != 11) {
            showMessage(getString(R.string.login_phone_tips))
            return
        }
        if (code.isNullOrEmpty() || code.length != 6) {
            showMessage(getString(R.string.login_code_tips))
            return
        }
        showLoading()
        authApi.mobileLogin(phone, code).enqueue(object : HttpCallback<LoginDto>() {
            override fun success(data: LoginDto?, msg: String?) {
                hideLoading()
                if (data == null || data.token.length <= 0) {
                    showMessage(getString(R.string.operation_error))
                    return
                }
                // Unlike thirdLogin, the typed phone number is stored, and no nickname or avatar
                // is saved.
                UserManager.savePhone(phone)
                UserManager.saveToken(data.token)
                LogInterceptor.bodyMap["token"] = data.token
                showLoading()
                startActivityForResult(ImLoginActivity::class.java, ImLoginActivity.request)
            }

            override fun fail(code: String, msg: String) {
                hideLoading()
                showMessage(msg)
            }
        })
    }

    /**
     * Holds the running countdown so a new send or onDestroy can cancel it.
     */
    var timer: CountDownTimer? = null
    /**
     * Becomes true after the first successful sendSms and is not reset in this class, even when
     * the countdown ends.
     */
    var isGetCode = false

    private fun getCode() {
        val phone = findViewById<EditText>(R.id.login_phone).getText().toString().trim()
        if (phone.isNullOrEmpty() || phone.length != 11) {
            showMessage(getString(R.string.login_phone_tips))
            return
        }
        // Fixes the button at its current pixel width before the text turns into the shorter "59s"
        // style countdown, so its size stays the same.
        val params = findViewById<TextView>(R.id.login_getCode).getLayoutParams() as RelativeLayout.LayoutParams
        params.width = findViewById<TextView>(R.id.login_getCode).getWidth()
        findViewById<TextView>(R.id.login_getCode).setLayoutParams(params)
        showLoading()
        authApi.sendSms(phone).enqueue(object : HttpCallback<SmSDto>() {
            override fun success(data: SmSDto?, msg: String?) {
                hideLoading()
                isGetCode = true
                showMessage(getString(R.string.login_sendsms_succ))
                // Cancels any earlier countdown so two timers never write to the same button.
                if (timer != null) {
                    timer!!.cancel()
                }
                // Counts down 60 seconds in 1-second ticks. onTick shows whole seconds by integer
                // division, e.g. 59 999 ms gives "59s", and onFinish restores the label, enabled
                // state and background.
                timer = (object : CountDownTimer(60000, 1000) {
                    override fun onFinish() {
                        findViewById<TextView>(R.id.login_getCode).setText(getString(R.string.login_sensms));
                        findViewById<TextView>(R.id.login_getCode).setEnabled(true);
                        findViewById<TextView>(R.id.login_getCode).setBackgroundResource(R.drawable.btn_bg_5);
                    }

                    override fun onTick(millisUntilFinished: Long) {
                        findViewById<TextView>(R.id.login_getCode).setText(((millisUntilFinished / 1000).toString()) + "s");
                        findViewById<TextView>(R.id.login_getCode).setEnabled(false);
                        findViewById<TextView>(R.id.login_getCode).setBackgroundResource(R.drawable.btn_808080_5);
                    }
                });
                timer!!.start()
            }

            override fun fail(code: String, msg: String) {
                hideLoading()
                showMessage(msg)
            }
        })
    }

    /**
     * Handles three kinds of result: the QQ SDK result, the Weibo SSO result, and the outcome of
     * ImLoginActivity started by either server login.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 11101: QQ login request code
        if (requestCode == 11101) {
            // The QQ branch skips super.onActivityResult and hands the data to loginListener.
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener)
        } else {
            super.onActivityResult(requestCode, resultCode, data)
            // 32973: Weibo SSO authorization request code
            if (requestCode == 32973 && mSsoHandler != null) {
                mSsoHandler!!.authorizeCallBack(requestCode, resultCode, data)
            } else if (requestCode == ImLoginActivity.request) {
                if (resultCode == Activity.RESULT_OK) {
                    goMain()
                } else {
                    // If the follow-up activity does not return RESULT_OK, the saved session is
                    // cleared through UserManager.exit, even though the server login succeeded.
                    UserManager.exit()
                    hideLoading()
                    showMessage(R.string.operation_error)
                }
            }
        }
    }

    /**
     * When ReqActivity.isOther() is true, success is reported to ReqActivity with result "succ"
     * and the two login activities are finished. Otherwise MainActivity opens with this class name
     * as "from".
     */
    private fun goMain() {
        if (ReqActivity.isOther()) {
            val bundle = Bundle()
            bundle.putString("result", "succ")
            startActivity(ReqActivity::class.java, bundle)
            AppManager.getInstance().finishActivity(LoginActivity::class.java, ImLoginActivity::class.java)
        } else {
            val bundle = Bundle()
            bundle.putString("from", LoginActivity::class.java.name)
            startActivity(MainActivity::class.java, bundle)
            AppManager.getInstance().finishActivitiesWithoutTarget(MainActivity::class.java)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops later ticks from updating this activity's views after it is destroyed.
        if (timer != null) {
            timer!!.cancel()
        }
    }

    /**
     * The WeChat API handle, assigned in init.
     */
    private var api: IWXAPI? = null
    override fun onBackPressed() {
        // Runs only when checkBackAction returns false. In the ReqActivity flow it first reports
        // "cancel", then the activity finishes.
        if (!checkBackAction()) {
            if (ReqActivity.isOther()) {
                val bundle = Bundle()
                bundle.putString("result", "cancel")
                startActivity(ReqActivity::class.java, bundle)
            }
            finish()
        }
    }

    override fun onFailure(errorMessage: WbConnectErrorMessage?) {
        showMessage(getString(R.string.login_error))
    }

    override fun cancel() {
        showMessage(getString(R.string.login_cancel));
    }

    override fun onSuccess(accessToken: Oauth2AccessToken?) {
        // The Weibo token and uid are forwarded on the UI thread, as token and openId
        // respectively.
        this.runOnUiThread {
            if (accessToken!!.isSessionValid) {
                thirdLogin("weibo", accessToken.token, accessToken.uid)
            } else {
                showMessage(getString(R.string.login_error));
            }
        }
    }

    private var mSsoHandler: SsoHandler? = null
    private var mTencent: Tencent? = null
    /**
     * Receives QQ login results, both from the login call and from onActivityResult through
     * Tencent.onActivityResultData.
     */
    private val loginListener: IUiListener = object : IUiListener {
        override fun onComplete(response: Any) {
            // The response is turned into JSON text and parsed with Gson. A null result, for
            // example from empty text, takes the error branch, and otherwise access_token and
            // openid go to thirdLogin.
            val qqLogin = Gson().fromJson(response.toString(), QQLoginDto::class.java)
            if (qqLogin != null) {
                thirdLogin("qq", qqLogin.access_token, qqLogin.openid)
            } else {
                hideLoading()
                showMessage(R.string.login_error)
            }
        }

        override fun onError(e: UiError?) {
            showMessage(R.string.login_error)
        }

        override fun onCancel() {
            showMessage(R.string.login_cancel)
        }
    }
}
