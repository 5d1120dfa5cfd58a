/*
 * Shows the app version, asks for storage, location, audio and camera permissions, and at the same
 * time fetches remote app settings into shared preferences. Navigation waits on two flags that
 * must both be true. The first flag records that a 3-second timer has fired, and that timer starts
 * only after permissions are granted. The second records that the IM login step is settled.
 * Whichever finishes last moves on: the timer callback or `onActivityResult`. A refused permission
 * brings up a dialog that either exits the app or opens system settings, and `onResume` asks again
 * when the user comes back.
 */
package com.zentalix.dofun8.activity

import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.widget.TextView

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.SPUtils
import com.hjq.permissions.OnPermission
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.pursuedream.huake.http.HttpCallback
import com.zentalix.dofun8.R
import com.zentalix.dofun8.activity.login.ImLoginActivity
import com.zentalix.dofun8.activity.login.LoginActivity
import com.zentalix.dofun8.api.AuthApi
import com.zentalix.dofun8.base.BaseActivity
import com.zentalix.dofun8.model.AppConfigDto
import com.zentalix.dofun8.utils.UserManager
import com.tencent.imsdk.TIMManager
import com.yx.base.dialog.NormalDialog
import com.yx.base.interfaces.OnBtnClickL
import com.yx.base.utils.PermissionsUtils
import com.yx.httplibrary.Http

