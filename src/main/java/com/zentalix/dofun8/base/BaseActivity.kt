package com.zentalix.dofun8.base

import android.os.Bundle
import com.yx.base.utils.StatusBarUtils

abstract class BaseActivity : com.yx.base.activity.SuperActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Status bar styling is applied before the superclass's own onCreate runs.
        initStatusBar()
        StatusBarUtils.statusBarLightMode(this)
        super.onCreate(savedInstanceState)

    }

    override fun getFixSoftInputLeaks(): Boolean {
        return true
    }

    /**
     * Error display does nothing unless a subclass overrides it.
     */
    override fun showError() {

    }

}
