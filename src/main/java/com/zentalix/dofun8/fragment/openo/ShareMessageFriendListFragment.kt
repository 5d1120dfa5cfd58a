/*
 * Lists the user's friends and, when one is tapped, builds an instant message from the share
 * request held in the fragment's bundle and sends it to that friend as a one-to-one conversation.
 * onBundle must run before init, because the click handler and sendMessage both read the stored
 * bundle. init wires the adapter and letter sidebar and loads the list, and onResume reloads it.
 * Each load replaces the contents of the shared data list that click positions index into.
 * sendMessage chooses text, image, web page or location content from the share type, then shows a
 * result dialog or finishes the activity, and then hands the message to the IM manager.
 */
package com.zentalix.dofun8.fragment.openo

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.pursuedream.huake.http.HttpCallback
import com.zentalix.dofun8.R
import com.zentalix.dofun8.activity.friend.ChatActivity
import com.zentalix.dofun8.activity.friend.ShowLocationActivity
import com.zentalix.dofun8.activity.openo.ReqActivity
import com.zentalix.dofun8.adapter.ShareMessageFriendListAdapter
import com.zentalix.dofun8.api.FriendApi
import com.zentalix.dofun8.base.BaseFragment
import com.zentalix.dofun8.db.DBManager
import com.zentalix.dofun8.model.FriendListDto
import com.zentalix.dofun8.widget.ShareDialog
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMCustomElem
import com.tencent.imsdk.TIMImageElem
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMTextElem
import com.tencent.imsdk.TIMValueCallBack
import com.tencent.qcloud.uikit.model.Item
import com.tencent.qcloud.uikit.model.TIMCustomData
import com.yx.base.dialog.NormalDialog
import com.yx.base.interfaces.OnBtnClickL
import com.yx.base.model.ListDto
import com.yx.base.utils.CacheUtils
import com.yx.httplibrary.Http
import me.zhouzhuo.zzletterssidebar.ZzLetterSideBar
import me.zhouzhuo.zzletterssidebar.adapter.BaseSortRecyclerViewAdapter
import me.zhouzhuo.zzletterssidebar.interf.OnLetterTouchListener
import me.zhouzhuo.zzletterssidebar.widget.ZzRecyclerView
import java.util.ArrayList

class ShareMessageFriendListFragment : BaseFragment() {
    /**
     * Holds the share request. sendMessage also writes result keys into it before passing it on as
     * result extras and to ChatActivity.
     */
    private lateinit var bundle: Bundle
    private lateinit var friendListAdapter: ShareMessageFriendListAdapter
    private val friendApi = Http.http.createApi(FriendApi::class.java)
    /**
     * The same list object is given to the adapter, so an adapter position indexes directly into
     * it.
     */
    internal val data: MutableList<FriendListDto> = ArrayList()
    override fun onBundle(bundle: Bundle) {
        this.bundle = bundle
    }

