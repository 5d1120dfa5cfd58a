/*
 * A fragment that lists the user's groups from the server and sends the content of an incoming
 * share request, held in a Bundle, as an IM message to the group the user taps. getGroupList fills
 * the shared data list, which the adapter displays, so click positions index straight into it. The
 * bundle field is lateinit and set only by onBundle, so onBundle has to run before an item is
 * clicked. When the request has a scope key, dialogs come before and after sending. In every path
 * that reaches the end of sendMessage, the activity finishes, and where a result is set it goes
 * back in the same bundle.
 */
package com.zentalix.dofun8.fragment.openo

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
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
import com.zentalix.dofun8.adapter.ShareMessageGroupListAdapter
import com.zentalix.dofun8.api.FriendApi
import com.zentalix.dofun8.base.BaseFragment
import com.zentalix.dofun8.db.DBManager
import com.zentalix.dofun8.model.GroupDto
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
import java.io.File
import java.io.IOException

class ShareMessageGroupListFragment : BaseFragment() {

    /**
     * Carries both the request and the reply: sendMessage later writes _openo_message,
     * _openo_errcode, isGroup and sessionId into this same object and returns it as intent extras.
     */
    private lateinit var bundle : Bundle

    override fun onBundle(bundle: Bundle) {
        this.bundle = bundle
    }

    /**
     * Shared by reference with the adapter; getGroupList clears and refills it in place rather
     * than replacing it, so the adapter keeps seeing the current list.
     */
    val data = mutableListOf<GroupDto>()

    private lateinit var adapter: ShareMessageGroupListAdapter

