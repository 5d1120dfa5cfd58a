package com.zentalix.dofun8.activity.mall

import com.zentalix.dofun8.base.BaseActivity

// PLACEHOLDER (w-login): see ChatActivityPlaceholder.kt; delete with the folder placeholder/wlogin/.
class ShoppingCartActivity : BaseActivity() {
    override fun getContentViewId(): Int = 0
    override fun init() {
    }
}
