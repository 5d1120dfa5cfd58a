/*
 * Hosts a web page in an AgentWeb view under a custom title bar and links it to native features
 * through a JavaScript object named "android". onBundle reads the launch values, and init sets up
 * the title buttons and the comment box, then loads the url through initAgentWeb. The page sends
 * JSON commands to callApp, which dispatches on cmd and stores some of them in reqRootComment,
 * reqComment and shareParameter. Later user actions read that state: the send key, the share
 * popup, and the authorization result. Replies go back to the page as a callJs call carrying a
 * serialized JSParameterDto, and key, back and lifecycle events go to AgentWeb first.
 */
package com.zentalix.dofun8.activity

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.PopupWindow

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.just.agentweb.AgentWeb
import com.zentalix.dofun8.Configure
import com.zentalix.dofun8.R
import com.zentalix.dofun8.activity.friend.ChatActivity
import com.zentalix.dofun8.activity.friend.UserInfoActivity
import com.zentalix.dofun8.activity.mall.ShoppingCartActivity
import com.zentalix.dofun8.activity.openo.H5AuthorizationActivity
import com.zentalix.dofun8.activity.openo.ReqActivity
import com.zentalix.dofun8.activity.openo.ShareMessageActivity
import com.zentalix.dofun8.adapter.MenuAdapter
import com.zentalix.dofun8.base.BaseActivity
import com.zentalix.dofun8.model.JSParameterDto
import com.zentalix.dofun8.model.MenuDto
import com.zentalix.dofun8.utils.QQShareUtils
import com.zentalix.dofun8.utils.UserManager
import com.zentalix.dofun8.utils.WeiboShareUtils
import com.zentalix.dofun8.utils.WxShareUtils
import com.tencent.tauth.Tencent
import com.yx.base.model.ShareDto
import com.yx.base.utils.ClipboardUtils
import com.yx.base.utils.LocalSPUtil
import com.yx.base.widget.RewritePopwindow
import com.yx.httplibrary.Constants
import kotlinx.android.synthetic.main.activity_cike_web_view.*
import kotlinx.android.synthetic.main.add_menu.view.*

import java.util.Locale

/**
 * 功    能：自定义AgentWeb使用
 */

open class WebViewStandardActivity : BaseActivity() {

    /**
     * Stays null or empty if the launcher passed no "url"; init then shows an error and never
     * creates mAgentWeb, which is why every lifecycle method checks mAgentWeb for null.
     */
    protected var url: String? = null
    protected var initTitle: String? = null
    protected var defaultTitle: String? = null
    /**
     * Request code for the H5AuthorizationActivity launch in callApp, matched in onActivityResult;
     * it must stay distinct from 11101 and 1, which that method routes elsewhere.
     */
    private val h5Login = 1347
    /**
     * Bundle keys read in onBundle; a non-empty defaultTitle pins the title bar text, while
     * initTitle only shows until the page reports its own title.
     */
    val INIT_TITLE = "initTitle"
    val DEFAULT_TITLE = "defaultTitle"
    /**
     * Set by the page's "reqRootComment" command and never cleared here, so every send without a
     * pending item reply posts a root-level reply using the ids it carries.
     */
    var reqRootComment: JSParameterDto? = null
    /**
     * Pending request shared by the send handler, callApp and resultApp: it holds either a
     * "reqComment" item reply or a "reqCode" authorization request, and is reset to null after its
     * answer is sent.
     */
    var reqComment: JSParameterDto? = null
    protected var mAgentWeb: AgentWeb? = null

    /**
     * Built on the first share() call and reused afterwards.
     */
    private var mPopwindow: RewritePopwindow? = null
    /**
     * Set by the page's "setShareInfo" command; each non-empty field overrides the default taken
     * from the WebView when a share target is picked.
     */
    var shareParameter: JSParameterDto? = null

    override fun getContentViewId(): Int {
        return R.layout.activity_cike_web_view
    }

    /**
     * Any missing key yields null, which init handles through its isEmpty checks.
     */
    override fun onBundle(bundle: Bundle) {
        url = bundle.getString("url")
        initTitle = bundle.getString(INIT_TITLE)
        defaultTitle = bundle.getString(DEFAULT_TITLE)
    }

