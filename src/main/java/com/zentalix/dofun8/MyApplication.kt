package com.zentalix.dofun8

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.tencent.qcloud.uikit.TUIKit
import com.xuexiang.xupdate.XUpdate
import com.yx.base.BaseApplication
import com.yx.base.utils.AppManager
import com.yx.base.utils.LocalSPUtil
import com.yx.httplibrary.Constants
import com.yx.httplibrary.Http
import com.yx.httplibrary.LogInterceptor
import com.zentalix.dofun8.constants.SPConstants
import com.zentalix.dofun8.http.OKHttpUpdateHttpService
import java.net.URI
import java.util.Locale

/**
 * The app's Application, named by the manifest: what the screens expect to be done before the
 * first of them is built.
 */
class MyApplication : BaseApplication() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        Utils.init(this)
        // The "isLocal" switch on the login screen chooses the local servers.
        val local = SPUtils.getInstance().getBoolean("isLocal", false)
        Constants.baseUrl = server(if (local) Configure.localBaseUrl else Configure.baseUrl)
        Http.initHttp(this)
        Http.initHttpTwo(server(if (local) Configure.localMallBaseUrl else Configure.mallBaseUrl))
        Http.initHttpThree(server(if (local) Configure.localGameBaseUrl else Configure.gameBaseUrl))
        // A cold start with a stored session sends its token and language again.
        val token = SPUtils.getInstance().getString(SPConstants.token)
        if (!TextUtils.isEmpty(token)) {
            LogInterceptor.bodyMap["token"] = token
        }
        val language = LocalSPUtil.getInstance(this).selectLanguage
        LogInterceptor.bodyMap["lang"] = when {
            language == 1 -> "zh_cn"
            language == 3 -> "en"
            LocalSPUtil.getInstance(this).systemCurrentLocal.language == Locale.CHINA.language -> "zh_cn"
            else -> "en"
        }
        TUIKit.init(this, Configure.im_appId)
        XUpdate.get().setIUpdateHttpService(OKHttpUpdateHttpService(this)).init(this)
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                AppManager.getInstance().addActivity(activity)
            }

            override fun onActivityDestroyed(activity: Activity) {
                AppManager.getInstance().removeActivity(activity)
            }

            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
    }

    companion object {
        /** The setting that points the app at another server: its scheme, host and port replace Configure's. */
        const val SERVER_SETTING = "dofun8.server"

        private lateinit var instance: MyApplication

        @JvmStatic
        fun instance(): MyApplication = instance

        private fun server(url: String): String {
            val server = System.getProperty(SERVER_SETTING) ?: return url
            return server.trimEnd('/') + URI(url).rawPath
        }
    }
}
