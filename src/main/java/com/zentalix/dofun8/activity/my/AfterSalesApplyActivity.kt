/*
 * Lets the user apply for after-sales service on one order. It loads the order's goods and the
 * allowed reasons, collects a reason, a remark and up to nine pictures, uploads the pictures and
 * then submits the application. init builds the goods list with a footer holding the reason field,
 * remark box and picture grid, then calls getData, which fills models and reasons. The picture
 * picker returns into selectList through onActivityResult, and the submit button starts
 * uploadImage, a chain of uploads that collects URLs in imgResult and ends in submission.
 * selectList, imgResult and reasons are shared by these steps, and imgResult is emptied whenever
 * the selection changes or a new submit starts.
 */
package com.zentalix.dofun8.activity.my

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Environment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.TextView

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.SizeUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.nanchen.compresshelper.CompressHelper
import com.pursuedream.huake.http.HttpCallback
import com.zentalix.dofun8.R
import com.zentalix.dofun8.adapter.AfterSalesApplyAdapter
import com.zentalix.dofun8.adapter.GridImageAdapter
import com.zentalix.dofun8.api.MallApi
import com.zentalix.dofun8.api.MyApi
import com.zentalix.dofun8.base.BaseActivity
import com.zentalix.dofun8.model.AfterSalesApplyDataDto
import com.zentalix.dofun8.model.CartListBean
import com.zentalix.dofun8.model.ImgDto
import com.zentalix.dofun8.utils.UserManager
import com.zentalix.dofun8.widget.FullyGridLayoutManager
import com.yx.base.dialog.PopupListDialog
import com.yx.base.utils.CacheUtils
import com.yx.base.utils.LocalSPUtil
import com.yx.base.view.FJEditTextCount
import com.yx.httplibrary.FileUtils
import com.yx.httplibrary.Http

import java.io.File
import java.util.Locale

/**
 * 描 述：申请售后实现类。
 */
class AfterSalesApplyActivity : BaseActivity(), PopupListDialog.OnItemClickListener {
    /**
     * Two API proxies built on different Http clients: mallApi serves the order data and the
     * application itself, myApi only the picture upload.
     */
    private val mallApi: MallApi = Http.httpTwo.createApi(MallApi::class.java)
    private val myApi: MyApi = Http.http.createApi(MyApi::class.java)
    /**
     * Goods of the order, appended by getData and displayed by adapter.
     */
    private val models: MutableList<CartListBean> = ArrayList()
    private var adapter: AfterSalesApplyAdapter? = null
    private var footView: View? = null
    private var dialog: PopupListDialog? = null
    /**
     * Sent unchanged to both the data request and the submit request.
     */
    private var order_id = ""
    private var gridImageAdapter: GridImageAdapter? = null
    /**
     * Current picker result. onActivityResult replaces the whole list, and commonAction hands it
     * back to the picker so the gallery opens with these pictures already chosen.
     */
    private var selectList: MutableList<LocalMedia> = ArrayList()
    /**
     * One limit shared by the picker and the grid's selectMax, so both stop at nine pictures.
     */
    private val maxSelectNum = 9
    /**
     * Uploaded picture URLs, one per successful upload, in the same order as selectList.
     */
    private var imgResult: ArrayList<String> = ArrayList()
    /**
     * Theme passed to the image preview; nothing here changes it from 0.
     */
    private var themeId = 0
    override fun getContentViewId(): Int {
        return R.layout.activity_after_sales_apply
    }

    override fun onBundle(bundle: Bundle) {
        // Falls back to an empty id when the key is absent.
        order_id = bundle.getString("order_id", "")
    }

