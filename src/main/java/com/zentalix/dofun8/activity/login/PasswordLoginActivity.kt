/*
 * Signs a user in with an account and password. login validates the fields and calls accountLogin.
 * When a token comes back, it stores the token in UserManager and in LogInterceptor.bodyMap, then
 * starts ImLoginActivity for a result. onActivityResult either opens MainActivity, or clears the
 * stored user with UserManager.exit and shows an error. The SMS-login link just finishes this
 * screen, returning to the screen that launched it.
 */
package com.zentalix.dofun8.activity.login

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.blankj.utilcode.util.ColorUtils
import com.pursuedream.huake.http.HttpCallback
import com.zentalix.dofun8.R
import com.zentalix.dofun8.activity.MainActivity
import com.zentalix.dofun8.api.AuthApi
import com.zentalix.dofun8.base.BaseActivity
import com.zentalix.dofun8.model.LoginDto
import com.zentalix.dofun8.utils.UserManager
import com.yx.base.utils.AppManager
import com.yx.base.utils.ColorPhrase
import com.yx.httplibrary.Http
import com.yx.httplibrary.LogInterceptor

class PasswordLoginActivity : BaseActivity() {
    private val authApi = Http.http.createApi(AuthApi::class.java)
    override fun getContentViewId(): Int =
        R.layout.activity_password_login

    override fun init() {
        findViewById<TextView>(R.id.passlogin_smsLogin).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.passlogin_forgetpass).setOnClickListener { startActivity(ForgetPassActivity::class.java) }
        findViewById<TextView>(R.id.passlogin_login).setOnClickListener { login() }

        // ColorPhrase splits the text on the "{}" separator characters. The second string, inside
        // the braces, gets the inner colour, and the first string gets textcolor_40.
        findViewById<TextView>(R.id.passlogin_forgetpass).text = ColorPhrase.from(
                "${getString(R.string.passlogin_forgetpass1)}{" + getString(R.string.passlogin_forgetpass2) + "}")
                .withSeparator("{}")
                .outerColor(ColorUtils.getColor(R.color.textcolor_40))
                .innerColor(Color.parseColor("#e63a36"))
                .format()
    }

    private fun login() {
        val acct = findViewById<EditText>(R.id.passlogin_phone).text.toString().trim()
        val pass = findViewById<EditText>(R.id.passlogin_code).text.toString().trim()
        if (acct.isEmpty()) {
            showMessage(getString(R.string.passlogin_acctips))
            return
        }
        // The length check already covers the empty case. A 5-character password, for example, is
        // rejected before any request is sent.
        if (pass.isEmpty() || pass.length < 6) {
            showMessage(getString(R.string.passlogin_passtips))
            return
        }
        showLoading()
        authApi.accountLogin(acct, pass).enqueue(object : HttpCallback<LoginDto>() {
            override fun success(response: LoginDto?, message: String?) {
                hideLoading()
                if (response != null) {
                    // A response without a token is reported as an operation error, and nothing is
                    // stored.
                    if (response.token.isNullOrEmpty()) {
                        showMessage(getString(R.string.operation_error))
                        return
                    }
                        // 保存登录token
                        UserManager.saveToken(response.token)
                        LogInterceptor.bodyMap.put("token", response.token)
                    // The loading view is shown again and stays up. onActivityResult hides it only
                    // on the failure branch.
                    showLoading()
                    startActivityForResult(ImLoginActivity::class.java,
                            ImLoginActivity.request)
                } else {
                    throw NullPointerException()
                }
            }

            override fun fail(code: String, message: String) {
                hideLoading()
                showMessage(message)
                // Every failure code except "500001" reveals the forget-password link. The server
                // message is shown in both cases.
                if (code != "500001") {
                    findViewById<TextView>(R.id.passlogin_forgetpass).visibility = View.VISIBLE
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for any other request code are ignored here.
        if (requestCode == ImLoginActivity.request) {
            if (resultCode == Activity.RESULT_OK) {
                goMain()
            }else{
                // Any result other than RESULT_OK, including RESULT_FIRST_USER when the id or sig
                // is missing, clears the stored login before the error is shown.
                UserManager.exit()
                hideLoading()
                showMessage(R.string.operation_error)
            }
        }
    }

    /**
     * 登录成功，跳转到主页
     */
    private fun goMain() {
        val bundle = Bundle()
        // Passes this class's name to MainActivity under the "from" key.
        bundle.putString("from", PasswordLoginActivity::class.java.name)
        startActivity(MainActivity::class.java, bundle)
        AppManager.getInstance().finishActivitiesWithoutTarget(MainActivity::class.java)
    }
}
