package com.zentalix.dofun8.activity

import com.zentalix.dofun8.R
import com.zentalix.dofun8.base.BaseActivity

// PLACEHOLDER (w-login): lets the login screens compile; the real MainActivity replaces this file at merge.
class MainActivity : BaseActivity() {

    override fun getContentViewId(): Int = R.layout.activity_main

    override fun init() {
    }
}
