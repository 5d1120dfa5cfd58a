/*
 * Switches tabs by hiding every fragment built so far and then adding or showing the chosen one in
 * a single transaction, so each tab's fragment is built once and keeps its state while hidden.
 * init hides the tabs turned off in stored config, wires the tab clicks and opens the first tab.
 * It then fetches the customer-service contact in the background. setMsgCount is the public hook
 * other screens use to badge the chat tab.
 */
package com.zentalix.dofun8.activity

import android.support.v4.app.Fragment
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.yx.httplibrary.Http
import com.pursuedream.huake.http.HttpCallback
import com.zentalix.dofun8.R
import com.zentalix.dofun8.api.MallApi
import com.zentalix.dofun8.base.BaseActivity
import com.zentalix.dofun8.fragment.FriendFragment
import com.zentalix.dofun8.fragment.GamePlazaFragment
import com.zentalix.dofun8.fragment.MainFragment
import com.zentalix.dofun8.fragment.MallFragment
import com.zentalix.dofun8.fragment.MyFragment
import com.zentalix.dofun8.model.KeFuDto

/**
 * The main screen: the five tab fragments behind a bottom tab bar. The mall and game tabs show only
 * when the server config SplashActivity stored turns them on.
 */
class MainActivity : BaseActivity() {
    /**
     * Tab view ids in the order select uses them: index i here must match case i in select's when,
     * so reordering one needs the other.
     */
    private val tabs = intArrayOf(R.id.tab_home, R.id.tab_chat, R.id.tab_mall, R.id.tab_game, R.id.tab_my)
    /**
     * One slot per tab, null until that tab is first selected; a filled slot is reused rather than
     * rebuilt.
     */
    private val fragments = arrayOfNulls<Fragment>(tabs.size)

    override fun getContentViewId(): Int {
        return R.layout.activity_main
    }

    override fun init() {
        // A missing key reads as 0, so mall and game stay hidden until a stored config sets the
        // flag to a non-zero value.
        if (SPUtils.getInstance().getInt("appConfig_is_mall", 0) == 0) hideTab(R.id.tab_mall)
        if (SPUtils.getInstance().getInt("appConfig_is_games", 0) == 0) hideTab(R.id.tab_game)
        for (i in tabs.indices) {
            // Hidden tabs get listeners too, but a view inside a GONE parent receives no taps.
            findViewById<View>(tabs[i]).setOnClickListener { select(i) }
        }
        // Opens the home tab; the other fragments are not built until their tab is tapped.
        select(0)
        // The order and after-sales screens read the customer-service contact from these keys.
        Http.httpTwo.createApi(MallApi::class.java).kefu().enqueue(object : HttpCallback<KeFuDto>() {
            override fun success(data: KeFuDto?, msg: String?) {
                // A null body stores empty strings, overwriting any contact stored earlier.
                SPUtils.getInstance().put("kefu_id", data?.kefu_id ?: "")
                SPUtils.getInstance().put("kefu_mobile", data?.kefu_mobile ?: "")
            }

            // Failures are ignored, leaving whatever contact an earlier launch stored.
            override fun fail(code: String, msg: String) {}
        })
    }

    private fun hideTab(id: Int) {
        (findViewById<View>(id).parent as View).visibility = View.GONE
    }

    private fun select(index: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        // Every fragment created so far is hidden first, so only the chosen one is visible after
        // the commit.
        for (i in fragments.indices) {
            fragments[i]?.let { transaction.hide(it) }
        }
        var fragment = fragments[index]
        if (fragment == null) {
            // Index 4, and any index above 3, builds MyFragment.
            fragment = when (index) {
                0 -> MainFragment()
                1 -> FriendFragment()
                2 -> MallFragment()
                3 -> GamePlazaFragment()
                else -> MyFragment()
            }
            fragments[index] = fragment
            // Added to main_container once; later selections of this tab only show it.
            transaction.add(R.id.main_container, fragment)
        } else {
            transaction.show(fragment)
        }
        // commitAllowingStateLoss lets a tab change made after onSaveInstanceState go through
        // instead of throwing, but that change is not kept in the saved state.
        transaction.commitAllowingStateLoss()
        for (i in tabs.indices) {
            // Only the chosen tab is marked selected, e.g. select(2) selects tab_mall and clears
            // the other four.
            findViewById<View>(tabs[i]).isSelected = i == index
        }
    }

    /**
     * Shows the unread count on the chat tab; FriendFragment calls it with the server's count.
     */
    fun setMsgCount(num: Int) {
        val count = findViewById<TextView>(R.id.tab_chat_count)
        // Zero or a negative count hides the badge; above 99 it reads 99+, e.g. 150 shows 99+ and
        // 7 shows 7.
        count.visibility = if (num > 0) View.VISIBLE else View.GONE
        count.text = if (num > 99) "99+" else num.toString()
    }
}
