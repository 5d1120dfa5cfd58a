package com.zentalix.dofun8

import com.xuexiang.xupdate.XUpdate
import com.yx.base.BaseApplication
import com.zentalix.dofun8.http.OKHttpUpdateHttpService

/**
 * The app's Application, named by the manifest.
 */
class MyApplication : BaseApplication() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        XUpdate.get().setIUpdateHttpService(OKHttpUpdateHttpService(this)).init(this)
    }

    companion object {
        private lateinit var instance: MyApplication

        @JvmStatic
        fun instance(): MyApplication = instance
    }
}
