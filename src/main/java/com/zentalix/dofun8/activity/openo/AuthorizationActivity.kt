/*
 * Runs a consent screen for another app's login request. The bundle passed to onBundle holds an
 * app id, a package name and a signature hash, and init sends them to AuthApi through getAppInfo.
 * If the reply has no code, the screen shows the app's icon and a prompt naming the app, and the
 * confirm button calls getCode. If the reply already has a code, the activity returns it without
 * showing the prompt. Every outcome ends in setResult and finish: RESULT_OK from success
 * callbacks, RESULT_FIRST_USER from failed requests and RESULT_CANCELED on back.
 */
package com.zentalix.dofun8.activity.openo

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.makeramen.roundedimageview.RoundedImageView
import com.pursuedream.huake.http.HttpCallback
import com.zentalix.dofun8.R
import com.zentalix.dofun8.api.AuthApi
import com.zentalix.dofun8.base.BaseActivity
import com.zentalix.dofun8.model.OtherAppInfoDto
import com.yx.base.utils.ImageLoadUtil
import com.yx.httplibrary.Http

class AuthorizationActivity : BaseActivity() {

    /**
     * Keeps the incoming bundle. Both requests read from it and the success paths write into it,
     * so it must be set before init runs, or the lateinit access throws.
     */
    override fun onBundle(bundle: Bundle) {
        this.bundle = bundle
    }

    /**
     * Turns the shared title bar into a plain cancel label and wires the confirm button. It then
     * starts loading the app info at once.
     */
    override fun init() {
        findViewById<TextView>(R.id.title_title).text = getString(R.string.authorized_login)
        findViewById<TextView>(R.id.title_back).text = getString(R.string.cancel)
        findViewById<TextView>(R.id.title_back).setTextColor(Color.parseColor("#000000"))
        // Passing 0 for all four sides clears every compound drawable from the back label, so only
        // its text shows.
        findViewById<TextView>(R.id.title_back).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        findViewById<RelativeLayout>(R.id.title_root).setBackgroundResource(R.color.bg)

        findViewById<TextView>(R.id.authorization_confirm).setOnClickListener {
            getCode()
        }

        getAppInfo()
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_authorization
    }

    /**
     * Asks the server about the calling app. An empty code in the reply means the user must
     * confirm first. A non-empty code is sent straight back to the caller.
     */
    private fun getAppInfo() {
        showLoading()
        val app_id = bundle.getString(ReqActivity.appIdKey)
        val app_package = bundle.getString(ReqActivity.appPackageKey)
        val app_sha1 = bundle.getString(ReqActivity.appSha1Key)
        authApi.getAppInfo(app_id, app_package, app_sha1).enqueue(object : HttpCallback<OtherAppInfoDto?>() {
            override fun success(response: OtherAppInfoDto?, message: String?) {
                hideLoading()
                // A null body is treated as a network failure but still reported with RESULT_OK,
                // so the caller has to read the error code from the extras rather than trust the
                // result code.
                if (response != null) {
                    if (TextUtils.isEmpty(response.code)) {
                        ImageLoadUtil.displayImage(
                            this@AuthorizationActivity,
                            response.icon,
                            findViewById<RoundedImageView>(R.id.authorization_img)
                        )
                        // The app name is wrapped in a font tag and parsed by Html.fromHtml. It
                        // therefore shows in colour between the do_you_agree and
                        // get_the_following_permissions strings, on one line of text.
                        val prompt =
                            getString(R.string.do_you_agree) + "<font color='#3bbdd7'>" + response.app_name + "</font>" + getString(
                                R.string.get_the_following_permissions
                            )
                        findViewById<TextView>(R.id.authorization_name).text =
                            Html.fromHtml(prompt)
                        findViewById<LinearLayout>(R.id.authorization_root).visibility =
                            View.VISIBLE
                    } else {
                        findViewById<LinearLayout>(R.id.authorization_root).visibility = View.GONE
                        val intent = Intent()
                        // This writes into the field bundle, so the returned extras keep the
                        // request's id, package and hash next to the code and ERR_OK.
                        bundle.putString(ReqActivity.codeKey, response.code)
                        bundle.putInt(ReqActivity._openo_errcode, ReqActivity.ERR_OK)
                        intent.putExtras(bundle)
                        setResult(RESULT_OK, intent)
                        finish();
                    }

                } else {
                    findViewById<LinearLayout>(R.id.authorization_root).visibility = View.GONE
                    val intent = Intent()
                    bundle.putString(ReqActivity._openo_message, getString(R.string.net_error))
                    bundle.putInt(ReqActivity._openo_errcode, ReqActivity.ERR_NONET)
                    intent.putExtras(bundle)
                    setResult(RESULT_OK, intent)
                    finish();
                }
            }

            override fun fail(code: String, message: String) {
                findViewById<LinearLayout>(R.id.authorization_root).visibility = View.GONE
                hideLoading()
                // A fresh Bundle shadows the field, so failure extras carry only the error code
                // and message, not the request keys.
                val bundle = Bundle()
                // This server code is mapped to ERR_NONET with the net_error text. Any other code
                // is parsed as an Int and passed through with the server's own message.
                if (code == "500001") {
                    bundle.putInt(ReqActivity._openo_errcode, ReqActivity.ERR_NONET)
                    bundle.putString(ReqActivity._openo_message, getString(R.string.net_error))
                } else {
                    bundle.putInt(ReqActivity._openo_errcode, code.toInt())
                    bundle.putString(ReqActivity._openo_message, message)
                }
                val intent = Intent()
                intent.putExtras(bundle)
                setResult(RESULT_FIRST_USER, intent)
                finish()
            }
        })
    }

