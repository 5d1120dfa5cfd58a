/*
 * Lets the user rate an order on three star bars, write a required remark, toggle anonymity and
 * attach up to nine gallery images, then posts a share-order review. Images picked through
 * PictureSelector come back in onActivityResult, replace selectList, and the grid adapter redraws
 * from that list. Pressing submit clears imgResult and calls uploadImage(0), which compresses and
 * uploads one image at a time, appends each returned URL and calls itself with the next index.
 * Once the index passes the end of the list, submission joins the URLs and posts the review. Any
 * upload failure stops the chain with a message, and a successful post closes the screen.
 */
package com.zentalix.dofun8.activity.my

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Environment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.nanchen.compresshelper.CompressHelper
import com.pursuedream.huake.http.HttpCallback
import com.zentalix.dofun8.R
import com.zentalix.dofun8.adapter.GridImageAdapter
import com.zentalix.dofun8.api.MallApi
import com.zentalix.dofun8.api.MyApi
import com.zentalix.dofun8.base.BaseActivity
import com.zentalix.dofun8.model.ImgDto
import com.zentalix.dofun8.utils.UserManager
import com.zentalix.dofun8.widget.FullyGridLayoutManager
import com.yx.base.utils.CacheUtils
import com.yx.base.utils.ImageLoadUtil
import com.yx.base.utils.LocalSPUtil
import com.yx.base.view.FJEditTextCount
import com.yx.base.view.RatingBar
import com.yx.httplibrary.FileUtils
import com.yx.httplibrary.Http
import java.io.File
import java.util.Locale

class ShareOrderActivity : BaseActivity() {

    /**
     * Missing keys fall back to empty strings, so a missing order id is later sent as an empty
     * string rather than null.
     */
    override fun onBundle(bundle: Bundle) {
        order_id = bundle.getString("order_id", "")
        original_img = bundle.getString("original_img", "")
    }

    /**
     * Only ever 0 or 1, flipped by the anonymous toggle and sent unchanged as the anonymity flag
     * of the review.
     */
    private var isAnonymous: Int = 0//匿名评论
    private var order_id = ""//订单号
    private var original_img = ""//所选商品的主图
    /**
     * Replaced as a whole on each picker result rather than mutated, so the adapter must be handed
     * the new list each time.
     */
    private var selectList: List<LocalMedia> = arrayListOf()
    private lateinit var gridImageAdapter: GridImageAdapter
    private val maxSelectNum: Int = 9 //图片选择的数量
    private var themeId: Int = 0//主题ID
    /**
     * Holds uploaded image URLs in the same order as selectList, because each upload starts only
     * after the previous one has answered.
     */
    private var imgResult: ArrayList<String> = arrayListOf()

    /**
     * The review is posted through the httpTwo client, while image uploads go through the http
     * client.
     */
    private val mallApi = Http.httpTwo.createApi(MallApi::class.java)
    private val myApi = Http.http.createApi(MyApi::class.java)
    override fun getContentViewId() = R.layout.activity_share_order

