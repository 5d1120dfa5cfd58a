/*
 * Runs as a step between token login and the main screen, and reports back through its result
 * code. It fetches the user profile, stores it in UserManager, and then logs into the IM SDK with
 * the stored id and sig. If the profile fetch fails, IM login still runs with whatever an earlier
 * session stored. A missing id or sig finishes with RESULT_FIRST_USER. Otherwise the screen
 * finishes with RESULT_OK whether IM login succeeds or fails. The back key is ignored while this
 * runs.
 */
package com.zentalix.dofun8.activity.login

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils

import com.blankj.utilcode.util.LogUtils
import com.pursuedream.huake.http.HttpCallback
import com.zentalix.dofun8.api.MyApi
import com.zentalix.dofun8.model.UserDto
import com.zentalix.dofun8.utils.UserManager
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMOfflinePushSettings
import com.tencent.mm.opensdk.utils.Log
import com.tencent.qcloud.uikit.TUIKit
import com.tencent.qcloud.uikit.common.IUIKitCallBack
import com.tencent.qcloud.uikit.uipojo.thirdpush.ThirdPushTokenMgr
import com.yx.httplibrary.Http

class ImLoginActivity : Activity() {
    private val myApi = Http.http.createApi(MyApi::class.java)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getData()
    }
    /**
     * 获取用户详情
     */
    private fun getData() {
        myApi.getUserData().enqueue(object : HttpCallback<UserDto>() {
            override fun success(response: UserDto?, message: String?) {
                // A success with a null body keeps the stored profile.
                response?.let { saveData(it) }
                //登录成功后的业务逻辑
                onRecvUserSig()
            }

            override fun fail(code: String, message: String) {
                onRecvUserSig()
            }
        })

    }

    /**
     * 执行IM登录逻辑
     */
    private fun onRecvUserSig() {
        // Both values come from the profile saved just before, or from an earlier session. If
        // either is empty the flow ends here, and PasswordLoginActivity treats any result other
        // than RESULT_OK as a failed login.
        if (TextUtils.isEmpty(UserManager.getId()) ||TextUtils.isEmpty(UserManager.getSig())) {
            setResult(RESULT_FIRST_USER)
            finish()
            return
        }

        TUIKit.login(UserManager.getId(), UserManager.getSig(), object : IUIKitCallBack {
            override fun onSuccess(data: Any?) {
                // Offline push is enabled and the push token is registered only after IM login
                // succeeds. Any exception here is just logged, and the finally block still
                // finishes with RESULT_OK.
                val settings = TIMOfflinePushSettings()
                settings.isEnabled = true
                try {
                    ThirdPushTokenMgr.getInstance().setIsLogin(true)
                    ThirdPushTokenMgr.getInstance().setPushTokenToTIM()
                    TIMManager.getInstance().setOfflinePushSettings(settings)
                } catch (e: Exception) {
                    LogUtils.e(e.message)
                } finally {
                    //跳转到主界面
                    setResult(RESULT_OK)
                    finish()
                }
            }

            // IM login errors are only logged. The result is still RESULT_OK, so the caller goes
            // on to the main screen.
            override fun onError(module: String?, errCode: Int, errMsg: String?) {
                Log.e("imlogin fail", errMsg)
                //跳转到主界面
                setResult(RESULT_OK)
                finish()
            }
        })
    }
    override fun onBackPressed() {
        // 登录过程中屏蔽返回键
    }

    companion object {
        /**
         * The request code that callers pass to startActivityForResult and match in
         * onActivityResult.
         */
        val request : Int = 2437

    }

    /**
     * 储存信息
     */
    private fun saveData(data: UserDto) {
        // Copies each profile field into UserManager. integra is converted to text before it is
        // stored. sig is written last, and it is what onRecvUserSig reads for IM login.
        UserManager.saveId(data.id)
        UserManager.saveAccount(data.account)
        UserManager.saveIntro(data.intro)
        UserManager.savePhone(data.mobile)
        UserManager.saveNickName(data.nick_name)
        UserManager.saveAvatarUrl(data.avatar_url)
        UserManager.saveSex(data.sex)
        UserManager.savePro(data.pro)
        UserManager.saveCity(data.city)
        UserManager.saveAccount(data.account)
        UserManager.saveQq(data.qq)
        UserManager.saveWx(data.wechat)
        UserManager.saveMail(data.mail)
        UserManager.saveBanLoginSMS(data.ban_login_sms)
        UserManager.saveIsFrezze(data.is_frezze)
        UserManager.saveIntegra(data.integra.toString())
        UserManager.saveBindWeixin(data.bind_wechat)
        UserManager.saveBindQQ(data.bind_qq)
        UserManager.saveBindWeibo(data.bind_weibo)
        UserManager.saveSig(data.sig)
    }
}
