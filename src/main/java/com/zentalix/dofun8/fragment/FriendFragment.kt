/*
 * Hosts the friends tab: a horizontal strip of recently browsed pages, the chat session list with
 * swipe-to-delete, and a title bar with a friends link, a notification badge and an add menu. init
 * wires every view and listener once per created view and registers for EventBus; the view is
 * refreshed from onResume, onHiddenChanged and setUserVisibleHint. Each refresh requests the
 * system message count and redraws the browse strip. A QR scan launched from either menu returns
 * through onActivityResult, where the server-decoded result picks a user page, a group chat or a
 * web page.
 */
package com.zentalix.dofun8.fragment

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pursuedream.huake.http.HttpCallback
import com.zentalix.dofun8.R
import com.zentalix.dofun8.activity.MainActivity
import com.zentalix.dofun8.activity.WebViewSingleInstanceActivity
import com.zentalix.dofun8.activity.friend.ChatActivity
import com.zentalix.dofun8.activity.friend.FriendMessageActivity
import com.zentalix.dofun8.activity.friend.FriendSelectActivity
import com.zentalix.dofun8.activity.friend.MyFriendActivity
import com.zentalix.dofun8.activity.friend.SearchFriendActivity
import com.zentalix.dofun8.activity.friend.UserInfoActivity
import com.zentalix.dofun8.adapter.BrowseRecordAdapter
import com.zentalix.dofun8.adapter.MenuAdapter
import com.zentalix.dofun8.adapter.MySessionAdapter
import com.zentalix.dofun8.api.AuthApi
import com.zentalix.dofun8.api.FriendApi
import com.zentalix.dofun8.base.BaseFragment
import com.zentalix.dofun8.model.BrowseRecord
import com.zentalix.dofun8.model.MenuDto
import com.zentalix.dofun8.model.SysMsgNumDto
import com.zentalix.dofun8.model.UrlDto
import com.zentalix.dofun8.utils.BrowseRecordUtils
import com.tencent.qcloud.uikit.business.session.model.SessionInfo
import com.tencent.qcloud.uikit.business.session.presenter.SessionPresenter
import com.tencent.qcloud.uikit.business.session.view.wedgit.SessionClickListener
import com.tencent.qcloud.uikit.common.component.action.PopActionClickListener
import com.tencent.qcloud.uikit.common.component.action.PopMenuAction
import com.yx.base.utils.ImageLoadUtil
import com.yx.base.view.CircleImageView
import com.yx.httplibrary.Http
import com.yzq.zxinglibrary.android.CaptureActivity

import kotlinx.android.synthetic.main.fragment_friend.view.*

import org.greenrobot.eventbus.Subscribe
import com.tencent.qcloud.uikit.EventBusConstants

class FriendFragment() : BaseFragment(), SessionClickListener {
    /**
     * Request code passed to startActivityForResult by both scan menu entries and matched in
     * onActivityResult to pick out the scanner's result.
     */
    private val REQUEST_CODE_SCAN = 2454
    /**
     * Drop-down add menu built in initQQPop; lateinit, so initQQPop must run before the title's
     * right group can be clicked.
     */
    private lateinit var mQQPop: PopupWindow

    private val authApi = Http.http.createApi(AuthApi::class.java)
    private val friendApi = Http.http.createApi(FriendApi::class.java)

    /**
     * Adapter for the horizontal browse strip; built in init, and the refresh paths call
     * notifyDataSetChanged on it.
     */
    private lateinit var browseAdapter: BrowseRecordAdapter



    override fun getContentViewId(): Int {
        return R.layout.fragment_friend

    }