    override fun init() {
        findViewById<TextView>(R.id.title_title).text = getString(R.string.share_order_evaluate)

        //显示商品主图
        ImageLoadUtil.displayImage(mContext, original_img, findViewById<ImageView>(R.id.shareOrder_goodsImg))
        //初始化用于显示图片
        gridImageAdapter = GridImageAdapter(this, onAddPicClickListener)
        gridImageAdapter.setAddImgRes(R.drawable.zhaopian_after_sales)
        gridImageAdapter.setList(selectList)
        gridImageAdapter.setSelectMax(maxSelectNum)

        // Four thumbnails per row in the selected-image grid.
        val manager = FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.shareOrder_recycler).layoutManager = manager
        findViewById<RecyclerView>(R.id.shareOrder_recycler).adapter = gridImageAdapter
        gridImageAdapter.setOnItemClickListener(object : GridImageAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, v: View?) {
                // Taps do nothing while no image is selected; otherwise the tapped item is
                // previewed according to its media type.
                selectList.takeIf { it.isNotEmpty() }?.get(position)?.let { media ->
                    when (PictureMimeType.pictureToVideo(media.pictureType)) {
                        // Images open in a full-screen preview of the whole selection, starting at
                        // the tapped position.
                        PictureConfig.TYPE_IMAGE ->
                            PictureSelector.create(this@ShareOrderActivity)
                                .themeStyle(themeId) // xml设置主题
                                .openExternalPreview(position, selectList) // 预览图片 可自定长按保存路径
                        PictureConfig.TYPE_VIDEO -> //预览视频
                            PictureSelector.create(this@ShareOrderActivity)
                                .externalPictureVideo(media.path)
                        PictureConfig.TYPE_AUDIO -> //预览音频
                            PictureSelector.create(this@ShareOrderActivity)
                                .externalPictureAudio(media.path)
                        else -> {
                        }
                    }
                }
            }
        })

        //提交
        findViewById<TextView>(R.id.shareOrder_submit).setOnClickListener {
            // A remark is required; if it is empty, the field's hint is shown as the message
            // instead.
            if (findViewById<FJEditTextCount>(R.id.orderConfirmFoot_remarkEdit).text.isNotEmpty()) {
                // 重新提交时从头上传，清空上次已上传的地址
                imgResult.clear()
                // With no images selected, uploadImage(0) goes straight to submission, since index
                // 0 is already past the end.
                uploadImage(0)
            } else {
                showMessage(findViewById<FJEditTextCount>(R.id.orderConfirmFoot_remarkEdit).hint)
            }
        }

        //添加匿名点击事件
        findViewById<TextView>(R.id.shareOrder_anonymous).setOnClickListener {
            // Toggles between 0 and 1 and swaps the checkbox icon to match the new state.
            if (isAnonymous == 1) {
                isAnonymous = 0
                findViewById<TextView>(R.id.shareOrder_anonymous).setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.xuanze_hui,
                    0,
                    0,
                    0
                )
            } else {
                isAnonymous = 1
                findViewById<TextView>(R.id.shareOrder_anonymous).setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.xuanze,
                    0,
                    0,
                    0
                )
            }
        }
    }

    /**
     * 提交
     */
    private fun submission() {
        // Joins the URLs with a trailing comma, e.g. ["a", "b"] becomes "a,b,"; with no images an
        // empty string is sent.
        var resultImg = ""
        for (img: String in imgResult) {
            resultImg = "$resultImg$img,"
        }
        showLoading()
        // Sends the order id, the three star ratings converted with toInt, the remark text, the
        // anonymity flag and the joined image URLs.
        mallApi.applyShareOrder(
            order_id,
            findViewById<RatingBar>(R.id.shareOrder_ratingbar1).getStarStep().toInt(),
            findViewById<RatingBar>(R.id.shareOrder_ratingbar2).getStarStep().toInt(),
            findViewById<RatingBar>(R.id.shareOrder_ratingbar3).getStarStep().toInt(),
            findViewById<FJEditTextCount>(R.id.orderConfirmFoot_remarkEdit).text,
            isAnonymous,
            resultImg
        )
            .enqueue(object : HttpCallback<Any>() {
                // On success the server message is shown and the activity finishes; on failure the
                // screen stays open so the user can submit again.
                override fun success(response: Any?, message: String?) {
                    hideLoading()
                    showMessage(message)
                    finish()
                }

                override fun fail(code: String, message: String) {
                    hideLoading()
                    showMessage(message)
                }
            })
    }

    /**
     * 上传图片到服务器
     */
    private fun uploadImage(index: Int) {
        // The end-of-list check comes first, so selectList[index] is only read for a valid index.
        when {
            index >= selectList.size -> {
                submission()
            }
            // A null path stops the whole chain; URLs already in imgResult stay there until the
            // next submit clears them.
            selectList[index].path == null -> {
                hideLoading()
                showMessage(getString(R.string.img_upload_error))
            }  //防止空指针异常
            else -> {
                showLoading()
                // Each image is compressed to at most 720 by 960, quality 80, as a PNG named head
                // in the DCIM cache directory. It is then sent as the image part along with token,
                // Android ID, platform, version code and language.
                myApi.pictureUploadingApi(
                    FileUtils.createBody(UserManager.getToken()),
                    FileUtils.createBody(DeviceUtils.getAndroidID()),
                    FileUtils.createBody("Android"),
                    FileUtils.createBody(AppUtils.getAppVersionCode().toString()),
                    FileUtils.createBody(
                        when {
                            // selectLanguage 1 gives zh_cn and 3 gives en; any other value follows
                            // the system locale, e.g. an English system locale gives en.
                            LocalSPUtil.getInstance(this).selectLanguage == 1 ->
                                "zh_cn"
                            LocalSPUtil.getInstance(this).selectLanguage == 3 ->
                                "en"
                            LocalSPUtil.getInstance(this).systemCurrentLocal.language == Locale.CHINA.language ->
                                "zh_cn"
                            else ->
                                "en"
                        }
                    ),
                    FileUtils.createFilePart(
                        "image",
                        CompressHelper
                            .Builder(this)
                            .setMaxWidth(720f) // 最大宽度720
                            .setMaxHeight(960f) // 最大高度960
                            .setQuality(80)    // 压缩质量80
                            .setFileName("head") // 设置你需要修改的文件名
                            .setCompressFormat(Bitmap.CompressFormat.PNG) // 压缩为png格式
                            .setDestinationDirectoryPath(CacheUtils.getCacheDirectory(Environment.DIRECTORY_DCIM).absolutePath)
                            .build()
                            .compressToFile(File(selectList[index].path))
                    )
                )
                    .enqueue(object : HttpCallback<ImgDto>() {
                        // A missing or empty URL counts as a failed upload and ends the chain with
                        // the server message or a generic error.
                        override fun success(response: ImgDto?, message: String?) {
                            val imgUrl = response?.url
                            if (imgUrl.isNullOrEmpty()) {
                                hideLoading()
                                showMessage(message, getString(R.string.operation_error))
                            } else {
                                // The next upload starts only inside this callback, which keeps
                                // the uploads sequential and in order.
                                imgUrl.let { imgResult.add(it) }
                                uploadImage(index + 1)
                            }
                        }

                        // A failed request also ends the chain; nothing is retried automatically.
                        override fun fail(code: String, message: String) {
                            hideLoading()
                            showMessage(message)
                        }
                    })
            }
        }
    }

    /**
     * Only successful results for request code 188, the code used by commonAction, are handled;
     * anything else is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                188 -> {
                    // 图片选择
                    selectList = PictureSelector.obtainMultipleResult(data)
                    selectList.forEach { media ->
                        Log.i("图片-----》", media.path)
                    }
                    // The list is replaced first and then the grid is redrawn in full.
                    gridImageAdapter.setList(selectList)
                    gridImageAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * 添加图片回调接口
     */
    private val onAddPicClickListener = object : GridImageAdapter.onAddPicClickListener {
        // The add button always opens the gallery limited to images.
        override fun onAddPicClick() {
            commonAction(PictureMimeType.ofImage()) //选择照片
        }
    }

    /**
     * Opens a multi-select gallery capped at maxSelectNum with a camera button, no cropping and no
     * GIFs. Images over 100 KB are compressed, and the result returns through onActivityResult
     * with code 188.
     */
    private fun commonAction(type: Int) {
        PictureSelector.create(this@ShareOrderActivity)
            .openGallery(type)
            .theme(R.style.picture_Sina_style)//主题样式
            .maxSelectNum(maxSelectNum)// 最大图片选择数量
            .minSelectNum(0)// 最小选择数量
            .imageSpanCount(3)// 每行显示个数
            .selectionMode(PictureConfig.MULTIPLE)// 多选or单选
            .previewImage(true)// 是否可预览图片
            .previewVideo(true)// 是否可预览视频  注意:video/* 不能压缩
            .enablePreviewAudio(false) // 是否可播放音频
            .isCamera(true)// 是否显示拍照按钮
            .isZoomAnim(false)// 图片列表点击 缩放效果
            .enableCrop(false)// 是否裁剪
            .compress(true)// 是否压缩
            .synOrAsy(true)//同步true或异步false 压缩
            .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅
            .withAspectRatio(0, 0)// 裁剪比例
            .hideBottomControls(false)// 是否显示uCrop工具栏
            .isGif(false)// 是否显示gif图片
            .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
            .circleDimmedLayer(false)// 是否圆形裁剪
            .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
            .showCropGrid(true)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
            .openClickSound(false)// 是否开启点击声音 true or false
            .selectionMedia(selectList)// 是否传入已选图片
            .minimumCompressSize(100)// 小于100kb的图片不压缩
            .forResult(188)//结果回调onActivityResult code
    }
}
