/*
 * Runs a one-to-one chat screen for the partner whose id arrives in the bundle. init wires a
 * C2CChatPanel to a MyChatAdapter whose click callbacks open profiles, web pages, locations and
 * red packets, sets up the title bar, and registers for EventBus name updates. The red packet flow
 * spans two requests: isGetRedPacket asks whether a packet from the partner is unclaimed and, if
 * so, shows an overlay and stores the packet data in the overlay image's tag. Tapping that image
 * reads the tag back and calls getRedPacket to claim it. Sending a location goes out to
 * SendLocationActivity and comes back through onActivityResult.
 */
package com.zentalix.dofun8.fragment.friend

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.amap.api.services.core.PoiItem
import com.google.gson.Gson
import com.pursuedream.huake.http.HttpCallback
import com.zentalix.dofun8.R
import com.zentalix.dofun8.activity.WebViewSingleInstanceActivity
import com.zentalix.dofun8.activity.friend.ChatActivity
import com.zentalix.dofun8.activity.friend.RedPacketDetActivity
import com.zentalix.dofun8.activity.friend.SendLocationActivity
import com.zentalix.dofun8.activity.friend.SendRedPacketActivity
import com.zentalix.dofun8.activity.friend.ShowLocationActivity
import com.zentalix.dofun8.activity.friend.UserInfoActivity
import com.zentalix.dofun8.activity.my.AuthenticationActivity
import com.zentalix.dofun8.activity.my.SetPayPassActivity
import com.zentalix.dofun8.adapter.MyChatAdapter
import com.zentalix.dofun8.api.FriendApi
import com.zentalix.dofun8.base.BaseFragment
import com.zentalix.dofun8.model.RedDto
import com.zentalix.dofun8.utils.BuildMessageUtils
import com.zentalix.dofun8.utils.LoadAvatarUtils
import com.zentalix.dofun8.utils.UserInfoUtils
import com.zentalix.dofun8.utils.UserManager
import com.zentalix.dofun8.view.tencent.C2CChatPanel
import com.zentalix.dofun8.view.tencent.ChatPanel
import com.tencent.imsdk.TIMCustomElem
import com.tencent.imsdk.TIMTextElem
import com.tencent.qcloud.uikit.business.chat.model.MessageInfo
import com.tencent.qcloud.uikit.business.chat.view.widget.ChatListEvent
import com.tencent.qcloud.uikit.model.TIMCustomData
import com.yx.base.utils.UrlUtils
import com.yx.base.view.CircleImageView
import com.yx.httplibrary.Http

import java.lang.ref.WeakReference

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.tencent.qcloud.uikit.EventBusConstants

//私聊页面
class PersonalChatFragment : BaseFragment() {
    /**
     * Shared by isGetRedPacket and getRedPacket.
     */
    private val friendApi = Http.http.createApi(FriendApi::class.java)
    /**
     * Chat partner's id, filled in onBundle before init uses it. It is the panel's chat id, the
     * fuid for the profile and red packet screens, and the key for the title's name lookup.
     */
    private var sessionId = ""

    override fun getContentViewId() = R.layout.fragment_personal_chat

    override fun onBundle(bundle: Bundle) {
        // Falls back to an empty string when the key is absent.
        sessionId = bundle.getString("sessionId", "")
    }

