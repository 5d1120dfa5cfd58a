/*
 * Builds the profile tab. init hides the mall, red-packet and account rows based on stored
 * app-config flags, links each row to its screen, shows the cached user fields from UserManager
 * and starts a fetch. getData queues getUserData. A successful reply goes through showData, which
 * saves every field back to UserManager before redrawing the header and counters, so later cached
 * reads and the account gating use that reply. The fetch reruns on pull-to-refresh, on resume, and
 * each time the fragment is shown or made visible, so replies can overlap and the last to arrive
 * sets the screen.
 */
package com.zentalix.dofun8.fragment

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.pursuedream.huake.http.HttpCallback
import com.zentalix.dofun8.R
import com.zentalix.dofun8.activity.my.AuthenticationActivity
import com.zentalix.dofun8.activity.my.FollowFansActivity
import com.zentalix.dofun8.activity.my.InfoActivity
import com.zentalix.dofun8.activity.my.IntegralActivity
import com.zentalix.dofun8.activity.my.MyAccountActivity
import com.zentalix.dofun8.activity.my.MyFavoritesActivity
import com.zentalix.dofun8.activity.my.MyMomentActivity
import com.zentalix.dofun8.activity.my.MyOrderActivity
import com.zentalix.dofun8.activity.my.MyQRCodeActivity
import com.zentalix.dofun8.activity.my.MyRedPacketActivity
import com.zentalix.dofun8.activity.my.SetPayPassActivity
import com.zentalix.dofun8.activity.my.SettingActivity
import com.zentalix.dofun8.activity.my.ShippingAddressActivity
import com.zentalix.dofun8.api.MyApi
import com.zentalix.dofun8.base.BaseFragment
import com.zentalix.dofun8.model.UserDto
import com.zentalix.dofun8.utils.LoadAvatarUtils
import com.zentalix.dofun8.utils.UserManager
import com.yx.base.view.CircleImageView
import com.yx.httplibrary.Http

class MyFragment : BaseFragment() {
    /**
     * Created once per fragment instance and reused by every getData call.
     */
    private val myApi=Http.http.createApi(MyApi::class.java)
    override fun getContentViewId(): Int {
        return R.layout.fragment_my
    }

