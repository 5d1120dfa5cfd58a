/*
 * Edits the signed-in user's profile. init fills the form from UserManager, and the title's save
 * button sends every field through setInfo; on success setInfo writes the fields back to
 * UserManager and closes the screen. Tapping the avatar opens a two-item dialog, and the camera or
 * album result comes back through onActivityResult and is cropped. The cropped file is then
 * compressed and uploaded, and its returned URL replaces imgResult for the next save. The
 * province/city picker is filled off the main thread: MessageHandler starts a worker that parses
 * province.json, and the success message attaches the lists to pvOptions.
 */
package com.zentalix.dofun8.activity.my

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.view.View
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.view.OptionsPickerView
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.google.gson.Gson
import com.nanchen.compresshelper.CompressHelper
import com.pursuedream.huake.http.HttpCallback
import com.zentalix.dofun8.MyApplication
import com.zentalix.dofun8.R
import com.zentalix.dofun8.api.MyApi
import com.zentalix.dofun8.base.BaseActivity
import com.zentalix.dofun8.model.ImgDto
import com.zentalix.dofun8.model.JsonBean
import com.zentalix.dofun8.utils.LoadAvatarUtils
import com.zentalix.dofun8.utils.UserManager
import com.yx.base.dialog.PopupDialog
import com.yx.base.utils.CacheUtils
import com.yx.base.utils.GetJsonDataUtil
import com.yx.base.utils.ImageLoadUtil
import com.yx.base.utils.LocalSPUtil
import com.yx.base.utils.RealPathFromUriUtils
import com.yx.httplibrary.FileUtils
import com.yx.httplibrary.Http
import kotlinx.android.synthetic.main.activity_info.*
import org.json.JSONArray
import java.io.File
import java.util.Locale

class InfoActivity : BaseActivity(), PopupDialog.OnItemClickListener {

  private val myApi = Http.http.createApi(MyApi::class.java)
  private lateinit var dialog: PopupDialog

  /**
   * Dialog rows in order; onItemClick treats index 0 as the camera and any other index as the
   * album.
   */
  private val mData = arrayListOf(
          MyApplication.instance().getString(R.string.photograph),
          MyApplication.instance().getString(R.string.album)
  )

  /**
   * Path of the image being captured or cropped; onActivityResult reads it when the camera or crop
   * result arrives.
   */
  private var tempImage = ""
  /**
   * These start from the saved profile, so saving without touching a field resends the stored
   * value; widgets and callbacks overwrite them.
   */
  private var imgResult = UserManager.getAvatarUrl()
  private var sex = UserManager.getSex()
  private var pro = UserManager.getPro()
  private var city = UserManager.getCity()

  override fun getContentViewId() = R.layout.activity_info

  override fun init() {
    title_title.text = getString(R.string.myinfo)
    title_right.text = getString(R.string.save)
    title_right.visibility = View.VISIBLE
    title_right.setOnClickListener { setInfo() }
    val context = this
    dialog = PopupDialog(context, mData)
    dialog.setOnItemClickListener(this)
    LoadAvatarUtils.LoadMeAvatar(context, UserManager.getAvatarUrl(), info_head)
    info_name.setText(UserManager.getNickName())
    info_name.setSelection(info_name.text.length)
    if (UserManager.getSex() == "1") {
      checkBoy()
    } else {
      checkGirl()
    }
    info_address.text = UserManager.getPro() + " " + UserManager.getCity()
    // Keeps the first three characters and everything from index 7, e.g. "13812345678" becomes
    // "138****5678".
    info_phone.text =
            UserManager.getPhone().substring(0, 3) + "****" + UserManager.getPhone().substring(7, UserManager.getPhone().length)
    info_id.text = UserManager.getAccount()
    info_des.setText(UserManager.getIntro())
    info_des.setSelection(info_des.text.length)
    info_qq.setText(UserManager.getQq())
    info_qq.setSelection(info_qq.text.length)
    info_wx.setText(UserManager.getWx())
    info_wx.setSelection(info_wx.text.length)
    info_mail.setText(UserManager.getMail())
    info_mail.setSelection(info_mail.text.length)
    info_sexNan.setOnClickListener { checkBoy() }
    info_sexNv.setOnClickListener { checkGirl() }
    info_head.setOnClickListener { dialog.show() }
    // If the picker data is not ready yet, show a spinner and set isShowOptions so the
    // MSG_LOAD_SUCCESS branch opens the picker once parsing finishes.
    info_address.setOnClickListener {
      if (isLoaded) {
        pvOptions.show()
      } else {
        showLoading()
        isShowOptions = true
      }
    }
    // The picker returns indexes; options2Items is indexed first by province and then by city,
    // matching the order in which initJsonData filled both lists.
    pvOptions = OptionsPickerBuilder(context) { options1, options2, _, _ ->
      pro = options1Items[options1]
      city = options2Items[options1][options2]
      info_address.text = pro + " " + city
    }.setSubmitText(getString(R.string.modifyPass_confirm))//确定按钮文字
            .setCancelText(getString(R.string.modifyPass_cancel))//取消按钮文字
            .build()

    // Comes after pvOptions is built, because the success message calls setPicker on it.
    mHandler.sendEmptyMessage(MSG_LOAD_DATA)
  }

