/*
 * Builds the home screen: a two-tab pager of RecommendedFragment pages with a title indicator, a
 * search button, and a drop-down menu on the "more" button whose rows depend on two stored config
 * flags. Menu rows lead to posting, friend search or a QR scan. The scanned text is passed to
 * authApi.parseQrcode, and the returned type decides whether a user profile, a group chat or a web
 * page opens. Posting goes through a photo/video picker dialog that shares issueBundle with the
 * menu, so flags set by a menu row reach IssueMoodActivity. init must run before any menu click,
 * because it creates both the popup and the dialog.
 */
package com.zentalix.dofun8.fragment

import android.annotation.SuppressLint
import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.SizeUtils
import com.pursuedream.huake.http.HttpCallback
import com.zentalix.dofun8.MyApplication
import com.zentalix.dofun8.R
import com.zentalix.dofun8.activity.WebViewSingleInstanceActivity
import com.zentalix.dofun8.activity.friend.ChatActivity
import com.zentalix.dofun8.activity.friend.SearchFriendActivity
import com.zentalix.dofun8.activity.friend.UserInfoActivity
import com.zentalix.dofun8.activity.home.IssueMoodActivity
import com.zentalix.dofun8.activity.home.SearchActivity
import com.zentalix.dofun8.adapter.MenuAdapter
import com.zentalix.dofun8.api.AuthApi
import com.zentalix.dofun8.base.BaseFragment
import com.zentalix.dofun8.fragment.home.RecommendedFragment
import com.zentalix.dofun8.model.MenuDto
import com.zentalix.dofun8.model.UrlDto
import com.yx.base.adapter.TabFragmentPagerAdapter
import com.yx.base.dialog.PopupDialog
import com.yx.httplibrary.Http
import com.yzq.zxinglibrary.android.CaptureActivity
import kotlinx.android.synthetic.main.fragment_main.view.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

/**
 * Cases 1-3 in the menu click handler assume rows in the order moment, add
 * friend, scan, operator post; the moment row may be absent.
 */
