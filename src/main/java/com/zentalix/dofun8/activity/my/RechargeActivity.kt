/*
 * Checks the typed amount, opens the password pad, and on input sends the recharge request. A
 * non-empty order string in the reply starts Alipay on a worker thread. The result comes back
 * through mHandler on the UI thread. Status 9000 shows success and closes the screen, and any
 * other status shows the failure message. A reply without an order string ends with the server
 * message and no payment.
 */
package com.zentalix.dofun8.activity.my

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.Gravity

import com.alipay.sdk.app.PayTask
import com.pursuedream.huake.http.HttpCallback
import com.zentalix.dofun8.R
import com.zentalix.dofun8.alipay.PayResult
import com.zentalix.dofun8.api.MyApi
import com.zentalix.dofun8.base.BaseActivity
import com.zentalix.dofun8.model.AlpayDto
import com.zentalix.dofun8.view.paypass.PopEnterPassword
import com.yx.base.listener.MoneyTextWatcher
import com.yx.httplibrary.Http

import kotlinx.android.synthetic.main.activity_recharge.*

/**
 * Tops up the wallet: the amount and the payment password go to finance/recharge, and the
 * Alipay order string it answers is paid through PayTask.
 */
class RechargeActivity : BaseActivity() {
    private val myApi = Http.http.createApi(MyApi::class.java)
    // Rebuilt on each submit tap; the listener dismisses the pad that was opened last.
    private lateinit var popEnterPassword: PopEnterPassword

    override fun getContentViewId(): Int {
        return R.layout.activity_recharge
    }

    override fun init() {
        title_title.text = getString(R.string.recharge)
        recharge_money.addTextChangedListener(MoneyTextWatcher(recharge_money))
        recharge_submit.setOnClickListener {
            showPayKeyBoard()
        }
    }

    private fun showPayKeyBoard() {
        val money = recharge_money.text.toString().trim()
        // As on the withdrawal screen, the field's hint is the message for an empty amount.
        if (money.isEmpty() || money.toDouble() == 0.0) {
            // The zero test catches inputs such as 0 and 0.00, not only an empty field.
            showMessage(recharge_money.hint.toString())
            return
        }
        // Type 2: Alipay only.
        popEnterPassword = PopEnterPassword(this, money, getString(R.string.recharge), 2, object : PopEnterPassword.InputListener {
            override fun inputComplete(passWord: String, type: Int) {
                popEnterPassword.dismiss()
                // The pad's type value is not passed on, since only Alipay is offered.
                recharge(money, passWord)
            }
        })
        popEnterPassword.showAtLocation(recharge_submit, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
    }

    private fun recharge(money: String, pass: String) {
        // Loading is cleared in both callbacks before any Alipay step starts.
        showLoading()
        // recharge_type "1" is Alipay.
        myApi.recharge(money, pass, "1").enqueue(object : HttpCallback<AlpayDto>() {
            override fun success(response: AlpayDto?, message: String?) {
                hideLoading()
                if (response != null && !TextUtils.isEmpty(response.alipay)) {
                    // PayTask.payV2 blocks, so it runs on a worker thread.
                    Thread(Runnable {
                        val result = PayTask(this@RechargeActivity).payV2(response.alipay, true)
                        val msg = Message()
                        msg.what = SDK_PAY_FLAG
                        msg.obj = result
                        mHandler.sendMessage(msg)
                    }).start()
                } else {
                    // Shows the server message, with operation_error passed alongside; no payment
                    // starts.
                    showMessage(message, getString(R.string.operation_error))
                }
            }

            override fun fail(code: String, message: String) {
                hideLoading()
                showMessage(message)
            }
        })
    }

    // Tag that marks the payment result message for mHandler.
    private val SDK_PAY_FLAG = 1

    @SuppressLint("HandlerLeak")
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SDK_PAY_FLAG) {
                @Suppress("UNCHECKED_CAST") val payResult = PayResult(msg.obj as Map<String, String>)
                if (TextUtils.equals(payResult.resultStatus, "9000")) {
                    showMessage(getString(R.string.recharge_succ))
                    // Success closes the screen; a failure leaves it open for another try.
                    finish()
                } else {
                    showMessage(getString(R.string.recharge_failed))
                }
            }
        }
    }
}
