/*
 * Sends a red packet into a private or group chat in three steps. First it checks the amount and
 * count and asks for the payment password. Next it creates the packet on the server to get its
 * red_id. Last it pays either from the balance or through Alipay. Once payment succeeds,
 * sendRedPacketMessage posts the packet into the conversation named by fuid and closes the screen.
 * redId and leaveMsg are fields because they are set before the asynchronous calls and read by
 * later steps and by the Alipay result handler.
 */
package com.zentalix.dofun8.activity.friend

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import com.alipay.sdk.app.PayTask
import com.blankj.utilcode.util.SPUtils
import com.google.gson.Gson
import com.pursuedream.huake.http.HttpCallback
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMCustomElem
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMTextElem
import com.tencent.imsdk.TIMValueCallBack
import com.tencent.qcloud.uikit.model.TIMCustomData
import com.yx.base.listener.MoneyTextWatcher
import com.yx.httplibrary.Http
import com.zentalix.dofun8.R
import com.zentalix.dofun8.alipay.PayResult
import com.zentalix.dofun8.api.FriendApi
import com.zentalix.dofun8.base.BaseActivity
import com.zentalix.dofun8.model.AlpayDto
import com.zentalix.dofun8.model.RedIdDto
import com.zentalix.dofun8.utils.UserManager
import com.zentalix.dofun8.view.paypass.PopEnterPassword
import kotlinx.android.synthetic.main.activity_send_red_packet.*

//发红包页面
class SendRedPacketActivity : BaseActivity() {
    // Created once from the main Http client and shared by the create call and both pay calls.
    private val friendApi = Http.http.createApi(FriendApi::class.java)

    /** Peer uid ("1", private chat) or group id ("2", group chat) that receives the packet message. */
    private var fuid = ""
    // "2" means a group chat; any other value is treated as a private chat.
    private var redType = "1"
    // Set from the create response and read by both pay paths and by the chat message.
    private var redId = ""
    // Filled when the password pad opens, with the default wording if the field is empty.
    private var leaveMsg = ""

    override fun getContentViewId(): Int = R.layout.activity_send_red_packet

    override fun onBundle(bundle: Bundle) {
        fuid = bundle.getString("fuid", "")
        // Missing extras leave the target empty and the packet private.
        redType = bundle.getString("redType", "1")
    }

    override fun init() {
        title_title.text = getString(R.string.send_redpacket)
        // A private packet has one share, so the count row is only shown in a group.
        if (redType != "2") {
            sendRedPacket_numLL.visibility = View.GONE
        }
        sendRedPacket_money.addTextChangedListener(MoneyTextWatcher(sendRedPacket_money))
        sendRedPacket_confirm.setOnClickListener {
            showPayKeyBoard()
        }
    }

    // Assigned each time the pad opens; the input callback reads it to dismiss the pad that is
    // currently open.
    private lateinit var popEnterPassword: PopEnterPassword

