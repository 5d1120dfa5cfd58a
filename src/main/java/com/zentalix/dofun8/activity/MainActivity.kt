package com.zentalix.dofun8.activity

import com.zentalix.dofun8.R
import com.zentalix.dofun8.base.BaseActivity

class MainActivity : BaseActivity() {

    override fun getContentViewId(): Int = R.layout.activity_main

    override fun init() {
    }
}
