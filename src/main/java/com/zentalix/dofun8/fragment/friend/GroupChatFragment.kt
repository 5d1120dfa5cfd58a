/*
 * Runs the group chat screen for the session id passed in the fragment's bundle. `init` sets up
 * the chat panel, title bar and message-click handlers, loads the group info and registers on
 * EventBus; `onDestroyView` unregisters. Message clicks lead to a web view, a user profile, a
 * location view or a red packet check. A red packet overlay holds its `TIMCustomData` in a view
 * tag between the status check that shows it and the tap that claims it. Screens started for a
 * result come back through `onActivityResult` and are told apart by request code: 0 for group
 * details, `sendLocation` for location picking.
 */
package com.zentalix.dofun8.fragment.friend

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Patterns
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
import com.zentalix.dofun8.activity.friend.GroupDetailsActivity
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
import com.zentalix.dofun8.model.GroupDto
import com.zentalix.dofun8.model.RedDto
import com.zentalix.dofun8.utils.BuildMessageUtils
import com.zentalix.dofun8.utils.GroupInfoUtils
import com.zentalix.dofun8.utils.LoadAvatarUtils
import com.zentalix.dofun8.utils.UserManager
import com.zentalix.dofun8.view.tencent.ChatPanel
import com.zentalix.dofun8.view.tencent.GroupChatPanel
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMCustomElem
import com.tencent.imsdk.TIMTextElem
import com.tencent.imsdk.ext.message.TIMManagerExt
import com.tencent.qcloud.uikit.business.chat.model.MessageInfo
import com.tencent.qcloud.uikit.business.chat.view.widget.ChatListEvent
import com.tencent.qcloud.uikit.business.session.model.SessionInfo
import com.tencent.qcloud.uikit.business.session.model.SessionManager
import com.tencent.qcloud.uikit.model.HorseRaceLampDto
import com.tencent.qcloud.uikit.model.TIMCustomData
import com.tencent.qcloud.uikit.utils.HorseRaceLampCacheUtils
import com.yx.base.view.CircleImageView
import com.yx.httplibrary.Http

import java.lang.ref.WeakReference
import java.util.ArrayList

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.tencent.qcloud.uikit.EventBusConstants

/**
 * Reads `groupChatId` in `init`, the EventBus handler and the network callbacks, so `onBundle`
 * must set it first; the `!!` uses throw if it is still null.
 */
class GroupChatFragment : BaseFragment() {
    private var groupChatId: String? = null
    /**
     * Request code for the location picker. It must differ from 0, which the group details screen
     * uses, or `onActivityResult` would confuse the two results.
     */
    private val sendLocation = 2169
    private val friendApi = Http.http.createApi(FriendApi::class.java)
    /**
     * Local copy of the cached marquee announcements for this group. Only its size is read later:
     * `onStart` and `onStop` start or stop scrolling only when it is non-empty.
     */
    private val lampDtos: MutableList<HorseRaceLampDto> = mutableListOf()

    override fun getContentViewId(): Int {
        return R.layout.fragment_group_chat
    }

    override fun onBundle(bundle: Bundle) {
        // Falls back to an empty string when the bundle has no "sessionId", so the id is non-null
        // after this call.
        groupChatId = bundle.getString("sessionId", "")

    }

