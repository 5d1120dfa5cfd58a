/*
 * Relays an authorization or share request from another app and sends the outcome back to it. init
 * checks the user's login, starting login instead when there is none. When logged in, it logs into
 * the IM SDK if needed and then picks the authorization or share-message screen by the stored
 * scope. Child-screen results, back presses and onNewIntent all end in resultApp, which starts the
 * caller's entry activity and finishes. The request extras live in a companion Bundle shared by
 * all instances, which onBundle fills before init reads it and resultApp clears at the end.
 */
package com.zentalix.dofun8.activity.openo

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.zentalix.dofun8.R
import com.zentalix.dofun8.activity.login.LoginActivity
import com.zentalix.dofun8.base.BaseActivity
import com.zentalix.dofun8.utils.UserManager
import com.tencent.imsdk.TIMManager
import com.tencent.mm.opensdk.utils.Log
import com.tencent.qcloud.uikit.TUIKit
import com.tencent.qcloud.uikit.common.IUIKitCallBack

class ReqActivity : BaseActivity() {

    override fun getContentViewId(): Int = 0

    override fun onBundle(bundle: Bundle) {
        // Copies into the companion bundle so the request outlives this instance, for example
        // across the login detour, where onNewIntent checks it through isOther.
        Companion.bundle.putAll(bundle)
    }


    override fun init() {
        if (UserManager.isLogin()) {
            val instance = TIMManager.getInstance()
            // Only logs into the IM SDK when it has no logged-in user; the dispatch below runs at
            // once and does not wait for this callback.
            if (TextUtils.isEmpty(instance.getLoginUser())) {
                TUIKit.login(UserManager.getId(), UserManager.getSig(), object : IUIKitCallBack {
                    override fun onSuccess(data: Any?) {
                    }

                    override fun onError(module: String?, errCode: Int, errMsg: String?) {
                        Log.e("imlogin fail", errMsg)
                    }

                })
            }
            // A missing scope reads as the empty string and falls to the else branch, returning
            // ERR_UNSUPPORT (110).
            when (Companion.bundle.getString(scopeKey, "")) {
                "snsapi_userinfo" -> {
                    startActivityForResult(
                        AuthorizationActivity::class.java,
                        scope_request,
                        Companion.bundle
                    )
                }
                "snsapi_message" -> {
                    startActivityForResult(ShareMessageActivity::class.java, share_request, Companion.bundle)
                }
                else -> {
                    // not support
                    val bundle = Bundle()
                    bundle.putInt(_openo_errcode, ERR_UNSUPPORT)
                    bundle.putString(_openo_message,  getString(R.string.not_support))
                    resultApp(bundle)
                }
            }
        } else {
            // The request stays in the companion bundle, so a later onNewIntent with result "succ"
            // can rerun init with it.
            startActivity(LoginActivity::class.java)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            scope_request -> {
              // Without extras, RESULT_CANCELED maps to ERR_USER_CANCEL (105) and any other result
              // code to ERR_UNKNOWN_ERROR (100); extras that are present go back to the caller as
              // they are.
              if (data == null || data.extras == null) {
                  if (resultCode == Activity.RESULT_CANCELED) {
                      val bundle = Bundle()
                      bundle.putInt(_openo_errcode, ERR_USER_CANCEL)
                      bundle.putString(_openo_message, getString(R.string.cancel))
                      resultApp(bundle)
                  } else {
                      val bundle = Bundle()
                      bundle.putInt(_openo_errcode, ERR_UNKNOWN_ERROR)
                      bundle.putString(_openo_message, getString(R.string.unknown_error))
                      resultApp(bundle)
                  }
              } else {
                  resultApp(data.extras!!)
              }
            }
            // Same mapping as scope_request: no extras gives 105 on cancel or 100 otherwise, and
            // extras pass through.
            share_request -> {
                if (data == null || data.extras == null) {
                    if (resultCode == Activity.RESULT_CANCELED) {
                        val bundle = Bundle()
                        bundle.putInt(_openo_errcode, ERR_USER_CANCEL)
                        bundle.putString(_openo_message, getString(R.string.cancel))
                        resultApp(bundle)
                    } else {
                        val bundle = Bundle()
                        bundle.putInt(_openo_errcode, ERR_UNKNOWN_ERROR)
                        bundle.putString(_openo_message, getString(R.string.unknown_error))
                        resultApp(bundle)
                    }
                } else {
                    resultApp(data.extras!!)
                }
            }
        }

    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Resumes only while a scope is stored: "succ" reruns init and "cancel" returns 105.
        // Everything else falls through to 100, including missing extras or no stored scope.
        if (isOther()) {
            if (intent!!.extras != null) {
                if (intent.extras!!.getString("result") == "succ") {
                    init()
                    return
                } else if (intent.extras!!.getString("result") == "cancel") {
                    val bundle = Bundle()
                    bundle.putInt(_openo_errcode, ERR_USER_CANCEL)
                    bundle.putString(_openo_message, getString(R.string.cancel))
                    resultApp(bundle)
                    return
                }
            }
        }
        val bundle = Bundle()
        bundle.putInt(_openo_errcode, ERR_UNKNOWN_ERROR)
        bundle.putString(_openo_message, getString(R.string.unknown_error))
        resultApp(bundle)
    }

