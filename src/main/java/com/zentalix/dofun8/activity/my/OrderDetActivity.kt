/*
 * Shows one mall order fetched by id from MallApi: its goods fill a RecyclerView, a header holds
 * the consignee, address and countdown, and a footer holds prices and info rows. onBundle reads
 * order_id and isShowPay, and init builds the adapter with that header and footer. onResume calls
 * getData on every return to the screen; getData stores the reply in orderDetailDto, and showData
 * repaints every view from it. order_status decides which of three bottom buttons show and what
 * they do; cancel, delete and confirm-receipt ask through one shared NormalDialog and then
 * refetch. Payment opens PopEnterPassword and posts to paypost; for alipay, PayTask runs on a
 * worker thread and its result comes back to mHandler.
 */
package com.zentalix.dofun8.activity.my

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.alipay.sdk.app.PayTask
import com.blankj.utilcode.util.SPUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.pursuedream.huake.http.HttpCallback
import com.zentalix.dofun8.R
import com.zentalix.dofun8.activity.WebViewSingleInstanceActivity
import com.zentalix.dofun8.activity.friend.ChatActivity
import com.zentalix.dofun8.activity.mall.LogisticsInformationActivity
import com.zentalix.dofun8.activity.mall.PayResultActivity
import com.zentalix.dofun8.adapter.OrderDetAdapter
import com.zentalix.dofun8.alipay.AuthResult
import com.zentalix.dofun8.alipay.PayResult
import com.zentalix.dofun8.api.MallApi
import com.zentalix.dofun8.base.BaseActivity
import com.zentalix.dofun8.model.CartListBean
import com.zentalix.dofun8.model.PaySignDto
import com.zentalix.dofun8.model.OrderDetailDto
import com.zentalix.dofun8.view.paypass.PopEnterPassword
import com.yx.base.dialog.NormalDialog
import com.yx.base.interfaces.OnBtnClickL
import com.yx.base.utils.TimeUtils
import com.yx.httplibrary.Http

class OrderDetActivity : BaseActivity() {
    /**
     * Created in init, which must run before getData or showData touch it.
     */
    private lateinit var adapter: OrderDetAdapter
    /**
     * The adapter keeps this exact list instance, so showData refills it in place rather than
     * assigning a new list.
     */
    private val models = mutableListOf<CartListBean>()
    /**
     * Null until the first successful fetch. While it is null, showData and showPay do nothing; a
     * failed refetch leaves the last good value in place.
     */
    private var orderDetailDto: OrderDetailDto? = null
    private val mallApi: MallApi = Http.httpTwo.createApi(MallApi::class.java)
    /**
     * Defaults to an empty string when the bundle has no "order_id", and every request sends it as
     * it is.
     */
    private var order_id = ""
    /**
     * Never reset. Because onResume refetches, each showData that sees status 1 reopens the
     * payment sheet while this is true.
     */
    private var isShowPay: Boolean = false

    /**
     * Inflated once in init and added to the adapter, so showData can find its child views by id
     * on every refresh.
     */
    private lateinit var headView: View
    private lateinit var footView: View

    override fun getContentViewId() = R.layout.activity_order_det

    /**
     * Missing keys fall back to an empty id and to false.
     */
    override fun onBundle(bundle: Bundle) {
        order_id = bundle.getString("order_id", "")
        isShowPay = bundle.getBoolean("isShowPay",false)
    }