    override fun init() {
        // The panel's default setup runs before the activity, adapter, listeners and chat id are
        // attached below.
        mRootView!!.findViewById<GroupChatPanel>(R.id.groupChat_panel).initDefault()
        mRootView!!.findViewById<GroupChatPanel>(R.id.groupChat_panel).setActivity(activity as AppCompatActivity?)
        val chatAdapter = MyChatAdapter()
        chatAdapter.setChatListEvent(object : ChatListEvent {
            override fun onMessageClick(view: View?, position: Int, messageInfo: MessageInfo?) {
                // Only plain text messages react to a tap. Element 0 is cast to a text element,
                // and only the first URL that `Patterns.WEB_URL` finds is opened. For example, a
                // message with two links opens just the earlier one, and a message with no link
                // does nothing.
                if (messageInfo!!.msgType == MessageInfo.MSG_TYPE_TEXT) {
                    val text = (messageInfo.timMessage.getElement(0) as TIMTextElem).text
                    val matcher = Patterns.WEB_URL.matcher(text)
                    if (matcher.find()) {
                        val url = matcher.group()
                        WebViewSingleInstanceActivity.startWebView(url, "", "")
                    }
                }
            }

            override fun onMessageLongClick(view: View?, position: Int, messageInfo: MessageInfo?) {
                // The popup menu gets `position - 1`, while the item itself is read from the
                // adapter at `position`. The two indexes always differ by one.
                mRootView!!.findViewById<GroupChatPanel>(R.id.groupChat_panel).showItemPopMenu(position - 1, chatAdapter.getItem(position), view)
            }

            override fun onUserIconClick(view: View?, position: Int, messageInfo: MessageInfo?) {
                val bundle = Bundle()
                // Tapping your own avatar opens your own profile by the logged-in id. Any other
                // avatar uses the sender's id.
                if (messageInfo!!.isSelf) {
                    bundle.putString("fuid", UserManager.getId())
                } else {
                    bundle.putString("fuid", messageInfo.fromUser)
                }
                activity.startActivity(UserInfoActivity::class.java, bundle)
            }

            override fun onCustomClick(view: View?, position: Int, messageInfo: MessageInfo?) {
                val gson = Gson()
                // The custom payload is read from element 1, the message's second element, and
                // decoded from JSON into `TIMCustomData`. Its `msg_type` picks the action:
                // "red_packet", "web" or "location". Any other type is ignored.
                val data = (messageInfo!!.timMessage.getElement(1) as TIMCustomElem).data
                val redData = gson.fromJson(String(data), TIMCustomData::class.java)
                if ("red_packet" == redData.msg_type) {
                    isGetRedPacket(redData)
                } else if ("web" == redData.msg_type) {
                    WebViewSingleInstanceActivity.startWebView(redData.url, "", "")
                } else if ("location" == redData.msg_type) {
                    val bundle = Bundle()
                    bundle.putSerializable("LocationData", redData)
                    // The message is handed to `ShowLocationActivity` through a static field
                    // before that screen starts. The decoded location data goes in the bundle.
                    ShowLocationActivity.messageInfo = messageInfo
                    activity.startActivity(ShowLocationActivity::class.java, bundle)
                }
            }


        })
        mRootView!!.findViewById<GroupChatPanel>(R.id.groupChat_panel).setChatAdapter(chatAdapter)
        //设置标题的群聊
        mRootView!!.findViewById<LinearLayout>(R.id.page_title_left_group).visibility = View.VISIBLE
        mRootView!!.findViewById<LinearLayout>(R.id.page_title_right_group).visibility = View.VISIBLE
        mRootView!!.findViewById<ImageView>(R.id.page_title_right_icon).visibility = View.VISIBLE
        mRootView!!.findViewById<ImageView>(R.id.page_title_left_icon).visibility = View.VISIBLE
        mRootView!!.findViewById<TextView>(R.id.page_title_left_text).visibility = View.VISIBLE
        mRootView!!.findViewById<TextView>(R.id.page_title_right_text).visibility = View.GONE
        mRootView!!.findViewById<LinearLayout>(R.id.page_title_right_group).setOnClickListener {

        }
        mRootView!!.findViewById<TextView>(R.id.page_title).visibility = View.GONE
        mRootView!!.findViewById<ImageView>(R.id.page_title_right_icon).setImageResource(R.drawable.chakan)
        // Opens group details with request code 0. A `RESULT_OK` return makes `onActivityResult`
        // refresh the title text.
        mRootView!!.findViewById<ImageView>(R.id.page_title_right_icon).setOnClickListener {
            val bundle = Bundle()
            bundle.putString("groupId", groupChatId)
            val intent = Intent(activity, GroupDetailsActivity::class.java)
            intent.putExtras(bundle)
            startActivityForResult(intent, 0)
        }
        mRootView!!.findViewById<GroupChatPanel>(R.id.groupChat_panel).setInputOnClickListener(object : ChatPanel.InputOnClickListener {
            override fun onSendLocation() {
                val intent = Intent(activity, SendLocationActivity::class.java)
                startActivityForResult(intent, sendLocation)
            }

            // The same bundle is passed on in every case, marked as a group packet with `redType`
            // "2" and the group id as `fuid`. The user is sent to authentication unless `is_cert`
            // is "1". A certified user without a pay password ("1") is sent to set one first. Only
            // a user who passes both checks reaches the send screen.
            override fun onSendRedPacket() {
                val bundle = Bundle()
                bundle.putBoolean("isGroup", true)
                bundle.putString("fuid", groupChatId)
                bundle.putString("from", ChatActivity::class.java.name)
                bundle.putString("redType", "2")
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
        })
        // The chat id is given to the panel only after the adapter and input listener are
        // attached.
        mRootView!!.findViewById<GroupChatPanel>(R.id.groupChat_panel).setBaseChatId(groupChatId)
        mRootView!!.findViewById<LinearLayout>(R.id.page_title_left_group).setOnClickListener { activity.finish() }
        //红包
        mRootView!!.findViewById<ImageView>(R.id.chat_redPacket_close).setOnClickListener {
            val layout = mRootView!!.findViewById<RelativeLayout>(R.id.chat_redPacket)
            layout.visibility = View.GONE
        }
        mRootView!!.findViewById<ImageView>(R.id.chat_redPacket_Bg).setOnClickListener {
            // Claims the packet that `isGetRedPacket` stored in this view's tag when it showed the
            // overlay. After this comes the group info request and the EventBus registration,
            // which `onDestroyView` undoes.
            getRedPacket(mRootView!!.findViewById<ImageView>(R.id.chat_redPacket_Bg).tag as TIMCustomData)
        }
        //群聊名称
        getGroupInfo()
//        滚动公告
        EventBus.getDefault().register(this)
    }

    /**
     * Receives string events on the main thread. Three constants are handled: the marquee cache
     * refresh, user info updates and group info updates. Any other string is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetMessage(message: String) {
        if (EventBusConstants.HorseRaceLampCacheUpData == message) {
//            群聊滚动公告
            mRootView!!.findViewById<GroupChatPanel>(R.id.groupChat_panel).chat_page_mMarqueeView.stopScroll()
            lampDtos.clear()
            val cacheData = HorseRaceLampCacheUtils.getInstance().getCacheData(groupChatId!!)
            lampDtos.addAll(cacheData)
            if (lampDtos.size > 0) {
                mRootView!!.findViewById<GroupChatPanel>(R.id.groupChat_panel).chat_page_mMarqueeView.visibility = View.VISIBLE
                mRootView!!.findViewById<GroupChatPanel>(R.id.groupChat_panel).chat_page_mMarqueeView.setText(HorseRaceLampCacheUtils.getInstance().getCacheDataStr(groupChatId!!), HorseRaceLampCacheUtils.getInstance().getCacheDataIcon(groupChatId!!))
                mRootView!!.findViewById<GroupChatPanel>(R.id.groupChat_panel).chat_page_mMarqueeView.startScroll()
            } else {
                mRootView!!.findViewById<GroupChatPanel>(R.id.groupChat_panel).chat_page_mMarqueeView.visibility = View.GONE
            }
        } else if (EventBusConstants.UserInfoUpData == message) {
            // The adapter may not be attached yet, so the refresh is skipped when it is null. A
            // refresh redraws the rows with updated user info.
            if (null != mRootView!!.findViewById<GroupChatPanel>(R.id.groupChat_panel).mAdapter) {
                mRootView!!.findViewById<GroupChatPanel>(R.id.groupChat_panel).mAdapter.notifyDataSetChanged()
            }
        } else if (EventBusConstants.GroupInfoUpData == message) {
            // Rewrites the title text for this group, the same call `onActivityResult` makes after
            // group details return.
            GroupInfoUtils.showUserName(WeakReference(mRootView!!.findViewById<TextView>(R.id.page_title_left_text)), groupChatId!!)
        }
    }

    /**
     * Scrolling resumes with the fragment's visibility, but only when announcements were loaded by
     * an earlier cache event.
     */
    override fun onStart() {
        super.onStart()
        if (lampDtos.size > 0) {
            mRootView!!.findViewById<GroupChatPanel>(R.id.groupChat_panel).chat_page_mMarqueeView.startScroll()
        }
    }


    /**
     * The mirror of `onStart`: scrolling pauses while the fragment is stopped.
     */
    override fun onStop() {
        super.onStop()
        if (lampDtos.size > 0) {
            mRootView!!.findViewById<GroupChatPanel>(R.id.groupChat_panel).chat_page_mMarqueeView.stopScroll()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Paired with the register in init, which runs for each new view.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Only `RESULT_OK` results are handled. Code 0 refreshes the group title. `sendLocation`
     * builds a location message from the returned `PoiItem` and the "imgPath" extra, then sends it
     * through the panel. A missing intent or `PoiItem` sends nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 0) {
                GroupInfoUtils.showUserName(WeakReference(mRootView!!.findViewById<TextView>(R.id.page_title_left_text)), groupChatId!!)
            } else if (requestCode == sendLocation) {//发送位置
                if (data != null) {
                    val poiItem = data.getParcelableExtra<PoiItem>("poiItem")
                    if (poiItem != null) {
                        mRootView!!.findViewById<GroupChatPanel>(R.id.groupChat_panel).sendMessage(BuildMessageUtils.buildLocationMessage(poiItem, data.getStringExtra("imgPath")))
                    }
                }
            }
        }
    }

