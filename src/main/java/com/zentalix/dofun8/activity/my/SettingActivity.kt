/*
 * Shows the settings screen, where each row either opens another screen or web page or starts an
 * action. Logout and language change both go through one shared confirmation dialog
 * (normalDialog), created on first use. Its text and confirm handler are replaced before every
 * show, so each tap runs the action it belongs to. A confirmed logout signs out of the IM SDK,
 * clears the user and returns to LoginActivity. A confirmed language choice saves it, restarts
 * MainActivity and sets the "lang" value kept in LogInterceptor.bodyMap.
 */
package com.zentalix.dofun8.activity.my

import android.graphics.Color
import android.view.Gravity
import android.view.View
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.zentalix.dofun8.MyApplication
import com.zentalix.dofun8.R
import com.zentalix.dofun8.activity.MainActivity
import com.zentalix.dofun8.activity.WebViewSingleInstanceActivity
import com.zentalix.dofun8.activity.login.LoginActivity
import com.zentalix.dofun8.base.BaseActivity
import com.zentalix.dofun8.http.OKHttpUpdateHttpService
import com.zentalix.dofun8.utils.UserManager
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMManager
import com.xuexiang.xupdate.XUpdate
import com.yx.base.dialog.NormalDialog
import com.yx.base.dialog.PopupDialog
import com.yx.base.interfaces.OnBtnClickL
import com.yx.base.utils.AppManager
import com.yx.base.utils.LocalManageUtil
import com.yx.base.utils.LocalSPUtil
import com.yx.httplibrary.LogInterceptor
import kotlinx.android.synthetic.main.activity_setting.*
import java.util.Locale

class SettingActivity : BaseActivity(), PopupDialog.OnItemClickListener {
    /**
     * The order of this list fixes what the picker positions mean in onItemClick: 0 is Chinese, 1
     * is English, and anything else follows the system. The labels come from the application's
     * resources and are read once, when the activity is built.
     */
    private val mData = arrayListOf(MyApplication.instance().getString(R.string.language_cn),
        MyApplication.instance().getString(R.string.language_en), MyApplication.instance().getString(R.string.language_auto))

    /**
     * Created in init(). Showing it before init() runs would throw, because the lateinit field
     * would not be set yet.
     */
    private lateinit var dialog: PopupDialog
    override fun getContentViewId(): Int {
        return R.layout.activity_setting
    }

    override fun init() {
        title_title.text = getString(R.string.my_setting)

        // Shows the language that is saved now, so the label matches the choice from the last
        // confirmed change.
        setting_language.text = LocalManageUtil.getSelectLanguageString(this)
        dialog = PopupDialog(this, mData)
        dialog.setOnItemClickListener(this)

        setting_security.setOnClickListener {
            startActivity(SecurityActivity::class.java)
        }
        setting_help_and_feedback.setOnClickListener {
            WebViewSingleInstanceActivity.startWebView(
                "http://api.app.example/show/lists", "", "")
        }
        setting_confirm.setOnClickListener {
            // Built only once and shared with onItemClick. The content and click handler are set
            // again below, because a language change may have left its own text and handler on the
            // dialog.
            if (normalDialog == null) {
                normalDialog = NormalDialog(this)
                    .isTitleShow(false)
                    .contentGravity(Gravity.CENTER)
                    .btnTextColor(Color.parseColor("#000000"), Color.parseColor("#000000"))
                    .btnTextSize(20f, 20f)
                    .btnNum(2)
                    .btnText(getString(R.string.modifyPass_cancel), getString(R.string.modifyPass_confirm))
            }
            normalDialog!!.content(getString(R.string.exit_tips))
            normalDialog!!.setOnBtnClickL(null, object : OnBtnClickL {
                    override fun onBtnClick() {
                        normalDialog!!.dismiss()
                        // The loading indicator stays up until the logout callback runs. Both
                        // callback paths hide it again.
                        showLoading()

                        TIMManager.getInstance().logout(object : TIMCallBack {
                            override fun onError(code: Int, desc: String) {
                                LogUtils.e("logout failed. code: $code errmsg: $desc")
                                hideLoading()
                                // Error code 6014 is handled like a successful logout: the user is
                                // cleared and sent to login. Any other code keeps the user signed
                                // in and only shows a message.
                                if (code == 6014) {
                                    UserManager.exit()
                                    startActivity(LoginActivity::class.java)
                                    // LoginActivity is started first, and then every other tracked
                                    // activity is closed, so the back button cannot return to
                                    // signed-in screens.
                                    AppManager.getInstance().finishActivitiesWithoutTarget(LoginActivity::class.java)
                                } else {
                                    showMessage("退出登录失败:code=$code  errmsg==$desc")
                                }
                            }

                            override fun onSuccess() {
                                hideLoading()
                                UserManager.exit()
                                startActivity(LoginActivity::class.java)
                                AppManager.getInstance().finishActivitiesWithoutTarget(LoginActivity::class.java)
                            }
                        })

                    }
                })
            normalDialog!!.show()
        }

        setting_languageSelect.setOnClickListener {
            dialog.show()
        }

        setting_bindAccount.setOnClickListener {
            startActivity(BindAccountActivity::class.java)
        }

        setting_update.setOnClickListener {
            // The isManual flag on OKHttpUpdateHttpService is set before XUpdate starts the check
            // that this tap asks for.
            OKHttpUpdateHttpService.isManual = true
            XUpdate.newBuild(this)
                    .updateUrl("https://api.app.example")
                    .themeColor(ColorUtils.getColor(R.color.colorTheme))
                    .topResId(R.drawable.bg_update_top)
                    .update()
        }
        setting_yonghuxieyi.setOnClickListener {
            WebViewSingleInstanceActivity.startWebView(
                "http://api.app.example/show/agreement", "", "")
        }
        setting_yingsixieyi.setOnClickListener {
            WebViewSingleInstanceActivity.startWebView(
                "http://api.app.example/show/yxagree", "", "")
        }
        // For example, a version name of 1.2.0 is shown as V1.2.0.
        setting_version.text = "V" + AppUtils.getAppVersionName()

    }