    override fun init() {
        friendListAdapter = ShareMessageFriendListAdapter(context, data);

        friendListAdapter.setRecyclerViewClickListener(
            object : BaseSortRecyclerViewAdapter.OnRecyclerViewClickListener {
                override fun onClick(view: View?, position: Int) {
                    // With a non-empty scope key the user first confirms in ShareDialog; otherwise
                    // the message goes out at once.
                    if (!TextUtils.isEmpty(bundle.getString(ReqActivity.scopeKey))){
                        val dialog = ShareDialog(activity, bundle, data[position],null)
                        // The width is the screen width minus 40dp. For example, a 1080px screen
                        // at density 3 gives 1080 - 120 = 960px, and the height wraps its content.
                        dialog.window!!.setLayout(
                            ScreenUtils.getScreenWidth() -
                                    SizeUtils.dp2px(40f), ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        dialog.setOnPositiveListener {
                            dialog.dismiss()
                            sendMessage(position);

                        }
                        dialog.setOnNegativeListener {
                            dialog.dismiss()
                        }
                        dialog.show()
                    }else{
                        sendMessage(position)
                    }
                }
            }
        )
        mRootView.findViewById<ZzRecyclerView>(R.id.shareMessageFriendList_recycler)
            .setAdapter(friendListAdapter)
        //联系人列表显示
        val sidebar =
            mRootView.findViewById<ZzLetterSideBar>(R.id.shareMessageFriendList_sidebar)
        // The sidebar is handed the recycler, the adapter and the overlay text view; both callback
        // methods here are empty.
        sidebar.setLetterTouchListener(
            mRootView.findViewById(R.id.shareMessageFriendList_recycler),
            friendListAdapter, mRootView.findViewById<TextView?>(R.id.shareMessageFriendList_dialog),
            object :
                OnLetterTouchListener {
                override fun onActionUp() {}

                override fun onLetterTouch(letter: String, position: Int) {
                }
            })



        // Performs the first load, and onResume reloads the list as well.
        getFriendList()
    }

    fun sendMessage(position : Int){
        // Declared as var because the location case swaps in a whole prebuilt message.
        var msg = TIMMessage()
        //添加文本内容
        if (bundle.getInt(ReqActivity.openo_sharetype) == ReqActivity.OpenoSceneText) {
            val elem = TIMTextElem()
            elem.setText(bundle.getString(ReqActivity.openo_share_text))
            //将elem添加到消息
            if (msg.addElement(elem) != 0) {
                Log.d(tag, "addElement failed")
                return
            }
        } else {
            if (bundle.getInt(ReqActivity.openo_sharetype) == ReqActivity.OpenoSceneImage) {
                val imageElem = TIMImageElem()
                // The shared image bytes are decoded and re-saved as a PNG in the files directory,
                // named by the current millisecond time. The element then points at that file
                // path.
                val path = (CacheUtils.getFilesDirPath() + "/" + System.currentTimeMillis() + ".png")
                ImageUtils.save(
                    ImageUtils.bytes2Bitmap(bundle.getByteArray(ReqActivity.openo_share_image)),
                    path,
                    Bitmap.CompressFormat.PNG
                )
                imageElem.path = path

                //将elem添加到消息
                if (msg.addElement(imageElem) != 0) {
                    Log.d(tag, "addElement failed")
                    return
                }

            } else if(bundle.getInt(ReqActivity.openo_sharetype) == ReqActivity.OpenoSceneWebpager) {
                // The preview text is the bracketed link label followed by the first non-empty
                // value among title, description and URL.
                var text = "[" + getString(R.string.link) + "]"
                if (!TextUtils.isEmpty(bundle.getString(ReqActivity.openo_share_title))) {
                    text += bundle.getString(ReqActivity.openo_share_title)
                } else if (!TextUtils.isEmpty(bundle.getString(ReqActivity.openo_share_description))) {
                    text += bundle.getString(ReqActivity.openo_share_description)
                } else {
                    text += bundle.getString(ReqActivity.openo_share_webPagerUrl)
                }
                val elem = TIMTextElem()
                elem.setText(text)
                //将elem添加到消息
                if (msg.addElement(elem) != 0) {
                    Log.d(tag, "addElement failed")
                    return
                }

                // The custom element carries TIMCustomData serialized as JSON bytes, tagged with
                // msg_type "web", next to the plain text element.
                val customMessage = TIMCustomElem()
                val timCustomData = TIMCustomData()
                timCustomData.title = bundle.getString(ReqActivity.openo_share_title)
                timCustomData.describe = bundle.getString(ReqActivity.openo_share_description)
                if (bundle.getByteArray(ReqActivity.openo_share_webPagerImg) != null) {
                    var thumb = bundle.getByteArray(ReqActivity.openo_share_webPagerImg)
                    // Thumbnails over 5 * 1024 = 5120 bytes are recompressed with target 5 before
                    // encoding. Base64.DEFAULT wraps the output with line breaks.
                    thumb = if (thumb!!.size > 5 * 1024)
                        com.yx.base.utils.ImageUtils.compressImageByte(
                            ImageUtils.bytes2Bitmap(thumb),
                            5
                        ) else thumb
                    timCustomData.thumbData = Base64.encodeToString(thumb, Base64.DEFAULT)
                } else {
                    // When no byte array is present, a non-empty string under the same key is
                    // stored unchanged as thumbData.
                    if (!TextUtils.isEmpty(bundle.getString(ReqActivity.openo_share_webPagerImg)))
                        timCustomData.thumbData =
                            bundle.getString(ReqActivity.openo_share_webPagerImg)
                }
                timCustomData.url = bundle.getString(ReqActivity.openo_share_webPagerUrl)
                timCustomData.sourceIcon = bundle.getString("icon")
                timCustomData.sourceName = bundle.getString("name")
                timCustomData.msg_type = "web"
                // Items are parsed from a JSON list of Item, and only when that string is
                // non-empty.
                if (!TextUtils.isEmpty(bundle.getString(ReqActivity.openo_share_webPagerItem)))
                    timCustomData.items = GsonUtils.fromJson(
                        bundle.getString(ReqActivity.openo_share_webPagerItem),
                        object : TypeToken<List<Item>>() {

                        }.type
                    )
                customMessage.data = Gson().toJson(timCustomData).toByteArray()

                //将elem添加到消息
                if (msg.addElement(customMessage) != 0) {
                    Log.d(tag, "addElement failed")
                    return
                }
            } else if (bundle.getInt(ReqActivity.openo_sharetype) == ReqActivity.OpenoSceneLocation){
                // For location shares the whole message is replaced by the one held in
                // ShowLocationActivity.messageInfo. The !! throws if that is null.
                msg = ShowLocationActivity.messageInfo!!.timMessage
            }
        }
        // The dialog opens before the send below is even issued, and show does not block. Both
        // buttons therefore report ERR_OK to the caller regardless of the send outcome.
        if (!TextUtils.isEmpty(bundle.getString(ReqActivity.scopeKey))){
            val sentDialog = NormalDialog(activity).isTitleShow(false)
                .contentGravity(Gravity.CENTER).btnTextColor(
                    Color.parseColor("#000000"),
                    Color.parseColor("#000000")
                )
                .btnTextSize(20F, 20F)
                .btnNum(2).btnText(
                    getString(R.string.back) + bundle.getString("name", ""),
                    getString(R.string.remain) + AppUtils.getAppName()
                )
            sentDialog.content(getString(R.string.has_been_sent))
            sentDialog.setOnBtnClickL(
                OnBtnClickL {
                    sentDialog.dismiss()
                    val intent = Intent()
                    // The result keys are written into the shared bundle itself, and that bundle
                    // is then copied into the result intent.
                    bundle.putString(ReqActivity._openo_message, getString(R.string.operation_succ))
                    bundle.putInt(ReqActivity._openo_errcode, ReqActivity.ERR_OK);
                    intent.putExtras(bundle)
                    activity.setResult(Activity.RESULT_OK, intent)
                    activity.finish()
                },
                OnBtnClickL {
                    sentDialog.dismiss()
                    // Opens the chat with this friend as a one-to-one session, then finishes with
                    // the same success result as the other button.
                    bundle.putBoolean("isGroup", false)
                    bundle.putString("sessionId", data[position].fuid)
                    activity.startActivity(ChatActivity::class.java, bundle)
                    val intent = Intent()
                    bundle.putString(
                        ReqActivity._openo_message,
                        getString(R.string.operation_succ)
                    )
                    bundle.putInt(ReqActivity._openo_errcode, ReqActivity.ERR_OK);
                    intent.putExtras(bundle)
                    activity.setResult(Activity.RESULT_OK, intent)
                    activity.finish()
                }
            )
            sentDialog.show()
        }else{
            // With no scope key the activity finishes immediately; the send call below still runs
            // afterwards.
            activity.finish()
        }

        //发送消息
        TIMManager.getInstance()
            .getConversation(TIMConversationType.C2C, data[position].fuid)
            .sendMessage(msg, object : TIMValueCallBack<TIMMessage> {//发送消息回调
                override fun onError(code: Int, desc: String) {//发送消息失败
                    //错误码code和错误描述desc，可用于定位请求失败原因
                    Log.d(tag, "send message failed. code: $code errmsg: $desc")
                }

                override fun onSuccess(msg: TIMMessage) {//发送消息成功
                    Log.e(tag, "SendMsg ok")
                }
            })







    }


    override fun onResume() {
        super.onResume()
        // Reloads on every resume so that friends changed elsewhere show up here.
        getFriendList()
    }

    private fun getFriendList() {
        activity.showLoading()
        friendApi.getFriendList().enqueue(object : HttpCallback<ListDto<FriendListDto>>(){
            override fun success(response: ListDto<FriendListDto>?, message : String?) {
                activity.hideLoading()
                // The list is cleared before refilling, so a null list from the server leaves an
                // empty list on screen.
                data.clear()
                if (response?.list != null) {
                    data.addAll(response.list)
                }
                for (dto in data){
                    // Each friend's id, remark and avatar URL are written to the local database on
                    // every successful load.
                    DBManager.getInstance().updateUser(dto.fuid, dto.remark, dto.avatar_url)
                }
                // The adapter receives the list again and is then told to redraw in full.
                friendListAdapter.updateRecyclerView(data)
                friendListAdapter.notifyDataSetChanged()
            }
            override fun fail(code: String, message: String) {
                // On failure the loading indicator is hidden and the server message is shown,
                // while the previous data is kept.
                activity.hideLoading()
                activity.showMessage(message)
            }
        })

    }




    override fun getContentViewId(): Int {
        return R.layout.fragment_share_message_friend_list
    }


}