  override fun onItemClick(v: View?, position: Int) {
    if (position == 0) {
      tempImage = openCamera()
    } else {
      pickUpPhoto()
    }
  }

  /**
   * Rejects a blank nickname, then sends all fields plus imgResult, sex, pro and city. Local
   * storage is only updated after the server accepts, so a failed call leaves UserManager
   * unchanged.
   */
  private fun setInfo() {
    val name = info_name.text.toString().trim()
    if (name.isEmpty()) {
      showMessage(getString(R.string.info_nametips))
      return
    }
    showLoading()
    myApi.setInfo(
            imgResult, name, sex, info_des.text.toString().trim(),
            info_wx.text.toString().trim(),
            info_qq.text.toString().trim(),
            info_mail.text.toString().trim(), city, pro
    ).enqueue(object : HttpCallback<Any>() {
      override fun success(response: Any?, message: String?) {
        hideLoading()
        UserManager.savePro(pro)
        UserManager.saveCity(city)
        UserManager.saveMail(info_mail.text.toString().trim())
        UserManager.saveWx(info_wx.text.toString().trim())
        UserManager.saveQq(info_qq.text.toString().trim())
        UserManager.saveNickName(name)
        UserManager.saveSex(sex)
        UserManager.saveAvatarUrl(imgResult)
        UserManager.saveIntro(info_des.text.toString().trim())
        showMessage(message, R.string.operation_succ)
        this@InfoActivity.finish()
      }

      override fun fail(code: String, message: String) {
        hideLoading()
        // Failures with code "30005" close the spinner without showing a message.
        if (code != "30005") {
          showMessage(message)
        }
      }

    })
  }

  private fun uploadImage(imgFile: File?) {
    if (imgFile == null) {
      showMessage(getString(R.string.img_select_tips))
      return
    }
    showLoading()
    // Besides the compressed image, the multipart request carries the token, Android ID, platform,
    // version code and a language tag. A selectLanguage of 1 gives "zh_cn" and 3 gives "en";
    // otherwise the system locale picks between the two.
    myApi.pictureUploadingApi(
            FileUtils.createBody(UserManager.getToken()),
            FileUtils.createBody(DeviceUtils.getAndroidID()),
            FileUtils.createBody("Android"),
            FileUtils.createBody(AppUtils.getAppVersionCode().toString()),
            FileUtils.createBody(
                    if (LocalSPUtil.getInstance(this).selectLanguage == 1)
                      "zh_cn" else if (LocalSPUtil.getInstance(this).selectLanguage == 3)
                      "en" else if (
                      LocalSPUtil.getInstance(this).systemCurrentLocal.language == Locale.CHINA.language
                    ) "zh_cn" else "en"
            ),
            FileUtils.createFilePart(
                    "image",
                    CompressHelper.Builder(this)
                            .setMaxWidth(720f)  // 最大宽度为720
                            .setMaxHeight(960f) // 最大高度为960
                            .setQuality(80)    // 压缩质量为80
                            .setFileName("head") // 设置你需要修改的文件名
                            .setCompressFormat(Bitmap.CompressFormat.PNG) // 压缩为png格式
                            .setDestinationDirectoryPath(
                                    CacheUtils.getCacheDirectory(Environment.DIRECTORY_DCIM)
                                            .absolutePath
                            )
                            .build()
                            .compressToFile(imgFile)
            )
    ).enqueue(object : HttpCallback<ImgDto>() {
      override fun success(response: ImgDto?, message: String?) {
        hideLoading()
        val url = response?.url
        // Only a non-empty URL counts as success. The avatar view shows the local file, and the
        // URL reaches the server only when the user saves.
        if (url != null && url.isNotEmpty()) {
          imgResult = url
          showMessage(getString(R.string.img_upload_succ))
          ImageLoadUtil.displayLocalImage(mContext, imgFile, info_head)
        } else {
          showMessage(R.string.operation_error)
        }
      }

      override fun fail(code: String, message: String) {
        hideLoading()
        showMessage(message)
      }
    })
  }

