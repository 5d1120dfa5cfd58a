/*
 * Hosts either a group chat or a one-to-one chat fragment, chosen by the isGroup flag, and passes
 * the whole launching bundle on as that fragment's arguments. getContentViewId first checks the IM
 * SDK's logged-in user; if it is empty, it shows a notice, finishes and returns 0. The screen also
 * closes when an event-bus string equal to clearMsg arrives.
 */
package com.zentalix.dofun8.activity.friend

import android.os.Bundle
import android.text.TextUtils

import com.zentalix.dofun8.R
import com.zentalix.dofun8.base.BaseActivity
import com.zentalix.dofun8.base.BaseFragment
import com.zentalix.dofun8.fragment.friend.GroupChatFragment
import com.zentalix.dofun8.fragment.friend.PersonalChatFragment
import com.tencent.imsdk.TIMManager

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.tencent.qcloud.uikit.EventBusConstants

class ChatActivity : BaseActivity() {

    var bundle: Bundle? = null
    var isGroup = true
    var sessionId = ""

    private var mCurrentFragment: BaseFragment? = null

    override fun getContentViewId(): Int {
        return if (TextUtils.isEmpty(TIMManager.getInstance().loginUser)){
            showMessage(getString(R.string.tim_nologin_tips))
            finish()
            0
        }else{
            R.layout.activity_chat
        }
    }

    override fun onBundle(bundle: Bundle) {
        this.bundle = bundle

        // A missing key defaults to true, which opens the group chat fragment.
        isGroup = bundle.getBoolean("isGroup",true)
        sessionId = bundle.getString("sessionId","")
    }

    override fun init() {
        mCurrentFragment = if (isGroup){
            GroupChatFragment()
        }else{
            PersonalChatFragment()
        }
        mCurrentFragment?.let {
            // The non-null assertion needs onBundle to have stored the bundle before init runs.
            it.arguments = bundle!!
            val transaction = supportFragmentManager.beginTransaction()
            // commitAllowingStateLoss does not throw if the activity's state has already been
            // saved.
            transaction.replace(R.id.empty_view, it).commitAllowingStateLoss()
        }
    }

    /**
     * Runs on the main thread for every String event; only clearMsg has any effect.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetMessage(message: String) {
        if (message == EventBusConstants.clearMsg) {
            finish()
        }
    }

}