    override fun init() {
        findViewById<TextView>(R.id.title_title).text = getString(R.string.order_det)
        findViewById<RecyclerView>(R.id.orderDet_recycler).layoutManager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        adapter = OrderDetAdapter(R.layout.item_order_det, models)
        adapter.bindToRecyclerView(findViewById(R.id.orderDet_recycler))
        findViewById<RecyclerView>(R.id.orderDet_recycler).isFocusableInTouchMode = false
        findViewById<RecyclerView>(R.id.orderDet_recycler).isFocusable = false
        // The size check skips any position outside models. Goods with an empty goods_url open
        // nothing.
        adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            if (models.size > position) {
                if (!TextUtils.isEmpty(models[position].goods_url)) {
                    WebViewSingleInstanceActivity.startWebView(models[position].goods_url, models[position].original_img, models[position].goods_name)
                }
            }
        }
        // Both views are inflated with no parent; the adapter adds them as its header and footer.
        headView = View.inflate(this, R.layout.layout_order_det_head, null)
        footView = View.inflate(this, R.layout.layout_order_det_foot, null)
        adapter.addHeaderView(headView)
        adapter.addFooterView(footView)
    }
    /**
     * Called from onResume, from the countdown's onFinish and after each successful order action.
     * A success with a null body shows the message and keeps the current data, while a failure
     * shows the message and closes the screen.
     */
    private fun getData() {
        showLoading()
        mallApi.orderDetail(order_id).enqueue(object : HttpCallback<OrderDetailDto>() {
            override fun success(response: OrderDetailDto?, message: String?) {
                hideLoading()
                if (response != null) {
                    orderDetailDto = response
                    showData()
                } else {
                    showMessage(message)
                }
            }
            override fun fail(code: String, message: String) {
                hideLoading()
                showMessage(message)
                finish()
            }
        })
    }
    /**
     * Repaints everything from orderDetailDto and can run many times per visit, so each step first
     * clears or resets what an earlier run set.
     */
    @SuppressLint("SetTextI18n")
    private fun showData() {
        orderDetailDto?.let {
            headView.findViewById<TextView>(R.id.orderDetHead_locationName).text = it.consignee
            headView.findViewById<TextView>(R.id.orderDetHead_locationPhone).text = it.mobile
            headView.findViewById<TextView>(R.id.orderDetHead_location).text = it.address

            // Each price is the currency symbol followed by the server value printed as it is,
            // e.g. a goods_price of 12.5 gives the symbol followed by "12.5".
            footView.findViewById<TextView>(R.id.orderDetFoot_totalPrice).text = getString(R.string.renminbi_symbol) + it.goods_price
            footView.findViewById<TextView>(R.id.orderDetFoot_totalFreight).text = getString(R.string.renminbi_symbol) + it.shipping_price
            footView.findViewById<TextView>(R.id.orderDetFoot_total).text = getString(R.string.renminbi_symbol) + it.total_amount

            // Clearing first stops repeated refreshes from stacking duplicate info rows.
            footView.findViewById<LinearLayout>(R.id.orderDetFoot_orderInfo).removeAllViews()
            it.info.forEach { infosBean ->
                val info = View.inflate(this, R.layout.item_order_det_info, null)
                // Each row reads title, a full-width colon, then value.
                info.findViewById<TextView>(R.id.itemOrderDetInfo_text).text = infosBean.title + "：" + infosBean.value
                footView.findViewById<LinearLayout>(R.id.orderDetFoot_orderInfo).addView(info)
            }

            // Clear, addAll and notify on the shared list make the adapter redraw only the current
            // goods.
            models.clear()
            models.addAll(it.order_goods)
            adapter.notifyDataSetChanged()

            // The bottom bar is shown and the countdown hidden before the switch, so only status 1
            // can show the countdown again and only the else branch hides the bar.
            findViewById<ConstraintLayout>(R.id.orderDet_bottomRL).visibility = View.VISIBLE
            headView.findViewById<ConstraintLayout>(R.id.orderDetHead_countDownCL).visibility = View.GONE
            // Button layout by status. 1: contact, cancel, pay. 7: delete, see detail. 5: delete,
            // after-sales. 6: only the right button, for delete. 4: delete, after-sales, estimate.
            // 2 and 3: contact, logistics, confirm receipt. Any other value hides the bar. Each
            // view keeps a single click listener, so setting one here replaces the listener from
            // an earlier status.
            when (it.order_status) {
                1 -> {//待付款
                    findViewById<TextView>(R.id.orderDet_rightBtn).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.orderDet_leftBtn).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.orderDet_rightTwoBtn).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.orderDet_leftBtn).text = mContext.getString(R.string.contact_service)
                    findViewById<TextView>(R.id.orderDet_rightTwoBtn).text = mContext.getString(R.string.cancel_order)
                    findViewById<TextView>(R.id.orderDet_rightBtn).text = getString(R.string.promptly_pay)

                    findViewById<TextView>(R.id.orderDet_rightBtn).setOnClickListener {
                        showPay()
                    }
                    findViewById<TextView>(R.id.orderDet_rightTwoBtn).setOnClickListener {
                        cancelOrder()
                    }
                    findViewById<TextView>(R.id.orderDet_leftBtn).setOnClickListener {
                        contactService()
                    }

                    // remainingtime is counted in seconds. For example, 90 becomes a 90000 ms
                    // timer that ticks once a second.
                    if (it.remainingtime > 0) {
                        headView.findViewById<ConstraintLayout>(R.id.orderDetHead_countDownCL).visibility = View.VISIBLE
                        // The old timer is cancelled first so a refetch never leaves two timers
                        // writing the same label.
                        timer?.cancel()
                        timer = object : CountDownTimer(it.remainingtime*1000, 1000) {
                            override fun onTick(millisUntilFinished: Long) {
                                // The first three elements of the returned value are used as
                                // hours, minutes and seconds between the unit strings.
                                TimeUtils.formatTimeHMS(millisUntilFinished).let { hms ->
                                    headView.findViewById<TextView>(R.id.orderDetHead_countDownTime).text = getString(R.string.surplus) +
                                            hms[0] + getString(R.string.hour) +
                                            hms[1] + getString(R.string.minute) +
                                            hms[2] + getString(R.string.second) +
                                            getString(R.string.order_invalid)
                                }
                            }
                            // When the time runs out, the order is refetched so the screen shows
                            // whatever status the server now reports.
                            override fun onFinish() {
                                getData()
                            }
                        }
                        timer!!.start()

                        // Scrolls to the top so the countdown in the header is in view.
                        findViewById<RecyclerView>(R.id.orderDet_recycler).smoothScrollToPosition(0)
                    }


                    // Runs after the buttons are set up, so the payment sheet opens over a fully
                    // drawn screen.
                    if (isShowPay){
                        showPay()
                    }
                }
                // Its right button opens seeDetail, which reads return_id from orderDetailDto.
                7 -> {
                    findViewById<TextView>(R.id.orderDet_rightBtn).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.orderDet_leftBtn).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.orderDet_rightTwoBtn).visibility = View.GONE
                    findViewById<TextView>(R.id.orderDet_leftBtn).text = mContext.getString(R.string.delete_order)
                    findViewById<TextView>(R.id.orderDet_rightBtn).text = mContext.getString(R.string.see_detail)

                    findViewById<TextView>(R.id.orderDet_rightBtn).setOnClickListener {
                        seeDetail()
                    }
                    findViewById<TextView>(R.id.orderDet_leftBtn).setOnClickListener {
                        deleteOrder()
                    }
                }
                5 -> {
                    findViewById<TextView>(R.id.orderDet_rightBtn).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.orderDet_leftBtn).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.orderDet_rightTwoBtn).visibility = View.GONE
                    findViewById<TextView>(R.id.orderDet_leftBtn).text = mContext.getString(R.string.delete_order)
                    findViewById<TextView>(R.id.orderDet_rightBtn).text = mContext.getString(R.string.apply_after_sales)

                    findViewById<TextView>(R.id.orderDet_rightBtn).setOnClickListener {
                        applyAfterSales()
                    }
                    findViewById<TextView>(R.id.orderDet_leftBtn).setOnClickListener {
                        deleteOrder()
                    }
                }
                // Both other buttons are hidden, so the right button alone carries delete.
                6 -> {
                    findViewById<TextView>(R.id.orderDet_rightBtn).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.orderDet_leftBtn).visibility = View.GONE
                    findViewById<TextView>(R.id.orderDet_rightTwoBtn).visibility = View.GONE
                    findViewById<TextView>(R.id.orderDet_rightBtn).text = mContext.getString(R.string.delete_order)

                    findViewById<TextView>(R.id.orderDet_rightBtn).setOnClickListener {
                        deleteOrder()
                    }
                }
                4 -> {//待评价
                    findViewById<TextView>(R.id.orderDet_rightBtn).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.orderDet_leftBtn).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.orderDet_rightTwoBtn).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.orderDet_leftBtn).text = mContext.getString(R.string.delete_order)
                    findViewById<TextView>(R.id.orderDet_rightTwoBtn).text = mContext.getString(R.string.apply_after_sales)
                    findViewById<TextView>(R.id.orderDet_rightBtn).text = mContext.getString(R.string.estimate)

                    findViewById<TextView>(R.id.orderDet_rightBtn).setOnClickListener {
                        estimate()
                    }
                    findViewById<TextView>(R.id.orderDet_rightTwoBtn).setOnClickListener {
                        applyAfterSales()
                    }
                    findViewById<TextView>(R.id.orderDet_leftBtn).setOnClickListener {
                        deleteOrder()
                    }
                }
                2, 3 -> {
                    findViewById<TextView>(R.id.orderDet_rightBtn).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.orderDet_leftBtn).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.orderDet_rightTwoBtn).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.orderDet_leftBtn).text = mContext.getString(R.string.contact_service)
                    findViewById<TextView>(R.id.orderDet_rightTwoBtn).text = mContext.getString(R.string.see_logistics)
                    findViewById<TextView>(R.id.orderDet_rightBtn).text = mContext.getString(R.string.confirm_receipt)

                    findViewById<TextView>(R.id.orderDet_rightBtn).setOnClickListener {
                        confirm_receipt()
                    }
                    findViewById<TextView>(R.id.orderDet_rightTwoBtn).setOnClickListener {
                        seeLogistics()
                    }
                    findViewById<TextView>(R.id.orderDet_leftBtn).setOnClickListener {
                        contactService()
                    }
                }

                else -> {
                    findViewById<ConstraintLayout>(R.id.orderDet_bottomRL).visibility = View.GONE
                }
            }
        }
    }

    /**
     * The dialog is built lazily once and shared with deleteOrder and confirm_receipt. Each caller
     * sets its own content and second-button action before show, so the action is always the one
     * from the caller that opened it last.
     */
    private fun cancelOrder() {
        if (normalDialog == null){
            normalDialog = NormalDialog(this)
                .isTitleShow(false)
                .contentGravity(Gravity.CENTER)
                .btnTextColor(Color.parseColor("#000000"), Color.parseColor("#000000"))
                .btnTextSize(20f, 20f)
                .btnNum(2)
                .btnText(getString(R.string.modifyPass_cancel), getString(R.string.modifyPass_confirm))
        }
        normalDialog!!.content(getString(R.string.cancel_order_tips))
        // The first button, cancel, gets no listener. The second, confirm, dismisses the dialog
        // and then sends the request.
        normalDialog!!.setOnBtnClickL(null, OnBtnClickL {
            normalDialog!!.dismiss()
            cancel_order(order_id)
        })
        normalDialog!!.show()
    }
    /**
     * Created by whichever of the three confirm flows runs first.
     */
    private var normalDialog: NormalDialog? = null

    /**
     * Opens a one-to-one chat whose sessionId is read from SPUtils under "kefu_id".
     */
    private fun contactService() {
        val bundle = Bundle()
        bundle.putBoolean("isGroup", false)
        bundle.putString("sessionId", SPUtils.getInstance().getString("kefu_id"))
        startActivity(ChatActivity::class.java, bundle)
    }
    /**
     * Logistics are looked up by the same order_id this screen shows.
     */
    private fun seeLogistics() {
        val bundle = Bundle()
        bundle.putString("order_id", order_id)
        startActivity(LogisticsInformationActivity::class.java, bundle)
    }
    /**
     * Uses the same shared dialog flow as cancelOrder and only changes the text and the request it
     * sends.
     */
    private fun deleteOrder() {
        if (normalDialog == null){
            normalDialog = NormalDialog(this)
                .isTitleShow(false)
                .contentGravity(Gravity.CENTER)
                .btnTextColor(Color.parseColor("#000000"), Color.parseColor("#000000"))
                .btnTextSize(20f, 20f)
                .btnNum(2)
                .btnText(getString(R.string.modifyPass_cancel), getString(R.string.modifyPass_confirm))
        }
        normalDialog!!.content(getString(R.string.delete_order_tips))
        normalDialog!!.setOnBtnClickL(null, OnBtnClickL {
            normalDialog!!.dismiss()
            del_order(order_id)
        })
        normalDialog!!.show()
    }
    /**
     * The after-sales form gets only the order id.
     */
    private fun applyAfterSales() {
        val bundle = Bundle()
        bundle.putString("order_id", order_id)
        startActivity(AfterSalesApplyActivity::class.java, bundle)
    }
    /**
     * The !! holds because this button is wired only inside showData, after orderDetailDto has
     * been set.
     */
    private fun seeDetail() {
        val bundle = Bundle()
        bundle.putString("return_id", orderDetailDto!!.return_id)
        bundle.putString("order_id", order_id)
        startActivity(AfterSalesDetailsActivity::class.java, bundle)
    }
    /**
     * Opens ShareOrderActivity for the same order.
     */
    private fun estimate() {
        val bundle = Bundle()
        bundle.putString("order_id", order_id)
        startActivity(ShareOrderActivity::class.java, bundle)
    }
    /**
     * Uses the same shared dialog flow; confirming calls order_confirm.
     */
    private fun confirm_receipt() {
        if (normalDialog == null){
            normalDialog = NormalDialog(this)
                .isTitleShow(false)
                .contentGravity(Gravity.CENTER)
                .btnTextColor(Color.parseColor("#000000"), Color.parseColor("#000000"))
                .btnTextSize(20f, 20f)
                .btnNum(2)
                .btnText(getString(R.string.modifyPass_cancel), getString(R.string.modifyPass_confirm))
        }
        normalDialog!!.content(getString(R.string.confirm_receipt_tips))
        normalDialog!!.setOnBtnClickL(null, OnBtnClickL {
            normalDialog!!.dismiss()
            order_confirm(order_id)
        })
        normalDialog!!.show()
    }


    /**
     * 取消订单
     */
    private fun cancel_order(order_id: String) {
        showLoading()
        mallApi.cancel_order(order_id).enqueue(object : HttpCallback<Any>() {
            override fun success(response: Any?, message: String?) {
                hideLoading()
                showMessage(message)
                getData()
            }
            override fun fail(code: String, message: String) {
                hideLoading()
                showMessage(message)
            }
        })
    }
    /**
     * 删除订单
     */
    private fun del_order(order_id: String) {
        showLoading()
        mallApi.del_order(order_id).enqueue(object : HttpCallback<Any>() {
            override fun success(response: Any?, message: String?) {
                hideLoading()
                showMessage(message)
                getData()
            }
            override fun fail(code: String, message: String) {
                hideLoading()
                showMessage(message)
            }
        })
    }
    /**
     * 确认收货
     */
    private fun order_confirm(order_id: String) {
        showLoading()
        mallApi.order_confirm(order_id).enqueue(object : HttpCallback<Any>() {
            override fun success(response: Any?, message: String?) {
                hideLoading()
                showMessage(message)
                getData()
            }
            override fun fail(code: String, message: String) {
                hideLoading()
                showMessage(message)
            }
        })
    }

    /**
     * Built on the first showPay and then reused for later calls, keeping the amount it was
     * created with.
     */
    private var popEnterPassword: PopEnterPassword? = null

    /**
     * 支付
     */
    private fun showPay() {
        if (orderDetailDto != null) {
            if (orderDetailDto!!.order_status == 1) {
                if (popEnterPassword == null) {
                    popEnterPassword = PopEnterPassword(this, orderDetailDto!!.total_amount, getString(R.string.mall_pay), 3, object : PopEnterPassword.InputListener {
                        // payWay 0 pays with "finance" and 1 with "alipay". Any other value just
                        // closes the sheet without paying.
                        override fun inputComplete(passWord: String, payWay: Int) {
                            popEnterPassword!!.dismiss()
                            if (payWay == 0) {
                                pay("finance", passWord)
                            } else if (payWay == 1) {
                                pay("alipay", passWord)
                            }
                        }
                    })
                }
                popEnterPassword!!.showAtLocation(findViewById<View>(R.id.orderDet_root), Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
            }
        }
    }
    /**
     * A finance success only hides loading and refetches, with no message. An alipay success needs
     * a non-empty sign, because without it nothing starts after loading hides. A failure shows the
     * server message.
     */
    private fun pay(payWay: String, payPass: String) {

        showLoading()
        mallApi.paypost(order_id, payWay, payPass).enqueue(object : HttpCallback<PaySignDto>() {
            override fun success(response: PaySignDto?, message: String?) {

                if (payWay == "finance") {
                    hideLoading()
                    getData()
                } else if (payWay == "alipay") {
                    hideLoading()
                    if (response != null && !TextUtils.isEmpty(response.sign)) {
                        // PayTask.payV2 blocks until the Alipay flow ends, so it runs on its own
                        // thread. Its result map reaches the UI only through mHandler.
                        val payRunnable = Runnable {
                            val alipay = PayTask(this@OrderDetActivity)
                            val result = alipay.payV2(response.sign, true)
                            val msg = Message()
                            msg.what = SDK_PAY_FLAG
                            msg.obj = result
                            mHandler.sendMessage(msg)
                        }
                        Thread(payRunnable).start()
                    }
                }
            }
            override fun fail(code: String, message: String) {
                hideLoading()
                showMessage(message)
            }
        })
    }
    /**
     * These what codes let handleMessage tell a payment result from an authorization result.
     */
    private val SDK_PAY_FLAG = 1
    private val SDK_AUTH_FLAG = 2

    @SuppressLint("HandlerLeak")
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    // A resultStatus of "9000" leads to goPaySucc. Any other value, including a
                    // missing one, shows the failure message.
                    val payResult = PayResult(msg.obj as Map<String, String>)
                    val resultStatus = payResult.resultStatus
                    if (TextUtils.equals(resultStatus, "9000")) {
                        goPaySucc()
                    } else {
                        showMessage(getString(R.string.recharge_failed))
                    }
                }
                // The failure message gets the raw resultStatus added to the end.
                SDK_AUTH_FLAG -> {
                    @Suppress("UNCHECKED_CAST") val authResult = AuthResult(msg.obj as Map<String, String>, true)
                    val resultStatus = authResult.resultStatus
                    // 判断resultStatus 为“9000”且result_code 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.resultCode, "200")) {
                    } else {
                        // 其他状态值则为授权失败
                        showMessage(getString(R.string.sq_failed) + authResult.resultStatus)
                    }
                }
            }
        }
    }
    /**
     * Opens the result screen without finishing this one; coming back fires onResume, which
     * reloads the order.
     */
    fun goPaySucc() {
        val bundle = Bundle()
        bundle.putString("order_id", order_id)
        startActivity(PayResultActivity::class.java, bundle)
    }


    /**
     * Reloading here makes changes made on other screens, such as payment or after-sales, show up
     * when the user comes back.
     */
    override fun onResume() {
        super.onResume()
        getData()
    }

    /**
     * Shared between showData and onDestroy.
     */
    var timer: CountDownTimer? = null
    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops onFinish from calling getData after the activity is gone.
        timer?.cancel()
    }

}