    private fun resultApp(resultBundle: Bundle) {
        val intent = Intent()
        intent.putExtra(
            "openo_token_key",
            "com.quanquan.mm.openapi.token"
        )
        intent.putExtra("_mmessage_appPackage", bundle.getString(appPackageKey))
        // Tags the shared request with a command type before it is merged into the result:
        // "snsapi_userinfo" gives TYPE_AUTH (1), "snsapi_message" gives TYPE_SHARE (2), and any
        // other scope adds none.
        if (bundle.getString(scopeKey) == "snsapi_userinfo") {
            bundle.putInt("_openoapi_command_type", TYPE_AUTH)
        } else if (bundle.getString(scopeKey) == "snsapi_message") {
            bundle.putInt("_openoapi_command_type", TYPE_SHARE)
        }
        try {
            // Targets the caller's package plus ".openoapi.OpenoEntryActivity", both taken from
            // the package the request carried.
            intent.component = ComponentName(
                bundle.getString(appPackageKey),
                bundle.getString(appPackageKey) + ".openoapi.OpenoEntryActivity"
            )
            // Request extras overwrite result entries that share a key, so the caller gets its own
            // request fields back along with the error code and message.
            resultBundle.putAll(bundle)
            intent.putExtras(resultBundle)
            startActivity(intent)
        } catch (e: Exception) {
        } finally {
            // Runs whether or not the caller could be started, so this screen always closes and
            // the next request starts from an empty shared bundle.
            finish()
            bundle.clear()
        }
    }

    /**
     * Back is reported to the caller as a user cancel (105) instead of only closing the screen.
     */
    override fun onBackPressed() {
        val bundle = Bundle()
        bundle.putInt(_openo_errcode, ERR_USER_CANCEL)
        bundle.putString(_openo_message, getString(R.string.cancel))
        resultApp(bundle)
    }

    /**
     * Request codes that onActivityResult uses to tell the authorization screen from the share
     * screen.
     */
    private val scope_request = 121
    private val share_request = 128

    companion object {
        var scopeKey = "_openoapi_sendauth_req_scope" // 下面为 bundle 传入标识

        var appIdKey = "_openo_basereq_openid" // userid

        var appPackageKey = "_mmessage_appPackage"

        var appSha1Key = "_openo_basereq_sha1"

        var openo_sharetype = "_openo_sendmessagetowx_req_media_type"

        var openo_share_text = "_openoobject_message_text"               // 文本分享

        var openo_share_image = "_openoobject_imageData"                 // 图片分享

        var openo_share_title = "_openoobject_title"                     // 网页标题

        var openo_share_description = "_openoobject_description"         // 网页摘要

        var openo_share_webPagerUrl = "_openoobject_webPagerUrl"         // 网页地址

        var openo_share_webPagerImg = "_openoobject_thumbdata"           // 网页图标

        var openo_share_webPagerItem = "_openoobject_item"

        var codeKey = "_openo_baseresp_openId"       // userId

        /**
         * Result keys: the integer code goes under this key, and the readable message under
         * _openo_message.
         */
        var _openo_errcode = "_openo_baseresp_errcode" // 返回错误id

        var _openo_message = "_openo_baseresp_errstr"  // 返回错误提示

        /**
         * Values written under _openo_errcode.
         */
        var ERR_OK = 200

        var ERR_NONET = 101

        var ERR_USER_CANCEL = 105

        var ERR_PARAMETER_FAILED = 102

        var ERR_UNKNOWN_ERROR = 100

        var ERR_UNSUPPORT = 110

        var TYPE_AUTH = 1

        var TYPE_SHARE = 2

        val OpenoSceneText = 0

        var OpenoSceneImage = 1

        var OpenoSceneWebpager = 2

        var OpenoSceneLocation = 3

        /**
         * One Bundle for every instance, holding the current request until resultApp clears it.
         */
        val bundle = Bundle()

        // true when a request scope has been stored in the shared bundle
        fun isOther():Boolean{
            // "666" only serves as the fallback for a missing key, so a stored scope equal to
            // "666" would also read as no request.
            return bundle.getString(scopeKey, "666") != "666"
        }


    }
}