class MainFragment : BaseFragment(), PopupDialog.OnItemClickListener {
    /**
     * Marks the scanner launch so that onActivityResult acts only on that result and ignores every
     * other request code.
     */
    private val REQUEST_CODE_SCAN = 0x0996
    private val authApi = Http.http.createApi(AuthApi::class.java)
    /**
     * The two titles are read once, when the fragment is constructed. Their order must match the
     * fragments list that init builds.
     */
    val titles = arrayListOf(MyApplication.instance().getString(R.string.recommend), MyApplication.instance().getString(R.string.this_moment))
    private val fragments = mutableListOf<Fragment>()
    /**
     * These are the picker dialog's entries. onItemClick treats position 0 as photo and any other
     * position as video.
     */
    private val mData = arrayListOf(MyApplication.instance().getString(R.string.action_photo), MyApplication.instance().getString(R.string.action_video))
    /**
     * One bundle is shared by the menu handler and onItemClick and kept across clicks. Menu case 0
     * clears it and case 3 adds is_operator, so is_operator stays set until a later case 0 click.
     * onItemClick then only overwrites isVideo.
     */
    private val issueBundle = Bundle()
    private lateinit var mQQPop: PopupWindow
    override fun getContentViewId() = R.layout.fragment_main

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // activity is already assigned here, because onAttach runs before onCreate.
        activity.window.setBackgroundDrawable(null)
    }

    override fun init() {

        // Order must match titles: type 0 pairs with the recommend tab and type 1 with this
        // moment. The navigator count comes from titles.size, not fragments. A recreated view
        // starts the list again.
        fragments.clear()
        fragments.add(RecommendedFragment().apply {
            arguments = Bundle().apply { putInt("type", 0) }
        })
        fragments.add(RecommendedFragment().apply {
            arguments = Bundle().apply { putInt("type", 1) }
        })

        // The pager shows the fragments list in order, so page 0 is the type 0 fragment.
        mRootView.main_pager.adapter = TabFragmentPagerAdapter(childFragmentManager, fragments)
        val commonNavigator = CommonNavigator(activity)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                // Each index from 0 to titles.size - 1 is passed to getTitleView below, so titles
                // must not be shorter than this count.
                return titles.size
            }

            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                val simplePagerTitleView = ColorTransitionPagerTitleView(activity)
                simplePagerTitleView.text = titles[index]
                simplePagerTitleView.textSize = 16f
                simplePagerTitleView.normalColor = resources.getColor(R.color.textcolor_80)
                simplePagerTitleView.selectedColor = resources.getColor(R.color.black)
                simplePagerTitleView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // index is captured per title, so tapping the second title selects page 1.
                        mRootView.main_pager.currentItem = index
                    }
                })
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context?): IPagerIndicator {
                val indicator = LinePagerIndicator(activity)
                indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
                indicator.setColors(resources.getColor(R.color.colorTheme))
                return indicator
            }
        }
        // In adjust mode the navigator spreads the titles over the full width instead of letting
        // them scroll.
        commonNavigator.isAdjustMode = true
        mRootView.main_indicator.navigator = commonNavigator
        ViewPagerHelper.bind(mRootView.main_indicator, mRootView.main_pager)
        // This listener forwards every pager scroll, selection and state event straight to the
        // indicator.
        mRootView.main_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                mRootView.main_indicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                mRootView.main_indicator.onPageSelected(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
                mRootView.main_indicator.onPageScrollStateChanged(state)
            }
        })
        // mQQPop is lateinit, so it has to be built here before the more button's listener below
        // can show it.
        initQQPop()
        mRootView.main_more.setOnClickListener {
            // Dims the activity to 0.7 alpha while the popup is open. The dismiss listener set in
            // initQQPop restores it to 1.0.
            activity.backgroundAlpha(0.7)
            // The popup drops below the more button and is shifted 100dp to the left of the
            // button's left edge.
            mQQPop.showAsDropDown(mRootView.main_more, -SizeUtils.dp2px(100f), 0)
        }
        mRootView.main_search.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                activity.startActivity(SearchActivity::class.java)
            }

        })
        // dialog is assigned after the popup is built, but only menu clicks use it, and those can
        // happen only after init returns.
        dialog = PopupDialog(activity, mData).apply {
            setOnItemClickListener(this@MainFragment)
        }
    }

    /**
     * Only isVideo is set here, so any is_operator flag the menu left in issueBundle goes along to
     * IssueMoodActivity.
     */
    override fun onItemClick(v: View?, position: Int) {
        if (position == 0) {
            issueBundle.putBoolean("isVideo", false)
        } else {
            issueBundle.putBoolean("isVideo", true)
        }
        activity.startActivity(IssueMoodActivity::class.java, issueBundle)
    }

    /**
     * 初始化首页右上角的的pop菜单
     */
    @SuppressLint("InflateParams")
    private fun initQQPop() {
        val contentView = LayoutInflater.from(activity).inflate(R.layout.add_menu, null)
        // The popup sizes itself to the inflated menu layout.
        mQQPop = PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        //设置pop动画
        mQQPop.animationStyle = R.style.RightTopPopAnim
        //获取焦点
        mQQPop.isFocusable = true
        // The transparent background, together with outside-touchable, lets a tap outside the
        // popup dismiss it, which also triggers the alpha restore.
        mQQPop.setBackgroundDrawable(ColorDrawable(0x00000000))
        //点击空白处时，隐藏掉pop窗口
        mQQPop.isOutsideTouchable = true
        mQQPop.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                activity.backgroundAlpha(1.0)
            }
        })
        val recyclerView = contentView.findViewById<RecyclerView>(R.id.addMenu_recycler)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        // These are the base rows. The optional rows below go around them, which gives the order
        // that the click cases expect.
        val mDatas = arrayListOf(
            MenuDto(getString(R.string.add_friend), R.drawable.firend_tianjia),
            MenuDto(getString(R.string.scan), R.drawable.firend_saoyisap)
        )

        if (SPUtils.getInstance().getInt("appConfig_is_publish_moment") == 1) {
            // Inserting at index 0 pushes add friend and scan down to positions 1 and 2.
            mDatas.add(0, MenuDto(getString(R.string.issue_cike), R.drawable.cike))
        }
        if (SPUtils.getInstance().getInt("appConfig_is_operator") == 1) {
            // Appended last, this row sits at position 3 with the moment row or at position 2
            // without it.
            mDatas.add(MenuDto(getString(R.string.issue_redian), R.drawable.redian))
        }
        val menuAdapter = MenuAdapter(R.layout.item_add_menu, mDatas)
        recyclerView.adapter = menuAdapter
        menuAdapter.setOnItemClickListener { _, _, position ->
            var action = position
            if (SPUtils.getInstance().getInt("appConfig_is_publish_moment") != 1) {
                action += 1//将position 的0 转化成1，可以少写一个case
            }
            when (action) {
                0 -> {
                    // Clearing first makes sure a moment post never carries an is_operator flag
                    // left over from an earlier operator click.
                    issueBundle.clear()
                    mQQPop.dismiss()
                    dialog.show()
                }
                1 -> {
                    activity.startActivity(SearchFriendActivity::class.java)
                    mQQPop.dismiss()
                }
                2 -> {
                    // This is started from the fragment, not the activity, so the scanner's result
                    // comes back to this fragment's onActivityResult.
                    startActivityForResult(Intent(activity, CaptureActivity::class.java), REQUEST_CODE_SCAN)
                    mQQPop.dismiss()
                }
                3 -> {
                    issueBundle.putBoolean("is_operator", true)
                    mQQPop.dismiss()
                    dialog.show()
                }

            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //处理扫描结果
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_SCAN) {
            data?.let {
                // The scanner returns its decoded text under "codedContent". This text is sent to
                // the server as it is.
                val qrResult = data.getStringExtra("codedContent")
                LogUtils.d("扫码结果：$qrResult")

                // The request is asynchronous. Both callbacks call hideLoading, whether the
                // request succeeds or fails.
                authApi.parseQrcode(qrResult).enqueue(object : HttpCallback<UrlDto>() {
                    override fun success(response: UrlDto?, message: String?) {
                        activity.hideLoading()
                        // A null response falls through to the elvis branch and shows the server
                        // message, with operation_error as the fallback text.
                        response?.let {
                            // Type 1 opens a user profile by uid, type 2 opens a group chat by
                            // group id, and type 3 opens a URL only when is_open is 1. Any other
                            // type does nothing.
                            when (it.type) {
                                1 -> {
                                    Bundle().apply {
                                        putString("fuid", it.uid)
                                        activity.startActivity(UserInfoActivity::class.java, this)
                                    }
                                }
                                2 -> {
                                    Bundle().apply {
                                        putBoolean("isGroup", true)
                                        putString("sessionId", it.group_Id)
                                        activity.startActivity(ChatActivity::class.java, this)
                                    }

                                }
                                3 -> {
                                    if (it.is_open == 1) {
                                        // Only the URL is given. The other two arguments are
                                        // passed as empty strings.
                                        WebViewSingleInstanceActivity.startWebView(it.url, "", "")
                                    } else {
                                        activity.showMessage(message, getString(R.string.operation_error))
                                    }
                                }
                                else -> {}
                            }
                        } ?: activity.showMessage(message, getString(R.string.operation_error))

                    }

                    // On failure the server's message is shown, then the loading indicator is
                    // hidden.
                    override fun fail(code: String, message: String) {
                        activity.showMessage(message)
                        activity.hideLoading()
                    }
                })
            }
        }
    }

    /**
     * This field is assigned in init and used only by the menu handler. Touching it before init
     * runs throws an exception.
     */
    private lateinit var dialog: PopupDialog
}
