/*
 * Shows a full-width popup with a four-column grid of share options and passes item taps to the
 * caller's listener. The constructor builds the content view and window settings once.
 * showAtLocation lowers the host activity window's alpha to 0.5 after showing, and dismiss
 * restores it to 1.0 before closing. Both calls change the window of the activity kept in context.
 */
package com.yx.base.widget

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import com.chad.library.adapter.base.BaseQuickAdapter
import com.yx.base.R
import com.yx.base.adapter.ShareAdapter
import com.yx.base.model.ShareDto

class RewritePopwindow constructor(context: AppCompatActivity, models: List<ShareDto>,
                                   listener: BaseQuickAdapter.OnItemClickListener) : PopupWindow(context) {

    private var mView: View? = null
    /**
     * Set in initView; backgroundAlpha reads it to reach the activity window.
     */
    private var context: Activity? = null


    init {
        this.initView(context, models, listener)
    }

    // 初始化View
    private fun initView(context: Activity, models: List<ShareDto>,
                         listener: BaseQuickAdapter.OnItemClickListener) {
        this.context = context
        val inflater = context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // 引入窗口布局
        mView = inflater.inflate(R.layout.popupwindow_share, null)

        val layoutManager = GridLayoutManager(context, 4)
        layoutManager.orientation = GridLayoutManager.VERTICAL
        val recyclerView = mView!!.findViewById(R.id.share_recycler) as RecyclerView
        recyclerView.layoutManager = layoutManager
        val adapter = ShareAdapter(R.layout.item_share, models)
        // bindToRecyclerView attaches the adapter to the grid, and the caller's listener then
        // receives item taps.
        adapter.bindToRecyclerView(recyclerView)
        adapter.onItemClickListener = listener

        // 设置窗口
        this.contentView = mView
        this.width = ViewGroup.LayoutParams.MATCH_PARENT
        this.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Focusable and outside-touchable together let a touch outside the popup or the back key
        // dismiss it.
        this.isFocusable = true
        this.isTouchable = true
        this.isOutsideTouchable = true // 设置外部是否可以点击
        this.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT)) // 背景色透明
    }

    override fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int) {
        super.showAtLocation(parent, gravity, x, y)
        backgroundAlpha(context, 0.5f)// 透明度
    }

    override fun dismiss() {
        backgroundAlpha(context, 1.0f)// 透明度
        super.dismiss()
    }

    /**
     * 设置背景透明度
     *
     * @param bgAlpha
     */
    private fun backgroundAlpha(context: Activity?, bgAlpha: Float) {
        val window = context!!.window
        val lp = window.attributes
        lp.alpha = bgAlpha // 0.0~1.0
        // FLAG_DIM_BEHIND is added on every call, including the restore to 1.0, so only lp.alpha
        // differs between showing and dismissing.
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        window.attributes = lp
    }
}