    /**
     * Order matters here: initQQPop runs first so mQQPop exists before its click listener is set,
     * and browseAdapter is assigned before any refresh touches it.
     */
    override fun init() {
        initQQPop()
        browseAdapter = BrowseRecordAdapter(R.layout.item_browserecord, BrowseRecordUtils.getInstance().getBrowseRecords())
        mRootView.session_recycler.layoutManager = LinearLayoutManager(context).apply { orientation = LinearLayoutManager.HORIZONTAL }

        browseAdapter.setOnItemClickListener(object: BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                // Re-reads the list from BrowseRecordUtils at click time and indexes it by the
                // clicked position to get link, avatar and title.
                WebViewSingleInstanceActivity.startWebView(BrowseRecordUtils.getInstance().getBrowseRecords()[position].link,
                        BrowseRecordUtils.getInstance().getBrowseRecords()[position].author_avatar_url,
                        BrowseRecordUtils.getInstance().getBrowseRecords()[position].title)
            }
        })

        mRootView.session_recycler.adapter = browseAdapter

        // The presenter is captured by the swipe-delete listener below, which removes sessions
        // through it.
        val presenter = SessionPresenter(mRootView.session_panel)//初始化Presenter

        val sessionAdapter = MySessionAdapter(mRootView.session_panel)
        //adapter的回调 在会话列表右划点击后
        sessionAdapter.setOnRightItemClickListener(object : MySessionAdapter.onRightItemClickListener {
            override fun onRightItemClick(itemView: View?, position: Int) {
                // Deletes through the presenter using the adapter's item at that position, then
                // closes the open swipe menu.
                presenter.deleteSession(position, sessionAdapter.getItem(position))
                mRootView.session_panel.getmSessionList().resetState()//平滑关闭滑动菜单
            }
        })
        mRootView.session_panel.setSessionAdapter(sessionAdapter)//加载adapter的实现
        // Closing the last-browsed bar also finishes any running WebViewSingleInstanceActivity, so
        // the bar and the page it stands for go away together.
        mRootView.session_panel.findViewById<ImageView>(R.id.session_lastClose).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mRootView.session_panel.findViewById<RelativeLayout>(R.id.session_lastRl).visibility = View.GONE
                ActivityUtils.finishActivity(WebViewSingleInstanceActivity::class.java)
            }
        })
        // Tapping the bar reopens WebViewSingleInstanceActivity, the page the bar was filled from
        // in onGetMessage(BrowseRecord).
        mRootView.session_panel.findViewById<RelativeLayout>(R.id.session_lastRl).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                activity.startActivity(WebViewSingleInstanceActivity::class.java)
            }
        })
        mRootView.session_panel.initDefault()//初始化默认


        // Session taps are routed to this fragment's onSessionClick, which opens the chat.
        mRootView.session_panel.setSessionClick(this)

        mRootView.page_title_left_group.visibility = View.VISIBLE
        mRootView.page_title_left_icon.visibility = View.GONE
        mRootView.page_title_left_text.visibility = View.VISIBLE
        mRootView.page_title.visibility = View.VISIBLE
        mRootView.page_title_left_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.firend_quanbupengyou, 0, 0, 0)
        mRootView.page_title.text = getString(R.string.myapp_name)
        mRootView.page_title_right_icon.setImageResource(R.drawable.firend_gengduo)

        mRootView.page_title_right_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tongzhi, 0, 0, 0)

        // Installs the session panel's own pop menu; the title bar's drop-down menu is the
        // separate mQQPop.
        addAddMenu()
        mRootView.page_title_right_group.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Dims the activity to 0.7 alpha while the menu is shown; the dismiss listener in
                // initQQPop restores 1.0, so the two must stay paired.
                activity.backgroundAlpha(0.7)
                // Shifts the drop-down 125dp to the left of the right icon so it stays on screen
                // from the top-right corner.
                mQQPop.showAsDropDown(mRootView.page_title_right_icon, -SizeUtils.dp2px(125f), 0)
            }
        })


        mRootView.page_title_left_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                activity.startActivity(MyFriendActivity::class.java)
            }
        })
        mRootView.page_title_right_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                activity.startActivity(FriendMessageActivity::class.java)
            }
        })
        // Registration repeats with each new view; onDestroyView unregisters, so the two stay
        // balanced.
        org.greenrobot.eventbus.EventBus.getDefault().register(this)
    }


    /**
     * Reloads session data only for the user info, group info or clear-message events; other
     * strings are ignored, and nothing loads until a session adapter is set.
     */
    @Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    fun onGetMessage(message: String) {
        if (EventBusConstants.UserInfoUpData.equals(message) || (EventBusConstants.GroupInfoUpData.equals(message))||EventBusConstants.clearMsg.equals(message)) {
            if (mRootView.session_panel.sessionAdapter!=null)
            mRootView.session_panel.getmPresenter().loadSessionData()
        }
    }


    /**
     * Each posted BrowseRecord shows the last-browsed bar and fills it with that record's title
     * and author avatar.
     */
    @Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    fun onGetMessage(message: BrowseRecord) {
        mRootView.session_panel.findViewById<RelativeLayout>(R.id.session_lastRl).visibility = View.VISIBLE
        mRootView.session_panel.findViewById<TextView>(R.id.session_lastName).text = message.title
        ImageLoadUtil.displayImage(context, message.author_avatar_url, mRootView.session_panel.findViewById<CircleImageView>(R.id.session_lastIcon))

    }


    private fun initQQPop() {
        val v = View.inflate(activity, R.layout.add_menu, null)
        // Wraps the inflated add_menu layout at its content size.
        mQQPop = PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        mQQPop.animationStyle = R.style.RightTopPopAnim//设置动画
        mQQPop.isFocusable = true//设置PopupWindow可获得焦点
        // A background drawable is set so the outside-touch and focus settings can dismiss the
        // window when tapping elsewhere.
        mQQPop.setBackgroundDrawable(ColorDrawable(0x000000))//设置PopupWindow的背景
        mQQPop.isOutsideTouchable = true//设置PopupWindow外部可触摸
        // Every way of closing the popup, including an outside tap, goes through this listener and
        // restores full alpha.
        mQQPop.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                activity.backgroundAlpha(1.0)
            }
        })

        val functionRv = v.findViewById<RecyclerView>(R.id.addMenu_recycler)
        functionRv.layoutManager = LinearLayoutManager(activity)
        // Item order is the contract for the when below: positions 0 to 3 map to create group, add
        // friend, scan and help.
        val menuList = arrayListOf<MenuDto>(MenuDto(getString(R.string.create_group), R.drawable.firend_qunliao),
                MenuDto(getString(R.string.add_friend), R.drawable.firend_tianjia),
                MenuDto(getString(R.string.scan), R.drawable.firend_saoyisap),
                MenuDto(getString(R.string.help_and_feedback), R.drawable.firend_bangzhu))
        var menuAdapter = MenuAdapter(R.layout.item_add_menu, menuList)
        v.findViewById<RecyclerView>(R.id.addMenu_recycler).adapter = menuAdapter
        menuAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                // Dismissed before acting, which also triggers the alpha restore.
                mQQPop.dismiss()
                when (position) {
                    0 -> {//创建群聊
                        // FriendSelectActivity gets the create_group_chat title in the "title"
                        // extra.
                        var bundle = Bundle();
                        bundle.putString("title", getString(R.string.create_group_chat))
                        activity.startActivity(FriendSelectActivity::class.java, bundle)

                    }
                    1 -> {//添加朋友
                        activity.startActivity(SearchFriendActivity::class.java)
                    }
                    2 -> {//扫一扫
                        // Started from the fragment, not the activity, so the result comes back to
                        // this fragment's onActivityResult.
                        startActivityForResult(Intent(activity, CaptureActivity::class.java), REQUEST_CODE_SCAN);
                    }
                    3 -> {//帮助反馈
                        // Help opens a fixed page with empty avatar and title arguments.
                        WebViewSingleInstanceActivity.startWebView("http://api.demo-app.example/show/lists", "", "")

                    }
                }
            }

        })
    }


    /**
     * Builds the same create group, add friend, scan and help entries for the session panel's pop
     * menu; each listener closes mPopMemuDialog after launching its target.
     */
    private fun addAddMenu() {
        val actionList = ArrayList<PopMenuAction>()
        //弹窗添加群聊
        var action = PopMenuAction()
        action.setActionName(getString(R.string.create_group))
        action.setIconResId(R.drawable.firend_qunliao)
        action.setActionClickListener(object : PopActionClickListener {
            override fun onActionClick(position: Int, data: Any?) {
                var bundle = Bundle();
                bundle.putString("title", getString(R.string.create_group_chat))
                activity.startActivity(FriendSelectActivity::class.java, bundle)
                mRootView.session_panel.mPopMemuDialog.dismiss()
            }
        })
        actionList.add(action)

        action = PopMenuAction()
        action.setActionName(getString(R.string.add_friend))

        //添加朋友弹窗点击
        action.setActionClickListener(object : PopActionClickListener {
            override fun onActionClick(position: Int, data: Any?) {
                activity.startActivity(SearchFriendActivity::class.java)
                mRootView.session_panel.mPopMemuDialog.dismiss()
            }
        })
        action.setIconResId(R.drawable.firend_tianjia)
        actionList.add(action)

        //扫一扫
        action = PopMenuAction()
        action.setActionName(getString(R.string.scan))
        action.setIconResId(R.drawable.firend_saoyisap)
        action.setActionClickListener(object : PopActionClickListener {
            override fun onActionClick(position: Int, data: Any?) {

                // As in the drop-down menu, the fragment starts the scanner so REQUEST_CODE_SCAN
                // returns here.
                startActivityForResult(Intent(activity, CaptureActivity::class.java), REQUEST_CODE_SCAN);


                mRootView.session_panel.mPopMemuDialog.dismiss()

            }
        })
        actionList.add(action)


        //帮助反馈
        action = PopMenuAction()
        action.setActionName(getString(R.string.help_and_feedback))
        action.setIconResId(R.drawable.firend_bangzhu)
        action.setActionClickListener(object : PopActionClickListener {
            override fun onActionClick(position: Int, data: Any?) {

            }
        })
        actionList.add(action)


        // Hands the four actions, in list order, to the session panel.
        mRootView.session_panel.setMorePopActions(actionList, false)

    }

    /**
     * Opens ChatActivity for the tapped session, passing its group flag as "isGroup" and its peer
     * as "sessionId".
     */
    override fun onSessionClick(session: SessionInfo?) {
        var bundle = Bundle();
        bundle.putBoolean("isGroup", session?.isGroup!!)
        bundle.putString("sessionId", session?.peer)
        activity.startActivity(ChatActivity::class.java, bundle)

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Acts only on a successful scan with data; cancels, other request codes and null intents
        // fall through after the super call.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_SCAN && data != null) {
            //获取解析结果
            val scanResult = data.getStringExtra("codedContent")
            LogUtils.d("扫码结果："+scanResult)
            // The raw text goes to the server, which classifies it; the reply's type picks the
            // screen.
            authApi.parseQrcode(scanResult).enqueue(object : HttpCallback<UrlDto>() {
                override fun success(data: UrlDto?, msg: String?) {
                    activity.hideLoading()
                    if (data != null) {
                        when (data.type) {
                            // Type 1: a user code, opens UserInfoActivity with the uid as "fuid".
                            1 -> {
                                var bundle = Bundle();
                                bundle.putString("fuid", data.uid)
                                activity.startActivity(UserInfoActivity::class.java, bundle)
                            }
                            // Type 2: a group code, opens the group chat using the same
                            // "isGroup"/"sessionId" extras as onSessionClick.
                            2 -> {
                                var bundle = Bundle();
                                bundle.putBoolean("isGroup", true)
                                bundle.putString("sessionId", data.group_Id)
                                activity.startActivity(ChatActivity::class.java, bundle)
                            }
                            // Type 3: a link, opened only when is_open is 1; otherwise the server
                            // message is shown with an operation error. Any other type does
                            // nothing.
                            3 -> {
                                if (data.is_open == 1) {
                                    WebViewSingleInstanceActivity.startWebView(data.url, "", "")
                                } else {
                                    activity.showMessage(msg, getString(R.string.operation_error))
                                }
                            }
                        }
                    } else {
                        // A success reply with no data counts as an error and shows the server
                        // message.
                        activity.showMessage(msg, getString(R.string.operation_error))
                    }

                }

                // Network or server failure shows the error message and hides the loading state.
                override fun fail(code: String, message: String) {
                    activity.showMessage(message)
                    activity.hideLoading()

                }

            })
        }

    }


    /**
     * Every time the fragment resumes, the badge count is refreshed and the browse strip is
     * redrawn from local records.
     */
    override fun onResume() {
        super.onResume()
        getMsgNum()
        //加载本地记录
        browseAdapter.notifyDataSetChanged()
        // With no records, both the strip and its title are hidden; with at least one, both are
        // shown.
        if (BrowseRecordUtils.getInstance().getBrowseRecords().size==0){
            mRootView.session_recyclerTitle.visibility=View.GONE
            mRootView.session_recycler.visibility=View.GONE
        }else{
            mRootView.session_recyclerTitle.visibility=View.VISIBLE
            mRootView.session_recycler.visibility=View.VISIBLE
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Paired with the register in init, which runs for each new view.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this)
    }

    /**
     * Fragment 的显示和隐藏
     * hidden 为 true 时隐藏，false 时显示
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Same refresh as onResume, run when the fragment is shown again after a show/hide switch,
        // which does not resume it.
        if (!hidden) {
            getMsgNum()
            //加载本地记录
            browseAdapter.notifyDataSetChanged()
            if (BrowseRecordUtils.getInstance().getBrowseRecords().size==0){
                mRootView.session_recyclerTitle.visibility=View.GONE
                mRootView.session_recycler.visibility=View.GONE
            }else{
                mRootView.session_recyclerTitle.visibility=View.VISIBLE
                mRootView.session_recycler.visibility=View.VISIBLE
            }

        }
    }

    /**
     * ViewPage 中 ，判断是否可见
     * false 不可见 true 可见
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        // Same refresh again, for when the fragment becomes the visible page of a pager.
        if (isVisibleToUser) {

            getMsgNum()
            //加载本地记录
            browseAdapter.notifyDataSetChanged()

            if (BrowseRecordUtils.getInstance().getBrowseRecords().size==0){
                mRootView.session_recyclerTitle.visibility=View.GONE
                mRootView.session_recycler.visibility=View.GONE
            }else{
                mRootView.session_recyclerTitle.visibility=View.VISIBLE
                mRootView.session_recycler.visibility=View.VISIBLE
            }

        }
    }


    /**
     * 获取系统消息数量
     */
    private fun getMsgNum() {
        // Fetches the unread system message count, updates the title badge and forwards the count
        // to the hosting activity.
        friendApi.getSysMsgNum().enqueue(object : HttpCallback<SysMsgNumDto>() {
            override fun success(data: SysMsgNumDto?, msg: String?) {
                activity.hideLoading()
                if (data != null) {
                    // Zero or a negative count hides the badge.
                    if (data.num > 0) {
                        mRootView.page_title_right_textNum.visibility = View.VISIBLE
                        // Counts below 99 show as is, so 5 shows "5"; 99 and above show "99+".
                        if (data.num < 99) {
                            mRootView.page_title_right_textNum.text = "" + data.num
                        } else {
                            mRootView.page_title_right_textNum.text = "99+"
                        }
                    } else {
                        mRootView.page_title_right_textNum.visibility = View.GONE
                    }
                    // The cast fails if the host is not MainActivity; the exception is logged and
                    // the badge update above still stands.
                    try {
                        (activity as MainActivity).setMsgCount(data.num)
                    }catch (e:Exception){
                        LogUtils.e(e)
                    }
                }else{
                    // A reply without data hides the badge.
                    mRootView.page_title_right_textNum.visibility = View.GONE
                }
            }

            // On failure the badge keeps its last state; only the error message is shown.
            override fun fail(code: String, message: String) {
                activity.showMessage(message)
                activity.hideLoading()

            }

        })
    }
}
