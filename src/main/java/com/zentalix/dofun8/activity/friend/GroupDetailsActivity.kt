/*
 * Shows one chat group's details and lets the user act on it. init wires the views and calls
 * getGroupInfo; on success the response is kept in groupDto and showData decides between the owner
 * layout (editable name and avatar, delete) and the member layout (read-only, leave). groupDto,
 * imgResult and tempImage are shared across callbacks. A new avatar goes from the popup through
 * the camera or album, then cropping in onActivityResult, then uploadImage, which fills imgResult
 * for setGroupName to save. A mute change is applied on the IM side first, then setUserGroup sends
 * both pin and mute flags, taking the unchanged one from groupDto.
 */
package com.zentalix.dofun8.activity.friend

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.os.Environment
import android.support.v7.widget.GridLayoutManager
import android.view.Gravity
import android.view.View
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.LogUtils
import com.nanchen.compresshelper.CompressHelper
import com.pursuedream.huake.http.HttpCallback
import com.zentalix.dofun8.MyApplication
import com.zentalix.dofun8.R
import com.zentalix.dofun8.adapter.GroupDetailsMemberAdapter
import com.zentalix.dofun8.api.FriendApi
import com.zentalix.dofun8.api.MyApi
import com.zentalix.dofun8.base.BaseActivity
import com.zentalix.dofun8.db.DBManager
import com.zentalix.dofun8.model.GroupDto
import com.zentalix.dofun8.model.ImgDto
import com.zentalix.dofun8.utils.LoadAvatarUtils
import com.zentalix.dofun8.utils.UserManager
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.ext.group.TIMGroupManagerExt
import com.tencent.imsdk.ext.group.TIMGroupReceiveMessageOpt
import com.tencent.imsdk.ext.message.TIMManagerExt
import com.tencent.imsdk.log.QLog
import com.tencent.qcloud.uikit.business.chat.group.model.GroupChatManager
import com.tencent.qcloud.uikit.business.session.model.SessionInfo
import com.tencent.qcloud.uikit.business.session.model.SessionManager
import com.tencent.qcloud.uikit.common.IUIKitCallBack
import com.yx.base.dialog.NormalDialog
import com.yx.base.dialog.PopupDialog
import com.yx.base.interfaces.OnBtnClickL
import com.yx.base.listener.EnterTextWatcher
import com.yx.base.utils.AppManager
import com.yx.base.utils.CacheUtils
import com.yx.base.utils.ImageLoadUtil
import com.yx.base.utils.LocalSPUtil
import com.yx.base.utils.RealPathFromUriUtils
import com.yx.httplibrary.FileUtils
import com.yx.httplibrary.Http
import kotlinx.android.synthetic.main.activity_group_details.*
import java.io.File
import java.util.ArrayList
import java.util.Locale
import org.greenrobot.eventbus.EventBus
import com.tencent.qcloud.uikit.EventBusConstants

/**
 * Implements the popup's item listener so the chosen photo source arrives in onItemClick.
 */
class GroupDetailsActivity : BaseActivity(), PopupDialog.OnItemClickListener {

    private val myApi = Http.http.createApi(MyApi::class.java)
    private val friendApi = Http.http.createApi(FriendApi::class.java)

    /**
     * Read from the launch bundle and passed to every server, IM and session call on this screen.
     */
    var groupId = ""
    /**
     * Set by getGroupInfo and read by showData, the toggles, the QR code and the exit handler;
     * setUserGroup writes the accepted pin and mute flags back into it.
     */
    var groupDto: GroupDto? = null
    /**
     * Backing list of the member grid: at most five members, then the invite and remove cells.
     * getGroupInfo clears it before each reload.
     */
    private val data: MutableList<GroupDto.MemberListBean> = ArrayList()
    /**
     * Created on first use and shared by the clear-messages and exit confirmations. Each click
     * sets the content and button listener again before showing, so the latest click decides which
     * action runs.
     */
    var normalDialog: NormalDialog? = null
    private lateinit var adapter: GroupDetailsMemberAdapter
    private lateinit var dialog: PopupDialog

