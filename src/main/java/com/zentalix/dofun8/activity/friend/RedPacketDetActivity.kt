/*
 * Shows the details of one red packet sent in a chat message. onBundle reads the message payload
 * and the group flag. init styles the title bar, points the right-hand button at
 * MyRedPacketActivity, attaches the receiver list adapter and then requests the packet detail from
 * FriendApi. On success the response is stored in data, and showData fills the header from the
 * message payload and the amount, progress and receiver list from the response. Group and
 * one-to-one packets differ only in the progress text, and status 3 replaces the amount and list
 * with a tips line.
 */
package com.zentalix.dofun8.activity.friend

import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.pursuedream.huake.http.HttpCallback
import com.zentalix.dofun8.R
import com.zentalix.dofun8.activity.my.MyRedPacketActivity
import com.zentalix.dofun8.adapter.RedPacketReceiveAdapter
import com.zentalix.dofun8.api.FriendApi
import com.zentalix.dofun8.base.BaseActivity
import com.zentalix.dofun8.model.RedpacketDetDto
import com.zentalix.dofun8.utils.LoadAvatarUtils
import com.zentalix.dofun8.utils.UserManager
import com.tencent.qcloud.uikit.model.TIMCustomData
import com.yx.base.view.CircleImageView
import com.yx.httplibrary.Http

class RedPacketDetActivity : BaseActivity() {

    /**
     * Message payload from the bundle. It supplies red_id for the request, and the avatar,
     * nickname, message and from_account that showData shows or compares. It is set only in
     * onBundle.
     */
    private lateinit var redData: TIMCustomData
    private val friendApi = Http.http.createApi(FriendApi::class.java)
    /**
     * Last successful detail response. It stays null until a request succeeds with a non-null
     * body, and showData does nothing while it is null.
     */
    private var data: RedpacketDetDto? = null
    /**
     * Backing list handed to the adapter by reference, so it is cleared and refilled in place
     * rather than replaced.
     */
    private val models = mutableListOf<RedpacketDetDto.ListBean>()
    private lateinit var adapter: RedPacketReceiveAdapter
    /**
     * Picks the group or one-to-one progress format, and is true when the bundle has no isGroup
     * key.
     */
    private var isGroup = true
    override fun getContentViewId(): Int = R.layout.activity_red_packet_det

    override fun onBundle(bundle: Bundle) {
        // The cast throws if the data extra is missing or is not a TIMCustomData, so callers must
        // always put it.
        redData = bundle.getSerializable("data") as TIMCustomData
        isGroup = bundle.getBoolean("isGroup", true)
    }

    override fun init() {
        findViewById<View>(R.id.redPacketDet_title).setBackgroundColor(Color.parseColor("#f45555"))
        findViewById<TextView>(R.id.title_title).text = getString(R.string.red_det)
        findViewById<TextView>(R.id.title_title).setTextColor(Color.parseColor("#ebe8ba"))
        findViewById<TextView>(R.id.title_back).setTextColor(Color.parseColor("#f45555"))
        findViewById<TextView>(R.id.title_back).setCompoundDrawablesWithIntrinsicBounds(R.drawable.fanhui_huang, 0, 0, 0)
        findViewById<TextView>(R.id.title_right).setCompoundDrawablesWithIntrinsicBounds(R.drawable.chakan_huang, 0, 0, 0)
        findViewById<TextView>(R.id.title_right).visibility = View.VISIBLE
        // Passes the target class straight to BaseActivity's startActivity.
        findViewById<TextView>(R.id.title_right).setOnClickListener { startActivity(MyRedPacketActivity::class.java) }
        // The adapter must exist before getRedPacketDetail starts below, because showData calls
        // notifyDataSetChanged on it.
        adapter = RedPacketReceiveAdapter(R.layout.item_redpacket_receivelist, models)
        findViewById<RecyclerView>(R.id.redPacketDet_progressList).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.redPacketDet_progressList).adapter = adapter