    /**
     * The list is loaded here and again in onResume, so on first display the group list can be
     * requested twice.
     */
    override fun init() {
        val layoutManager = LinearLayoutManager(activity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        mRootView.findViewById<RecyclerView>(R.id.shareMessageGroupList_recycler)!!.layoutManager = layoutManager
        adapter = ShareMessageGroupListAdapter(R.layout.item_share_message_group_list, data)
        // With a non-empty scope key, sending waits for the positive button of a ShareDialog that
        // is given the tapped group; otherwise it sends at once.
        adapter.setOnItemClickListener { adapter, view, position ->
            if (!TextUtils.isEmpty(bundle.getString(ReqActivity.scopeKey))) {
                //创建对话框
                val dialog = ShareDialog(activity, bundle, null, data[position])
                //设置宽度
                dialog.window!!.setLayout(ScreenUtils.getScreenWidth() - SizeUtils.dp2px(40f), LinearLayout.LayoutParams.WRAP_CONTENT)
                dialog.setOnPositiveListener(View.OnClickListener {
                    dialog.dismiss()
                    sendMessage(position)
                })
                dialog.setOnNegativeListener(View.OnClickListener {
                    dialog.dismiss()
                })
                //显示对话框
                dialog.show()
            } else {
                sendMessage(position)
            }
        }
        adapter.bindToRecyclerView(mRootView.findViewById(R.id.shareMessageGroupList_recycler))
        getGroupList()
    }

    fun sendMessage(position: Int) {
        // 构造一条消息
        var msg = TIMMessage()
        if (bundle.getInt(ReqActivity.openo_sharetype) == ReqActivity.OpenoSceneText) {  //发送文本消息
            val elem = TIMTextElem()
            elem.text = bundle.getString(ReqActivity.openo_share_text)
            //将elem添加到消息
            if (msg.addElement(elem) != 0) {
                // A non-zero addElement result ends sendMessage here, before any dialog, finish or
                // send, so the activity stays open.
                Log.d(tag, "addElement failed")
                return
            }
        } else if (bundle.getInt(ReqActivity.openo_sharetype) == ReqActivity.OpenoSceneImage) {
            //创建TIMImage对象
            val timImage = TIMImageElem()
            //判断是本地图片还是资源图片
            if (bundle.getString(ReqActivity.openo_share_image) == null) {
                // With no image path string, the image is taken from the byte array under the same
                // key, decoded to a Bitmap and written as a PNG in the files directory, with the
                // current millisecond time as the file name.
                val path = CacheUtils.getFilesDirPath() + "/" + System.currentTimeMillis() + ".png"
                ImageUtils.save(ImageUtils.bytes2Bitmap(bundle.getByteArray(ReqActivity.openo_share_image)), path, Bitmap.CompressFormat.PNG)
                timImage.path = path
            } else {
                val imagePath = bundle.getString(ReqActivity.openo_share_image)
                // A caller-supplied path that resolves inside this app's own data directory is
                // refused.
                if (isInAppDataDir(imagePath)) {
                    Log.d(tag, "image path not allowed")
                    return
                }
                timImage.path = imagePath
            }
            if (msg.addElement(timImage) != 0) {
                Log.d(tag, "addElement failed")
                return
            }
        }
        else if (bundle.getInt(ReqActivity.openo_sharetype) == ReqActivity.OpenoSceneWebpager) {  //发送网页消息
            // The label is "[" plus the link string plus "]", followed by the first non-empty
            // value of title, description or URL. For instance, with an empty title and the
            // description "News", it becomes "[<link>]News".
            var text = "[" + getString(R.string.link) + "]"
            if(!TextUtils.isEmpty(bundle.getString(ReqActivity.openo_share_title))){
                text += bundle.getString(ReqActivity.openo_share_title)
            }else if(!TextUtils.isEmpty(bundle.getString(ReqActivity.openo_share_description))){
                text += bundle.getString(ReqActivity.openo_share_description)
            }else{
                text +=bundle.getString(ReqActivity.openo_share_webPagerUrl)
            }
            val textElem = TIMTextElem()
            textElem.text = text
            //将elem添加到消息
            if (msg.addElement(textElem) != 0) {
                Log.d(tag, "addElement failed")
                return
            }
            // The message carries this text element first, then a custom element whose bytes are
            // Gson JSON with msg_type "web".
            val customElem = TIMCustomElem()
            val customData = TIMCustomData()
            customData.title = bundle.getString(ReqActivity.openo_share_title)
            customData.describe = bundle.getString(ReqActivity.openo_share_description)
            if (bundle.getByteArray(ReqActivity.openo_share_webPagerImg) != null) {
                var thumbImg = bundle.getByteArray(ReqActivity.openo_share_webPagerImg)
                // The threshold is 5 * 1024 = 5120 bytes. A 12000-byte thumbnail is recompressed,
                // while a 4000-byte one is kept as is. Either way, the bytes are Base64-encoded so
                // that they fit in the JSON.
                if (thumbImg.size > 5 * 1024) {
                    //压缩图片
                    thumbImg = com.yx.base.utils.ImageUtils.compressImageByte(ImageUtils.bytes2Bitmap(thumbImg), 5)
                }
                customData.thumbData = Base64.encodeToString(thumbImg, Base64.DEFAULT)
            }
            customData.url = bundle.getString(ReqActivity.openo_share_webPagerUrl)
            // These raw keys describe the calling app; "name" is also used in the return-button
            // label below.
            customData.sourceIcon = bundle.getString("icon")
            customData.sourceName = bundle.getString("name")
            customData.msg_type = "web"
            if(!TextUtils.isEmpty(bundle.getString(ReqActivity.openo_share_webPagerItem))){
                // The item list arrives as a JSON string and is parsed only when non-empty;
                // otherwise items stays unset.
                customData.items = GsonUtils.fromJson<List<Item>>(bundle.getString(ReqActivity.openo_share_webPagerItem),object : TypeToken<List<Item>>() {}.type)
            }
            customElem.data = Gson().toJson(customData).toByteArray()
            if (msg.addElement(customElem) != 0) {
                Log.d(tag, "addElement failed")
                return
            }
        }
        else if (bundle.getInt(ReqActivity.openo_sharetype) == ReqActivity.OpenoSceneLocation) {  //发送位置消息
            // Location shares replace the new message with one already prepared by
            // ShowLocationActivity and held in its static messageInfo; the !! throws if that is
            // null.
            msg = ShowLocationActivity.messageInfo!!.timMessage
        }
        // With a scope key, a two-button dialog reports the send. Without one, the activity
        // finishes without setting a result.
        if (!TextUtils.isEmpty(bundle.getString(ReqActivity.scopeKey))) {
            //创建对话框
            val dialog = NormalDialog(activity)
                    .isTitleShow(false)    //设置内容居中显示
                    .contentGravity(Gravity.CENTER)    // 设置按钮文字颜色
                    .btnTextColor(Color.parseColor("#000000"), Color.parseColor("#000000")) // 设置按钮文字大小
                    .btnTextSize(20f, 20f).btnNum(2)
            // The first button reads "back" plus the caller's name and the second reads "remain"
            // plus this app's name; both return ERR_OK and finish.
            val normalDialog = dialog.btnText(
                    getString(R.string.back) + bundle.getString("name"),
                    getString(R.string.remain) + AppUtils.getAppName())
            normalDialog!!.content(getString(R.string.has_been_sent))
            normalDialog.setOnBtnClickL(OnBtnClickL {
                normalDialog!!.dismiss()
                val intent = Intent()
                bundle.putString(ReqActivity._openo_message, getString(R.string.operation_succ))
                bundle.putInt(ReqActivity._openo_errcode, ReqActivity.ERR_OK)
                intent.putExtras(bundle)
                activity.setResult(Activity.RESULT_OK, intent)
                activity.finish();
            }, OnBtnClickL {
                normalDialog!!.dismiss()
                // These keys let ChatActivity open this group's conversation, and because they go
                // into the shared bundle, they also travel back in the result intent.
                bundle.putBoolean("isGroup",true)
                bundle.putString("sessionId",data[position].group_id)
                activity.startActivity(ChatActivity::class.java, bundle)
                val intent = Intent()
                bundle.putString(ReqActivity._openo_message, getString(R.string.operation_succ))
                bundle.putInt(ReqActivity._openo_errcode, ReqActivity.ERR_OK)
                intent.putExtras(bundle)
                activity.setResult(Activity.RESULT_OK, intent)
                activity.finish();
            })
            normalDialog.show()
        } else {
            activity.finish()
        }
        // This runs in every branch above, right after the dialog is shown or finish is requested.
        // A failure replaces the "sent" dialog: the user is told, and so is the calling app.
        val conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, data[position].group_id)
        // onSuccess only logs. onError overwrites the result with ERR_UNKNOWN_ERROR and the
        // failure text, then finishes.
        conversation.sendMessage(msg, object : TIMValueCallBack<TIMMessage> {
            override fun onError(code: Int, desc: String) {
                Log.d(tag, "send message failed. code: $code errmsg: $desc")
                activity.showMessage(activity.getString(R.string.chat_send_fail))
                bundle.putString(ReqActivity._openo_message, activity.getString(R.string.chat_send_fail))
                bundle.putInt(ReqActivity._openo_errcode, ReqActivity.ERR_UNKNOWN_ERROR)
                activity.setResult(Activity.RESULT_OK, Intent().putExtras(bundle))
                activity.finish()
            }

            override fun onSuccess(timMessage: TIMMessage) {
                Log.e(tag, "SendMsg ok")
            }
        })
    }