    /**
     * Popup items in order: index 0 is the camera and index 1 the album, which matches the
     * position check in onItemClick.
     */
    private val mData = arrayListOf(
        MyApplication.instance().getString(R.string.photograph),
        MyApplication.instance().getString(R.string.album)
    )

    //图片临时地址
    private var tempImage = ""

    //图片上传返回地址
    private var imgResult = ""

    override fun getContentViewId(): Int = R.layout.activity_group_details

    override fun onBundle(bundle: Bundle) {
        // Defaults to an empty id when the bundle has no "groupId" key.
        groupId = bundle.getString("groupId", "")
    }

    override fun init() {

        title_title.text = getString(R.string.group_details)
        title_right.text = getString(R.string.save)
        // The save button is only made visible for the owner, in showData.
        title_right.setOnClickListener {
            setGroupName()
        }

        dialog = PopupDialog(this@GroupDetailsActivity, mData)
        dialog.setOnItemClickListener(this)

        //设置表格布局管理器
        val manager = GridLayoutManager(mContext, 5)
        // Five columns. With five members plus the invite and remove cells, the last two wrap to a
        // second row.
        groupDetails_recycler.layoutManager = manager
        adapter = GroupDetailsMemberAdapter(R.layout.item_groupdetails_member, data)
        adapter.bindToRecyclerView(groupDetails_recycler)
        // "reduce" and "add" are the placeholder fuids added in showData. Both open member
        // selection with request code 0 and a type. Any other cell opens that member's profile.
        adapter.setOnItemClickListener { adapter, view, position ->
            val item = data[position]
            if (item.fuid == "reduce") {
                val bundle = Bundle()
                bundle.putString("groupId", groupId)
                bundle.putString("type", "reduce")
                // The selection result comes back through onActivityResult. A request code other
                // than the three image codes falls through to getGroupInfo, which rebuilds the
                // grid.
                startActivityForResult(FriendSelectActivity::class.java, 0, bundle)
            } else if (item.fuid == "add") {
                val bundle = Bundle()
                bundle.putString("groupId", groupId)
                bundle.putString("type", "add")
                startActivityForResult(FriendSelectActivity::class.java, 0, bundle)
            } else {
                val bundle = Bundle()
                bundle.putString("fuid", item.fuid)
                startActivity(UserInfoActivity::class.java, bundle)
            }
        }

        groupDetails_numberRl.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("groupId", groupId)
            // The count row opens the full member list, since the grid shows at most five members.
            startActivity(GroupMemberActivity::class.java, bundle)
        }