        getRedPacketDetail()
    }

    /**
     * Reads redData.red_id, so redData must already be set by onBundle when init runs; otherwise
     * the lateinit read throws.
     */
    private fun getRedPacketDetail() = friendApi.getRedPacketDetail(redData.red_id)
            .enqueue(object : HttpCallback<RedpacketDetDto>() {
                // A null body clears models but leaves data, the adapter and the views untouched,
                // and no message is shown.
                override fun success(t: RedpacketDetDto?, message: String?) {
                    hideLoading()
                    models.clear()
                    if (t != null) {
                        data = t
                        showData()
                    }
                }

                // On failure only the server message is shown; the header and list keep their
                // layout defaults.
                override fun fail(code: String, message: String) {
                    hideLoading()
                    showMessage(message)
                }
            })

    /**
     * Header fields come from redData rather than the response, so they show what the chat message
     * carried.
     */
    private fun showData() {
        if (data != null) {
            LoadAvatarUtils.LoadUserAvatar(this, redData.avatar_url, findViewById<CircleImageView>(R.id.redPacketDet_head))
            findViewById<TextView>(R.id.redPacketDet_name).text = redData.nick_name
            findViewById<TextView>(R.id.redPacketDet_content).text = redData.leave_msg
            if (isGroup) {
                // Status 3 hides the amount and the whole receiver section and shows a tips line;
                // any other status shows the received amount and the receiver list.
                when (data!!.status) {
                    3 -> {
                        findViewById<TextView>(R.id.redPacketDet_money).visibility = View.GONE
                        findViewById<TextView>(R.id.redPacketDet_collect_money).visibility = View.GONE
                        findViewById<TextView>(R.id.redPacketDet_tips).visibility = View.VISIBLE
                        findViewById<View>(R.id.redPacketDet_tipsLine).visibility = View.VISIBLE
                        // Compares the sender's account with the current user's id: the sender
                        // gets the refund tips string, everyone else the overdue tips string.
                        if (redData.from_account == UserManager.getId()) {
                            findViewById<TextView>(R.id.redPacketDet_tips).text = getString(R.string.red_refund_tips)
                        } else {
                            findViewById<TextView>(R.id.redPacketDet_tips).text = getString(R.string.red_overdue_tips)
                        }
                        findViewById<View>(R.id.redPacketDet_ListLine).visibility = View.GONE
                        findViewById<TextView>(R.id.redPacketDet_progress).visibility = View.GONE
                        findViewById<View>(R.id.redPacketDet_progressLine).visibility = View.GONE
                        findViewById<RecyclerView>(R.id.redPacketDet_progressList).visibility = View.GONE
                        findViewById<TextView>(R.id.redPacketDet_overtimetips).visibility = View.GONE
                    }
                    else -> {
                        // receive_money is inserted unformatted after the currency sign.
                        findViewById<TextView>(R.id.redPacketDet_money).text = "¥${data!!.receive_money}"
                        findViewById<TextView>(R.id.redPacketDet_tips).visibility = View.GONE
                        findViewById<View>(R.id.redPacketDet_tipsLine).visibility = View.GONE
                        findViewById<View>(R.id.redPacketDet_ListLine).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.redPacketDet_progress).visibility = View.VISIBLE
                        // Group format is the receive label, the number of entries, a slash,
                        // red_num, the individual label and two spaces. For example, 3 entries out
                        // of red_num 5 give receive, 3/5, individual, then two spaces. A null list
                        // counts as 0.
                        findViewById<TextView>(R.id.redPacketDet_progress).text = getString(R.string.receive) + (if (data!!.list == null) 0 else data!!.list.size) + "/" + data!!.red_num + getString(R.string.individual) + "  "
                        // Only the sender sees the overtime tips, and gets the all label,
                        // red_money and the yuan label appended to the progress text built above.
                        if (redData.from_account == UserManager.getId()) {
                            findViewById<TextView>(R.id.redPacketDet_overtimetips).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.redPacketDet_progress).text = findViewById<TextView>(R.id.redPacketDet_progress).text.toString() + getString(R.string.all) + data!!.red_money + getString(R.string.yuan)
                        } else {
                            findViewById<TextView>(R.id.redPacketDet_overtimetips).visibility = View.GONE
                        }
                        findViewById<View>(R.id.redPacketDet_progressLine).visibility = View.VISIBLE
                        findViewById<RecyclerView>(R.id.redPacketDet_progressList).visibility = View.VISIBLE
                        models.clear()
                        // A null list leaves models empty, so no rows are shown.
                        data!!.list?.let { models.addAll(it) }
                        adapter.notifyDataSetChanged()
                    }
                }
            } else {
                // Same status split as the group branch; only the progress text below differs.
                when (data!!.status) {
                    3 -> {
                        findViewById<TextView>(R.id.redPacketDet_money).visibility = View.GONE
                        findViewById<TextView>(R.id.redPacketDet_collect_money).visibility = View.GONE
                        findViewById<TextView>(R.id.redPacketDet_tips).visibility = View.VISIBLE
                        findViewById<View>(R.id.redPacketDet_tipsLine).visibility = View.VISIBLE
                        if (redData.from_account == UserManager.getId()) {
                            findViewById<TextView>(R.id.redPacketDet_tips).text = getString(R.string.red_refund_tips)
                        } else {
                            findViewById<TextView>(R.id.redPacketDet_tips).text = getString(R.string.red_overdue_tips)
                        }
                        findViewById<View>(R.id.redPacketDet_ListLine).visibility = View.GONE
                        findViewById<TextView>(R.id.redPacketDet_progress).visibility = View.GONE
                        findViewById<View>(R.id.redPacketDet_progressLine).visibility = View.GONE
                        findViewById<RecyclerView>(R.id.redPacketDet_progressList).visibility = View.GONE
                        findViewById<TextView>(R.id.redPacketDet_overtimetips).visibility = View.GONE
                    }
                    else -> {
                        findViewById<TextView>(R.id.redPacketDet_money).text = "¥${data!!.receive_money}"
                        findViewById<TextView>(R.id.redPacketDet_tips).visibility = View.GONE
                        findViewById<View>(R.id.redPacketDet_tipsLine).visibility = View.GONE
                        findViewById<View>(R.id.redPacketDet_ListLine).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.redPacketDet_progress).visibility = View.VISIBLE
                        if (redData.from_account == UserManager.getId()) {
                            findViewById<TextView>(R.id.redPacketDet_overtimetips).visibility = View.VISIBLE
                            // One-to-one format has no labels around the count. For 1 entry,
                            // red_num 1 and red_money 8, the sender sees 1/1, two spaces, the all
                            // label, 8 and the yuan label.
                            findViewById<TextView>(R.id.redPacketDet_progress).text = (if (data!!.list == null) 0 else data!!.list.size).toString() + "/" + data!!.red_num + "  " + getString(R.string.all) + data!!.red_money + getString(R.string.yuan)
                        } else {
                            findViewById<TextView>(R.id.redPacketDet_overtimetips).visibility = View.GONE
                            // Other users see only the count pair, for example 0/1 when the list
                            // is null.
                            findViewById<TextView>(R.id.redPacketDet_progress).text = (if (data!!.list == null) 0 else data!!.list.size).toString() + "/" + data!!.red_num
                        }
                        findViewById<View>(R.id.redPacketDet_progressLine).visibility = View.VISIBLE
                        findViewById<RecyclerView>(R.id.redPacketDet_progressList).visibility = View.VISIBLE
                        // Clearing first means that calling showData again does not duplicate
                        // rows.
                        models.clear()
                        data!!.list?.let { models.addAll(it) }
                        adapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }
}
