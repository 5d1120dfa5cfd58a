/*
 * Shows one user's profile in a list header and pages through that user's posted moments below it,
 * with pull-to-refresh, load-more, deleting a moment and opening an author's profile. onBundle
 * must set fuid before init runs, because both requests read it. init builds the adapter and
 * header, then starts getData and circle. getData caches the profile and fills the header through
 * showData. circle fetches one page, using last_id as the cursor, and writes it into the shared
 * models list.
 */
package com.zentalix.dofun8.activity.friend

import android.graphics.Color
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.pursuedream.huake.http.HttpCallback
import com.zentalix.dofun8.R
import com.zentalix.dofun8.activity.WebViewSingleInstanceActivity
import com.zentalix.dofun8.adapter.RecommendAdapter
import com.zentalix.dofun8.api.FriendApi
import com.zentalix.dofun8.base.BaseActivity
import com.zentalix.dofun8.db.DBManager
import com.zentalix.dofun8.model.DataDto
import com.zentalix.dofun8.model.RecommendedDto
import com.zentalix.dofun8.model.UserInfoDto
import com.zentalix.dofun8.utils.LoadAvatarUtils
import com.yx.base.dialog.NormalDialog
import com.yx.base.interfaces.OnBtnClickL
import com.yx.base.model.ListDto
import com.yx.base.utils.ColorPhrase
import com.yx.base.view.CircleImageView
import com.yx.httplibrary.Http

/**
 * Registers itself as the adapter's load-more listener, so scrolling to the list end calls
 * onLoadMoreRequested.
 */
class CircleFriendsActivity : BaseActivity(), BaseQuickAdapter.RequestLoadMoreListener {

    private val friendApi = Http.http.createApi(FriendApi::class.java)
    /**
     * Id of the user being shown, sent unchanged to both getUserInfo and circle; it stays empty
     * when the bundle has no "fuid" entry.
     */
    private var fuid = ""

    override fun onBundle(bundle: Bundle) {
        fuid = bundle.getString("fuid", "")
    }

    override fun init() {
        findViewById<RelativeLayout>(R.id.title_root).setBackgroundColor(ColorUtils.getColor(R.color.colorTheme))
        findViewById<TextView>(R.id.title_back).setTextColor(ColorUtils.getColor(R.color.colorTheme))
        findViewById<TextView>(R.id.title_back).setCompoundDrawablesWithIntrinsicBounds(R.drawable.fanhui_white, 0, 0, 0)

        // Pull-to-refresh clears the cursor, so circle asks for the first page and replaces the
        // list instead of appending to it.
        findViewById<SwipeRefreshLayout>(R.id.circleFriends_refresh).setOnRefreshListener {
            last_id = ""
            circle()
        }

        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.circleFriends_recycler).layoutManager = linearLayoutManager

