/*
 * Lets the user write a post with text, up to nine images or videos, topics, a visibility choice,
 * mentioned friends and an optional location, then submits it. Tapping the title's right button
 * starts the chain. Images are compressed and uploaded one at a time into imgResult. Videos first
 * fetch one upload proof per file, then go through a VOD upload client that collects video ids
 * into videoIds. When every file is done, the text and the collected ids go to addMoment, or to
 * addArticles when the screen was opened with is_operator. Choices from the picker, visibility,
 * friend and topic screens come back through onActivityResult into fields that the submit methods
 * read, and location comes from a one-shot location client started from a popup choice.
 */
package com.zentalix.dofun8.activity.home

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.os.Environment
import android.support.v7.widget.GridLayoutManager
import android.text.Html
import android.util.Log
import android.view.View

import com.alibaba.sdk.android.oss.common.OSSLog
import com.alibaba.sdk.android.vod.upload.VODUploadCallback
import com.alibaba.sdk.android.vod.upload.VODUploadClientImpl
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo
import com.alibaba.sdk.android.vod.upload.model.VodInfo
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.nanchen.compresshelper.CompressHelper
import com.pursuedream.huake.http.HttpCallback
import com.zentalix.dofun8.MyApplication
import com.zentalix.dofun8.R
import com.zentalix.dofun8.activity.friend.FriendSelectActivity
import com.zentalix.dofun8.adapter.GridImageAdapter
import com.zentalix.dofun8.adapter.TopicRecyclerAdapter
import com.zentalix.dofun8.api.HomeApi
import com.zentalix.dofun8.api.MyApi
import com.zentalix.dofun8.base.BaseActivity
import com.zentalix.dofun8.model.ImgDto
import com.zentalix.dofun8.model.TopicDto
import com.zentalix.dofun8.model.UploadProofDto
import com.zentalix.dofun8.utils.LocationUtils
import com.zentalix.dofun8.utils.UserManager
import com.zentalix.dofun8.widget.FullyGridLayoutManager
import com.yx.base.dialog.PopupDialog
import com.yx.base.utils.CacheUtils
import com.yx.base.utils.FileSizeUtil
import com.yx.base.utils.LocalSPUtil
import com.yx.base.widget.FlowLayoutManager
import com.yx.httplibrary.FileUtils
import com.yx.httplibrary.Http

import java.io.File
import java.util.Locale

import kotlinx.android.synthetic.main.activity_issue_mood.*

/**
 * 发布动态
 */
class IssueMoodActivity : BaseActivity(), PopupDialog.OnItemClickListener {
    // Set from the opening bundle. When true, the location, visibility and mention rows are hidden
    // and the post is sent through addArticles instead of addMoment.
    private var is_operator = false
    // Also set from the bundle. It chooses both the media type the picker offers and the submit
    // path: video proofs plus VOD upload, or sequential image upload.
    private var isVideo = false
    // Request codes that onActivityResult matches to tell which screen returned. The picker's code
    // 188 is written inline in openGallery and onActivityResult instead.
    private val whoSeeRequestCode = 2393
    private val atRequestCode = 2400
    private val topicRequestCode = 2401
    // Current picks from the gallery, replaced as a whole on each picker result. Its order sets
    // the order of uploads and of imgResult, and its index pairs each video with an upload proof.
    private var selectList: List<LocalMedia> = ArrayList()
    // Limits both the grid adapter and the gallery picker.
    private val maxSelectNum = 9
    private var themeId: Int = 0
    private val homeApi = Http.http.createApi(HomeApi::class.java)
    private val myApi = Http.http.createApi(MyApi::class.java)
    // Image URLs returned by the upload endpoint, in selection order. Cleared on each image submit
    // before the chain restarts at index 0.
    private var imgResult = ArrayList<String>()
    override fun getContentViewId(): Int {
        return R.layout.activity_issue_mood
    }

    override fun onBundle(bundle: Bundle) {
        // Both flags default to false when the bundle lacks them.
        is_operator = bundle.getBoolean("is_operator", false)
        isVideo = bundle.getBoolean("isVideo", false)
    }

