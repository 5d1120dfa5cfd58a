/*
 * Shows the signed-in user's profile card and a personal QR code fetched from the server. init
 * fills the avatar, nickname, sex icon and address from values stored in UserManager, then calls
 * personQrcode on both address branches. personQrcode shows the loading indicator, enqueues the
 * request and hides the indicator in both the success and the fail callback. The QR image loads
 * only when the response carries a non-empty url; otherwise a message is shown.
 */
package com.zentalix.dofun8.activity.my

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.pursuedream.huake.http.HttpCallback
import com.zentalix.dofun8.R
import com.zentalix.dofun8.api.MyApi
import com.zentalix.dofun8.base.BaseActivity
import com.zentalix.dofun8.model.UrlDto
import com.zentalix.dofun8.utils.LoadAvatarUtils
import com.zentalix.dofun8.utils.UserManager
import com.yx.base.utils.ImageLoadUtil
import com.yx.base.view.CircleImageView
import com.yx.httplibrary.Http

class MyQRCodeActivity : BaseActivity() {

    private val myApi = Http.http.createApi(MyApi::class.java)

    override fun getContentViewId(): Int = R.layout.activity_my_qrcode

    override fun init() {
        findViewById<TextView>(R.id.title_title).text = getString(R.string.my_qrcode)
        LoadAvatarUtils.LoadMeAvatar(this, UserManager.getAvatarUrl(), findViewById<CircleImageView>(R.id.myQRCode_head))
        findViewById<TextView>(R.id.myQRCode_name).text = UserManager.getNickName()
        // Sex "1" and "2" choose the two icons; any other value, including an empty one, hides the
        // icon.
        when {
            UserManager.getSex() == "1" -> findViewById<ImageView>(R.id.myQRCode_sex).setImageResource(R.drawable.nan_ico)
            UserManager.getSex() == "2" -> findViewById<ImageView>(R.id.myQRCode_sex).setImageResource(R.drawable.nv_ico)
            else -> findViewById<ImageView>(R.id.myQRCode_sex).visibility = View.GONE
        }
        // The address row is hidden only when both province and city are empty. If one of them is
        // set, the row shows the user_info_add prefix, the province, two spaces and the city, with
        // the missing part left blank.
        if (UserManager.getPro().isEmpty()&&UserManager.getCity().isEmpty()) {
            findViewById<TextView>(R.id.myQRCode_add).visibility = View.GONE
            personQrcode()
        } else {
            findViewById<TextView>(R.id.myQRCode_add).text = "${getString(R.string.user_info_add)}${UserManager.getPro()}  ${UserManager.getCity()}"
            personQrcode()
        }
    }

    private fun personQrcode() {
        showLoading()
        myApi.personQrcode().enqueue(object : HttpCallback<UrlDto?>() {
            override fun success(response: UrlDto?, message: String?) {
                hideLoading()
                // A null response, a null url or an empty url all take the else branch and show a
                // message.
                if (response?.url != null && response.url.isNotEmpty()) ImageLoadUtil.displayImage(this@MyQRCodeActivity, response.url, findViewById(R.id.myQRCode_qrcode))
                else showMessage(message, getString(R.string.operation_error))
            }
            override fun fail(code: String, message: String) {
                hideLoading()
                showMessage(message)
            }
        })
    }
}