  /**
   * A camera or album result goes to startCropIntent, and the path it returns is kept in
   * tempImage; the crop result then uploads that file. Results other than RESULT_OK are ignored,
   * so cancelling keeps the previous imgResult.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    if (resultCode == Activity.RESULT_OK) {
      if (requestCode == REQUEST_CODE_CAMERA) {
        if (tempImage.isNotEmpty()) {
          tempImage = startCropIntent(tempImage)
        }
      } else if (requestCode == REQUEST_CODE_PHOTO) {
        if (data != null && data.data != null) {
          val path = RealPathFromUriUtils.getRealPathFromUri(mContext, data.data)
          tempImage = startCropIntent(path)
        }
      } else if (requestCode == REQUEST_CODE_PHOTO_DEAL) {
        uploadImage(File(tempImage))
      }
    }
  }

  /**
   * Sex codes are "1" for the male option and "2" for the female one; init calls checkGirl for any
   * stored value other than "1".
   */
  private fun checkBoy() {
    sex = "1"
    info_sexNan.setCompoundDrawablesWithIntrinsicBounds(R.drawable.xuanze, 0, 0, 0)
    info_sexNv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.weixuanzhe, 0, 0, 0)
  }

  private fun checkGirl() {
    sex = "2"
    info_sexNv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.xuanze, 0, 0, 0)
    info_sexNan.setCompoundDrawablesWithIntrinsicBounds(R.drawable.weixuanzhe, 0, 0, 0)
  }

  /**
   * Written by the worker thread in initJsonData and read on the handler side after
   * MSG_LOAD_SUCCESS.
   */
  lateinit var pvOptions: OptionsPickerView<Any>
  var options1Items = ArrayList<String>()
  val options2Items = ArrayList<ArrayList<String>>()
  var isLoaded = false
  var isShowOptions = false

  /**
   * Message codes handled by MessageHandler.
   */
  val MSG_LOAD_DATA = 0x0001
  val MSG_LOAD_SUCCESS = 0x0002
  val MSG_LOAD_FAILED = 0x0003

  /**
   * MSG_LOAD_DATA checks this, so a repeated message does not start a second parse.
   */
  var thread: Thread? = null

  /**
   * Runs on the worker thread. It appends one entry per state together with a parallel list of
   * that state's cities, so options1Items[i] and options2Items[i] describe the same province.
   */
  fun initJsonData() {//解析数据
    val jsonData = GetJsonDataUtil().getJson(this, "province.json")
    val jsonBean = parseData(jsonData)
    for (i in jsonBean.indices) {
      options1Items.add(jsonBean[i].getState())
      val cities = ArrayList<String>()
      for (i2 in jsonBean[i].getCities().indices) {
        cities.add(jsonBean[i].getCities().get(i2))
      }
      options2Items.add(cities)
    }
    mHandler.sendEmptyMessage(MSG_LOAD_SUCCESS)
  }

  /**
   * Maps each array element to JsonBean with Gson. On a parse error it posts MSG_LOAD_FAILED and
   * returns the entries read so far.
   */
  fun parseData(result: String): java.util.ArrayList<JsonBean> {//Gson 解析
    val detail = java.util.ArrayList<JsonBean>()
    try {
      val data = JSONArray(result)
      val gson = Gson()
      for (i in 0 until data.length()) {
        val entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean::class.java)
        detail.add(entity)
      }
    } catch (e: Exception) {
      e.printStackTrace()
      mHandler.sendEmptyMessage(MSG_LOAD_FAILED)
    }
    return detail
  }

  @SuppressLint("HandlerLeak")
  private val mHandler = MessageHandler()

  /**
   * Handler() binds to the looper of the thread that constructs it; here that is the activity's
   * construction, so messages from the worker are handled where the views and pvOptions can be
   * touched.
   */
  private inner class MessageHandler : Handler() {
    override fun handleMessage(msg: Message) {
      when (msg.what) {
        MSG_LOAD_DATA -> {
          if (thread == null) {
            thread = Thread(Runnable {
              initJsonData()
            })
            thread!!.start()
          }
        }
        MSG_LOAD_SUCCESS -> {
          isLoaded = true
          pvOptions.setPicker(options1Items, options2Items)
          if (isShowOptions) {
            isShowOptions = false
            hideLoading()
            pvOptions.show()
          }
        }
        MSG_LOAD_FAILED -> {
          showMessage(R.string.operation_error)
          if (isShowOptions) {
            isShowOptions = false
            hideLoading()
          }
        }
      }
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    // Drops pending messages so a late success or failure from the worker is not handled after the
    // activity is destroyed.
    mHandler.removeCallbacksAndMessages(null)
  }
}