    private fun showPayKeyBoard() {
        val money = sendRedPacket_money.text.toString().trim()
        // An empty or zero amount shows the field's hint as the message, e.g. "0.00" stops here.
        if (money.isEmpty() || money.toDouble() == 0.0) {
            showMessage(sendRedPacket_money.hint.toString())
            return
        }
        // The count is read only in a group; e.g. a group packet with the count left empty stops
        // at the count hint.
        val num = if (redType == "2") sendRedPacket_num.text.toString().trim() else "1"
        if (num.isEmpty() || num.toInt() == 0) {
            showMessage(sendRedPacket_num.hint.toString())
            return
        }
        // An empty stored limit turns the per-packet cap off; with a cap of 200, an amount of
        // 200.01 is refused and 200 passes.
        val max = SPUtils.getInstance().getString("appConfig_single_max", "")
        if (max.isNotEmpty() && money.toDouble() > max.toDouble()) {
            showMessage(getString(R.string.redpacket_max_tips, max))
            return
        }
        leaveMsg = sendRedPacket_leaveMsg.text.toString().trim()
        if (leaveMsg.isEmpty()) {
            leaveMsg = getString(R.string.redpacket_leave_msg_default)
        }
        // Mode 1 here, unlike recharge's 2; the pad reports the chosen payType along with the
        // password.
        popEnterPassword = PopEnterPassword(this, money, getString(R.string.send_redpacket), 1, object : PopEnterPassword.InputListener {
            override fun inputComplete(passWord: String, payType: Int) {
                popEnterPassword.dismiss()
                // The password and pay choice travel on as arguments; only the leave message and
                // redId live in fields.
                createRedPacket(money, num, passWord, payType)
            }
        })
        popEnterPassword.showAtLocation(sendRedPacket_root, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
    }

    private fun createRedPacket(money: String, num: String, pass: String, payType: Int) {
        // Loading stays up across create and pay; each success and failure path below ends it.
        showLoading()
        friendApi.createRedPacket("0", money, num, leaveMsg, "").enqueue(object : HttpCallback<RedIdDto>() {
            override fun success(response: RedIdDto?, message: String?) {
                if (response == null) {
                    hideLoading()
                    showMessage(message, getString(R.string.operation_error))
                    return
                }
                // Stored before paying because the pay calls and the chat message read the field,
                // not a parameter.
                redId = response.red_id
                // 0 pays from the balance, 1 through Alipay.
                if (payType == 0) {
                    checkRedPay(pass)
                } else {
                    redRecharge(pass)
                }
            }

            override fun fail(code: String, message: String) {
                hideLoading()
                showMessage(message)
            }
        })
    }

    private fun checkRedPay(pass: String) {
        // Balance payment: the server checks the password against this packet, and any success,
        // whatever its body, sends the chat message.
        friendApi.checkRedPay(redId, pass).enqueue(object : HttpCallback<RedIdDto>() {
            override fun success(response: RedIdDto?, message: String?) {
                hideLoading()
                sendRedPacketMessage()
            }

            override fun fail(code: String, message: String) {
                hideLoading()
                showMessage(message)
            }
        })
    }

    private fun redRecharge(pass: String) {
        // The reply carries the Alipay order string that the worker thread below pays.
        friendApi.redRecharge(redId, pass, "1").enqueue(object : HttpCallback<AlpayDto>() {
            override fun success(response: AlpayDto?, message: String?) {
                hideLoading()
                if (response != null && !TextUtils.isEmpty(response.alipay)) {
                    // PayTask.payV2 blocks, so it runs on a worker thread and answers through mHandler.
                    Thread(Runnable {
                        val result = PayTask(this@SendRedPacketActivity).payV2(response.alipay, true)
                        val msg = Message()
                        msg.what = SDK_PAY_FLAG
                        msg.obj = result
                        mHandler.sendMessage(msg)
                    }).start()
                }
            }

            override fun fail(code: String, message: String) {
                hideLoading()
                showMessage(message)
            }
        })
    }

    // Tags the Alipay result message so that handleMessage ignores any other what value.
    private val SDK_PAY_FLAG = 1

    @SuppressLint("HandlerLeak")
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SDK_PAY_FLAG) {
                // payV2 returns a map, and PayResult reads its resultStatus.
                val payResult = PayResult(msg.obj as Map<String, String>)
                // Only status 9000 sends the packet message; any other status shows
                // recharge_failed, and the packet is not posted.
                if (TextUtils.equals(payResult.resultStatus, "9000")) {
                    sendRedPacketMessage()
                } else {
                    showMessage(getString(R.string.recharge_failed))
                }
            }
        }
    }

    /**
     * The paid packet goes into the chat as element 0 text and element 1 custom "red_packet" data,
     * the layout the chat screens read when the message is tapped.
     */
    private fun sendRedPacketMessage() {
        // The custom payload carries red_id, the sender's id, avatar and nickname, and the leave
        // message.
        val data = TIMCustomData()
        data.msg_type = "red_packet"
        data.red_id = redId
        data.from_account = UserManager.getId()
        data.avatar_url = UserManager.getAvatarUrl()
        data.nick_name = UserManager.getNickName()
        data.leave_msg = leaveMsg
        val msg = TIMMessage()
        val elemText = TIMTextElem()
        elemText.text = "[" + getString(R.string.chat_red_packet) + "]"
        msg.addElement(elemText)
        val elemCustom = TIMCustomElem()
        // Kotlin's toByteArray encodes UTF-8, matching the UTF-8 decode in
        // MyChatAdapter.bindCustom.
        elemCustom.data = Gson().toJson(data).toByteArray()
        msg.addElement(elemCustom)
        // The same "2" test as in init: a group conversation by group id, otherwise C2C with the
        // peer uid.
        val type = if (redType == "2") TIMConversationType.Group else TIMConversationType.C2C
        TIMManager.getInstance().getConversation(type, fuid).sendMessage(msg, object : TIMValueCallBack<TIMMessage> {
            override fun onError(code: Int, desc: String) {
                showMessage(desc)
            }

            override fun onSuccess(msg: TIMMessage) {
            }
        })
        // The screen closes right after the send is queued; the error callback still shows its
        // desc.
        finish()
    }
}