    override fun init() {
        // The panel is looked up by id at each use instead of being kept in a field.
        mRootView.findViewById<C2CChatPanel>(R.id.chat_panel).initDefault()
        mRootView.findViewById<C2CChatPanel>(R.id.chat_panel).setActivity(activity as AppCompatActivity)

        val chatAdapter = MyChatAdapter()

        chatAdapter.chatListEvent = object : ChatListEvent {
            override fun onUserIconClick(view: View?, position: Int, messageInfo: MessageInfo?) {
                //点击用户头像
                val bundle = Bundle()
                // Own messages open the current user's profile; anyone else's open the sender's.
                if (messageInfo!!.isSelf) {
                    bundle.putString("fuid", UserManager.getId())
                } else {
                    bundle.putString("fuid", messageInfo.fromUser)
                }
                activity.startActivity(UserInfoActivity::class.java, bundle)
            }

            override fun onMessageLongClick(view: View?, position: Int, messageInfo: MessageInfo?) {

                //长按消息
                mRootView.findViewById<C2CChatPanel>(R.id.chat_panel).showItemPopMenu(position - 1, chatAdapter.getItem(position), view)
            }

            override fun onMessageClick(view: View?, position: Int, messageInfo: MessageInfo?) {
                //点击消息体内容
                if (messageInfo!!.msgType == MessageInfo.MSG_TYPE_TEXT) {//文本消息
                    val timMessage = messageInfo.timMessage
                    // Only the first element is examined, and it is cast as text.
                    var elem = timMessage.getElement(0) as TIMTextElem

                    var url = UrlUtils.subUrl(elem.text)
                    // Taps on text with no URL found by subUrl do nothing.
                    if (!TextUtils.isEmpty(url)) {
                        WebViewSingleInstanceActivity.startWebView(url, "", "")
                    }
                }
            }

            override fun onCustomClick(view: View?, position: Int, messageInfo: MessageInfo?) {
                val gson = Gson()
                // The custom payload is read from element index 1 and decoded as UTF-8 JSON. Its
                // msg_type picks the branch below; any other type is ignored.
                val json = String((messageInfo!!.timMessage.getElement(1) as TIMCustomElem).getData(), Charsets.UTF_8)
                val data = gson.fromJson(json, TIMCustomData::class.java)
                //红包
                if ("red_packet" == data.msg_type) {
                    val timMessage = messageInfo.timMessage
                    // Opening your own packet goes straight to its details. A packet from the
                    // partner is first checked on the server.
                    if (timMessage.isSelf) {
                        val bundle = Bundle()
                        bundle.putSerializable("data", data)
                        activity.startActivity(RedPacketDetActivity::class.java, bundle)
                    } else {
                        isGetRedPacket(data)
                    }

                } else if ("web".equals(data.msg_type)) {
                    WebViewSingleInstanceActivity.startWebView(data.url, "", "")
                } else if ("location" == data.msg_type) {
                    val bundle = Bundle()
                    bundle.putSerializable("LocationData", data)
                    // The message itself goes through a static field on ShowLocationActivity,
                    // while the parsed data goes in the bundle.
                    ShowLocationActivity.messageInfo = messageInfo
                    activity.startActivity(ShowLocationActivity::class.java, bundle)
                }
            }
        }

        mRootView.findViewById<C2CChatPanel>(R.id.chat_panel).setChatAdapter(chatAdapter)

        //=====输入事件回调===========
        mRootView.findViewById<C2CChatPanel>(R.id.chat_panel).setInputOnClickListener(object : ChatPanel.InputOnClickListener {
            override fun onSendRedPacket() {
                //点击发红包
                val bundle = Bundle()
                bundle.putBoolean("isGroup", false)
                bundle.putString("fuid", sessionId)
                bundle.putString("from", ChatActivity::class.java.name)
                bundle.putString("redType", "1")
                // Both flags must equal "1" to reach SendRedPacketActivity. For example, certified
                // with pay password "0" opens SetPayPassActivity, and not certified opens
                // AuthenticationActivity. The same bundle goes to whichever screen opens.
                if ("1" == UserManager.getis_cert()) {
                    if ("1" == UserManager.getis_pay_pwd()) {
                        activity.startActivity(SendRedPacketActivity::class.java, bundle)
                    } else {
                        activity.startActivity(SetPayPassActivity::class.java, bundle)
                    }
                } else {
                    activity.startActivity(AuthenticationActivity::class.java, bundle)
                }
            }

            override fun onSendLocation() {
                //点击发送位置
                val intent = Intent(activity, SendLocationActivity::class.java)
                // Called on the fragment, so the result returns to this fragment's
                // onActivityResult under the sendLocation code.
                startActivityForResult(intent, sendLocation)
            }
        })
        // The title bar shows the back icon and the partner's name on the left and a single icon
        // on the right. The centred title and the right text are hidden.
        val left = mRootView.findViewById<LinearLayout>(R.id.page_title_left_group)
        left.visibility = View.VISIBLE
        val right = mRootView.findViewById<LinearLayout>(R.id.page_title_right_group)
        right.visibility = View.VISIBLE

        val rightIcon = mRootView.findViewById<ImageView>(R.id.page_title_right_icon)
        rightIcon.visibility = View.VISIBLE
        val leftIcon = mRootView.findViewById<ImageView>(R.id.page_title_left_icon)
        leftIcon.visibility = View.VISIBLE
        val leftText = mRootView.findViewById<TextView>(R.id.page_title_left_text)
        leftText.visibility = View.VISIBLE
        val rightText = mRootView.findViewById<TextView>(R.id.page_title_right_text)
        rightText.visibility = View.GONE
        val title = mRootView.findViewById<TextView>(R.id.page_title)
        title.visibility = View.GONE

        // Holds the text view only weakly, so the name lookup keeps no strong reference to it.
        UserInfoUtils.showUserName(WeakReference<TextView>(mRootView.findViewById<TextView>(R.id.page_title_left_text)), sessionId)
        mRootView.findViewById<ImageView>(R.id.page_title_right_icon).setImageResource(R.drawable.chakan)
        //查看好友资料
        mRootView.findViewById<ImageView>(R.id.page_title_right_icon).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                val bundle = Bundle()
                bundle.putString("fuid", sessionId)
                activity.startActivity(UserInfoActivity::class.java, bundle)
            }
        })
        // Binds the panel to this conversation's id.
        mRootView.findViewById<C2CChatPanel>(R.id.chat_panel).setBaseChatId(sessionId)

        mRootView.findViewById<LinearLayout>(R.id.page_title_left_group).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                activity.finish()
            }
        })
        mRootView.findViewById<ImageView>(R.id.chat_redPacket_close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Hides the overlay but leaves the stored packet in the tag.
                mRootView.findViewById<RelativeLayout>(R.id.chat_redPacket).visibility = View.GONE
            }
        })
        //点击红包图标
        mRootView.findViewById<ImageView>(R.id.chat_redPacket_Bg).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The tag was set by isGetRedPacket when it showed the overlay.
                val redData = mRootView.findViewById<ImageView>(R.id.chat_redPacket_Bg).getTag() as TIMCustomData
                getRedPacket(redData)
            }
        })
        // From here on, onGetMessage receives string events.
        EventBus.getDefault().register(this)

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetMessage(message: String) {
        // Only UserInfoUpData is handled, and it refreshes the partner's name in the title. Other
        // strings are ignored.
        when (message) {
            EventBusConstants.UserInfoUpData -> {
                UserInfoUtils.showUserName(WeakReference<TextView>(mRootView.findViewById<TextView>(R.id.page_title_left_text)), sessionId)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Paired with the register in init, which runs for each new view.
        EventBus.getDefault().unregister(this)
    }

    //======================红包业务==========================
    private fun isGetRedPacket(redData: TIMCustomData) {
        // The loading indicator is hidden in both callbacks before anything else happens.
        activity.showLoading()
        friendApi.isGetRedPacket(redData.red_id).enqueue(object : HttpCallback<RedDto>() {
            override fun success(response: RedDto?, message: String?) {
                activity.hideLoading()
                if (response != null) {
                    // An is_receive of 0 shows the claim overlay filled from the message data. Any
                    // other value opens the details screen instead.
                    if (response.is_receive == 0) {//未领取
                        mRootView.findViewById<RelativeLayout>(R.id.chat_redPacket).visibility = View.VISIBLE
                        // Stored here so the overlay's click handler can claim this exact packet.
                        mRootView.findViewById<ImageView>(R.id.chat_redPacket_Bg).tag = redData
                        LoadAvatarUtils.LoadUserAvatar(activity, redData.avatar_url, mRootView.findViewById<CircleImageView>(R.id.chat_redPacket_head))
                        mRootView.findViewById<TextView>(R.id.chat_redPacket_name).text = redData.nick_name
                        mRootView.findViewById<TextView>(R.id.chat_redPacket_content).text = redData.leave_msg

                    } else {//已领取
                        val bundle = Bundle()
                        bundle.putSerializable("data", redData)
                        activity.startActivity(RedPacketDetActivity::class.java, bundle)
                    }


                } else {
                    // A null response shows the server message, or operation_error as the
                    // fallback.
                    activity.showMessage(message, getString(R.string.operation_error))
                }

            }

            override fun fail(code: String, message: String) {
                activity.hideLoading()
                activity.showMessage(message)
            }


        })
    }

    /**
     * Only RESULT_OK under the sendLocation code does anything. Missing data or a missing poiItem
     * sends nothing, and the imgPath extra is passed along as it is.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                sendLocation -> {
                    if (data == null)
                        return
                    val poiItem = data.getParcelableExtra<PoiItem>("poiItem")
                    if (poiItem != null)
                        mRootView.findViewById<C2CChatPanel>(R.id.chat_panel).sendMessage(BuildMessageUtils.buildLocationMessage(poiItem, data.getStringExtra("imgPath")))
                }
            }
        }
    }

    //领取红包
    private fun getRedPacket(data: TIMCustomData) {
        // Claims the packet stored in the overlay tag.
        activity.showLoading()
        friendApi.getRedPacket(
                data.red_id
        ).enqueue(object : HttpCallback<Any>() {
            override fun success(response: Any?, message: String?) {
                activity.hideLoading()
                // After a successful claim the overlay is hidden and its tag is reset before the
                // details screen opens.
                mRootView.findViewById<RelativeLayout>(R.id.chat_redPacket).visibility = View.GONE
                mRootView.findViewById<ImageView>(R.id.chat_redPacket_Bg).tag = ""
                //领取成功后跳转红包详情页面查看领取详情
                val bundle = Bundle()
                bundle.putSerializable("data", data)
                activity.startActivity(RedPacketDetActivity::class.java, bundle)

            }

            override fun fail(code: String, message: String) {
                activity.hideLoading()
                activity.showMessage(message)
                // On failure the server message is shown, and the overlay is hidden and reset as
                // on success.
                mRootView.findViewById<RelativeLayout>(R.id.chat_redPacket).visibility = View.GONE
                mRootView.findViewById<ImageView>(R.id.chat_redPacket_Bg).tag = ""
                // Only the failure code "30002" also opens the details screen; other codes just
                // show the message.
                if ("30002" == code) {
                    //跳转红包详情页面
                    val bundle = Bundle()
                    bundle.putSerializable("data", data)
                    activity.startActivity(RedPacketDetActivity::class.java, bundle)
                }

            }

        })
    }

    /**
     * Request code matched in onActivityResult. It is an instance property, so it is set at
     * construction even though it is declared last.
     */
    private val sendLocation = 2169//发送位置请求
}