    /**
     * The same dialog is used for both logout and language confirmation. It is null until one of
     * those actions is first used.
     */
    var normalDialog: NormalDialog? = null
    override fun onItemClick(v: View?, position: Int) {
        // Position 0 picks Chinese and position 1 picks English. Any other position, such as 2 for
        // the third entry, picks System.
        val language: LocalManageUtil.Language
        if (position == 0) {
            language = LocalManageUtil.Language.Chinese
        } else if (position == 1) {
            language = LocalManageUtil.Language.English
        } else {
            language = LocalManageUtil.Language.System
        }

        if (normalDialog == null) {
            normalDialog = NormalDialog(this)
                .isTitleShow(false)
                .contentGravity(Gravity.CENTER)
                .btnTextColor(Color.parseColor("#000000"), Color.parseColor("#000000"))
                .btnTextSize(20f, 20f)
                .btnNum(2)
                .btnText(getString(R.string.modifyPass_cancel), getString(R.string.modifyPass_confirm))
        }
        normalDialog!!.content(getString(R.string.language_select_tips))
        normalDialog!!.setOnBtnClickL(null, object : OnBtnClickL {
                override fun onBtnClick() {
                    normalDialog!!.dismiss()

                    // The choice is saved before the restart. Then the old MainActivity is closed,
                    // a new one is started, and every tracked activity except MainActivity is
                    // closed.
                    LocalManageUtil.saveSelectLanguage(this@SettingActivity, language)
                    AppManager.getInstance().finishActivity(MainActivity::class.java)
                    startActivity(MainActivity::class.java)
                    AppManager.getInstance().finishActivitiesWithoutTarget(MainActivity::class.java)

                    // Language sent with every request body
                    if (LocalSPUtil.getInstance(this@SettingActivity).selectLanguage == 1) {
                        LogInterceptor.bodyMap.put("lang", "zh_cn")
                    } else if (LocalSPUtil.getInstance(this@SettingActivity).selectLanguage == 3) {
                        LogInterceptor.bodyMap.put("lang", "en")
                    } else {
                        // Any other stored value falls back to the saved system locale, comparing
                        // only the language part. For example, zh_TW gives "zh", which matches
                        // Locale.CHINA, so zh_cn is sent. A locale such as fr_FR gives "fr", so en
                        // is sent.
                        val locale = LocalSPUtil.getInstance(this@SettingActivity).systemCurrentLocal
                        if (locale.language == Locale.CHINA.language) {
                            LogInterceptor.bodyMap.put("lang", "zh_cn")
                        } else {
                            LogInterceptor.bodyMap.put("lang", "en")
                        }
                    }

                }
            })
        // The dialog only asks for confirmation. Nothing is saved unless the confirm button is
        // pressed.
        normalDialog!!.show()
    }
}
