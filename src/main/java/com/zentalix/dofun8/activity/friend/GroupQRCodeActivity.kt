/*
 * Shows a group's name, avatar and QR code image. onBundle reads the group id, avatar URL and name
 * from the launch bundle and fills the name and avatar views at once. init sets the title and
 * requests the QR code URL for that group id. When the URL arrives it is loaded into the QR image
 * view; an empty answer or a failed request shows a message instead.
 */
package com.zentalix.dofun8.activity.friend

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.makeramen.roundedimageview.RoundedImageView
import com.pursuedream.huake.http.HttpCallback
import com.zentalix.dofun8.R
import com.zentalix.dofun8.api.FriendApi
import com.zentalix.dofun8.base.BaseActivity
import com.zentalix.dofun8.model.UrlDto
import com.zentalix.dofun8.utils.LoadAvatarUtils
import com.yx.base.utils.ImageLoadUtil
import com.yx.httplibrary.Http

/**
 * 群二维码
 */
class GroupQRCodeActivity : BaseActivity() {
    private val friendApi = Http.http.createApi(FriendApi::class.java)

    private var groupId: String = ""
    private var avatarUrl: String = ""
    private var groupName: String = ""
    override fun onBundle(bundle: Bundle) {
        groupId = bundle.getString("groupId", "")
        avatarUrl = bundle.getString("avatarUrl", "")
        // Missing keys become empty strings, so all three fields stay non-null.
        groupName = bundle.getString("groupName", "")

        findViewById<TextView>(R.id.groupQRCode_name).text = groupName
        LoadAvatarUtils.LoadGroupAvatar(this,avatarUrl,findViewById<RoundedImageView>(R.id.groupQRCode_head))
    }
    override fun init() {
        findViewById<TextView>(R.id.title_title).text = getString(R.string.group_qrcode)
        groupQrcode(groupId)
    }


    private fun groupQrcode(groupId:String) {
        showLoading()
        friendApi.groupQrcode(groupId).enqueue(object : HttpCallback<UrlDto>(){
            override fun success(response: UrlDto?, message: String?) {
                hideLoading()
                // A null response, a null url and an empty url all count as having no QR code.
                if (response?.url!=null&&response.url.isNotEmpty()){
                    ImageLoadUtil.displayImage(this@GroupQRCodeActivity,response.url,findViewById<ImageView>(R.id.groupQRCode_qrcode))
                }else{
                    // When no usable URL came back, the server message and the generic operation
                    // error text are both handed to showMessage.
                    showMessage(message,getString(R.string.operation_error))
                }
            }

            // On failure the QR image view is left as it was.
            override fun fail(code: String, message: String) {
                hideLoading()
                showMessage(message)
            }
        })
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_group_qrcode
    }
}
