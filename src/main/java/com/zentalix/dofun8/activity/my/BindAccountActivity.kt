/*
 * Links or unlinks the user's WeChat, QQ and Weibo accounts through three switches whose checked
 * state follows bind flags kept in UserManager, where "0" means unbound. Turning a switch on
 * starts that platform's SDK sign-in. The result comes back through onNewIntent for WeChat,
 * loginListener for QQ, or the WbAuthListener methods for Weibo, and is then sent through MyApi to
 * bind. Turning a switch off calls relieveThird. Flags change only after a server call succeeds,
 * and most failure and cancel paths set the switch back from its flag.
 */
package com.zentalix.dofun8.activity.my

import android.content.Intent
import com.blankj.utilcode.util.LogUtils
import com.google.gson.Gson
import com.pursuedream.huake.http.HttpCallback
import com.zentalix.dofun8.R
import com.zentalix.dofun8.api.MyApi
import com.zentalix.dofun8.base.BaseActivity
import com.zentalix.dofun8.model.QQLoginDto
import com.zentalix.dofun8.utils.QQShareUtils
import com.zentalix.dofun8.utils.UserManager
import com.zentalix.dofun8.utils.WeiboShareUtils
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
import com.yx.httplibrary.Http
import kotlinx.android.synthetic.main.activity_bind_account.*

/**
 *@描述 绑定帐号
 */

class BindAccountActivity : BaseActivity(), WbAuthListener {

    override fun getContentViewId(): Int = R.layout.activity_bind_account

