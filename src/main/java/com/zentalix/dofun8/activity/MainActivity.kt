package com.zentalix.dofun8.activity

import com.zentalix.dofun8.R
import com.zentalix.dofun8.base.BaseActivity

// Placeholder for the home screen, so the chat home compiles; replaced by the real MainActivity at merge.
class MainActivity : BaseActivity() {

    override fun getContentViewId(): Int = R.layout.activity_main

    override fun init() {
    }

    fun setMsgCount(num: Int) {
    }
}
