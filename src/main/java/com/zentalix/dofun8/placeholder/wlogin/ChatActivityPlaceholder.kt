package com.zentalix.dofun8.activity.friend

import com.tencent.qcloud.uikit.business.chat.model.MessageInfo
import com.zentalix.dofun8.base.BaseActivity

// PLACEHOLDER (w-login): stands in for first-commit activities that other helpers bring into the build.
// Delete the folder placeholder/wlogin/ once activity/friend/ChatActivity, ShowLocationActivity, UserInfoActivity
// and activity/mall/ShoppingCartActivity come off build-excludes.txt.
class ChatActivity : BaseActivity() {
    override fun getContentViewId(): Int = 0
    override fun init() {
    }
}

class ShowLocationActivity : BaseActivity() {
    override fun getContentViewId(): Int = 0
    override fun init() {
    }

    companion object {
        var messageInfo: MessageInfo? = null
    }
}

class UserInfoActivity : BaseActivity() {
    override fun getContentViewId(): Int = 0
    override fun init() {
    }
}