    override fun init() {
        // The side paddings keep a left-aligned title clear of the back buttons and the one or two
        // right-hand icons.
        title_title.gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
        title_title.setPadding(SizeUtils.dp2px(80f), 0, SizeUtils.dp2px(120f), 0)
        voice_input_switchRl.visibility = View.GONE
        more_btnRl.visibility = View.GONE
        // A url containing either report path gets only a reload button; all other pages get share
        // and the drop-down menu. Because contains is used, report urls with query strings match
        // too.
        if (!TextUtils.isEmpty(url) && (url!!.contains("http://api.app.example/report/post") || url!!.contains(
                "http://api.app.example/report/postuser"
            ))
        ) {
            title_right.visibility = View.VISIBLE
            title_right.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shuaxin, 0, 0, 0)
            title_right.setOnClickListener { view -> mAgentWeb?.urlLoader?.reload() }
        } else {
            title_right.setCompoundDrawablesWithIntrinsicBounds(R.drawable.fenxiang, 0, 0, 0)
            title_right.visibility = View.VISIBLE
            title_right.setOnClickListener { view -> share() }
            // Must run in this branch because mQQPop is lateinit and is shown only by the
            // title_rightTwo click set just below.
            initQQPop()
            title_rightTwo.visibility = View.VISIBLE
            title_rightTwo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.chakan, 0, 0, 0)
            title_rightTwo.setOnClickListener { view ->
                backgroundAlpha(0.7)
                // Shifts the drop-down 80dp left of the anchor so it stays on screen under the
                // rightmost icon.
                mQQPop.showAsDropDown(title_rightTwo, -SizeUtils.dp2px(80f), 0)
            }
        }
        title_back.text = ""
        title_back_two.visibility = View.VISIBLE
        title_back_two.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tianjia, 0, 0, 0)
        // This button closes the screen outright, unlike the back key, which first steps back
        // through web history.
        title_back_two.setOnClickListener { view -> finish() }
        // Title precedence is defaultTitle, then initTitle, then the app name; onReceivedTitle may
        // replace the last two later.
        if (!TextUtils.isEmpty(defaultTitle)) {
            title_title.text = defaultTitle
        } else if (!TextUtils.isEmpty(initTitle)) {
            title_title.text = initTitle
        } else {
            title_title.text = AppUtils.getAppName()
        }
        //初始化AgentWeb
        if (!TextUtils.isEmpty(url)) {
            initAgentWeb()
        } else {
            showMessage("错误")
        }
        // Consumes only IME_ACTION_SEND; any other action returns false so the system's default
        // handling still applies.
        chat_message_input.setOnEditorActionListener { v, actionId, event ->
            when (actionId) {
                //发送评论
                EditorInfo.IME_ACTION_SEND -> run {
                    // Called from the editor listener on the main thread, so this block runs at
                    // once rather than being queued.
                    runOnUiThread {
                        val content = chat_message_input.getText().toString()
                        // Whitespace-only input is ignored and left in the box.
                        if (content.trim().isNotEmpty()) {
                            // A root-level reply is sent only when no item reply is pending. It
                            // builds a new DTO from reqRootComment's ids, so reqRootComment itself
                            // stays intact for further posts.
                            if (null == reqComment && null != reqRootComment) {
                                var pa = JSParameterDto()
                                pa.cmd = "resComment"
                                val dataBean = JSParameterDto.DataBean()
                                dataBean.moment_id = reqRootComment!!.data!!.moment_id
                                dataBean.root_id = reqRootComment!!.data!!.root_id
                                dataBean.reply_id = reqRootComment!!.data!!.reply_id
                                dataBean.reply_nickname = reqRootComment!!.data!!.reply_nickname
                                dataBean.content = chat_message_input.getText().toString().trim()
                                dataBean.device_id = DeviceUtils.getAndroidID()
                                dataBean.client = "Android"
                                dataBean.user_token = UserManager.getToken()
                                // selectLanguage 1 maps to "zh_cn" and 3 to "en". Any other value
                                // falls back to the saved system locale: only its language is
                                // compared with Locale.CHINA's, so a zh-TW system also yields
                                // "zh_cn" and a fr-FR one yields "en". The same mapping is
                                // repeated in the other reply builders.
                                if (LocalSPUtil.getInstance(this@WebViewStandardActivity).selectLanguage == 1) {
                                    dataBean.lang = "zh_cn"
                                } else if (LocalSPUtil.getInstance(this@WebViewStandardActivity).selectLanguage == 3) {
                                    dataBean.lang = "en"
                                } else {
                                    if (LocalSPUtil.getInstance(this@WebViewStandardActivity).systemCurrentLocal.language == Locale.CHINA.language) {
                                        dataBean.lang = "zh_cn"
                                    } else {
                                        dataBean.lang = "en"
                                    }
                                }
                                pa.data = dataBean

                                //主动调用JS的方法
                                chat_message_input.setText("")
                                val wv = mAgentWeb!!.webCreator.webView
                                // Evaluates callJs in the page, passing the JSON as one
                                // single-quoted string argument.
                                wv.loadUrl(
                                    "javascript:callJs('" + Gson().toJson(
                                        pa
                                    ) + "')"
                                )
                            } else if ("reqComment" == reqComment?.cmd) {
                                // Changes the stored DTO in place so the reply carries the page's
                                // own ids back with cmd "resComment".
                                reqComment!!.cmd = "resComment"
                                reqComment!!.data.content = chat_message_input.getText().toString().trim()
                                reqComment!!.data.device_id = DeviceUtils.getAndroidID()
                                reqComment!!.data.client = "Android"
                                reqComment!!.data.user_token = UserManager.getToken()
                                if (LocalSPUtil.getInstance(this@WebViewStandardActivity).selectLanguage == 1) {
                                    reqComment!!.data.lang = "zh_cn"
                                } else if (LocalSPUtil.getInstance(this@WebViewStandardActivity).selectLanguage == 3) {
                                    reqComment!!.data.lang = "en"
                                } else {
                                    if (LocalSPUtil.getInstance(this@WebViewStandardActivity).systemCurrentLocal.language == Locale.CHINA.language) {
                                        reqComment!!.data.lang = "zh_cn"
                                    } else {
                                        reqComment!!.data.lang = "en"
                                    }
                                }
                                //主动调用JS的方法
                                chat_message_input.setText("")
                                val wv = mAgentWeb!!.webCreator.webView
                                wv.loadUrl(
                                    "javascript:callJs('" + Gson().toJson(
                                        reqComment
                                    ) + "')"
                                )
                                // Clearing the pending item reply makes the next send fall back to
                                // the root branch if reqRootComment is set.
                                reqComment = null
                            }
                        }
                    }
                    // Returned only after the send branch, whether or not anything was posted.
                    true
                }
                else -> false
            }
        }
    }

    protected fun initAgentWeb() {
        // Attaches the web view to cikeWebview_webview at full size with AgentWeb's default
        // progress indicator, then starts loading url immediately.
        mAgentWeb = AgentWeb.with(this)
            .setAgentWebParent(
                cikeWebview_webview,
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )
            .useDefaultIndicator()
            .setWebChromeClient(object : WebChromeClient() {
                override fun onReceivedTitle(view: WebView, title: String) {
                    super.onReceivedTitle(view, title)
                    // A page title replaces the bar text only when no defaultTitle was given.
                    if (TextUtils.isEmpty(defaultTitle)) {
                        title_title.text = title
                    }
                }
            }).createAgentWeb()
            .ready()
            .go(url)
        mAgentWeb!!.webCreator.webView.settings.apply {
            //标准web控件设置
            useWideViewPort = true
            loadWithOverviewMode = true
            // Pages are always fetched from the network, never from the WebView cache.
            cacheMode = WebSettings.LOAD_NO_CACHE
            // Appends "; ", the package name, " /" and the version name to the existing user
            // agent, so pages can detect the app.
            userAgentString = userAgentString + "; " + AppUtils.getAppPackageName() + " /" + AppUtils.getAppVersionName()
        }
        // Exposes the JavaScriptinterface methods to page scripts under the name "android".
        mAgentWeb!!.jsInterfaceHolder.addJavaObject("android", JavaScriptinterface())
    }

    private fun share() {
        // The popup and its item list are built once; later calls only show it again.
        if (null == mPopwindow) {
            val catItems: MutableList<ShareDto> = mutableListOf()
            // The list order defines the indices handled in the click listener below: 0 to 6.
            catItems.add(ShareDto(getString(R.string.weixin), R.drawable.share_weixin))
            catItems.add(ShareDto(getString(R.string.pengyouquan), R.drawable.share_pengyouquan))
            catItems.add(ShareDto("QQ", R.drawable.share_qq))
            catItems.add(ShareDto(getString(R.string.qqzone), R.drawable.share_qqkongjian))
            catItems.add(ShareDto(getString(R.string.weibo), R.drawable.share_weibo))
            catItems.add(ShareDto(getString(R.string.friend), R.drawable.haoyou))
            catItems.add(ShareDto(getString(R.string.copy_link), R.drawable.fuzhilianjie))
            mPopwindow =
                    RewritePopwindow(this, catItems, BaseQuickAdapter.OnItemClickListener { adapter, view, i ->
                        mPopwindow!!.dismiss()
                        var iconUrl = ""
                        // Defaults: link and description are both the current page url, and the
                        // title is the page title.
                        var link = mAgentWeb!!.webCreator.webView.url
                        var pageName: String? = mAgentWeb!!.webCreator.webView.title
                        var description = mAgentWeb!!.webCreator.webView.url
                        // Each shareParameter field replaces its default only when non-empty, so a
                        // page can override, for example, just the image.
                        if (null != shareParameter) {
                            if (!TextUtils.isEmpty(shareParameter!!.data.image)) {
                                iconUrl = shareParameter!!.data.image
                            }
                            if (!TextUtils.isEmpty(shareParameter!!.data.link)) {
                                link = shareParameter!!.data.link
                            }
                            if (!TextUtils.isEmpty(shareParameter!!.data.title)) {
                                pageName = shareParameter!!.data.title
                            }
                            if (!TextUtils.isEmpty(shareParameter!!.data.content)) {
                                description = shareParameter!!.data.content
                            }
                        }
                        // The loading indicator is cleared later by onResume or onActivityResult
                        // when the share app returns, and directly in the copy and fallback
                        // branches.
                        showLoading()
                        when (i) {
                            0 -> {
                                // 分享至微信
                                WxShareUtils.getInstance().shareWebPage(iconUrl, link, pageName, description, 0)
                            }
                            1 -> {
                                // 分享至朋友圈
                                WxShareUtils.getInstance().shareWebPage(iconUrl, link, pageName, description, 1)
                            }
                            2 -> {
                                // QQ好友
                                QQShareUtils.getInstance().shareWebPage(pageName, description, link, iconUrl)
                            }
                            3 -> {
                                // QQ空间
                                QQShareUtils.getInstance().shareWebPageQZone(pageName, description, link, iconUrl)
                            }
                            4 -> {
                                //微博好友
                                WeiboShareUtils.getInstance().shareWebPage(pageName, description, iconUrl, link, "")
                            }
                            5 -> {
                                //聊天好友
                                val bundle = Bundle()
                                // Data for ShareMessageActivity, keyed by ReqActivity's constants
                                // and marked as a web-page share.
                                bundle.putString(ReqActivity.openo_share_title, pageName)
                                bundle.putString(ReqActivity.openo_share_description, description)
                                bundle.putString(ReqActivity.openo_share_webPagerUrl, link)
                                bundle.putString(ReqActivity.openo_share_webPagerImg, iconUrl)
                                bundle.putInt(
                                    ReqActivity.openo_sharetype,
                                    ReqActivity.OpenoSceneWebpager
                                )
                                if (null != shareParameter) {
                                    if (null != shareParameter!!.data) {
                                        if (null != shareParameter!!.data.items) {
                                            if (shareParameter!!.data.items.isNotEmpty()) {
                                                //单页面单次分享超过100条则移除超出条目
                                                while (shareParameter!!.data.items.size > 100) {
                                                    shareParameter!!.data.items.removeAt(
                                                        shareParameter!!.data.items.lastIndex
                                                    )
                                                }
                                                bundle.putString(
                                                    ReqActivity.openo_share_webPagerItem,
                                                    GsonUtils.toJson(shareParameter!!.data.items)
                                                )
                                            }
                                        }
                                    }
                                }
                                startActivity(ShareMessageActivity::class.java, bundle)
                            }
                            6 -> {
                                //复制链接
                                hideLoading()
                                // Copies the link after any shareParameter override has been
                                // applied.
                                ClipboardUtils.copyText(link)
                                showMessage(getString(R.string.copy_text_clipboard_tips))
                            }
                            else -> {
                                hideLoading()
                            }
                        }
                    })
        }
        // The popup is shown centred along the bottom of the root layout each time share is
        // tapped.
        mPopwindow!!.showAtLocation(cikeWebview_root, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
    }

    /**
     * 供H5调用的原生接口
     */
    inner class JavaScriptinterface {

        /**
         * Called from page scripts as android.showToast(text).
         */
        @JavascriptInterface
        fun showToast(content: String) {
            showMessage(content)
        }

        @JavascriptInterface
        fun close() {
            // Closes the screen without stepping back through web history.
            finish()
        }

        @JavascriptInterface
        fun back() {
            // Called on the WebView's JavaScript thread, so the work is posted to the UI thread.
            // It first tries to step back in web history and finishes only if AgentWeb cannot go
            // back.
            runOnUiThread {
                if (mAgentWeb != null) {
                    if (mAgentWeb!!.back()) {
                        return@runOnUiThread
                    }
                }
                finish()
            }
        }

        /**
         * 调取原生
         */
        @JavascriptInterface
        fun callApp(jsonString: String?) {
            // Commands arrive on a background thread and are handled on the UI thread. Parse
            // errors and exceptions from the handlers are logged inside the posted block, not
            // passed back to the page.
            runOnUiThread {
                LogUtils.e("js参数", jsonString)
                if (!TextUtils.isEmpty(jsonString)) {
                    try {
                        // Gson returns null for a JSON null literal, hence the check below.
                        val pa = Gson().fromJson(jsonString, JSParameterDto::class.java)
                        if (null != pa) {
                            if ("reqRootComment" == pa.cmd) {
                                cikeWebview_inputGroup.visibility = View.VISIBLE
                                // Shows the comment box and remembers the root target used by the
                                // send handler's first branch.
                                reqRootComment = pa
                            } else if ("reqComment" == pa.cmd) {
                                //点击评论条目
                                cikeWebview_inputGroup.visibility = View.VISIBLE
                                reqComment = pa
                                // Shows the reply label, a full-width colon and the target's
                                // nickname as the hint.
                                cikeWebview_inputGroup.hint =
                                        getString(R.string.reply) + "：" + reqComment!!.data.reply_nickname
                                // When the keyboard closes (height 0), the listener restores the
                                // generic hint and unregisters itself, so each item tap registers
                                // a new one. reqComment stays set, so a later send still replies
                                // to that item.
                                KeyboardUtils.registerSoftInputChangedListener(this@WebViewStandardActivity
                                ) { height ->
                                    if (height == 0) {
                                        cikeWebview_inputGroup.hint = getString(R.string.please_input_content)
                                        KeyboardUtils.unregisterSoftInputChangedListener(this@WebViewStandardActivity)
                                    }
                                }
                                KeyboardUtils.showSoftInput(cikeWebview_inputGroup)
                            } else if ("reqUserInfo" == pa.cmd) {
                                //获取用户信息
                                cikeWebview_inputGroup.visibility = View.GONE
                                // Only pages of the app's own servers get the session.
                                val host = Uri.parse(mAgentWeb!!.webCreator.webView.url ?: "").host
                                // Answers only when the current page's host equals the host of one
                                // of the four base urls; otherwise the request is dropped and the
                                // page gets no reply. A null page url parses to a null host.
                                if (listOf(Constants.baseUrl, Configure.mallBaseUrl, Configure.gameBaseUrl, "http://api.app.example").none { Uri.parse(it).host == host }) {
                                    return@runOnUiThread
                                }
                                // Reuses the incoming DTO so any ids the page sent come back
                                // unchanged, with cmd renamed and profile, device, version, token
                                // and uid filled in.
                                pa.cmd = "resUserInfo"
                                pa.data.sex = UserManager.getSex()
                                pa.data.avatar_url = UserManager.getAvatarUrl()
                                pa.data.nick_name = UserManager.getNickName()
                                pa.data.device_id = DeviceUtils.getAndroidID()
                                pa.data.client = "Android"
                                pa.data.version_number = AppUtils.getAppVersionCode().toString()
                                pa.data.token = UserManager.getToken()
                                pa.data.uid = UserManager.getId()
                                if (LocalSPUtil.getInstance(this@WebViewStandardActivity).selectLanguage == 1) {
                                    pa.data.lang = "zh_cn"
                                } else if (LocalSPUtil.getInstance(this@WebViewStandardActivity).selectLanguage == 3) {
                                    pa.data.lang = "en"
                                } else {
                                    if (LocalSPUtil.getInstance(this@WebViewStandardActivity).systemCurrentLocal.language == Locale.CHINA.language) {
                                        pa.data.lang = "zh_cn"
                                    } else {
                                        pa.data.lang = "en"
                                    }
                                }
                                // Unlike the comment and code replies, this one goes through
                                // AgentWeb's JS access entry instead of loadUrl.
                                mAgentWeb!!.jsAccessEntrace.callJs("javascript:callJs('" + Gson().toJson(pa) + "')")
                            } else if ("viewUser" == pa.cmd) {
                                //用户头像跳转
                                val bundle = Bundle()
                                // UserInfoActivity reads the target user id under the key "fuid".
                                bundle.putString("fuid", pa.data.uid)
                                startActivity(UserInfoActivity::class.java, bundle)
                            } else if ("setShareInfo" == pa.cmd) {
                                //分享内容设置
                                shareParameter = pa
                            } else if ("chatUser" == pa.cmd) {
                                val bundle = Bundle()
                                bundle.putBoolean("isGroup", false)
                                // Opens a one-to-one chat with the given uid as the session id.
                                bundle.putString("sessionId", pa.data.uid)
                                startActivity(ChatActivity::class.java, bundle)
                            } else if ("jumpCart" == pa.cmd) {
                                startActivity(ShoppingCartActivity::class.java)
                            } else if ("reqCode" == pa.cmd) {
                                // Stored so that resultApp can echo the page's own request fields;
                                // the result comes back through onActivityResult with request code
                                // h5Login.
                                reqComment = pa
                                val bundle = Bundle()
                                bundle.putString("verify_code", pa.data.verify_code)
                                bundle.putString("app_id", pa.data.app_id)
                                startActivityForResult(H5AuthorizationActivity::class.java, h5Login, bundle)
                            } else {
                                // Any unknown command hides the comment box.
                                cikeWebview_inputGroup.visibility = View.GONE
                            }
                        }
                    } catch (e: Exception) {
                        LogUtils.e(e)
                    }

                }
            }
        }
    }

    /**
     * AgentWeb gets the key first, so back steps through web history before the activity handles
     * it.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (mAgentWeb != null) {
            if (mAgentWeb!!.handleKeyEvent(keyCode, event)) {
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Same rule as the JS back(): step back in web history if possible, otherwise finish.
     */
    override fun onBackPressed() {
        if (mAgentWeb != null) {
            if (mAgentWeb!!.back()) {
                return
            }
        }
        finish()
    }

    override fun onPause() {
        if (mAgentWeb != null) {
            // Forwarded only when initAgentWeb ran, meaning the launch url was non-empty.
            mAgentWeb!!.webLifeCycle.onPause()
        }
        super.onPause()
    }

    override fun onResume() {
        // Clears the loading indicator that share() showed while an external share app was in
        // front.
        hideLoading()
        if (mAgentWeb != null) {
            mAgentWeb!!.webLifeCycle.onResume()
        }
        super.onResume()
    }

    override fun onDestroy() {
        if (mAgentWeb != null) {
            // Lets AgentWeb release the web view before the activity is torn down.
            mAgentWeb!!.webLifeCycle.onDestroy()
        }
        super.onDestroy()
    }

    /**
     * Results with request code 11101 go to Tencent.onActivityResultData with the QQ share
     * listener, skipping super. Code 1 goes to the Weibo share handler, and h5Login goes to
     * resultApp.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        hideLoading()
        if (requestCode == 11101) {
            Tencent.onActivityResultData(
                requestCode,
                resultCode,
                data,
                QQShareUtils.getInstance().qqShareListener
            )
        } else {
            super.onActivityResult(requestCode, resultCode, data)
            if (requestCode == 1) {
                WeiboShareUtils.getInstance().shareHandler.doResultIntent(data, WeiboShareUtils.getInstance())
            } else if (requestCode == h5Login) {
                // With extras, the authorization screen's bundle is passed through as is. Without
                // them, RESULT_CANCELED becomes a user-cancel error and any other result becomes
                // an unknown error, so the page always gets an answer.
                if (data != null && data.extras != null) {
                    val bundle = data.extras
                    resultApp(bundle!!)
                } else {
                    if (resultCode == Activity.RESULT_CANCELED) {
                        val bundle = Bundle()
                        bundle.putInt(ReqActivity._openo_errcode, ReqActivity.ERR_USER_CANCEL)
                        bundle.putString(ReqActivity._openo_message, getString(R.string.cancel))
                        resultApp(bundle)
                    } else {
                        val bundle = Bundle()
                        bundle.putInt(ReqActivity._openo_errcode, ReqActivity.ERR_UNKNOWN_ERROR)
                        bundle.putString(ReqActivity._openo_message, getString(R.string.unknown_error))
                        resultApp(bundle)
                    }
                }
            }
        }
    }

    /**
     * Answers a "reqCode" request with cmd "resCode". If none was stored, a new DTO is created so
     * the page still receives a result.
     */
    private fun resultApp(resultBundle: Bundle) {
        if (reqComment == null) {
            reqComment = JSParameterDto()
        }
        reqComment!!.cmd = "resCode"
        // A missing code becomes "". A missing error code defaults to 200, so extras carrying only
        // a code report err_code "200".
        reqComment!!.data.code = resultBundle.getString(ReqActivity.codeKey, "")
        reqComment!!.data.err_code = resultBundle.getInt(ReqActivity._openo_errcode, 200).toString()
        reqComment!!.data.client = "Android"
        if (LocalSPUtil.getInstance(this).selectLanguage == 1) {
            reqComment!!.data.lang = "zh_cn"
        } else if (LocalSPUtil.getInstance(this).selectLanguage == 3) {
            reqComment!!.data.lang = "en"
        } else {
            if (LocalSPUtil.getInstance(this).systemCurrentLocal.language == Locale.CHINA.language) {
                reqComment!!.data.lang = "zh_cn"
            } else {
                reqComment!!.data.lang = "en"
            }
        }
        //主动调用JS的方法
        chat_message_input.setText("")
        val wv = mAgentWeb!!.webCreator.webView
        wv.loadUrl(
            "javascript:callJs('" + Gson().toJson(
                reqComment
            ) + "')"
        )
        // Cleared so that a later send does not reuse this request.
        reqComment = null
    }

    /**
     * Assigned only by initQQPop, which runs only for non-report pages, the same branch that
     * installs the only click handler that shows it.
     */
    private lateinit var mQQPop: PopupWindow

    private fun initQQPop() {
        val mQQPopView = LayoutInflater.from(this).inflate(R.layout.add_menu, null)
        mQQPop = PopupWindow(mQQPopView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        mQQPop.animationStyle = R.style.RightTopPopAnim
        mQQPop.isFocusable = true
        // A transparent background is set so that outside touches can dismiss the popup along with
        // isOutsideTouchable.
        mQQPop.setBackgroundDrawable(ColorDrawable(0x0000))
        mQQPop.isOutsideTouchable = true
        mQQPop.setOnDismissListener { backgroundAlpha(1.0) }
        mQQPopView.addMenu_recycler.layoutManager = LinearLayoutManager(this)
        // Positions in this list match the click handler below: 0 reloads, 1 opens the report
        // page.
        val list = arrayListOf(MenuDto("刷新", R.drawable.shuaxin), MenuDto("举报", R.drawable.jubao))
        val adapter = MenuAdapter(R.layout.item_add_menu, list)
        mQQPopView.addMenu_recycler.adapter = adapter
        adapter.setOnItemClickListener { adapter, view, position ->
            when (position) {
                0 -> {
                    mQQPop.dismiss()
                    mAgentWeb?.urlLoader?.reload()
                }
                1 -> {
                    mQQPop.dismiss()
                    // Opens the report page in WebViewSingleInstanceActivity with the current page
                    // url appended after "url=" and empty titles.
                    WebViewSingleInstanceActivity.startWebView("http://api.app.example/report/post?url=" + mAgentWeb!!.webCreator.webView.url, "", "")
                }
            }
        }
    }
}