        adapter = RecommendAdapter(99 ,R.layout.item_recommend, models)
        adapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.circleFriends_recycler))
        adapter.setOnItemClickListener { _, _, position ->
            if (models.size > position) {
                if (!TextUtils.isEmpty(models[position].link)) {
                    // Every "/index.php" segment is removed from the link before it is opened, so
                    // "a/index.php/b" becomes "a/b".
                    WebViewSingleInstanceActivity.startWebView(models[position].link.replace("/index.php", ""), models[position].author_avatar_url, models[position].author_name)
                }
            }
        }
        adapter.setOnLoadMoreListener(this)
        adapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.itemRecommended_delete) {
                // The dialog is built once and reused; its content and confirm listener are set
                // again on each tap, so the listener deletes the moment tapped most recently.
                if (normalDialog == null) {
                    normalDialog = NormalDialog(this).isTitleShow(false)
                            .contentGravity(Gravity.CENTER)
                            .btnTextColor(Color.parseColor("#000000"), Color.parseColor("#000000"))
                            .btnTextSize(20f, 20f)
                            .btnNum(2)
                            .btnText(getString(R.string.modifyPass_cancel), getString(R.string.modifyPass_confirm))
                }
                normalDialog!!.content(getString(R.string.whether_delete))
                // Only the second (confirm) button gets an action here. It dismisses the dialog,
                // then deletes the moment at the position captured when the delete icon was
                // tapped.
                normalDialog!!.setOnBtnClickL(null, object : OnBtnClickL {
                    override fun onBtnClick() {
                        normalDialog!!.dismiss()
                        delMoment(models[position].id)
                    }
                })
                normalDialog!!.show()
            } else if ((view.id == R.id.itemRecommend_avatar) || (view.id == R.id.itemRecommend_name)) {
                // Avatar and name taps open the author's profile, passing author_id under the same
                // "fuid" key that onBundle reads.
                val bundle = Bundle()
                bundle.putString("fuid", models[position].author_id)
                startActivity(UserInfoActivity::class.java, bundle)
            }
        }

        // The header is added before any request starts, so showData and circle can write into it
        // whichever one finishes first.
        headView = View.inflate(this, R.layout.layout_circle_friends_head, null)
        adapter.addHeaderView(headView)

        // The two requests run independently and may complete in either order.
        getData()
        circle()
    }

    var normalDialog: NormalDialog? = null
    /**
     * On success the list is reloaded from the first page, so the deleted moment disappears. On
     * failure models and last_id stay as they were.
     */
    fun delMoment(moment_id: String) {
        showLoading()
        friendApi.delMoment(moment_id).enqueue(object : HttpCallback<Any>() {
            override fun fail(code: String, message: String) {
                hideLoading()
                showMessage(message)
            }

            override fun success(t: Any?, message: String?) {
                hideLoading()
                showMessage(message, getString(R.string.operation_succ))
                last_id = ""
                circle()
            }

        })
    }

    private fun getData() {
        showLoading()
        friendApi.getUserInfo(fuid).enqueue(object : HttpCallback<DataDto>(){
            override fun fail(code: String, message: String) {
                hideLoading()
                showMessage(message)
            }

            override fun success(t: DataDto?, message: String?) {
                hideLoading()
                val user = t?.userInfo
                if (user != null) {
                    // The profile is stored in the local database before it is displayed.
                    DBManager.getInstance().insertUser(user)
                    showData(user)
                } else {
                    showMessage(message, getString(R.string.operation_error))
                }
            }
        })
    }

    /**
     * Fills the header views from the profile. The city, intro and sex views are hidden when there
     * is nothing to show for them.
     */
    private fun showData(user: UserInfoDto) {
        LoadAvatarUtils.LoadUserAvatar(this, user.avatar_url, headView.findViewById<CircleImageView>(R.id.circleFriends_avatar))
        if (TextUtils.isEmpty(user.city)) {
            headView.findViewById<TextView>(R.id.circleFriends_address).visibility = View.GONE
        } else {
            headView.findViewById<TextView>(R.id.circleFriends_address).visibility = View.VISIBLE
            headView.findViewById<TextView>(R.id.circleFriends_address).text = user.city
        }

        // A non-empty remark takes priority over nick_name as the displayed name.
        if (user.remark != null && user.remark!!.isNotEmpty()) {
            headView.findViewById<TextView>(R.id.circleFriends_name).text = user.remark
        } else {
            headView.findViewById<TextView>(R.id.circleFriends_name).text = user.nick_name
        }

        if (TextUtils.isEmpty(user.intro)) {
            headView.findViewById<TextView>(R.id.circleFriends_autograph).visibility = View.GONE
        } else {
            headView.findViewById<TextView>(R.id.circleFriends_autograph).visibility = View.VISIBLE
            headView.findViewById<TextView>(R.id.circleFriends_autograph).text = user.intro
        }

        val sex = user.sex
        // Sex 1 and 2 select an icon. Any other value hides the icon view.
        if (sex == 1) {
            headView.findViewById<ImageView>(R.id.circleFriends_sex).setImageResource(R.drawable.nan_ico)
        } else if (sex == 2) {
            headView.findViewById<ImageView>(R.id.circleFriends_sex).setImageResource(R.drawable.nv_ico)
        } else {
            headView.findViewById<ImageView>(R.id.circleFriends_sex).visibility = View.GONE
        }

        // Text inside the braces is drawn in the theme colour and the rest in grey. With a
        // praise_num of 12, only "12" is highlighted after the label. The same pattern is used for
        // follow and fans below.
        headView.findViewById<TextView>(R.id.circleFriends_praise).text = ColorPhrase.from("${getString(R.string.get_praise)} {${user.praise_num}}")
                .withSeparator("{}")
                .outerColor(ColorUtils.getColor(R.color.textcolor_40))
                .innerColor(ColorUtils.getColor(R.color.colorTheme))
                .format()
        headView.findViewById<TextView>(R.id.circleFriends_follow).text = ColorPhrase.from("${getString(R.string.follow)} {${user.pub}}")
                .withSeparator("{}")
                .outerColor(ColorUtils.getColor(R.color.textcolor_40))
                .innerColor(ColorUtils.getColor(R.color.colorTheme))
                .format()
        headView.findViewById<TextView>(R.id.circleFriends_fans).text = ColorPhrase.from("${getString(R.string.fans)} {${user.fans}}")
                .withSeparator("{}")
                .outerColor(ColorUtils.getColor(R.color.textcolor_40))
                .innerColor(ColorUtils.getColor(R.color.colorTheme))
                .format()

        // Refreshes the adapter so the header changes appear, then scrolls back to the top of the
        // list.
        adapter.notifyDataSetChanged()
        findViewById<RecyclerView>(R.id.circleFriends_recycler).smoothScrollToPosition(0)
    }

    // Id of the last loaded moment; empty means the first page is requested
    private var last_id = ""
    /**
     * Requests the page that follows last_id. An empty last_id means the first page, which
     * replaces models; any other value appends the new items.
     */
    private fun circle() {
        friendApi.circle(last_id, fuid).enqueue(object : HttpCallback<ListDto<RecommendedDto>>(){
            override fun fail(code: String, message: String) {
                findViewById<SwipeRefreshLayout>(R.id.circleFriends_refresh).isRefreshing = false
                hideLoading()
                showMessage(message)
                // loadMoreFail lets the user retry. last_id has not moved, so the retry asks for
                // the same page.
                adapter.loadMoreFail()
            }

            override fun success(t: ListDto<RecommendedDto>?, message: String?) {
                findViewById<SwipeRefreshLayout>(R.id.circleFriends_refresh).isRefreshing = false
                hideLoading()
                // The total count is written only for first-page responses, because last_id is
                // still empty when the response is handled.
                if ((t != null) && (TextUtils.isEmpty(last_id))) {
                    headView.findViewById<TextView>(R.id.circleFriends_number).text = "(" + t.count + getString(R.string.item) + ")"
                }
                val list = t?.list
                if ((t != null) && (list != null) && (list.isNotEmpty())) {
                    if (TextUtils.isEmpty(last_id)) {
                        models.clear()
                    }

                    models.addAll(list)
                    // The cursor moves to the id of the last loaded item. After a first page of 10
                    // items, it holds the tenth item's id.
                    last_id = models.last().id
                    adapter.loadMoreComplete()
                    adapter.notifyDataSetChanged()

                    // The early return skips the end-of-data handling below.
                    return
                }
                // A null or empty page means there is no more data. On the first page the list is
                // cleared, for example after the only moment was deleted, and loadMoreEnd stops
                // further load-more calls.
                if (TextUtils.isEmpty(last_id)) {
                    models.clear()
                }
                adapter.loadMoreEnd()
                adapter.notifyDataSetChanged()
            }
        })
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_circle_friends
    }

    /**
     * Reuses the current last_id, so it continues after the last loaded item.
     */
    override fun onLoadMoreRequested() {
        circle()
    }

    /**
     * adapter and headView are assigned in init. The request callbacks use them, so they must not
     * run before init.
     */
    private lateinit var adapter: RecommendAdapter
    private lateinit var headView: View
    /**
     * The list shown by the adapter, handed to it in init. Items are added and removed here,
     * followed by notifyDataSetChanged.
     */
    val models: MutableList<RecommendedDto> = mutableListOf()
}