    /**
     * 查询红包领取状态
     *
     * @param redData 红包
     */
    private fun isGetRedPacket(redData: TIMCustomData) {
        // Every path out of both callbacks calls `hideLoading`, which balances this `showLoading`.
        activity.showLoading()
        friendApi.isGetRedPacket(redData.red_id).enqueue(object : HttpCallback<RedDto>() {
            override fun success(response: RedDto?, msg: String?) {
                activity.hideLoading()
                if (null != response) {
                    // An `is_receive` of 0 shows the claim overlay with the sender's avatar, name
                    // and message. Any other value opens the packet details at once. A null
                    // response shows the server message together with the `operation_error`
                    // string.
                    if (response.is_receive == 0) {
//                        未领取
                        mRootView!!.findViewById<RelativeLayout>(R.id.chat_redPacket).visibility = View.VISIBLE
                        // Stores the packet on the overlay image so its click handler can read it
                        // back for `getRedPacket`.
                        mRootView!!.findViewById<ImageView>(R.id.chat_redPacket_Bg).tag = redData
                        LoadAvatarUtils.LoadUserAvatar(activity, redData.avatar_url, mRootView!!.findViewById<CircleImageView>(R.id.chat_redPacket_head))
                        mRootView!!.findViewById<TextView>(R.id.chat_redPacket_name).text = redData.nick_name
                        mRootView!!.findViewById<TextView>(R.id.chat_redPacket_content).text = redData.leave_msg
                    } else {
//                        已领取
                        val bundle = Bundle()
                        bundle.putSerializable("data", redData)
                        activity.startActivity(RedPacketDetActivity::class.java, bundle)
                    }
                } else {
                    activity.showMessage(msg, getString(R.string.operation_error))
                }
            }

            override fun fail(errCode: String, msg: String) {
                activity.hideLoading()
                activity.showMessage(msg)
            }
        })
    }