        //清除聊天信息
        groupDetails_clearMsg.setOnClickListener {
            if (normalDialog == null) {
                normalDialog = NormalDialog(this@GroupDetailsActivity)
                    .isTitleShow(false)
                    .contentGravity(Gravity.CENTER)
                    .btnTextColor(Color.parseColor("#000000"), Color.parseColor("#000000"))
                    .btnTextSize(20f, 20f)
                    .btnNum(2)
                    .btnText(
                        getString(R.string.modifyPass_cancel),
                        getString(R.string.modifyPass_confirm)
                    )
            }
            // Set on every click because the dialog may last have been configured for leaving the
            // group.
            normalDialog!!.content(getString(R.string.clearmsg_tips))
            normalDialog!!.setOnBtnClickL(null,
                object : OnBtnClickL {
                    override fun onBtnClick() {
                        normalDialog!!.dismiss()
                        // The boolean result only picks the message shown. The session entry is
                        // removed and the refresh event is posted either way.
                        if (TIMManagerExt.getInstance().deleteConversationAndLocalMsgs(
                                TIMConversationType.Group,
                                groupId
                            )
                        ) {
                            showMessage(R.string.operation_succ)
                        } else {
                            showMessage(R.string.operation_error)
                        }

                        val sessionInfo = SessionInfo()
                        sessionInfo.peer = groupId
                        sessionInfo.isGroup = true
                        // Also removes the group from the session list, so the cleared
                        // conversation does not keep a stale entry there.
                        SessionManager.getInstance().deleteSession(-1, sessionInfo)

                        //通知刷新
                        EventBus.getDefault().post(EventBusConstants.clearMsg)
                    }
                })
            normalDialog!!.show()
        }
        //消息置顶
        groupDetails_msgTop.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                // Only the pin flag changes here. The mute flag is taken from groupDto as the
                // server last accepted it.
                setUserGroup(groupDto!!.is_msg_disturb.toString(), "1")
            } else {
                setUserGroup(groupDto!!.is_msg_disturb.toString(), "0")
            }
        }
        //免打扰
        groupDetails_msgNotdisturb.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                // Mute means messages still arrive without a notification. setMsgDisturb changes
                // the IM setting first and sends the server flag only after that succeeds.
                setMsgDisturb(TIMGroupReceiveMessageOpt.ReceiveNotNotify)
            } else {
                setMsgDisturb(TIMGroupReceiveMessageOpt.ReceiveAndNotify)
            }
        }

        //群二维码
        groupDetails_qrCode.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("groupId", groupId)
            // Safe calls pass null for the avatar and name when the group info has not loaded.
            bundle.putString("avatarUrl", groupDto?.face_url)
            bundle.putString("groupName", groupDto?.name)
            startActivity(GroupQRCodeActivity::class.java, bundle)
        }

        //删除退出群聊
        groupDetails_exit.setOnClickListener {
            if (normalDialog == null) {
                normalDialog = NormalDialog(this@GroupDetailsActivity)
                    .isTitleShow(false)
                    .contentGravity(Gravity.CENTER)
                    .btnTextColor(Color.parseColor("#000000"), Color.parseColor("#000000"))
                    .btnTextSize(20f, 20f)
                    .btnNum(2)
                    .btnText(
                        getString(R.string.modifyPass_cancel),
                        getString(R.string.modifyPass_confirm)
                    )
            }
            // Owners are warned that the group will be deleted; other members only that they will
            // leave it.
            if (groupDto!!.owner_id == UserManager.getId()) {
                normalDialog!!.content(getString(R.string.delete_exit_grouptips))
            } else {
                normalDialog!!.content(getString(R.string.exit_grouptips))
            }
            normalDialog!!.setOnBtnClickL(null,
                object : OnBtnClickL {
                    override fun onBtnClick() {
                        normalDialog!!.dismiss()
                        // Ownership is checked again at confirm time to choose between deleting
                        // the group and leaving it.
                        if (groupDto!!.owner_id == UserManager.getId()) {
                            delGroup()
                        } else {
                            outGroup()
                        }
                    }
                })
            normalDialog!!.show()
        }
        groupDetails_name.addTextChangedListener(EnterTextWatcher(groupDetails_name))
        // Loads the group; the screen is filled only when this succeeds, through showData.
        getGroupInfo()
    }

    /**
     * 保存群名称和群头像
     */
    private fun setGroupName() {
        val groupName = groupDetails_name.text.toString().trim()
        // The name is trimmed, so a name of only spaces is rejected.
        if (groupName.isNullOrEmpty()) {
            showMessage(getString(R.string.inupt_group_nametips))
            return
        }
        // imgResult is normally already set to the current face_url by showData. This check blocks
        // saving when the group has no avatar and none was uploaded.
        if (imgResult.isNullOrEmpty()) {
            showMessage(getString(R.string.inupt_group_avatar))
            return
        }

        showLoading()

        friendApi.setGroup(groupId, groupName, imgResult).enqueue(object : HttpCallback<Any>() {
            override fun success(response: Any?, msg: String?) {
                hideLoading()

                // Updates the local copy with the saved values, then posts the event so other
                // screens reload and returns RESULT_OK to the caller.
                DBManager.getInstance().updateGroup(groupId, groupName, imgResult)
                EventBus.getDefault().post(EventBusConstants.GroupInfoUpData)
                this@GroupDetailsActivity.setResult(Activity.RESULT_OK)
                this@GroupDetailsActivity.finish()
            }

            override fun fail(code: String, msg: String) {
                hideLoading()
                showMessage(msg)
            }
        })
    }


    /**
     * 群聊设置
     */
    private fun setUserGroup(is_msg_disturb: String, is_msg_top: String) {
        // Always sends both flags. Example: the group loads with mute 0 and pin 0. Turning mute on
        // sends ("1","0"); pinning afterwards sends ("1","1") because the success branch stored
        // mute 1 in groupDto.
        showLoading()
        //is_msg_disturb 是否免打扰：1：是 0：否
        //is_msg_top    是否置顶：1：是 0：否
        friendApi.setUserGroup(groupId, is_msg_disturb, is_msg_top)
            .enqueue(object : HttpCallback<Any>() {
                override fun success(response: Any?, msg: String?) {
                    hideLoading()
                    // Kept as the server now has them, for the next pin or mute change to send.
                    groupDto!!.is_msg_disturb = is_msg_disturb.toInt()
                    groupDto!!.is_msg_top = is_msg_top.toInt()
                    val sessionInfo = SessionInfo()
                    // Passes the session list a SessionInfo built from the pin switch's current
                    // state and this group id.
                    sessionInfo.top = !groupDetails_msgTop.isChecked
                    sessionInfo.peer = groupId
                    SessionManager.getInstance().setSessionTop(0, sessionInfo)
                }

                // On failure the switch stays where the user put it; only the message is shown.
                override fun fail(code: String, msg: String) {
                    hideLoading()
                    showMessage(msg)
                }
            })
    }

    /**
     * IM群聊免打扰
     */
    private fun setMsgDisturb(option: TIMGroupReceiveMessageOpt) {
        // Changes the receive option for the logged-in user's membership in this group only.
        val param = TIMGroupManagerExt.ModifyMemberInfoParam(groupId, TIMManager.getInstance().loginUser)
        param.receiveMessageOpt = option
        TIMGroupManagerExt.getInstance().modifyMemberInfo(param, object : TIMCallBack {
            override fun onError(code: Int, desc: String?) {
                // An IM failure is only logged: the server flag is not sent and the switch keeps
                // its new state.
                LogUtils.e(TAG, "modifyMemberInfo failed, code:$code|msg: $desc")
            }

            override fun onSuccess() {
                LogUtils.d(TAG, "modifyMemberInfo succ")
                // The switch state is read when the callback runs, not taken from the option
                // argument.
                if (groupDetails_msgNotdisturb.isChecked) {
                    // The IM-side mute change goes first. The server copy is updated only after it
                    // succeeds, with the pin flag kept as the server last accepted it.
                    setUserGroup("1", groupDto!!.is_msg_top.toString())

                } else {
                    setUserGroup("0", groupDto!!.is_msg_top.toString())
                }
            }
        })
    }

    /**
     * 获取群聊详情
     */
    private fun getGroupInfo() {
        showLoading()

        friendApi.getGroupInfo(groupId).enqueue(object : HttpCallback<GroupDto>() {
            override fun success(response: GroupDto?, msg: String?) {
                hideLoading()
                if (response != null) {
                    // Clearing first keeps repeated loads, such as after member selection, from
                    // duplicating grid cells.
                    data.clear()
                    groupDto = response
                    showData()
                } else {
                    showMessage(msg, getString(R.string.operation_error))
                }
            }

            override fun fail(code: String, msg: String) {
                hideLoading()
                showMessage(msg)
            }
        })
    }

    /**
     * 退出群聊
     */
    fun outGroup() {
        showLoading()

        // The server removes the user from the group; the IM group is dropped only after the
        // server call succeeds.
        friendApi.outGroup(groupId).enqueue(object : HttpCallback<Any>() {
            override fun success(response: Any?, msg: String?) {
                hideLoading()
                // Closes this screen and the chat screen, then drops the group through the UIKit
                // manager. An error there is only logged.
                AppManager.getInstance()
                    .finishActivity(GroupDetailsActivity::class.java, ChatActivity::class.java)
                GroupChatManager.getInstance()
                    .deleteGroup(groupId, object : IUIKitCallBack {
                        override fun onError(module: String, errCode: Int, errMsg: String) {
                            QLog.e("quiteGroup", "$errCode:$errMsg")
                        }

                        override fun onSuccess(data: Any) {
                        }
                    })
            }

            override fun fail(code: String, msg: String) {
                hideLoading()
                showMessage(msg)
            }
        })
    }

    /**
     * 删除群聊
     */
    fun delGroup() {
        showLoading()

        // Offered only to the owner through the exit dialog. It follows the same success path as
        // outGroup, except that the server deletes the group.
        friendApi.delGroup(groupId).enqueue(object : HttpCallback<Any>() {
            override fun success(response: Any?, msg: String?) {
                hideLoading()
                AppManager.getInstance()
                    .finishActivity(GroupDetailsActivity::class.java, ChatActivity::class.java)
                GroupChatManager.getInstance()
                    .deleteGroup(groupId, object : IUIKitCallBack {
                        override fun onError(module: String, errCode: Int, errMsg: String) {
                            QLog.e("quiteGroup", "$errCode:$errMsg")
                        }

                        override fun onSuccess(data: Any) {
                        }
                    })
            }

            override fun fail(code: String, msg: String) {
                hideLoading()
                showMessage(msg)
            }
        })
    }


    /**
     * 显示数据
     */
    @SuppressLint("SetTextI18n")
    private fun showData() {

        // Ownership alone decides between the editable owner layout and the read-only member
        // layout.
        var isEdit = (groupDto!!.owner_id == UserManager.getId())
        if (isEdit) {
            title_right.visibility = View.VISIBLE
            groupDetails_exit.visibility = View.VISIBLE
            groupDetails_exit.text = getString(R.string.delete_exit_group)
            groupDetails_idRl.visibility = View.VISIBLE
            groupDetails_avatarRl.visibility = View.VISIBLE

            groupDetails_id.text = groupDto!!.group_id
            groupDetails_name.visibility = View.VISIBLE
            groupDetails_nameText.visibility = View.GONE
            groupDetails_avatarRl.setOnClickListener {
                // Only the owner's avatar row opens the camera/album popup.
                dialog.show()
            }
        } else {
            title_right.visibility = View.GONE
            groupDetails_exit.visibility = View.VISIBLE
            groupDetails_exit.text = getString(R.string.exit_group)

            groupDetails_idRl.visibility = View.GONE
            groupDetails_avatarRl.visibility = View.GONE
            groupDetails_name.visibility = View.GONE
            groupDetails_nameText.visibility = View.VISIBLE
        }
        // Seeds the avatar URL so the owner can save a new name without uploading a new avatar.
        imgResult = groupDto!!.face_url
        LoadAvatarUtils.LoadGroupAvatar(mContext, groupDto!!.face_url, groupDetails_avatar)
        // Refreshes the locally cached group with the server's values.
        DBManager.getInstance().updateGroup(groupDto!!.group_id, groupDto!!.name, groupDto!!.face_url)
        if (groupDto!!.member_list == null) {
            // A missing list is replaced with an empty one so that adding the current user and the
            // count below still work.
            groupDto!!.member_list = ArrayList()
        }
        // The count is taken before the current user is appended, hence the +1. Example: three
        // members returned gives a total of four.
        groupDetails_number.text = getString(R.string.all) + "${groupDto!!.member_list.size + 1}" + getString(R.string.people)
        val memberDto = GroupDto.MemberListBean()
        memberDto.remark = UserManager.getNickName()
        memberDto.fuid = UserManager.getId()
        memberDto.avatar_url = UserManager.getAvatarUrl()
        // The current user goes at the end of the list. With five or more members returned, the
        // user is not among the five grid cells.
        groupDto!!.member_list.add(memberDto)
        for (item in groupDto!!.member_list) {
            // The grid preview is capped at five, but every member, including the current user, is
            // written to the local user cache.
            if (data.size < 5) {
                data.add(item)
            }
            DBManager.getInstance().updateUser(item.fuid, item.remark, item.avatar_url)
        }


        groupDetails_name.setText(groupDto!!.name)
        groupDetails_nameText.text = groupDto!!.name
        // Puts the cursor at the end of the prefilled name.
        groupDetails_name.setSelection(groupDetails_name.text.length)


        // A flag counts as on only when it equals 1.
        groupDetails_msgTop.isChecked = groupDto!!.is_msg_top == 1
        groupDetails_msgNotdisturb.isChecked = groupDto!!.is_msg_disturb == 1


        // The invite cell is added after the members, so it follows the last preview avatar.
        if (data.size > 0) {
            val addMemberDto = GroupDto.MemberListBean()
            addMemberDto.remark = getString(R.string.invitation)
            addMemberDto.fuid = "add"
            data.add(addMemberDto)
            if (groupDto!!.owner_id == UserManager.getId()) {
                // member_list now includes the current user, so this means at least one other
                // member. An owner alone in the group (size 1) gets no remove cell.
                if (groupDto!!.member_list.size > 1) {
                    val memberDto = GroupDto.MemberListBean()
                    memberDto.remark = getString(R.string.remove)
                    memberDto.fuid = "reduce"
                    data.add(memberDto)
                }
            }
        }
        adapter.notifyDataSetChanged()
    }


    /**
     * Position 0 opens the camera; openCamera returns the target path, which is kept for cropping.
     * Any other position opens the album.
     */
    override fun onItemClick(v: View?, position: Int) {
        if (position == 0) {
            tempImage = openCamera()
        } else {
            pickUpPhoto()
        }
    }

    /**
     * 上传图片
     */
    private fun uploadImage(img: File?) {
        // A null file is rejected before the loading indicator is shown.
        if (img == null) {
            showMessage(getString(R.string.img_select_tips))
            return
        }

        showLoading()

        // Multipart fields in order: token, Android ID, platform, version code, language and the
        // compressed image.
        myApi.pictureUploadingApi(
            FileUtils.createBody(UserManager.getToken()),
            FileUtils.createBody(DeviceUtils.getAndroidID()),
            FileUtils.createBody("Android"),
            FileUtils.createBody(AppUtils.getAppVersionCode().toString()),
            FileUtils.createBody(
                if (LocalSPUtil.getInstance(this).selectLanguage == 1)
                    "zh_cn" else if (LocalSPUtil.getInstance(this).selectLanguage == 3)
                    "en" else {
                    if (LocalSPUtil.getInstance(this).systemCurrentLocal.language == Locale.CHINA.language) "zh_cn" else "en"
                }

            ),
            FileUtils.createFilePart(
                "image",
                CompressHelper.Builder(this)
                    .setMaxWidth(720f)  // 最大宽度为720
                    .setMaxHeight(960f) // 最大高度为960
                    .setQuality(80)    // 压缩质量为80
                    .setFileName("head") // 设置你需要修改的文件名
                    .setCompressFormat(Bitmap.CompressFormat.PNG) // 设置压缩为png格式
                    .setDestinationDirectoryPath(
                        CacheUtils.getCacheDirectory(
                            Environment.DIRECTORY_DCIM
                        ).absolutePath
                    )
                    .build()
                    .compressToFile(img)
            )
        ).enqueue(object : HttpCallback<ImgDto>() {
            override fun success(response: ImgDto?, msg: String?) {
                hideLoading()
                val result = response?.url
                // A null or empty URL counts as failure, so imgResult keeps the previous avatar.
                // On success the avatar view shows the local file, not the uploaded URL.
                if (result?.isNotEmpty() == true) {
                    imgResult = result
                    showMessage(getString(R.string.img_upload_succ))
                    ImageLoadUtil.displayLocalImage(mContext, img, groupDetails_avatar)
                } else {
                    showMessage(R.string.operation_error)
                }
            }

            override fun fail(code: String, msg: String) {
                hideLoading()
                showMessage(msg)
            }
        })
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored entirely, so a cancelled selection does not
        // reload the group.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_CAMERA) {
                // Crops only when the camera path was set; the crop's output path replaces
                // tempImage for the upload step.
                if (tempImage.isNotEmpty()) {
                    tempImage = startCropIntent(tempImage)
                }
            } else if (requestCode == REQUEST_CODE_PHOTO) {
                // A null data URI skips cropping. Otherwise the content URI is resolved to a file
                // path before cropping.
                data?.data?.apply {
                    val path = RealPathFromUriUtils.getRealPathFromUri(mContext, this)
                    tempImage = startCropIntent(path)
                }
            } else if (requestCode == REQUEST_CODE_PHOTO_DEAL) {
                // The cropped file at tempImage is uploaded. The new URL is saved only when the
                // owner then presses save.
                uploadImage(File(tempImage))
            } else {
                getGroupInfo()
            }
        }
    }


}
