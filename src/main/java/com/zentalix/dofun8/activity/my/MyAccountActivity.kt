/*
 * Shows the user's account screen: init tints the title bar, wires five entries to other screens
 * and then calls accountInfo, which loads the balance asynchronously. A successful response stores
 * the AccountInfoDto in the shared bundle under "data", and four of the entries pass that bundle
 * on, so what they receive depends on whether the request has already succeeded when they are
 * tapped.
 */
package com.zentalix.dofun8.activity.my

import android.graphics.Color
import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.TextView

import com.pursuedream.huake.http.HttpCallback
import com.zentalix.dofun8.R
import com.zentalix.dofun8.api.MyApi
import com.zentalix.dofun8.base.BaseActivity
import com.zentalix.dofun8.model.AccountInfoDto
import com.yx.base.view.DrawableLeftCenterTextView
import com.yx.httplibrary.Http

class MyAccountActivity : BaseActivity() {
    /**
     * create the api service
     * */
    private val myApi = Http.http.createApi(MyApi::class.java)
    /**
     * Starts empty and is filled only by a successful accountInfo response; the same instance is
     * handed to each navigation, so it carries "data" only after that response has arrived.
     */
    private var bundle: Bundle = Bundle()

    /**
     * initialization
     * */
    override fun init() {
        findViewById<RelativeLayout>(R.id.title_root).setBackgroundColor(Color.parseColor("#3bbdd7"))
        val titleTitle = findViewById<TextView>(R.id.title_title)
        titleTitle.text = getString(R.string.my_account)
        findViewById<TextView>(R.id.title_title).setTextColor(Color.parseColor("#ffffff"))
        findViewById<TextView>(R.id.title_back).setTextColor(Color.parseColor("#3bbdd7"))
        findViewById<TextView>(R.id.title_back).setCompoundDrawablesWithIntrinsicBounds(R.drawable.fanhui_white, 0, 0, 0)
        findViewById<TextView>(R.id.myAccount_redPacket).setOnClickListener {
            // The red packet screen is started without the bundle, unlike the other four entries.
            startActivity(MyRedPacketActivity::class.java)
        }

        findViewById<TextView>(R.id.myAccount_account).setOnClickListener {
            startActivity(AccountInfoActivity::class.java, bundle)
        }

        findViewById<TextView>(R.id.myAccount_transactionRecord).setOnClickListener {
            startActivity(TransactionRecordActivity::class.java, bundle)
        }

        findViewById<DrawableLeftCenterTextView>(R.id.myAccount_recharge).setOnClickListener {
            startActivity(RechargeActivity::class.java, bundle)
        }

        findViewById<DrawableLeftCenterTextView>(R.id.myAccount_withdrawal).setOnClickListener {
            startActivity(WithdrawalActivity::class.java, bundle)
        }

        accountInfo()
    }

    /**
     * get account information
     * */
    private fun accountInfo() {
        showLoading()
        myApi.accountInfo().enqueue(object : HttpCallback<AccountInfoDto>() {
            override fun success(response: AccountInfoDto?, message: String?) {
                hideLoading()
                // A null body counts as a failure: the message is passed to showMessage together
                // with the operation_error string, and the bundle stays without "data".
                response?.let {
                    findViewById<TextView>(R.id.myAccount_remainder).text = it.money
                    bundle.putSerializable("data", it)
                } ?: kotlin.run {
                    showMessage(message, getString(R.string.operation_error))
                }
            }

            // Both callbacks call hideLoading first, so the indicator from showLoading is
            // dismissed whatever the outcome.
            override fun fail(code: String, message: String) {
                hideLoading()
                showMessage(message)
            }
        })
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_my_account
    }
}