    /**
     * Both paths are canonicalised, so ".." segments and symbolic links resolve before the
     * comparison. The separator suffix means a sibling such as dataDir plus "2" does not count as
     * inside. When resolution fails with an IOException, the path is treated as inside and the
     * share is refused.
     */
    private fun isInAppDataDir(path: String): Boolean {
        return try {
            val dataDir = File(activity.applicationInfo.dataDir).canonicalPath
            val target = File(path).canonicalPath
            target == dataDir || target.startsWith(dataDir + File.separator)
        } catch (e: IOException) {
            true
        }
    }

    /**
     * Created once, when the fragment is constructed, and reused by every getGroupList call.
     */
    private val friendApi = Http.http.createApi(FriendApi::class.java)


    override fun getContentViewId(): Int {
        return R.layout.fragment_share_message_group_list
    }


    /**
     * Each resume refetches the groups, so changes made elsewhere show up when the user returns.
     */
    override fun onResume() {
        super.onResume()
        getGroupList()
    }

    /**
     * On success, data is cleared even when the response list is null, which leaves the list
     * empty. Each returned group's id, name and face URL is written to the local database before
     * the adapter refreshes. On failure, the server message is shown and data is left as it was.
     */
    private fun getGroupList() {
        activity.showLoading()
        friendApi.groupList.enqueue(object : HttpCallback<ListDto<GroupDto>>() {
            override fun success(response: ListDto<GroupDto>?, message: String?) {
                activity.hideLoading()
                data.clear()
                if (response?.list != null)
                    data.addAll(response.list)
                for (dto in data){
                    DBManager.getInstance().updateGroup(dto.group_id,dto.name,dto.face_url)
                }
                adapter.notifyDataSetChanged()
            }

            override fun fail(code: String, message: String) {
                activity.hideLoading()
                activity.showMessage(message)
            }

        })
    }


}
