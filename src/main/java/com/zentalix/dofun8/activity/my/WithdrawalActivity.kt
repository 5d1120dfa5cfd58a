/*
 * Lets the user request a withdrawal after confirming it with a payment password. init fills the
 * tips text, attaches a money formatter to the amount field, wires the next button and calls
 * wdinfo, which fetches saved account details, prefills the form and shows the phone and wxAccount
 * rows only when trade_type is 1. The next button runs showPayKeyBoard, which checks the fields
 * and opens a PopEnterPassword popup. The entered password goes to withdrawal, which posts the
 * request and closes the screen on success.
 */
package com.zentalix.dofun8.activity.my

import android.os.Bundle
import android.view.Gravity
import android.view.View

import com.pursuedream.huake.http.HttpCallback
import com.zentalix.dofun8.R
import com.zentalix.dofun8.api.MyApi
import com.zentalix.dofun8.base.BaseActivity
import com.zentalix.dofun8.model.AccountInfoDto
import com.zentalix.dofun8.model.WdinfoDto
import com.zentalix.dofun8.view.paypass.PopEnterPassword
import com.yx.base.listener.MoneyTextWatcher
import com.yx.httplibrary.Http

import kotlinx.android.synthetic.main.activity_withdrawal.*

class WithdrawalActivity : BaseActivity() {
    private lateinit var data: AccountInfoDto
    // One API proxy, created with the activity and shared by withdrawal and wdinfo.
    private val myApi = Http.http.createApi(MyApi::class.java)
    override fun onBundle(bundle: Bundle) {
        data=bundle.getSerializable("data") as AccountInfoDto
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_withdrawal
    }

    override fun init() {

        title_title.text=getString(R.string.withdrawal)


        // Reads data, so onBundle must have assigned it before init runs, or the lateinit read
        // throws.
        withdrawal_tips.text=data.withdrawal_info

        withdrawal_money.addTextChangedListener(MoneyTextWatcher(withdrawal_money))

        withdrawal_next.setOnClickListener {
            showPayKeyBoard()
        }

        wdinfo()
    }

    // Assigned before the popup is shown, so the dismiss call in the listener acts on the current
    // popup.
    private lateinit var popEnterPassword: PopEnterPassword

    private fun showPayKeyBoard() {
        val aliPayAccount = withdrawal_alpayAccount.text.toString()
        // Each failed check shows that field's hint as the message and returns, so the popup opens
        // only after every check passes.
        if (aliPayAccount.trim().isEmpty()) {
            showMessage(withdrawal_alpayAccount.hint.toString())
            return
        }
        val aliPayName = withdrawal_name.text.toString()
        if (aliPayName.trim().isEmpty()) {
            showMessage(withdrawal_name.hint.toString())
            return
        }

        val money = withdrawal_money.text.toString().trim()
        if (money.isEmpty() || money.toDouble() == 0.0) {
            showMessage(withdrawal_money.hint.toString())
            return
        }
        // Phone and wxAccount are required only when wdinfo made their rows visible, that is when
        // trade_type was 1.
        if (withdrawal_wxAccountLL.visibility == View.VISIBLE) {
            val phone = withdrawal_phone.text.toString().trim()
            // Text such as "0" or "0.0" counts as missing, just like empty text.
            if (phone.isEmpty() || phone.toDouble() == 0.0) {
                showMessage(withdrawal_phone.hint.toString())
                return
            }
            val wxAccount = withdrawal_wxAccount.text.toString().trim()
            if (wxAccount.isEmpty() || wxAccount.toDouble() == 0.0) {
                showMessage(withdrawal_wxAccount.hint.toString())
                return
            }
        }

        // The popup displays the typed amount; inputComplete closes it and passes the password on
        // to withdrawal.
        popEnterPassword = PopEnterPassword(this, money, getString(R.string.withdrawal), 2, object : PopEnterPassword.InputListener {
            override fun inputComplete(passWord: String, type: Int) {
                popEnterPassword.dismiss()
                withdrawal(passWord)
            }
        })
        popEnterPassword.showAtLocation(withdrawal_root, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
    }

    private fun withdrawal(pass:String){

        // The fields are read again at submit time, and phone and wxAccount are sent even when
        // their rows are hidden.
        val money = withdrawal_money.text.toString()
        val aliPayAccount = withdrawal_alpayAccount.text.toString()
        val aliPayName = withdrawal_name.text.toString()
        val wxAccount = withdrawal_wxAccount.text.toString()
        val phone = withdrawal_phone.text.toString()


        myApi.withdrawal(money,pass,"1",aliPayAccount,aliPayName,wxAccount,phone).enqueue(object :HttpCallback<Any>(){
            override fun success(response: Any?, message: String?) {
                hideLoading()
                // The screen closes only after the server accepts the request; on failure the form
                // stays open and the server message is shown.
                finish()
            }

            override fun fail(code: String, message: String) {
                hideLoading()
                showMessage(message)
            }

        })
    }

    private fun wdinfo() {
        myApi.wdinfo().enqueue(object : HttpCallback<WdinfoDto>() {
            override fun success(response: WdinfoDto?, message: String?) {
                hideLoading()
                // trade_type 1 shows both extra rows; any other value, or a null response, hides
                // them, which also drops them from the checks in showPayKeyBoard.
                if (response!=null&&response.trade_type==1) {
                    withdrawal_phoneLL.visibility = View.VISIBLE
                    withdrawal_wxAccountLL.visibility=View.VISIBLE
                } else {
                    withdrawal_phoneLL.visibility = View.GONE
                    withdrawal_wxAccountLL.visibility=View.GONE
                }
                if (response!=null){
                    withdrawal_name.setText(response.pay_name)
                    withdrawal_phone.setText(response.mobile)
                    withdrawal_wxAccount.setText(response.weixin_account)
                    withdrawal_alpayAccount.setText(response.pay_account)
                    // Once the saved details are filled in, focus moves to the amount field.
                    withdrawal_money.isFocusable=true
                    withdrawal_money.isFocusableInTouchMode=true
                    withdrawal_money.requestFocus()
                }
            }
            override fun fail(code: String, message: String) {
                hideLoading()
                showMessage(message)
            }
        })
    }
}
