/*
 * Shows a two-tab contact picker (friends and groups) for sharing a message and reports the
 * outcome to the caller through setResult before finishing. init first logs into the IM kit when
 * no user is logged in. When the incoming bundle holds a scope value, it then asks AuthApi for the
 * requesting app's details. The same Bundle object is given to both fragments, so the icon and
 * name written into it later are in the instance they hold. The tab strip and the pager are kept
 * in step in both directions: tab clicks move the pager and page events move the indicator.
 */
package com.zentalix.dofun8.activity.openo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.support.v4.view.ViewPager
import android.text.TextUtils
import com.pursuedream.huake.http.HttpCallback
import com.zentalix.dofun8.MyApplication
import com.zentalix.dofun8.R
import com.zentalix.dofun8.api.AuthApi
import com.zentalix.dofun8.base.BaseActivity
import com.zentalix.dofun8.base.BaseFragment
import com.zentalix.dofun8.fragment.openo.ShareMessageFriendListFragment
import com.zentalix.dofun8.fragment.openo.ShareMessageGroupListFragment
import com.zentalix.dofun8.model.OtherAppInfoDto
import com.zentalix.dofun8.utils.UserManager
import com.tencent.imsdk.TIMManager
import com.tencent.mm.opensdk.utils.Log
import com.tencent.qcloud.uikit.TUIKit
import com.tencent.qcloud.uikit.common.IUIKitCallBack
import com.yx.base.adapter.TabFragmentPagerAdapter
import com.yx.httplibrary.Http
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class ShareMessageActivity : BaseActivity() {
    /**
     * Set only by onBundle, and read by init, getAppInfo and onBackPressed, so onBundle must run
     * before any of them or the lateinit access throws.
     */
    private lateinit var bundle: Bundle
    private val authApi = Http.http.createApi(AuthApi::class.java)

    override fun onBundle(bundle: Bundle) {
        this.bundle = bundle
    }

    /**
     * Order must match fragments: index 0 is friends, index 1 is groups. getCount uses
     * titles.size, so the number of tabs comes from this list.
     */
    val titles = arrayListOf(
            MyApplication.instance().getString(R.string.friend),
            MyApplication.instance().getString(R.string.group)
    )

    /**
     * Created along with the activity instance, before init runs, so init can attach arguments to
     * them by index.
     */
    val fragments = arrayListOf<BaseFragment>(
            ShareMessageFriendListFragment(),
            ShareMessageGroupListFragment()
    )

    override fun init() {
        val im = TIMManager.getInstance()
        // Login runs only when no IM user is present. The loading view stays up until either
        // callback. A failure is only logged, and the screen carries on.
        if (TextUtils.isEmpty(im.loginUser)) {
            showLoading()
            TUIKit.login(UserManager.getId(), UserManager.getSig(), object : IUIKitCallBack {
                override fun onSuccess(data: Any?) {
                    hideLoading()
                }

                override fun onError(module: String?, errCode: Int, errMsg: String?) {
                    hideLoading()
                    Log.e("imlogin fail", errMsg)
                }
            })
        }

        // getString yields null or "" when the scope is absent, and either one skips the app-info
        // request.
        if (!TextUtils.isEmpty(bundle.getString(ReqActivity.scopeKey)))
            getAppInfo()

        findViewById<TextView>(R.id.title_title).text = getString(R.string.contact_person)
        // Both tabs get the same Bundle reference, not a copy, so later puts by getAppInfo's
        // callback land in the object they hold.
        fragments[0].arguments = bundle
        fragments[1].arguments = bundle

        findViewById<ViewPager>(R.id.shareMessage_pager).adapter = TabFragmentPagerAdapter(supportFragmentManager, fragments)

        val commonNavigator = CommonNavigator(this)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return titles.size
            }

            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                val titleView = ColorTransitionPagerTitleView(this@ShareMessageActivity)
                titleView.text = titles[index]
                titleView.textSize = 16f
                titleView.normalColor = resources.getColor(R.color.textcolor_80)
                titleView.selectedColor = resources.getColor(R.color.colorTheme)
                // Tapping a title jumps the pager to that tab's index, for example tapping the
                // group title selects page 1.
                titleView.setOnClickListener {
                    findViewById<ViewPager>(R.id.shareMessage_pager).currentItem = index
                }

                return titleView
            }

            override fun getIndicator(context: Context?): IPagerIndicator {
                val indicator = LinePagerIndicator(this@ShareMessageActivity)
                indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
                indicator.setColors(resources.getColor(R.color.colorTheme))
                return indicator
            }
        }
        findViewById<MagicIndicator>(R.id.shareMessage_indicator).navigator = commonNavigator
        ViewPagerHelper.bind(
                findViewById<MagicIndicator>(R.id.shareMessage_indicator),
                findViewById<ViewPager>(R.id.shareMessage_pager)
        )
        // Forwards each scroll, scroll-state and selection event from the pager to the indicator
        // so the line and the title colours follow the swipe.
        findViewById<ViewPager>(R.id.shareMessage_pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                findViewById<MagicIndicator>(R.id.shareMessage_indicator).onPageScrollStateChanged(state)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                findViewById<MagicIndicator>(R.id.shareMessage_indicator).onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                findViewById<MagicIndicator>(R.id.shareMessage_indicator).onPageSelected(position)
            }
        })
    }

    private fun getAppInfo() {
        showLoading()
        // The app id comes from ReqActivity's shared bundle, while the package name and signature
        // come from this activity's own bundle.
        val appid = ReqActivity.bundle.getString(ReqActivity.appIdKey)
        val package_name = bundle.getString(ReqActivity.appPackageKey)
        val sign = bundle.getString(ReqActivity.appSha1Key)
        authApi.getAppInfo(appid, package_name, sign).enqueue(object : HttpCallback<OtherAppInfoDto>() {
            override fun success(response: OtherAppInfoDto?, message: String?) {
                hideLoading()
                // A successful call with a null body ends the screen with RESULT_OK. It writes
                // ERR_NONET and the net_error text into ReqActivity.bundle and returns that
                // bundle.
                if (response != null) {
                    bundle.putString("icon", response.icon)
                    bundle.putString("name", response.app_name)
                } else {
                    val intent = Intent()
                    ReqActivity.bundle.putString(ReqActivity._openo_message, getString(R.string.net_error))
                    ReqActivity.bundle.putInt(ReqActivity._openo_errcode, ReqActivity.ERR_NONET)
                    intent.putExtras(ReqActivity.bundle)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }

            // Hides authorization_root and returns a fresh bundle, not the incoming one, with
            // RESULT_FIRST_USER. Code "500001" becomes ERR_NONET with the net_error text. Any
            // other code, such as "40003", is parsed to the int 40003 and passed back with the
            // server's message.
            override fun fail(code: String, message: String) {
                findViewById<LinearLayout>(R.id.authorization_root).visibility = View.GONE
                hideLoading()
                val bundle = Bundle()
                // "500001" is reported as a network failure
                if (code == "500001") {
                    bundle.putInt(ReqActivity._openo_errcode, ReqActivity.ERR_NONET)
                    bundle.putString(ReqActivity._openo_message, getString(R.string.net_error))
                } else {
                    bundle.putInt(ReqActivity._openo_errcode, code.toInt())
                    bundle.putString(ReqActivity._openo_message, message)
                }
                val intent = Intent()
                intent.putExtras(bundle)
                setResult(Activity.RESULT_FIRST_USER, intent)
                finish()
            }
        })
    }

    /**
     * Back returns this activity's bundle with RESULT_CANCELED, including any icon and name that
     * getAppInfo has already stored in it.
     */
    override fun onBackPressed() {
        val intent = Intent()
        intent.putExtras(bundle)
        setResult(Activity.RESULT_CANCELED, intent)
        finish()
    }

    /**
     * Layout that supplies title_title, shareMessage_pager and shareMessage_indicator, which init
     * looks up.
     */
    override fun getContentViewId(): Int {
        return R.layout.activity_share_message
    }
}