    /**
     * Runs when the user taps confirm and sends the same three values as getAppInfo. Only a reply
     * with a non-empty code counts as success.
     */
    private fun getCode() {
        showLoading()
        val app_id = bundle.getString(ReqActivity.appIdKey)
        val app_package = bundle.getString(ReqActivity.appPackageKey)
        val app_sha1 = bundle.getString(ReqActivity.appSha1Key)
        authApi.getCode(app_id, app_package, app_sha1).enqueue(object : HttpCallback<OtherAppInfoDto?>() {
            override fun success(response: OtherAppInfoDto?, message: String?) {
                hideLoading()

                if (response != null && !TextUtils.isEmpty(response.code)) {
                    val intent = Intent()
                    bundle.putString(ReqActivity.codeKey, response.code)
                    bundle.putInt(ReqActivity._openo_errcode, ReqActivity.ERR_OK)
                    intent.putExtras(bundle)
                    setResult(RESULT_OK, intent)
                    finish();
                } else {
                    // A null reply and an empty code both end up as ERR_NONET under RESULT_OK, the
                    // same as a null body in getAppInfo.
                    val intent = Intent()
                    bundle.putString(ReqActivity._openo_message, getString(R.string.net_error))
                    bundle.putInt(ReqActivity._openo_errcode, ReqActivity.ERR_NONET)
                    intent.putExtras(bundle)
                    setResult(RESULT_OK, intent)
                    finish();
                }
            }

            override fun fail(code: String, message: String) {
                hideLoading()
                // Uses the same error mapping as getAppInfo's failure path, but leaves the consent
                // panel visible before finishing.
                val bundle = Bundle()
                if (code == "500001") {
                    bundle.putInt(ReqActivity._openo_errcode, ReqActivity.ERR_NONET)
                    bundle.putString(ReqActivity._openo_message, getString(R.string.net_error))
                } else {
                    bundle.putInt(ReqActivity._openo_errcode, code.toInt())
                    bundle.putString(ReqActivity._openo_message, message)
                }

                val intent = Intent()
                intent.putExtras(bundle)
                setResult(RESULT_FIRST_USER, intent)
                finish()
            }
        })
    }

    /**
     * Back returns RESULT_CANCELED with no data Intent, so in this case the caller gets neither an
     * error code nor a message.
     */
    override fun onBackPressed() {
        setResult(RESULT_CANCELED)
        finish()
    }

    private lateinit var bundle: Bundle
    /**
     * Built once, when the activity is constructed, from the shared Http instance; both requests
     * go through it.
     */
    private val authApi = Http.http.createApi(AuthApi::class.java)
}