    override fun init() {
        findViewById<TextView>(R.id.title_title).text = getString(R.string.apply_after_sales)
        // The goods list is made non-focusable so it does not take focus in touch mode.
        findViewById<RecyclerView>(R.id.afterSalesApply_recycler).isFocusableInTouchMode = false
        findViewById<RecyclerView>(R.id.afterSalesApply_recycler).isFocusable = false
        val context: Context = this@AfterSalesApplyActivity
        val manager = LinearLayoutManager(context)
        manager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.afterSalesApply_recycler).layoutManager = manager
        adapter = AfterSalesApplyAdapter(R.layout.item_after_sales_apply, models)
        adapter!!.bindToRecyclerView(findViewById(R.id.afterSalesApply_recycler))
        // Reasons are loaded by getData, which appends them to reasons and then passes the list to
        // the dialog with setData.
        dialog = PopupListDialog(context, reasons, R.layout.dialog_navigation_item)
        // Caps the visible reason list at five rows of 50dp; item clicks come back to onItemClick.
        dialog!!.setMaxItemCount(5, SizeUtils.dp2px(50F))
        dialog!!.setOnItemClickListener(this)
        // The footer is added below the goods by addFooterView only after all its views are wired
        // up.
        footView = View.inflate(context, R.layout.layout_after_sales_apply_foot, null)
        // The picture grid shows four columns.
        val imageGridManager = FullyGridLayoutManager(
            context,
            4,
            LinearLayoutManager.VERTICAL,
            false
        )
        footView!!.findViewById<TextView>(R.id.afterSalesApplyFoot_applyCause)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    dialog!!.show()
                }
            })
        footView!!.findViewById<RecyclerView>(R.id.orderConfirmFoot_recycler).layoutManager =
            imageGridManager
        // The grid's add tile opens the picker through onAddPicClickListener. setList shares
        // selectList, but onActivityResult must call it again because it replaces that list with a
        // new one.
        gridImageAdapter = GridImageAdapter(context, onAddPicClickListener)
        gridImageAdapter!!.addImgRes = R.drawable.zhaopian_after_sales
        gridImageAdapter!!.setList(selectList)
        gridImageAdapter!!.selectMax = maxSelectNum
        footView!!.findViewById<RecyclerView>(R.id.orderConfirmFoot_recycler).adapter =
            gridImageAdapter
        gridImageAdapter!!.setOnItemClickListener(object : GridImageAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, v: View) {
                // Guards against indexing into an empty selection.
                if (selectList.isNotEmpty()) {
                    val media = selectList[position]
                    val pictureType = media.pictureType
                    // pictureToVideo maps the media's mime type to a PictureConfig type. Images
                    // open a preview of the whole selection starting at the tapped position, while
                    // video and audio play only this item's path.
                    when (PictureMimeType.pictureToVideo(pictureType)) {
                        PictureConfig.TYPE_IMAGE -> // 预览图片 可自定长按保存路径
                            PictureSelector.create(this@AfterSalesApplyActivity)
                                .themeStyle(themeId) // 主题样式设置 具体参考 values/styles
                                .openExternalPreview(position, selectList)
                        PictureConfig.TYPE_VIDEO -> // 预览视频
                            PictureSelector.create(this@AfterSalesApplyActivity)
                                .externalPictureVideo(media.path)
                        PictureConfig.TYPE_AUDIO -> // 预览音频
                            PictureSelector.create(this@AfterSalesApplyActivity)
                                .externalPictureAudio(media.path)
                    }
                }
            }
        })
        adapter!!.addFooterView(footView)
        findViewById<TextView>(R.id.afterSalesApply_submission)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // A reason is required; with none chosen, the reason dialog opens instead of a
                    // submit.
                    if (footView!!.findViewById<TextView>(R.id.afterSalesApplyFoot_applyCause).text.toString().isEmpty()) {
                        dialog!!.show()
                        return
                    }
                    // A remark is required; the box's hint text is shown as the message.
                    if (footView!!.findViewById<FJEditTextCount>(R.id.orderConfirmFoot_remarkEdit).text.isEmpty()) {
                        showMessage(footView!!.findViewById<FJEditTextCount>(R.id.orderConfirmFoot_remarkEdit).hint)
                        return
                    }
                    // A resubmission uploads every picture again, so the earlier URLs go first.
                    imgResult.clear()
                    uploadImage(0)
                }
            })
        // Goods and reasons are requested as soon as the views are set up.
        getData()
    }

    /**
     * 多张图片上传
     *
     * @param count    进行判断是否是数组的最后一个。
     */
    private fun uploadImage(count: Int) {
        // Uploads run one at a time: each successful upload calls uploadImage(count + 1), and the chain
        // submits the form once count reaches selectList.size. With no pictures selected, it
        // submits at once with an empty image list. A failed or empty upload response stops the
        // chain without submitting.
        if (count >= selectList.size) {
            submission()
        } else {
            // A picture without a path cannot be compressed, so the chain stops here with an
            // upload error. URLs uploaded before this point stay in imgResult until the next
            // submit clears them.
            if (selectList[count].path == null) {
                hideLoading()
                showMessage(getString(R.string.img_upload_error))
                return
            }
            // Loading stays visible across the whole chain and is hidden only when the chain stops
            // or inside submission's callbacks.
            showLoading()
            //用户token
            val token = FileUtils.createBody(UserManager.getToken())
            //安卓设备
            val androidId = FileUtils.createBody(DeviceUtils.getAndroidID())
            //平台
            val appType = FileUtils.createBody("Android")
            //获取版本号
            val version = FileUtils.createBody(AppUtils.getAppVersionCode().toString() + "")
            // selectLanguage 1 gives zh_cn and 3 gives en. Any other value follows the system
            // locale: a device whose language is zh gets zh_cn, and one set to French, for
            // example, gets en.
            val language =
                if (LocalSPUtil.getInstance(this@AfterSalesApplyActivity).selectLanguage == 1) "zh_cn" else if (LocalSPUtil.getInstance(
                        this@AfterSalesApplyActivity
                    ).selectLanguage == 3
                ) "en" else if (LocalSPUtil.getInstance(
                        this@AfterSalesApplyActivity
                    ).systemCurrentLocal.language == Locale.CHINA.language
                ) "zh_cn" else "en"
            //语言
            val languageBody = FileUtils.createBody(language)
            // Each picture is scaled to fit within 720 by 960, encoded as PNG at quality 80 and
            // written under the name head in the DCIM cache folder before it is sent.
            val compressHelper = CompressHelper.Builder(this)
                .setMaxWidth(720f)
                .setMaxHeight(960f)
                .setQuality(80)
                .setFileName("head")
                .setCompressFormat(Bitmap.CompressFormat.PNG)
                .setDestinationDirectoryPath(CacheUtils.getCacheDirectory(Environment.DIRECTORY_DCIM).absolutePath)
                .build()
            val bodyImg = compressHelper.compressToFile(
                File(
                    selectList[count].path
                )
            )
            // The text fields go as request bodies and the compressed file as the multipart part
            // named image.
            myApi.pictureUploadingApi(
                token,
                androidId,
                appType,
                version,
                languageBody,
                FileUtils.createFilePart("image", bodyImg)
            )
                .enqueue(object : HttpCallback<ImgDto>() {
                    override fun success(response: ImgDto?, message: String?) {
                        // Only a non-empty URL counts as success; it is stored, and the chain
                        // moves on to the next index.
                        if (response != null && response.url != null && response.url.isNotEmpty()) {
                            imgResult.add(response.url)
                            uploadImage(count + 1)
                        } else {
                            hideLoading()
                            showMessage(message, getString(R.string.operation_error))
                        }
                    }

                    override fun fail(code: String, message: String?) {
                        hideLoading()
                        showMessage(message)
                    }
                })
        }
    }

    /**
     * 图片的选择
     */
    private val onAddPicClickListener: GridImageAdapter.onAddPicClickListener = object : GridImageAdapter.onAddPicClickListener {
        override fun onAddPicClick() {
            commonAction(PictureMimeType.ofImage())
        }
    }

    /**
     * Opens the gallery in multiple-selection mode, three pictures per row, with the camera
     * enabled, no cropping and compression on. Request code 188 is the one onActivityResult
     * matches.
     */
    private fun commonAction(type: Int) {
        //常用操作
        PictureSelector.create(this@AfterSalesApplyActivity)
            .openGallery(type)
            .theme(R.style.picture_Sina_style)
            .maxSelectNum(maxSelectNum)
            .minSelectNum(0)
            .imageSpanCount(3) //每行有多少个
            .selectionMode(PictureConfig.MULTIPLE)
            .previewImage(true)
            .previewVideo(true)
            .enablePreviewAudio(false)
            .isCamera(true)
            .isZoomAnim(false)
            .enableCrop(false)
            .compress(true)
            .synOrAsy(true)
            .glideOverride(160, 160)
            .withAspectRatio(0, 0)
            .hideBottomControls(false)
            .isGif(false)
            .freeStyleCropEnabled(true)
            .circleDimmedLayer(false)
            .showCropFrame(true)
            .showCropGrid(true)
            .openClickSound(false)
            .selectionMedia(selectList)
            .minimumCompressSize(100)
            .forResult(188)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK from request 188 is handled, so cancelling the picker leaves the current
        // selection unchanged.
        when (resultCode) {
            Activity.RESULT_OK ->
                when (requestCode) {
                    188 -> {
                        // 图片选择结果回调
                        selectList = PictureSelector.obtainMultipleResult(data)
                        for (media: LocalMedia in selectList) {
                            Log.i("图片-----》", media.path)
                        }
                        // URLs from an earlier upload no longer match the new selection, so they
                        // are dropped.
                        imgResult.clear()
                        gridImageAdapter!!.setList(selectList)
                        gridImageAdapter!!.notifyDataSetChanged()
                    }
                }
        }
    }

    /**
     * Writes the chosen reason into the reason field, which both the submit check and submission
     * read. position indexes reasons, the same list the dialog displays.
     */
    override fun onItemClick(v: View?, position: Int) {
        footView!!.findViewById<TextView>(R.id.afterSalesApplyFoot_applyCause).text =
            reasons[position]
    }

    /**
     * Results are appended, not replaced, and a missing goods or reason list is skipped. Both the
     * list and the dialog are refreshed even when the response is null.
     */
    private fun getData() {
        showLoading()
        mallApi.applyAfterSalesData(order_id)
            .enqueue(object : HttpCallback<AfterSalesApplyDataDto>() {
                override fun success(response: AfterSalesApplyDataDto?, message: String?) {
                    hideLoading()
                    if (response != null) {
                        if (response.order_goods != null) {
                            models.addAll(response.order_goods!!)
                        }
                        if (response.reason != null) {
                            reasons.addAll(response.reason!!)
                        }
                    }
                    adapter!!.notifyDataSetChanged()
                    // Hands the filled reasons list to the dialog so it shows the loaded reasons.
                    dialog!!.setData(reasons)
                }

                override fun fail(code: String, message: String?) {
                    hideLoading()
                    showMessage(message)
                }
            })
    }

    private fun submission() {
        // Each URL is followed by a comma: two URLs a and b give "a,b,", and no URLs give an empty
        // string.
        var img_ids = ""
        for (i in 0 until imgResult.size) {
            img_ids = img_ids + imgResult[i] + ","
        }
        showLoading()
        // Sends the order id, reason text, remark and joined URLs. On success the server message
        // is shown and the screen closes; on failure the screen stays open so the user can submit
        // again.
        mallApi.applyAfterSales(
            order_id,
            footView!!.findViewById<TextView>(R.id.afterSalesApplyFoot_applyCause).text.toString(),
            footView!!.findViewById<FJEditTextCount>(R.id.orderConfirmFoot_remarkEdit).text,
            img_ids
        )
            .enqueue(object : HttpCallback<Any>() {
                override fun success(response: Any?, message: String?) {
                    hideLoading()
                    showMessage(message)
                    finish()
                }

                override fun fail(code: String, message: String?) {
                    hideLoading()
                    showMessage(message)
                }
            })
    }

    /**
     * Reason texts filled by getData, shared with the dialog and indexed by onItemClick.
     */
    private val reasons = ArrayList<String>()
}