    override fun init() {
       // A missing key reads as 0, so the rows stay hidden until a config with a value of 1 has
       // been stored.
       if (SPUtils.getInstance().getInt("appConfig_is_mall",0)==0){
           mRootView.findViewById<TextView>(R.id.my_order).visibility=View.GONE
           mRootView.findViewById<View>(R.id.my_orderLine).visibility=View.GONE
           mRootView.findViewById<TextView>(R.id.my_shipping_address).visibility=View.GONE
           mRootView.findViewById<View>(R.id.my_shipping_addressLine).visibility=View.GONE
           // The account row is hidden only when both flags are 0. For example, is_mall=1 with
           // is_red=0 keeps the account row but hides the red packet row below.
           if (SPUtils.getInstance().getInt("appConfig_is_red",0)==0){
               mRootView.findViewById<TextView>(R.id. my_account).visibility=View.GONE
           }
       }
        if (SPUtils.getInstance().getInt("appConfig_is_red",0)==0){
            mRootView.findViewById<TextView>(R.id. my_redPacket).visibility=View.GONE
        }
        mRootView.findViewById<TextView>(R.id.my_setting).setOnClickListener {
            activity?.startActivity(SettingActivity::class.java)
        }
        // Pull-to-refresh reruns the same fetch; both callbacks turn the spinner off again.
        mRootView.findViewById<SwipeRefreshLayout>(R.id.my_refresh).setOnRefreshListener { getData() }
        mRootView.findViewById<CircleImageView>(R.id.my_head).setOnClickListener {
            activity?.startActivity(InfoActivity::class.java)
        }
        mRootView.findViewById<TextView>(R.id.my_order).setOnClickListener {
            activity?.startActivity(MyOrderActivity::class.java)
        }
        mRootView.findViewById<TextView>(R.id.my_name).setOnClickListener {
            activity?.startActivity(InfoActivity::class.java)
        }
        mRootView.findViewById<TextView>(R.id.my_motto).setOnClickListener {
            activity?.startActivity(InfoActivity::class.java)
        }
        mRootView.findViewById<TextView>(R.id.my_collection).setOnClickListener {
            activity?.startActivity(MyFavoritesActivity::class.java)
        }
        mRootView.findViewById<TextView>(R.id.my_redPacket).setOnClickListener {
            activity?.startActivity(MyRedPacketActivity::class.java)
        }
        // Routing depends on the flags saved by the last successful showData. If is_cert is "1"
        // and is_pay_pwd is "1", MyAccountActivity opens. If only is_cert is "1",
        // SetPayPassActivity opens. Any other is_cert value opens AuthenticationActivity. Both of
        // the last two get an empty bundle.
        mRootView.findViewById<TextView>(R.id.my_account).setOnClickListener {
            val bundle=Bundle()
            if (UserManager.getis_cert()=="1"){
                if (UserManager.getis_pay_pwd()=="1"){
                    activity?.startActivity(MyAccountActivity::class.java)
                }else{
                    activity?.startActivity(SetPayPassActivity::class.java,bundle)
                }
            }else{
                   activity?.startActivity(AuthenticationActivity::class.java, bundle)
            }
        }
        mRootView.findViewById<RelativeLayout>(R.id.my_issueRl).setOnClickListener {
            activity?.startActivity(MyMomentActivity::class.java)
        }
        // The spinner is turned on before the first fetch so the screen shows loading until
        // success or fail clears it.
        mRootView.findViewById<SwipeRefreshLayout>(R.id.my_refresh).isRefreshing = true
        getData()
        // Cached values are drawn right away so the header isn't blank while the request is in
        // flight; showData overwrites them when a reply arrives.
        LoadAvatarUtils.LoadMeAvatar(context,UserManager.getAvatarUrl(),mRootView.findViewById(R.id.my_head))
        mRootView.findViewById<TextView>(R.id.my_name).text = UserManager.getNickName()
        mRootView.findViewById<TextView>(R.id.my_motto).text = UserManager.getIntro()
        mRootView.findViewById<TextView>(R.id.my_integral).text = UserManager.getIntegra().toString()+ getString(R.string.my_integra)
        mRootView.findViewById<RelativeLayout>(R.id.my_followRl).setOnClickListener {
            val bundle=Bundle()
            // Both rows open the same activity and differ only in this flag: true from the follow
            // row, false from the fans row below.
            bundle.putBoolean("isFollow",true)
            activity?.startActivity(FollowFansActivity::class.java,bundle)
        }
        mRootView.findViewById<RelativeLayout>(R.id.my_fansRl).setOnClickListener {
            val bundle=Bundle()
            bundle.putBoolean("isFollow",false)
            activity?.startActivity(FollowFansActivity::class.java,bundle)
        }
        mRootView.findViewById<TextView>(R.id.my_qrcode).setOnClickListener {
            activity?.startActivity(MyQRCodeActivity::class.java)
        }
        mRootView.findViewById<TextView>(R.id.my_shipping_address).setOnClickListener {
            activity?.startActivity(ShippingAddressActivity::class.java)
        }
        mRootView.findViewById<TextView>(R.id.my_integral).setOnClickListener {
            activity?.startActivity(IntegralActivity::class.java)
        }

    }
    private fun getData() {
        // The request runs asynchronously, so init returns before either callback runs, and the
        // callbacks may arrive after the fragment has changed state.
        myApi.getUserData().enqueue(object : HttpCallback<UserDto>() {
            override fun success(response: UserDto?, message: String?) {
                // The spinner is cleared before the isAdded check, so it stops even when the rest
                // of the reply is dropped.
                mRootView.findViewById<SwipeRefreshLayout>(R.id.my_refresh).isRefreshing = false
                // A reply that comes after the fragment left its activity has no screen to fill.
                if (!isAdded) return
                // A success with a null body is reported with the generic operation_error text
                // instead of being drawn.
                if (response != null) {
                    showData(response)

                } else {
                    activity?.showMessage(getString(R.string.operation_error))
                }
            }

            // The server's message is shown as is. Through the safe call, nothing is shown when
            // the fragment has no activity.
            override fun fail(code: String, message: String) {
                mRootView.findViewById<SwipeRefreshLayout>(R.id.my_refresh).isRefreshing = false
                activity?.showMessage(message)
            }
        })
    }
    /**
     * Every field is persisted before any view is touched, so the account gating in init and the
     * cached header drawn on the next init see this reply.
     */
    private fun showData(data:UserDto){
        UserManager.savePhone(data.mobile)
        UserManager.savePro(data.pro)
        UserManager.saveCity(data.city)
        UserManager.saveId(data.id)
        UserManager.saveMail(data.mail)
        UserManager.saveWx(data.wechat)
        UserManager.saveQq(data.qq)
        UserManager.saveNickName(data.nick_name)
        UserManager.saveSex(data.sex)
        UserManager.saveAvatarUrl(data.avatar_url)
        UserManager.saveAccount(data.account)
        UserManager.saveIntro(data.intro)
        UserManager.saveBanLoginSMS(data.ban_login_sms)
        UserManager.saveis_cert(data.is_cert)
        UserManager.saveis_pay_pwd(data.is_pay_pwd)
        // The avatar is reloaded from the fresh URL, not the cached one used in init.
        LoadAvatarUtils.LoadMeAvatar(context,data.avatar_url,mRootView.findViewById(R.id.my_head))
        mRootView.findViewById<TextView>(R.id.my_name).text = data.nick_name
        mRootView.findViewById<TextView>(R.id.my_motto).text = data.intro
        mRootView.findViewById<TextView>(R.id.my_integral).text = data.integra.toString() + getString(R.string.my_integra)
        // The publish, follow and fan counters are filled only here, so they stay at their layout
        // defaults until a fetch succeeds.
        mRootView.findViewById<TextView>(R.id.my_issue).text = data.pub.toString()
        mRootView.findViewById<TextView>(R.id.my_follow).text = data.follow.toString()
        mRootView.findViewById<TextView>(R.id.my_fans).text = data.fans.toString()
        mRootView.findViewById<TextView>(R.id.my_integral).text = getString(R.string.pople_acc) +"："+ UserManager.getAccount()

    }
    /**
     * Refetches each time the fragment resumes, for example after returning from InfoActivity, so
     * edits made there show up.
     */
    override fun onResume() {
        super.onResume()
        getData()
    }

    /**
     * Covers fragments switched with show/hide, where onResume does not run; only the change to
     * shown triggers a fetch.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            //加载的内容
            getData()
        }
    }
    /**
     * Covers fragments in a pager that signal visibility through this hint; only becoming visible
     * triggers a fetch.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            //加载的内容
            getData()
        }
    }

}
