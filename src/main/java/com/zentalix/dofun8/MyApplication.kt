package com.zentalix.dofun8

import com.yx.base.BaseApplication

/**
 * The app's Application, named by the manifest.
 */
class MyApplication : BaseApplication() {

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        private lateinit var instance: MyApplication

        @JvmStatic
        fun instance(): MyApplication = instance
    }
}