class SplashActivity : BaseActivity() {
    /**
     * Set only when the user chooses to open settings from the dialog, so that `onResume` can
     * re-request permissions once and not on every resume.
     */
    private var gotoPermissionSettings = false
    private var normalDialog: NormalDialog? = null
    /**
     * Gate for navigation together with `imLogin`; neither flag alone leads to the next screen.
     */
    private var timeDone = false
    private var imLogin = false
    private val REQUEST_EXTERNAL_STORAGE = 1
    private val PERMISSIONS_STORAGE = arrayOf(
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.CAMERA",
            "android.permission.RECORD_AUDIO",
            "android.permission.READ_PHONE_STATE",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION")
    private val authApi: AuthApi = Http.http.createApi(AuthApi::class.java)
    override fun init() {
        val v = findViewById<TextView>(R.id.splash_v);
        v.text ="V" + AppUtils.getAppVersionName()
        // The config fetch runs alongside the permission request and never delays navigation.
        requestPermission()
        getAppConfig();
    }

    private fun startTime(){
        // The posted callback runs on the main thread after 3000 ms. If `imLogin` is still false
        // at that point nothing happens here, and `onActivityResult` does the navigation later.
        findViewById<TextView>(R.id.splash_v).postDelayed({
            timeDone =true
            if(imLogin){
                goHome()
            }
        }, 3000)
        // `imLogin` is set synchronously here, well before the delayed callback reads it. It stays
        // false only while the IM login screen is open.
        if(UserManager.isLogin()){
            if (TextUtils.isEmpty(TIMManager.getInstance().loginUser)) {
                imLogin =false
                startActivityForResult(ImLoginActivity::class.java, ImLoginActivity.request)
            }else{
                imLogin =true
            }
        }else{
            imLogin =true
        }

    }


    /**
     * Checks the IM session again at navigation time. If it is missing, IM login is reopened, and
     * `onActivityResult` finishes the flow because `timeDone` is already true.
     */
    private fun goHome(){
        if(UserManager.isLogin()){
            if (TextUtils.isEmpty(TIMManager.getInstance().loginUser)) {
                imLogin =false
                startActivityForResult(ImLoginActivity::class.java, ImLoginActivity.request)
            }else{
                startActivity(MainActivity::class.java)
                finish()
            }
        }else{
            // Local user state is cleared before the login screen opens.
            UserManager.exit()

            startActivity(LoginActivity::class.java)
            finish()
        }
    }


    private fun requestPermission() {
        XXPermissions.with(this)
            // 申请多个权限
            .permission( Permission.Group.STORAGE,  Permission.Group.LOCATION, arrayOf(Permission.RECORD_AUDIO,  Permission.CAMERA))
            .request(object : OnPermission {
                override fun hasPermission(granted: List<String>, all: Boolean) {
                    // Callbacks with only some permissions granted do nothing here; the denied
                    // ones arrive in `noPermission`.
                    if (all) {
                        startTime()
                    }
                }

                override fun noPermission(denied: List<String>, never: Boolean) {
                    // An empty denied list is treated the same as a full grant.
                    if(denied.isEmpty()){
                        startTime()
                    }else{
                        permissionDialog(denied, never)
                    }

                }
            })
    }

    private fun permissionDialog(denied: List<String>, never: Boolean) {
        // The dialog is built once and reused. Only its text is refreshed with the current denied
        // list, so the click handlers are never attached twice.
        if (normalDialog == null) {
            normalDialog = NormalDialog(this)
                .isTitleShow(false)
                .contentGravity(Gravity.CENTER)
                .btnTextColor(Color.parseColor("#000000"), Color.parseColor("#000000"))
                .btnTextSize(20f, 20f)
                .btnNum(2)
                .btnText(getString(R.string.modifyPass_cancel), getString(R.string.accept))
            normalDialog!!.setOnBtnClickL(OnBtnClickL {
                normalDialog!!.dismiss()
                AppUtils.exitApp()
            }, OnBtnClickL {
                normalDialog!!.dismiss()
                // Marks the trip to settings so the permissions are checked again when this screen
                // resumes.
                gotoPermissionSettings = true
                XXPermissions.gotoPermissionSettings(this@SplashActivity)
            })
        }
        normalDialog!!.content(
            getString(R.string.permission_open_tips1) +
                    PermissionsUtils.getPermissionDes(denied) +
                    getString(R.string.permission_open_tips2)
        )
        // Prevents showing the dialog twice when denial callbacks repeat.
        if (!normalDialog!!.isShowing) {
            normalDialog!!.show()
        }
    }


    override fun getContentViewId(): Int {
        return R.layout.activity_splash
    }


    override fun onResume() {
        super.onResume()
        if (gotoPermissionSettings) {
            // Cleared before re-requesting, so a later resume without a settings visit does not
            // ask again.
            gotoPermissionSettings = false
            requestPermission()
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            ImLoginActivity.request -> {
                // Any result code from IM login counts as settled. If the timer has already fired,
                // the app goes straight to `MainActivity` without checking the IM session again;
                // otherwise the timer callback goes through `goHome`, which does check it.
                imLogin =true;
                if (timeDone) {
                    startActivity(MainActivity::class.java)
                    finish()
                }
            }
        }
    }


    /**
     * Each setting is stored under an `appConfig_` key. `single_max` is written only when `red` is
     * present, so an older stored value stays in place otherwise.
     */
    private fun getAppConfig() {
        authApi.appConfig.enqueue(object : HttpCallback<AppConfigDto?>() {
            override fun success(response: AppConfigDto?, msg: String?) {
                if (response != null) {
                    if(response.red!=null){
                        SPUtils.getInstance().put("appConfig_single_max", response.red.single_max)
                    }
                    SPUtils.getInstance().put("appConfig_is_publish_moment", response.is_publish_moment)
                    SPUtils.getInstance().put("appConfig_is_type_moment", response.is_type_moment)
                    SPUtils.getInstance().put("appConfig_cache_num", response.cache_num)
                    SPUtils.getInstance().put("appConfig_race_num", response.race_num)
                    SPUtils.getInstance().put("appConfig_is_operator", response.is_operator)
                    SPUtils.getInstance().put("appConfig_is_games", response.is_games)
                    SPUtils.getInstance().put("appConfig_is_mall", response.is_mall)
                    SPUtils.getInstance().put("appConfig_is_red", response.is_red)
                }
            }

            // Failures are ignored, and previously stored settings remain in use.
            override fun fail(code: String, msg: String) {}
        })
    }

    //  禁止点击物理按钮
    override fun onBackPressed() {
    }

}
