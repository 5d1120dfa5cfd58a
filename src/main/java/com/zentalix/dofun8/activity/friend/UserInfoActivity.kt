/*
 * Shows another user's profile, loaded by the id in fuid, and lets the viewer follow or unfollow,
 * set a remark, open that user's circle, toggle four per-user switches and clear the chat history.
 * init wires every control and calls getData. getData stores the response in userInfoDto, caches
 * it through DBManager and hands it to showData, which fills the views and sets the switches. Each
 * switch change sends one FriendApi request. If that request fails, the switch is flipped back
 * while reverting is true, so its listener sends nothing. Child screens that finish with RESULT_OK
 * make the activity reload the profile through onActivityResult.
 */
package com.zentalix.dofun8.activity.friend

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView

import com.makeramen.roundedimageview.RoundedImageView
import com.pursuedream.huake.http.HttpCallback
import com.zentalix.dofun8.R
import com.zentalix.dofun8.activity.WebViewSingleInstanceActivity
import com.zentalix.dofun8.api.FriendApi
import com.zentalix.dofun8.base.BaseActivity
import com.zentalix.dofun8.db.DBManager
import com.zentalix.dofun8.model.DataDto
import com.zentalix.dofun8.model.UserInfoDto
import com.zentalix.dofun8.utils.LoadAvatarUtils
import com.zentalix.dofun8.utils.UserManager
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.ext.message.TIMManagerExt
import com.tencent.qcloud.uikit.business.session.model.SessionInfo
import com.tencent.qcloud.uikit.business.session.model.SessionManager
import com.yx.base.activity.ImageViewActivity
import com.yx.base.dialog.NormalDialog
import com.yx.base.interfaces.OnBtnClickL
import com.yx.httplibrary.Http

import org.greenrobot.eventbus.EventBus
import com.tencent.qcloud.uikit.EventBusConstants

class UserInfoActivity : BaseActivity() {

    /**
     * Shared by the unfollow and clear-history confirmations. It is built on first use by
     * whichever of them runs first. Each caller sets its own content and confirm listener before
     * show, so the dialog always runs the action of the caller that last opened it.
     */
    lateinit var normalDialog: NormalDialog

    /**
     * Stays null until getData succeeds. The report, follow, remark and circle handlers check it
     * and do nothing while it is null.
     */
    var userInfoDto: UserInfoDto? = null
    private val friendApi: FriendApi = Http.http.createApi(FriendApi::class.java)
    /**
     * Sent unchanged with every request and compared with UserManager.getId() to detect the
     * viewer's own profile.
     */
    var fuid = ""

    /** True while a failed request flips its switch back, so the switch listeners send nothing. */
    private var reverting = false

    override fun onBundle(bundle: Bundle) {
        // A missing "fuid" key leaves the empty string rather than null.
        fuid = bundle.getString("fuid", "")
    }

