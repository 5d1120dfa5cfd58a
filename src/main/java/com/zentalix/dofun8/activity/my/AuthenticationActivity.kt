/*
 * Submits a real-name certification (name and ID number). On success it saves the user as
 * certified and closes. When opened from ChatActivity, it first forwards the extras it received to
 * the next screen: SendRedPacketActivity if a payment password is already set, otherwise
 * SetPayPassActivity. onBundle must run before that branch, because it reads the stored bundle.
 */
package com.zentalix.dofun8.activity.my

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView

import com.pursuedream.huake.http.HttpCallback
import com.zentalix.dofun8.R
import com.zentalix.dofun8.activity.friend.ChatActivity
import com.zentalix.dofun8.activity.friend.SendRedPacketActivity
import com.zentalix.dofun8.api.MyApi
import com.zentalix.dofun8.base.BaseActivity
import com.zentalix.dofun8.utils.UserManager
import com.yx.httplibrary.Http

class AuthenticationActivity : BaseActivity() {
    override fun getContentViewId(): Int {
        return R.layout.activity_authentication
    }

    /**
     * Kept whole so it can be copied into the next screen's extras.
     */
    private lateinit var bundle: Bundle
    /**
     * Class name of the opening screen; it is empty when the extra is absent, which skips the
     * forwarding step.
     */
    private var from = ""
    private val myApi = Http.http.createApi(MyApi::class.java)
    override fun onBundle(bundle: Bundle) {
        this.bundle = bundle
        from = bundle.getString("from", "")
    }

    override fun init() {
        findViewById<TextView>(R.id.title_title).text = getString(R.string.authentication)
        findViewById<TextView>(R.id.authentication_confirm).setOnClickListener {
            setCert()
        }
    }

    private fun setCert() {
        val name = findViewById<EditText>(R.id.authentication_name).text.toString().trim()
        val idCard = findViewById<EditText>(R.id.authentication_idCard).text.toString().trim()
        // Name is checked first. An empty field shows that field's hint as the message and stops
        // before any request is made.
        if (name.isEmpty()) {
            showMessage(findViewById<EditText>(R.id.authentication_name).hint.toString())
            return
        }
        if (idCard.isEmpty()) {
            showMessage(findViewById<EditText>(R.id.authentication_idCard).hint.toString())
            return
        }
        myApi.setCert(name, idCard)
            .enqueue(object : HttpCallback<Any>() {
                override fun success(response: Any?, message: String?) {
                    hideLoading()
                    // The certified flag "1" is saved before any navigation, even when no next
                    // screen is opened.
                    UserManager.saveis_cert("1")
                    // Opened from a chat: pass the received extras on to the next step
                    if (from == ChatActivity::class.java.name) {
                        val extras = Bundle()
                        // The received extras are copied into a new Bundle rather than passing the
                        // stored one.
                        extras.putAll(bundle)
                        // A payment-password flag of "1" goes straight to sending; any other value
                        // routes through setting a password first.
                        if (UserManager.getis_pay_pwd() == "1") {
                            startActivity(SendRedPacketActivity::class.java, extras)
                        } else {
                            startActivity(SetPayPassActivity::class.java, extras)
                        }
                    }

                    // Runs on every success, whether or not a next screen was started.
                    finish()
                }

                // On failure the screen stays open with the entered values, so confirm can be
                // pressed again.
                override fun fail(code: String, message: String) {
                    hideLoading()
                    showMessage(message)
                }
            })
    }
}