    override fun init() {

        // The who-sees row is shown only when the stored config value is 1. The operator branch
        // below hides it again either way.
        if (SPUtils.getInstance().getInt("appConfig_is_type_moment") == 1) {
            issueMood_seeRl.visibility = View.VISIBLE
        } else {
            issueMood_seeRl.visibility = View.GONE
        }
        // Operator mode changes the title and hides the location, who-sees and mention rows along
        // with their divider lines.
        if (is_operator) {
            title_title.text = getString(R.string.issue_redian)
            issueMood_locationRl.visibility = View.GONE
            issueMood_locationLine.visibility = View.GONE
            issueMood_seeRl.visibility = View.GONE
            issueMood_seeLine.visibility = View.GONE
            issueMood_atRl.visibility = View.GONE
            issueMood_atLine.visibility = View.GONE
        } else {
            title_title.text = getString(R.string.cike)
        }

        title_right.text = getString(R.string.issue)
        title_right.visibility = View.VISIBLE
        title_right.setTextColor(Color.parseColor("#3bbdd7"))
        title_right.setOnClickListener {

            // Videos get upload proofs first and go through the VOD uploader. Images are uploaded
            // one by one through uploadImage(0). Clearing imgResult keeps URLs from an earlier tap from
            // being sent twice.
            if (isVideo) {
                getProfile()
            } else {
                imgResult.clear()
                uploadImage(0)
            }
        }
        issueMood_location.setOnClickListener { dialog.show() }
        issueMood_see.setOnClickListener {
            startActivityForResult(WhoSeeActivity::class.java, whoSeeRequestCode)
        }
        issueMood_at.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("type", "whoSee")
            bundle.putStringArrayList("constantIds", at_fuid_arr)
            startActivityForResult(FriendSelectActivity::class.java, atRequestCode, bundle)
        }
        issueMood_topic.setOnClickListener {
            // At most three topics: the topic list opens only while fewer than three are attached.
            if (topicData.size >= 3) {
                showMessage(getString(R.string.max_topic_tips))
            } else {
                startActivityForResult(TopicListActivity::class.java, topicRequestCode)
            }
        }
        themeId = R.style.picture_default_style
        val layoutManager = FullyGridLayoutManager(this,
                4, GridLayoutManager.VERTICAL, false)
        issueMood_recycler.layoutManager = layoutManager
        // The adapter gets the same list object as selectList. Because onActivityResult reassigns
        // selectList, the new list is handed to the adapter again there.
        adapter = GridImageAdapter(
                this, onAddPicClickListener)
        adapter.setList(selectList)
        adapter.setSelectMax(maxSelectNum)
        issueMood_recycler.adapter = adapter
        // Tapping a thumbnail previews it by media kind. Images open the preview of the whole
        // selection, starting at the tapped position.
        adapter.setOnItemClickListener { position, _ ->
            if (selectList.isNotEmpty()) {
                val media = selectList[position]
                when (PictureMimeType.pictureToVideo(media.pictureType)) {
                    PictureConfig.TYPE_IMAGE ->
                        // 预览图片
                        PictureSelector.create(this@IssueMoodActivity).themeStyle(themeId).openExternalPreview(position, selectList)
                    PictureConfig.TYPE_VIDEO ->
                        // 预览视频
                        PictureSelector.create(this@IssueMoodActivity).externalPictureVideo(media.path)
                    PictureConfig.TYPE_AUDIO ->
                        // 预览音频
                        PictureSelector.create(this@IssueMoodActivity).externalPictureAudio(media.path)
                }
            }
        }
        // The popup lists mData, and onItemClick receives the index of the chosen entry.
        dialog = PopupDialog(this, mData)
        dialog.setOnItemClickListener(this)