    override fun init() {
        findViewById<TextView>(R.id.title_title).text = getString(R.string.particulars_information)

        // Puts the report drawable at the start of the title-right text, then makes that view
        // visible.
        findViewById<TextView>(R.id.title_right).setCompoundDrawablesWithIntrinsicBounds(R.drawable.jubao, 0, 0, 0)
        findViewById<TextView>(R.id.title_right).visibility = View.VISIBLE

        findViewById<TextView>(R.id.title_right).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (userInfoDto != null) {
                    // The query is built by plain string concatenation from fuid and the loaded
                    // profile's nickname and avatar url, so the handler waits until userInfoDto is
                    // set.
                    WebViewSingleInstanceActivity.startWebView("http://api.chatapp.example/report/postuser?uid=" + fuid + "&nickname=" + userInfoDto!!.nick_name + "&avatar_url=" + userInfoDto!!.avatar_url, "", "")
                }
            }
        })

        // The request is only enqueued here. Its result reaches the views later through showData,
        // by which time the listeners below are attached.
        getData()

        //头像
        findViewById<RoundedImageView>(R.id.userInfo_img).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The ?. call passes a null url if the profile has not loaded yet.
                ImageViewActivity.look(this@UserInfoActivity, userInfoDto?.avatar_url, false)
            }
        })

        //关注
        findViewById<TextView>(R.id.userInfo_follow).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (userInfoDto != null) {
                    // An is_attention of 1 is the state that showData labels "unfollow".
                    // Unfollowing asks for confirmation first, while following is sent at once.
                    if (userInfoDto!!.is_attention == 1) {//取消关注
                        if (!(::normalDialog.isInitialized)) {
                            //创建
                            normalDialog = NormalDialog(this@UserInfoActivity)
                                .isTitleShow(false)
                                .contentGravity(Gravity.CENTER)
                                .btnTextColor(Color.parseColor("#000000"), Color.parseColor("#000000"))
                                .btnTextSize(20f, 20f)
                                .btnNum(2)
                                .btnText(getString(R.string.modifyPass_cancel), getString(R.string.modifyPass_confirm))
                        }
                        normalDialog.content(getString(R.string.cancel_attation_tips))
                        // Only the second button, labelled confirm through btnText, is given an
                        // action. It closes the dialog and then sends the unfollow request.
                        normalDialog.setOnBtnClickL(null, object : OnBtnClickL {
                            override fun onBtnClick() {
                                normalDialog.dismiss()
                                cancelAttation()
                            }
                        })
                        normalDialog.show()
                    } else {//关注
                        attation()
                    }
                }
            }
        })

        //设置备注
        findViewById<TextView>(R.id.userInfo_setRemark).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (userInfoDto != null) {
                    val bundle = Bundle()
                    bundle.putString("fuid", fuid)
                    bundle.putString("remark", userInfoDto!!.remark)
                    // Request code 0 is not checked later. onActivityResult reloads the profile on
                    // any RESULT_OK, for example after the remark is saved.
                    startActivityForResult(SetRemarkActivity::class.java, 0, bundle)
                }
            }
        })

        //查看他的朋友圈
        findViewById<TextView>(R.id.userInfo_seeCircleFriends).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (userInfoDto != null) {
                    val bundle = Bundle()
                    bundle.putString("fuid", fuid)
                    // Same request code 0 as the remark screen. A RESULT_OK from here also
                    // triggers a full reload.
                    startActivityForResult(CircleFriendsActivity::class.java, 0, bundle)
                }
            }
        })

        //消息置顶
        findViewById<Switch>(R.id.userInfo_msgTop).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
                // Every change of checked state sends a request, whether the user or code made it,
                // unless reverting is set. "1" means checked and "0" means unchecked. The other
                // three switches follow the same pattern.
                if (reverting) return
                if (isChecked) {
                    setMsgTop("1")
                } else {
                    setMsgTop("0")
                }
            }
        })

        //不看他的朋友圈
        findViewById<Switch>(R.id.userInfo_DonLookTACircleFriends).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
                if (reverting) return
                if (isChecked) {
                    notTa("1")
                } else {
                    notTa("0")
                }
            }
        })

        //不让他看我的朋友圈
        findViewById<Switch>(R.id.userInfo_dontLetTASeeMyCircleFriends).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
                if (reverting) return
                if (isChecked) {
                    Tanot("1")
                } else {
                    Tanot("0")
                }
            }
        })

        //拉黑
        findViewById<Switch>(R.id.userInfo_pullBlack).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
                if (reverting) return
                if (isChecked) {
                    setblack("1")
                } else {
                    setblack("0")
                }
            }
        })

        //清空聊天记录
        findViewById<TextView>(R.id.userInfo_clearMsg).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {

                if (!(::normalDialog.isInitialized)) {
                    //创建
                    normalDialog = NormalDialog(this@UserInfoActivity)
                        .isTitleShow(false)
                        .contentGravity(Gravity.CENTER)
                        .btnTextColor(Color.parseColor("#000000"), Color.parseColor("#000000"))
                        .btnTextSize(20f, 20f)
                        .btnNum(2)
                        .btnText(getString(R.string.modifyPass_cancel), getString(R.string.modifyPass_confirm))
                }
                normalDialog.content(getString(R.string.clearmsg_tips))
                normalDialog.setOnBtnClickL(null, object : OnBtnClickL {
                    override fun onBtnClick() {
                        normalDialog.dismiss()
                        // Removes the one-to-one conversation and its local messages through the
                        // IM SDK. The toast reflects only this boolean, and the session removal
                        // and EventBus post below run whatever it returns.
                        if (TIMManagerExt.getInstance().deleteConversationAndLocalMsgs(TIMConversationType.C2C, fuid)) {
                            showMessage(R.string.operation_succ)
                        } else {
                            showMessage(R.string.operation_error)
                        }
                        // Drops this peer's non-group session from the session list. Posting
                        // clearMsg then lets other subscribers react to the cleared history.
                        SessionManager.getInstance().deleteSession(-1, SessionInfo().apply { setPeer(fuid); setGroup(false) })
                        EventBus.getDefault().post(EventBusConstants.clearMsg)
                    }
                })
                normalDialog.show()
            }
        })

        // On the viewer's own profile, every friend-only action is hidden. showData repeats the
        // self check for the message-top row and clear button, so loading the profile cannot bring
        // those two back.
        if (fuid == UserManager.getId()) {//自己
            findViewById<TextView>(R.id.userInfo_follow).visibility = View.GONE
            findViewById<TextView>(R.id.userInfo_setRemark).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.userInfo_msgTopRl).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.userInfo_DonLookTACircleFriendsRl).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.userInfo_dontLetTASeeMyCircleFriendsRl).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.userInfo_pullBlackRl).visibility = View.GONE
            findViewById<TextView>(R.id.userInfo_clearMsg).visibility = View.GONE
        }
    }

    /**
     * Sends the DonLookTACircleFriends switch state. Success only hides the loading indicator,
     * because the switch already shows the new value.
     */
    private fun notTa(is_black: String) {
        showLoading()
        friendApi.notTa(fuid, is_black).enqueue(object : HttpCallback<Any>() {
            override fun success(response: Any?, message: String?) {
                hideLoading()
            }

            override fun fail(code: String, message: String) {
                // The switch goes back to the server's value; reverting keeps its listener from
                // sending that value again.
                reverting = true
                // Example: the user turns the switch on and "1" fails. The switch is set back to
                // unchecked with reverting true, so the listener returns early and no "0" request
                // follows.
                findViewById<Switch>(R.id.userInfo_DonLookTACircleFriends).isChecked = !findViewById<Switch>(R.id.userInfo_DonLookTACircleFriends).isChecked
                reverting = false
                hideLoading()
                showMessage(message)
            }
        })
    }

    /**
     * Same flow as notTa, applied to the dontLetTASeeMyCircleFriends switch.
     */
    private fun Tanot(is_black: String) {
        showLoading()
        friendApi.Tanot(fuid, is_black).enqueue(object : HttpCallback<Any>() {
            override fun success(response: Any?, message: String?) {
                hideLoading()
            }

            override fun fail(code: String, message: String) {
                reverting = true
                // The flip inverts whatever the switch shows when the failure arrives. If the user
                // toggled it again meanwhile, the flip undoes that later change instead.
                findViewById<Switch>(R.id.userInfo_dontLetTASeeMyCircleFriends).isChecked = !findViewById<Switch>(R.id.userInfo_dontLetTASeeMyCircleFriends).isChecked
                reverting = false
                hideLoading()
                showMessage(message)
            }
        })
    }

    /**
     * Same flow for the pullBlack switch. The value is sent as is_shield, which showData reads
     * back as the switch's state.
     */
    private fun setblack(is_shield: String) {
        showLoading()
        friendApi.setblack(fuid, is_shield).enqueue(object : HttpCallback<Any>() {
            override fun success(response: Any?, message: String?) {
                hideLoading()
            }

            override fun fail(code: String, message: String) {
                reverting = true
                findViewById<Switch>(R.id.userInfo_pullBlack).isChecked = !findViewById<Switch>(R.id.userInfo_pullBlack).isChecked
                reverting = false
                hideLoading()
                showMessage(message)
            }
        })
    }

    /**
     * Besides the server request, success also updates this peer's top flag in SessionManager's
     * session list.
     */
    private fun setMsgTop(is_msg_top: String) {
        showLoading()
        friendApi.setMsgTop(fuid, is_msg_top).enqueue(object : HttpCallback<Any>() {
            override fun success(response: Any?, message: String?) {
                hideLoading()
                val sessionInfo = SessionInfo().apply { setTop(!findViewById<Switch>(R.id.userInfo_msgTop).isChecked);setPeer(fuid) }
                SessionManager.getInstance().setSessionTop(0, sessionInfo)
            }

            override fun fail(code: String, message: String) {
                reverting = true
                findViewById<Switch>(R.id.userInfo_msgTop).isChecked = !findViewById<Switch>(R.id.userInfo_msgTop).isChecked
                reverting = false
                hideLoading()
                showMessage(message)
            }
        })
    }

    private fun getData() {
        showLoading()
        friendApi.getUserInfo(fuid).enqueue(object : HttpCallback<DataDto>() {
            override fun success(response: DataDto?, message: String?) {
                hideLoading()
                // A null response and a response without userInfo both count as failure and leave
                // userInfoDto unchanged.
                if (response?.userInfo != null) {
                    userInfoDto = response.userInfo
                    // Caches the profile in the local database before rendering, so every
                    // successful load, including a reload, is stored.
                    DBManager.getInstance().insertUser(userInfoDto)
                    showData(response.userInfo)
                } else {
                    showMessage(getString(R.string.operation_error))
                }
            }

            override fun fail(code: String, message: String) {
                hideLoading()
                showMessage(message)
            }
        })
    }

    /**
     * 关注
     */
    internal fun attation() {
        showLoading()
        friendApi.attation(fuid).enqueue(object : HttpCallback<Any>() {
            override fun success(response: Any?, message: String?) {
                // Loading is not hidden here. getData shows it again and hides it when the
                // refreshed profile arrives, and that refresh also updates the follow label.
                showMessage(getString(R.string.operation_succ))
                getData()
            }

            override fun fail(code: String, message: String) {
                hideLoading()
                showMessage(message)
            }
        })
    }

    /**
     * 取消关注
     */
    internal fun cancelAttation() {
        showLoading()
        friendApi.cancelAttation(fuid).enqueue(object : HttpCallback<Any>() {
            override fun success(response: Any?, message: String?) {
                // Same refresh path as attation. The button text switches back to "follow" only
                // after the reload reports is_attention other than 1.
                showMessage(getString(R.string.operation_succ))
                getData()
            }

            override fun fail(code: String, message: String) {
                hideLoading()
                showMessage(message)
            }
        })
    }

    /**
     * Renders one profile response. It runs after every successful getData, so it must set each
     * view's state completely rather than only change parts of it.
     */
    private fun showData(userInfo: UserInfoDto) {
        LoadAvatarUtils.LoadUserAvatar(mContext, userInfo.avatar_url, findViewById<RoundedImageView>(R.id.userInfo_img))
        // A non-empty remark wins. A null or empty remark falls back to nick_name.
        if (userInfo.remark != null) {
            if (userInfo.remark.length > 0) {
                findViewById<TextView>(R.id.userInfo_name).text = userInfo.remark
            } else {
                findViewById<TextView>(R.id.userInfo_name).text = userInfo.nick_name
            }
        } else {
            findViewById<TextView>(R.id.userInfo_name).text = userInfo.nick_name
        }

        if (userInfo.sex == 1) {//男
            findViewById<ImageView>(R.id.userInfo_sex).setImageResource(R.drawable.nan_ico)
        } else if (userInfo.sex == 2) {//女
            findViewById<ImageView>(R.id.userInfo_sex).setImageResource(R.drawable.nv_ico)
        } else {
            // Any sex value other than 1 or 2 hides the icon. Only this branch changes its
            // visibility.
            findViewById<ImageView>(R.id.userInfo_sex).visibility = View.GONE
        }

        // The label string is followed by province and city joined with a single space.
        findViewById<TextView>(R.id.userInfo_add).text = getString(R.string.user_info_add) + userInfo.pro + " " + userInfo.city
        findViewById<TextView>(R.id.userInfo_acc).text = userInfo.account
        findViewById<TextView>(R.id.userInfo_synopsis).text = userInfo.intro

        // Only the message-top row and the clear button depend on friendship. The other switch
        // rows keep the visibility set in init.
        if (userInfo.is_friend == 1 && fuid != UserManager.getId()) {
            findViewById<RelativeLayout>(R.id.userInfo_msgTopRl).visibility = View.VISIBLE
            findViewById<TextView>(R.id.userInfo_clearMsg).visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.userInfo_msgTopRl).visibility = View.GONE
            findViewById<TextView>(R.id.userInfo_clearMsg).visibility = View.GONE
        }

        // Assigning isChecked runs a switch's listener whenever the value changes. reverting stays
        // false here.
        findViewById<Switch>(R.id.userInfo_msgTop).isChecked = (userInfo.is_msg_top == 1)
        findViewById<Switch>(R.id.userInfo_DonLookTACircleFriends).isChecked = (userInfo.is_notTa == 1)
        findViewById<Switch>(R.id.userInfo_dontLetTASeeMyCircleFriends).isChecked = (userInfo.is_Tanot == 1)
        findViewById<Switch>(R.id.userInfo_pullBlack).isChecked = (userInfo.is_shield == 1)

        // The label follows is_attention, the same value the follow click handler checks to choose
        // between unfollow and follow.
        if (userInfo.is_attention == 1) {
            findViewById<TextView>(R.id.userInfo_follow).text = getString(R.string.unfollow)
        } else {
            findViewById<TextView>(R.id.userInfo_follow).text = getString(R.string.follow)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is the only thing checked. Any child screen that returns RESULT_OK reloads
        // the whole profile.
        if (resultCode == Activity.RESULT_OK) {
            getData()
        }
    }

    /**
     * Returns the layout whose view ids every findViewById call in this activity relies on.
     */
    override fun getContentViewId(): Int {
        return R.layout.activity_user_info
    }
}