    // The switches are set from the flags before any listener is attached, so this first setup
    // starts no sign-in or unbind.
    override fun init() {
        title_title.setText(getString(R.string.setting_bindaccount))
        // Any flag value other than "0" shows as bound, such as the "1" saved after a successful
        // bind.
        bindAcc_weixin.isChecked = UserManager.getBindWeixin() != "0"
        bindAcc_qq.isChecked = UserManager.getBindQQ() != "0"
        bindAcc_weibo.isChecked = UserManager.getBindWeibo() != "0"


        // Android also calls this listener when isChecked is changed from code, so the callbacks
        // below that reset a switch to a different value pass through here again. A switch that
        // then matches its stored flag starts nothing.
        bindAcc_weixin.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked == (UserManager.getBindWeixin() != "0")) return@setOnCheckedChangeListener
            // Reaching here means the switch now differs from its flag. Checked with flag "0"
            // starts sign-in; unchecked with a non-"0" flag starts an unbind.
            if (isChecked) {
                weiXinLogin()
            } else {
                // The type strings passed here must match the branches of the when in
                // relieveThird, or no flag is cleared.
                relieveThird("wechat")
            }
        }

        bindAcc_qq.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked == (UserManager.getBindQQ() != "0")) return@setOnCheckedChangeListener
            if (isChecked) {
                qqLogin()
            } else {
                relieveThird("qq")
            }

        }


        bindAcc_weibo.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked == (UserManager.getBindWeibo() != "0")) return@setOnCheckedChangeListener
            if (isChecked) {
                weiboLogin()
            } else {
                relieveThird("weibo")
            }

        }

    }


    /*----------------------login start---------------------------*/
    private var api: IWXAPI? = null
    // The WeChat API object is created on the first call and reused after that. This class is
    // stored in WXEntryActivity.from before the auth request is sent. The result is expected in
    // onNewIntent as an "openId" extra.
    private fun weiXinLogin() {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false)
        }
        WXEntryActivity.from = BindAccountActivity::class.java
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "none"
        // sendReq returning false means the request was not sent. The loading dialog then stays
        // hidden and the switch reverts at once.
        if (api!!.sendReq(req)) {
            showLoading()
        } else {
            LogUtils.eTag("调起微信登录失败")
            bindAcc_weixin.isChecked = UserManager.getBindWeixin() != "0"
        }
    }

    private var mTencent: Tencent? = null
    private fun qqLogin() {
        // The Tencent instance comes from QQShareUtils, and login runs only when its session is
        // not already valid. Results reach loginListener, also through onActivityResult.
        mTencent = QQShareUtils.getInstance().getmTencent()
        mTencent!!.let {
            if (!it.isSessionValid) {

                it.login(this, "all", loginListener, true)
            }
        }
    }

    private var mSsoHandler: SsoHandler? = null

    // Each call makes a new SsoHandler and keeps it in the field so onActivityResult can forward
    // to it. Passing this activity to authorize routes the result to onSuccess, onFailure or
    // cancel.
    private fun weiboLogin() {
        //初始化WeiboShareUtils
        WeiboShareUtils.getInstance()
        //微博登录验证
        mSsoHandler = SsoHandler(this)
        mSsoHandler!!.authorize(this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // An intent without extras only hides the loading dialog. An empty or missing openId also
        // shows an error and sets the switch back from the stored flag.
        if (intent != null && intent.getExtras() != null) {
            // The "" default turns a missing key into the same error path as an empty openId.
            val openId = intent.getExtras()!!.getString("openId", "")
            if (openId.isNotEmpty()) {
                LogUtils.eTag("微信openId:", openId)
                bindWechat(openId)
            } else {
                hideLoading()
                showMessage(getString(R.string.wxlogin_error))
                bindAcc_weixin.isChecked = UserManager.getBindWeixin() != "0"
                LogUtils.eTag("微信openId:", "没有获取到信息")
            }
        } else {
            hideLoading()

        }
    }

    // The openId from onNewIntent is sent as app_token. On success the flag is saved as "1" before
    // the switch is set, so the listener sees true match the flag and returns.
    private fun bindWechat(app_token: String) {
        showLoading()
        myApi.bindWechat(app_token).enqueue(object : HttpCallback<Any>() {
            override fun success(response: Any?, message: String?) {
                hideLoading()
                UserManager.saveBindWeixin("1")
                bindAcc_weixin.isChecked = true
            }

            // The flag is unchanged here, so the switch returns to its earlier state, which also
            // matches the flag, and the listener starts nothing.
            override fun fail(code: String, message: String) {
                bindAcc_weixin.isChecked = UserManager.getBindWeixin() != "0"
                hideLoading()
                showMessage(message)
            }

        })

    }

    private val myApi = Http.http.createApi(MyApi::class.java)
    // Works like bindWechat but also sends the QQ openid; the token and openid come from the
    // parsed login response.
    private fun bindQq(app_token: String, openId: String) {
        showLoading()
        myApi.bindQq(app_token, openId).enqueue(object : HttpCallback<Any>() {
            override fun success(response: Any?, message: String?) {
                hideLoading()
                UserManager.saveBindQQ("1")
                bindAcc_qq.isChecked = true
            }

            override fun fail(code: String, message: String) {
                bindAcc_qq.isChecked = UserManager.getBindQQ() != "0"
                hideLoading()
                showMessage(message)
            }

        })
    }

    // Receives the Weibo token and uid from onSuccess and follows the same save-then-check order
    // as the other binds.
    private fun bindWeibo(app_token: String, openId: String) {
        showLoading()
        myApi.bindWeibo(app_token, openId).enqueue(object : HttpCallback<Any>() {
            override fun success(response: Any?, message: String?) {
                hideLoading()
                UserManager.saveBindWeibo("1")
                bindAcc_weibo.isChecked = true
            }

            override fun fail(code: String, message: String) {
                bindAcc_weibo.isChecked = UserManager.getBindWeibo() != "0"
                hideLoading()
                showMessage(message)
            }

        })
    }

    // Only the flag for the given type is set to "0" on success. An unrecognised type matches no
    // branch, so no flag changes.
    private fun relieveThird(thirdType: String) {
        showLoading()
        myApi.relieveThird(thirdType).enqueue(object : HttpCallback<Any>() {
            override fun success(response: Any?, message: String?) {
                hideLoading()
                when (thirdType) {
                    "wechat" -> {
                        UserManager.saveBindWeixin("0")
                    }
                    "qq" -> {
                        UserManager.saveBindQQ("0")
                    }
                    "weibo" -> {
                        UserManager.saveBindWeibo("0")
                    }
                }
                // All three switches are refreshed, not only the one for thirdType, so any switch
                // that differs from its flag is also brought back.
                bindAcc_weixin.isChecked = UserManager.getBindWeixin() != "0"
                bindAcc_qq.isChecked = UserManager.getBindQQ() != "0"
                bindAcc_weibo.isChecked = UserManager.getBindWeibo() != "0"
            }

            override fun fail(code: String, message: String) {
                bindAcc_weixin.isChecked = UserManager.getBindWeixin() != "0"
                bindAcc_qq.isChecked = UserManager.getBindQQ() != "0"
                bindAcc_weibo.isChecked = UserManager.getBindWeibo() != "0"
                hideLoading()
                showMessage(message)
            }

        })
    }


    // Request code 11101 goes only to Tencent with loginListener and skips super. Code 32973 is
    // forwarded to the SsoHandler only if weiboLogin has created one.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // QQ 登录请求码
        if (requestCode == 11101) {
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener)

        } else {
            super.onActivityResult(requestCode, resultCode, data)

            // SSO 授权回调
            if (requestCode == 32973 && mSsoHandler != null) {
                mSsoHandler!!.authorizeCallBack(requestCode, resultCode, data)
            }

        }

    }

    // qq登录结果监听
    private val loginListener = object : IUiListener {
        override fun onComplete(response: Any) {
            val gson = Gson()
            // The SDK response is turned into a string and parsed as QQLoginDto. Its access_token
            // and openid then go to bindQq.
            val dto = gson.fromJson(response.toString(), QQLoginDto::class.java)
            if (dto != null) {
                bindQq(dto.access_token, dto.openid)
            } else {
                // A null parse result clears the loading dialog, shows the login error and reverts
                // the QQ switch from its flag.
                hideLoading()
                showMessage(getString(R.string.login_error))
                bindAcc_qq.isChecked = UserManager.getBindQQ() != "0"
            }
        }

        override fun onError(uiError: UiError) {
            showMessage(getString(R.string.login_error))
            // The QQ flag is unchanged, so this sets the switch back to its earlier state.
            bindAcc_qq.isChecked = UserManager.getBindQQ() != "0"
        }

        override fun onCancel() {
            showMessage(getString(R.string.login_cancel))
            bindAcc_qq.isChecked = UserManager.getBindQQ() != "0"
        }
    }

    // 微博登录回调
    override fun onFailure(errorMessage: WbConnectErrorMessage?) {
        // The Weibo flag has not changed, so the switch goes back to match it.
        showMessage(getString(R.string.login_error))
        bindAcc_weibo.isChecked = UserManager.getBindWeibo() != "0"
    }

    // 微博回调
    override fun onSuccess(accessToken: Oauth2AccessToken?) {
        // 绑定微博帐号
        runOnUiThread {
            // The work runs on the UI thread because it changes views and may show the loading
            // dialog. A session that is not valid reverts the switch instead of binding.
            if (accessToken!!.isSessionValid) {
                bindWeibo(accessToken.token, accessToken.uid)

            } else {
                showMessage(getString(R.string.login_error))
                bindAcc_weibo.isChecked = UserManager.getBindWeibo() != "0"
            }
        }

    }

    // 微博回调
    override fun cancel() {
        // This resets the switch the same way as onFailure, but shows the cancel message.
        showMessage(getString(R.string.login_cancel))
        bindAcc_weibo.isChecked = UserManager.getBindWeibo() != "0"
    }

    /*----------------------login end---------------------------*/
}