        val flowLayoutManager = FlowLayoutManager(mContext, true)
        issueMood_topicRecycler.layoutManager = flowLayoutManager
        topicAdapter = TopicRecyclerAdapter(R.layout.item_tipicrecycler, topicData)
        issueMood_topicRecycler.adapter = topicAdapter
        // Tapping a topic chip removes it and rebuilds the summary text, which puts a space after
        // each name; for example, topics A and B give "A B ".
        topicAdapter.setOnItemClickListener { adapter, view, position ->
            topicData.removeAt(position)
            var text = ""
            for (topicDto in topicData) {
                text += topicDto.name + " "
            }
            issueMood_topicTxt.text = text
            topicAdapter.notifyDataSetChanged()
        }
    }

    // Last successful fix from the single-location listener, or null when location is hidden or
    // failed. addMoment reads it.
    private var mapLocation: AMapLocation? = null

    // The empty check runs on the untrimmed text, while the trimmed text is what gets sent.
    // Without a location, longitude, latitude and place text are sent as empty strings, and the
    // place text joins city and district with two spaces.
    private fun addMoment() {
        if (issueMood_content.text.toString().isEmpty()) {
            hideLoading()
            showMessage(getString(R.string.issue_tips))
            return
        }
        var longitude = ""
        var latitude = ""
        var locationTxt = ""
        if (mapLocation != null) {
            longitude = mapLocation!!.longitude.toString()
            latitude = mapLocation!!.latitude.toString()
            locationTxt = mapLocation!!.city + "  " + mapLocation!!.district
        }
        // For visibility types 1 and 2 the friend and tag lists are cleared, so they go out empty.
        // Only types 3 and 4 carry them.
        if (moment_type == 1 || moment_type == 2) {
            friend_tag_arr.clear()
            friend_arr.clear()
        }

        // Topic ids are sent in the order the topics were attached.
        val topicIds = ArrayList<String>()
        for (topicDto in topicData) {
            topicIds.add(topicDto.id)
        }
        homeApi.addMoment(issueMood_content.text.toString().trim(), imgResult, videoIds, longitude, latitude, moment_type.toString(), friend_arr, friend_tag_arr, at_fuid_arr, topicIds, locationTxt).enqueue(object : HttpCallback<Any>() {
            // On success the screen closes. On failure the message is shown and the screen stays
            // open, so the user can tap again.
            override fun success(t: Any?, msg: String?) {
                hideLoading()
                finish()
            }

            override fun fail(code: String, msg: String) {
                hideLoading()
                showMessage(msg)
            }

        })
    }

    // Upload proofs from getProfile, one per selected video in the same order. Both uploadVideos
    // and getProofInPath index them alongside selectList.
    private var proofDtos: List<UploadProofDto> = ArrayList()
    // Ids of finished video uploads, taken from each file's VodInfo title, which uploadVideos sets
    // to the proof's videoId.
    private var videoIds = ArrayList<String>()

    // Asks the server for as many upload proofs as there are selected videos, with the count sent
    // as a string; for example, 2 videos send "2". With nothing selected it skips uploading and
    // posts at once. It also runs again when the upload token expires.
    private fun getProfile() {
        if (selectList.isEmpty()) {
            if (is_operator) {
                addArticles()
            } else {
                addMoment()
            }
            return
        }
        homeApi.getProfile(selectList.size.toString()).enqueue(object : HttpCallback<List<UploadProofDto>>() {
            override fun success(t: List<UploadProofDto>?, msg: String?) {
                if (t != null && t.isNotEmpty()) {
                    proofDtos = t
                    // The proofs must be stored before uploadVideos runs, because both the file list
                    // and the per-file auth lookup read proofDtos.
                    uploadVideos()
                } else showMessage(msg)
            }

            override fun fail(code: String, msg: String) {
                hideLoading()
                showMessage(msg)
            }

        })
    }

    // Posts in operator mode: sends text, images, videos and topics only, with no location,
    // visibility or mentions, and shows the server message before closing.
    private fun addArticles() {
        if (issueMood_content.text.toString().isEmpty()) {
            hideLoading()
            showMessage(getString(R.string.issue_tips))
            return
        }
        val topicIds = ArrayList<String>()
        for (topicDto in topicData) {
            topicIds.add(topicDto.id)
        }
        homeApi.addArticles(issueMood_content.text.toString().trim(), imgResult, videoIds, topicIds).enqueue(object : HttpCallback<Any>() {
            override fun success(t: Any?, msg: String?) {
                hideLoading()
                showMessage(msg)
                finish()
            }


            override fun fail(code: String, msg: String) {
                hideLoading()
                showMessage(msg)
            }

        })
    }

    // Uploads the selected images one at a time. Each success calls uploadImage(i + 1), so images are
    // processed strictly in order. Once i reaches selectList.size, the post is submitted with
    // every URL gathered in imgResult. With no images selected, the post is submitted at once.
    private fun uploadImage(i: Int) {
        if (i >= selectList.size) {
            if (is_operator) {
                addArticles()
            } else {
                addMoment()
            }
            return
        }
        // A missing path ends the chain with an error. URLs already gathered stay in imgResult
        // until the next tap clears them.
        if (selectList[i].path == null) {
            hideLoading()
            showMessage(getString(R.string.img_upload_error))
            return
        }
        // The size value is divided by 1024 and bucketed into a JPEG quality. For example,
        // 2,560,000 becomes 2500, which is not under 2048 but is under 3072, so quality is 30.
        // Values of zero or less skip the division and get 100.
        var fileSize = FileSizeUtil.getFileSize(selectList[i].path)
        if (fileSize > 0)
            fileSize /= 1024
        val quality = when {
            fileSize < 1024 -> 100
            fileSize < 1024 * 2 -> 50
            fileSize < 1024 * 3 -> 30
            fileSize < 1024 * 4 -> 25
            fileSize < 1024 * 5 -> 20
            fileSize < 1024 * 6 -> 17
            fileSize < 1024 * 7 -> 14
            fileSize < 1024 * 8 -> 12
            fileSize < 1024 * 9 -> 11
            fileSize < 1024 * 10 -> 10
            fileSize < 1024 * 11 -> 9
            fileSize < 1024 * 12 -> 8
            fileSize < 1024 * 14 -> 7
            fileSize < 1024 * 17 -> 6
            fileSize < 1024 * 25 -> 5
            else -> 2
        }
        // The loading indicator is shown for each image and is hidden only by the post callbacks
        // or an error branch.
        showLoading()
        val token = FileUtils.createBody(UserManager.getToken())
        val deviceCode = FileUtils.createBody(DeviceUtils.getAndroidID())
        val deviceType = FileUtils.createBody("Android")
        val versionCode = FileUtils.createBody(AppUtils.getAppVersionCode().toString())
        // selectLanguage 1 maps to zh_cn and 3 maps to en. Any other value falls back to the
        // system locale: Chinese gives zh_cn and anything else gives en.
        val language = when {
            LocalSPUtil.getInstance(this).selectLanguage == 1 -> "zh_cn"
            LocalSPUtil.getInstance(this).selectLanguage == 3 -> "en"
            LocalSPUtil.getInstance(this).systemCurrentLocal.language == Locale.CHINA.language -> "zh_cn"
            else -> "en"
        }
        val languageBody = FileUtils.createBody(language)
        // Each image is scaled to fit within 720 by 960 and written as JPEG under the same file
        // name in the DCIM cache directory. The next image is compressed only after this upload
        // returns, so one request never overlaps the next compression.
        val compressedImageFile = CompressHelper.Builder(this)
                .setMaxWidth(720f)
                .setMaxHeight(960f)
                .setQuality(quality)
                .setFileName("head")
                .setCompressFormat(Bitmap.CompressFormat.JPEG)
                .setDestinationDirectoryPath(CacheUtils.getCacheDirectory(Environment.DIRECTORY_DCIM).absolutePath)
                .build().compressToFile(File(selectList[i].path))
        // The token, device id, platform, version code and language go as separate multipart
        // fields next to the "image" file part.
        myApi.pictureUploadingApi(token, deviceCode, deviceType, versionCode, languageBody, FileUtils.createFilePart("image", compressedImageFile)).enqueue(object : HttpCallback<ImgDto>() {
            override fun success(t: ImgDto?, msg: String?) {
                val url = t?.url
                // Only a non-empty URL moves the chain to the next index. A null result or an
                // empty URL ends it with an error.
                if (url != null && url.isNotEmpty()) {
                    imgResult.add(url)
                    uploadImage(i + 1)
                } else {
                    hideLoading()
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
     * 开始定位
     */
    internal fun startSingleLocation() {
        // The client is created once and reused. The options are applied again on every call,
        // asking for an address, a single fix and no cached result.
        issueMood_locationTxt.text = getString(R.string.locationing)
        if (null == locationClientSingle) {
            locationClientSingle = AMapLocationClient(this.applicationContext)

        }
        val locationOption = AMapLocationClientOption()
        //设置是否返回地址信息
        locationOption.isNeedAddress = true
        //设置是否只定位一次
        locationOption.isOnceLocation = true
        //设置是否开启缓存机制
        locationOption.isLocationCacheEnable = false
        locationClientSingle!!.setLocationOption(locationOption)
        //设置定位监听
        locationClientSingle!!.setLocationListener(locationSingleListener)
        // 启动定位
        locationClientSingle!!.startLocation()
    }

    /**
     * 停止单次定位
     */
    internal fun stopSingleLocation() {
        // Does nothing when no client has been created yet.
        locationClientSingle?.stopLocation()
    }
    /*
    单次定位监听器
     */
    private var locationSingleListener: AMapLocationListener = object : AMapLocationListener {
        // Logs a summary of each result, then keeps the fix only when errorCode is 0. Otherwise
        // mapLocation is cleared, so addMoment sends no coordinates.
        override fun onLocationChanged(location: AMapLocation?) {
            //获取定位时间
            val time = System.currentTimeMillis()
            val sb = StringBuffer()
            sb.append("单次定位完成\n")
            sb.append("回调时间: " + LocationUtils.formatUTC(time, null) + "\n")
            if (null == location) {
                sb.append("定位失败：location is null!!!!!!!")
            } else {
                sb.append(LocationUtils.getLocationStr(location))
            }
            LogUtils.e(sb.toString())
            if (null != location && location.errorCode == 0) {
                mapLocation = location
                issueMood_locationTxt.text = location.city + "  " + location.district
            } else {
                mapLocation = null
                issueMood_locationTxt.text = getString(R.string.location_error)
            }
        }
    }
    // Assigned in init before any picker result can reach onActivityResult.
    private lateinit var adapter: GridImageAdapter
    /*
    用于WhoSeeActivity参数传递**/
    private var moment_type = 1
    // Tag ids and friend ids from the visibility screen. They are sent with addMoment only for
    // visibility types 3 and 4; moment_type defaults to 1.
    private val friend_tag_arr: ArrayList<String> = ArrayList()
    private val friend_arr: ArrayList<String> = ArrayList()
    // Ids of mentioned friends. They are also passed back to the friend picker as its preselected
    // ids.
    private val at_fuid_arr: ArrayList<String> = ArrayList()
    private lateinit var topicAdapter: TopicRecyclerAdapter
    // Attached topics, shared with topicAdapter, so every change needs a notify before it shows.
    private val topicData = ArrayList<TopicDto>()
    private val onAddPicClickListener = object : GridImageAdapter.onAddPicClickListener {
        // The add tile opens the gallery for videos or images depending on isVideo.
        override fun onAddPicClick() {
            if (isVideo)
                openGallery(PictureMimeType.ofVideo())
            else
                openGallery(PictureMimeType.ofImage())
        }
    }

    // mimeType decides whether the gallery shows videos or images. The current selection is passed
    // in, so the picker opens with it preselected.
    private fun openGallery(mimeType: Int) {
        // The 188 passed to forResult is the code that onActivityResult matches for picker
        // results.
        PictureSelector.create(this@IssueMoodActivity)
                .openGallery(mimeType)
                .theme(R.style.picture_Sina_style)
                .maxSelectNum(maxSelectNum)// 最大图片选择数量
                .minSelectNum(0)// 最小选择数量
                .imageSpanCount(3)// 每行显示个数
                .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                .previewImage(true)// 是否可预览图片
                .previewVideo(true)// 是否可预览视频
                .enablePreviewAudio(false) // 是否可播放音频
                .isCamera(true)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .enableCrop(false)// 是否裁剪
                .compress(true)// 是否压缩
                .synOrAsy(true)//同步true或异步false 压缩
                .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .withAspectRatio(0, 0)// 裁剪比例 0:0 为自由比例
                .hideBottomControls(false)// 是否隐藏uCrop工具栏
                .isGif(false)// 是否显示gif图片
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .circleDimmedLayer(false)// 是否圆形裁剪
                .showCropFrame(true)// 是否显示裁剪矩形边框
                .showCropGrid(true)// 是否显示裁剪矩形网格
                .openClickSound(false)// 是否开启点击声音
                .selectionMedia(selectList)// 已选图片
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .videoMaxSecond(60)
                .recordVideoSecond(60)
                .forResult(188)//结果回调onActivityResult
    }

    // Only RESULT_OK results are handled; a cancelled screen leaves every choice unchanged. Each
    // branch reads its values from the extras of data.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            val bundle = data!!.extras
            when (requestCode) {
                188 -> {//图片、选择结果回调
                    // 例如 LocalMedia 里面返回三种path
                    // 1.media.getPath(); 为原图path

                    selectList = PictureSelector.obtainMultipleResult(data)
                    // 2.media.getCutPath();为裁剪后path，需判断media.isCut();是否为true
                    // 注意：音视频除外
                    // 3.media.getCompressPath();为压缩后path，需判断media.isCompressed();是否为true
                    // 注意：音视频除外
                    // 如果裁剪并压缩了，以取压缩路径为准，因为是先裁剪后压缩的
                    for (media in selectList) {
                        Log.i("图片-----》", media.path)
                    }
                    // The adapter needs the new list object because selectList was reassigned
                    // rather than filled.
                    adapter.setList(selectList)
                    adapter.notifyDataSetChanged()

                }
                whoSeeRequestCode -> {//谁看
                    // The visibility result replaces earlier friend and tag lists instead of
                    // merging with them. A missing moment_type falls back to 1.
                    moment_type = bundle!!.getInt("moment_type", 1)
                    friend_tag_arr.clear()
                    friend_arr.clear()
                    friend_tag_arr.addAll(bundle.getStringArrayList("tagIds"))
                    friend_arr.addAll(bundle.getStringArrayList("constantIds"))
                    // Types 1 and 2 show a fixed label. Types 3 and 4 show a label followed by the
                    // returned tag names rendered through HTML, with type 4 in a different text
                    // color.
                    when (moment_type) {
                        1 -> {
                            issueMood_seeTxt.text = getString(R.string.cike_public)
                            issueMood_seeTxt.setTextColor(ColorUtils.getColor(R.color.colorTheme))
                        }
                        2 -> {
                            issueMood_seeTxt.text = getString(R.string.cike_private)
                            issueMood_seeTxt.setTextColor(ColorUtils.getColor(R.color.colorTheme))
                        }
                        3 -> {
                            var text = getString(R.string.section_see) + " <font color='#000000'>" + bundle.getString("tagNames", "") + "</font>"
                            issueMood_seeTxt.text = Html.fromHtml(text)
                            issueMood_seeTxt.setTextColor(ColorUtils.getColor(R.color.colorTheme))
                        }
                        4 -> {
                            var text = getString(R.string.no_see) + " <font color='#000000'>" + bundle.getString("tagNames", "") + "</font>"
                            issueMood_seeTxt.text = Html.fromHtml(text)
                            issueMood_seeTxt.setTextColor(Color.parseColor("#f45555"))
                        }
                    }

                }
                atRequestCode -> {//@好友
                    // The mention list is replaced by the returned ids, and the returned names
                    // text is shown as it is.
                    at_fuid_arr.clear()
                    at_fuid_arr.addAll(bundle!!.getStringArrayList("constantIds"))
                    issueMood_atTxt.text = bundle.getString("names", "")
                }

                topicRequestCode -> {
                    // The returned topic is appended, and the summary text is rebuilt the same way
                    // as in the removal handler.
                    val topic = bundle!!.getSerializable("topic") as TopicDto
                    topicData.add(topic)
                    topicAdapter.notifyDataSetChanged()
                    var text = ""
                    for (topicDto in topicData) {
                        text += topicDto.name + " "
                    }
                    issueMood_topicTxt.text = text
                }
            }
        }

    }

    /**
     * 开始上传视频
     */
    fun uploadVideos() {
        // Starts from an empty id list, so ids from an earlier run do not count toward completion.
        videoIds.clear()
        showLoading()
        // A new client is made on each call, with a part size of 1024 * 1024, which is 1,048,576.
        val uploader = VODUploadClientImpl(applicationContext)
        uploader.setPartSize(1024 * 1024L)
        //创建上传回调实例
        val vodCallback = object : VODUploadCallback {
            override fun onUploadSucceed(info: UploadFileInfo?) {
                // 上传成功

                OSSLog.logDebug("onsucceed ------------------" + info!!.filePath)
                LogUtils.e("onsucceed ------------------" + info.filePath)
                val vodInfo = info.vodInfo
                val title = vodInfo.title
                videoIds.add(title)
                // Posting happens once the number of collected ids reaches the number of selected
                // files; for example, the second success of two videos calls addMoment or
                // addArticles.
                if (videoIds.size >= selectList.size) {
                    if (is_operator) {
                        addArticles()
                    } else {
                        addMoment()
                    }
                }
            }

            override fun onUploadFailed(info: UploadFileInfo?, code: String?, message: String?) {
                //上传失败
                OSSLog.logError(
                    "onfailed ------------------ " + info!!.filePath + " " + code + " "
                            + message
                )

                LogUtils.e("onfailed ------------------ " + info.filePath + " " + code + " " + message)
                // One failed file hides the loading indicator and reports an error. The ids
                // collected so far are cleared at the start of the next run.
                hideLoading()
                showMessage(R.string.operation_error)
            }

            override fun onUploadProgress(info: UploadFileInfo?, uploadedSize: Long, totalSize: Long) {
                OSSLog.logDebug(
                    "onProgress ------------------ " + info!!.filePath + " " + uploadedSize + " "
                            + totalSize
                )
                LogUtils.e("onProgress ------------------ " + info.filePath + " " + uploadedSize + " " + totalSize)
            }

            override fun onUploadRetry(code: String?, message: String?) {
                //上传重试
                OSSLog.logError("onUploadRetry ------------- ")
                LogUtils.e("onUploadRetry ------------- ")
            }

            override fun onUploadRetryResume() {
                //上传重试成功
                OSSLog.logError("onUploadRetryResume ------------- ")
                LogUtils.e("onUploadRetryResume ------------- ")
            }


            override fun onUploadStarted(uploadFileInfo: UploadFileInfo?) {
                //开始上传
                OSSLog.logError("onUploadStarted ------------- ")
                LogUtils.e("onUploadStarted ------------- ")
                // Each file's auth and address are attached when its upload starts, found by
                // matching its path back to a proof. If no proof matches, the whole upload stops.
                val uploadDto = getProofInPath(uploadFileInfo!!.filePath)
                if (uploadDto != null) {
                    //设置该文件的上传凭证和上传地址
                    uploader.setUploadAuthAndAddress(
                        uploadFileInfo,
                        uploadDto.uploadAuth,
                        uploadDto.uploadAddress
                    )
                } else {
                    uploader.stop()
                    hideLoading()
                    showMessage(R.string.operation_error)
                }

            }

            override fun onUploadTokenExpired() {
                //上传凭证过期，重新获取凭证
                OSSLog.logError("onExpired ------------- 重新获取凭证")
                LogUtils.e("onExpired ------------- 重新获取凭证")
                // Fetches a fresh set of proofs, and uploadVideos then runs again with a new uploader.
                getProfile()
            }
        }

        //初始化，传入回调
        uploader.init(vodCallback)

        // Proofs and selected files are paired by index, so only the first min(proofs, files)
        // files are queued. Each VodInfo carries the proof's videoId as its title, which the
        // success callback reads back.
        for (i in proofDtos.indices) {
            val model = proofDtos[i]
            if (i < selectList.size) {
                val video = selectList[i]
                val filePath = video.path
                val videoInfo = VodInfo()
                videoInfo.title = model.videoId
                videoInfo.desc = model.uploadAuth
                videoInfo.userData = model.uploadAddress
                //添加本地文件路径
                uploader.addFile(filePath, videoInfo)
            }
        }
        uploader.start()
    }


    // Returns the proof at the index of the first selected item whose path equals the given one,
    // checking only indexes present in both lists. Returns null when none matches.
    private fun getProofInPath(path: String): UploadProofDto? {
        for (i in proofDtos.indices) {
            if (i < selectList.size) {
                val media = selectList[i]
                if (media.path == path) {
                    return proofDtos[i]
                }
            }
        }
        return null
    }


    private lateinit var dialog: PopupDialog
    // Popup labels, read when the activity object is built. Index 0 hides the location and index 1
    // starts locating, matching onItemClick.
    private val mData = arrayListOf(MyApplication.instance().getString(R.string.hide_location),
       MyApplication.instance().getString(R.string.show_location))
    private var locationClientSingle: AMapLocationClient? = null

    // The location client is released and the field cleared, so a later start would build a new
    // client.
    override fun onDestroy() {
        super.onDestroy()
        //销毁掉定位相关资源
        locationClientSingle?.onDestroy()
        locationClientSingle = null
    }


    // Position 0 clears the stored location and its label. Any other position starts a new single
    // fix.
    override fun onItemClick(v: View?, position: Int) {
        if (position == 0) {
            mapLocation = null
            issueMood_locationTxt.text = ""
        } else
            startSingleLocation()
    }
}