    /**
     * 领取红包
     *
     * @param redData 红包
     */
    private fun getRedPacket(redData: TIMCustomData) {
        activity.showLoading()
        // Both outcomes hide the overlay and replace the tag with an empty string. Success then
        // opens the packet details. On failure the error text is shown, and only error code
        // "30002" also opens the details.
        friendApi.getRedPacket(redData.red_id).enqueue(object : HttpCallback<Any>() {
            override fun success(response: Any?, msg: String?) {
                activity.hideLoading()
                mRootView!!.findViewById<RelativeLayout>(R.id.chat_redPacket).visibility = View.GONE
                mRootView!!.findViewById<ImageView>(R.id.chat_redPacket_Bg).tag = ""
                val bundle = Bundle()
                bundle.putSerializable("data", redData)
                activity.startActivity(RedPacketDetActivity::class.java, bundle)
            }

            override fun fail(errCode: String, msg: String) {
                activity.hideLoading()
                activity.showMessage(msg)
                mRootView!!.findViewById<RelativeLayout>(R.id.chat_redPacket).visibility = View.GONE
                mRootView!!.findViewById<ImageView>(R.id.chat_redPacket_Bg).tag = ""
                if ("30002" == errCode) {
                    val bundle = Bundle()
                    bundle.putSerializable("data", redData)
                    activity.startActivity(RedPacketDetActivity::class.java, bundle)
                }
            }
        })
    }

    /**
     * 群信息
     */
    private fun getGroupInfo() {
        // Fetches the group for the title. The result updates the title but is not stored in the
        // fragment.
        friendApi.getGroupInfo(groupChatId).enqueue(object : HttpCallback<GroupDto>() {
            override fun success(response: GroupDto?, msg: String?) {
                if (null != response) {
                    // A missing member list is replaced with an empty one, so the count below
                    // never dereferences null. The count passed is the member list size plus one:
                    // for example, 4 listed members give 5, and an empty list gives 1.
                    if (null == response.member_list) {
                        response.member_list = ArrayList()
                    }
                    GroupInfoUtils.showUserName(WeakReference(mRootView!!.findViewById<TextView>(R.id.page_title_left_text)), groupChatId!!, response.member_list!!.size + 1)
                }
            }

            override fun fail(errCode: String, msg: String) {
                // Only error code "30003" is acted on: the group's local conversation and messages
                // are deleted, its session is removed, `clearMsg` is posted, the message is shown
                // and the screen closes. Any other failure is ignored with no feedback.
                if ("30003" == errCode) {
                    TIMManagerExt.getInstance().deleteConversationAndLocalMsgs(TIMConversationType.Group, groupChatId)
                    val info = SessionInfo()
                    info.peer = groupChatId
                    info.isGroup = true
                    SessionManager.getInstance().deleteSession(-1, info)
                    EventBus.getDefault().post(EventBusConstants.clearMsg)
                    activity.showMessage(msg)
                    activity.finish()
                }
            }
        })
    }
}
