/*
 * Shows the result of a paid order. The order id comes from the launch bundle, and the payment
 * result is fetched for it once when the screen initialises. On success, the shop title, the price
 * and one key/value row per info entry are filled in; otherwise the message is shown. The loading
 * indicator is shown before the request and hidden in both callbacks.
 */
package com.zentalix.dofun8.activity.mall

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.pursuedream.huake.http.HttpCallback
import com.zentalix.dofun8.R
import com.zentalix.dofun8.api.MallApi
import com.zentalix.dofun8.base.BaseActivity
import com.zentalix.dofun8.model.PayResultDto
import com.yx.httplibrary.Http

/**
 * 支付结果
 */
class PayResultActivity : BaseActivity() {

    private val mallApi = Http.httpTwo.createApi(MallApi::class.java)


    private var order_id: String = ""

    /**
     * A missing "order_id" extra leaves the id as the empty string. That empty id would then be
     * sent as-is by init.
     */
    override fun onBundle(bundle: Bundle) {
        order_id = bundle.getString("order_id", "")
    }



    override fun init() {

        findViewById<TextView>(R.id.title_title).text = getString(R.string.pay_result)


        showLoading()
        // Sends whatever order_id holds at this point, so it depends on onBundle having stored the
        // id first.
        mallApi.pay_success(order_id)
            .enqueue(object : HttpCallback<PayResultDto>() {
                override fun success(pr: PayResultDto?, msg: String?) {
                    hideLoading()
                    if (pr != null) {
                        findViewById<TextView>(R.id.payResult_receivingName).text =
                            pr.shop_title
                        //第1个字变小
                        val priceText = SpannableString(
                            getString(R.string.renminbi_symbol) + pr.pay_price
                        )
                        // Halves the size of only the character at index 0 of the price text. If
                        // the currency symbol string is one character and pay_price is "12.50",
                        // only the symbol shrinks and "12.50" keeps full size.
                        priceText.setSpan(
                            RelativeSizeSpan(0.5f),
                            0,
                            1,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                        findViewById<TextView>(R.id.payResult_receivingMoney)
                            .text = priceText

                        // Rows are appended to the container in the order of pr.info. Rows already
                        // in the container are not cleared first.
                        for (bean in pr.info) {
                            val view =
                                View.inflate(this@PayResultActivity, R.layout.item_pay_result_info, null)
                            val keyView = view.findViewById<TextView>(R.id.itemPayResultInfo_key)
                            val valueView = view.findViewById<TextView>(R.id.itemPayResultInfo_value)

                            keyView.text = bean.title

                            valueView.text = bean.value

                            findViewById<LinearLayout>(R.id.payResult_receivingLL).addView(view)
                        }
                    } else {
                        // A null result fills none of the views and only shows the server message.
                        showMessage(msg!!)
                    }
                }

                override fun fail(code: String, msg: String) {
                    hideLoading()
                    showMessage(msg)
                }
            })
    }

    override fun getContentViewId(): Int {
        //将Activity与 view的绑定
        return R.layout.activity_pay_result

    }

}
