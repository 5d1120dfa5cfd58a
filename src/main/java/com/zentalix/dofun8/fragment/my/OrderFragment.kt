/*
 * Shows a paged list of orders for one order type, with pull to refresh, load more, and per-row
 * buttons whose action depends on the order's order_status. Every load goes through getOrderList,
 * which asks for page pageNumber, puts the reply into models (the list handed to OrderAdapter),
 * moves pageNumber on, and redraws. Some buttons open another screen with a Bundle holding
 * order_id. Others show the shared normalDialog and, on confirm, call del_order, cancel_order or
 * order_confirm. Each of those restarts from page 1 on success. A counter, listCall, makes sure
 * only the newest list request can change the list or the loading state.
 */
package com.zentalix.dofun8.fragment.my

import android.graphics.Color
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import com.blankj.utilcode.util.SPUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.pursuedream.huake.http.HttpCallback
import com.zentalix.dofun8.R
import com.zentalix.dofun8.activity.friend.ChatActivity
import com.zentalix.dofun8.activity.mall.LogisticsInformationActivity
import com.zentalix.dofun8.activity.my.AfterSalesApplyActivity
import com.zentalix.dofun8.activity.my.AfterSalesDetailsActivity
import com.zentalix.dofun8.activity.my.OrderDetActivity
import com.zentalix.dofun8.activity.my.ShareOrderActivity
import com.zentalix.dofun8.adapter.OrderAdapter
import com.zentalix.dofun8.api.MallApi
import com.zentalix.dofun8.base.BaseFragment
import com.zentalix.dofun8.model.OrderListDto
import com.yx.base.dialog.NormalDialog
import com.yx.base.interfaces.OnBtnClickL
import com.yx.base.widget.SuperSwipeRefreshLayout
import com.yx.httplibrary.Http

/**
 * Implements RequestLoadMoreListener, so the adapter calls onLoadMoreRequested when the user
 * scrolls to the end of the list.
 */
class OrderFragment : BaseFragment(), BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Created once per fragment from Http.httpTwo. The list request and all three order actions go
     * through this instance.
     */
    private val mallApi = Http.httpTwo.createApi<MallApi>(MallApi::class.java)
    /**
     * The order filter sent as a string with each list request. It is 0 when the arguments have no
     * "type" entry.
     */
    private var type = 0
    /**
     * Handed to OrderAdapter in init. getOrderList clears or extends it and then calls
     * notifyDataSetChanged, and the click handlers read rows from it by position.
     */
    val models = mutableListOf<OrderListDto>()
    /**
     * The next page to request, starting at 1. It goes up only after a non-empty page arrives. It
     * goes back to 1 on pull to refresh, when the fragment becomes visible, and after any
     * successful order action.
     */
    private var pageNumber = 1
    /**
     * Counts list requests, so only the reply to the latest one is used.
     */
    private var listCall = 0
    private lateinit var adapter: OrderAdapter

    override fun getContentViewId(): Int {
        return R.layout.fragment_order
    }

    /**
     * Reads the order filter from the arguments; a missing key gives 0.
     */
    override fun onBundle(bundle: Bundle) {
        type = bundle.getInt("type", 0)
    }

    /**
     * One dialog, built on first use and reused by every confirm branch. Each branch sets the text
     * and confirm action again before show, so a reused dialog never keeps an earlier row's
     * action.
     */
    var   normalDialog: NormalDialog?=null//提示弹框


    override fun init() {

        val manager = LinearLayoutManager(getContext())
        manager.orientation = LinearLayoutManager.VERTICAL
        mRootView.findViewById<RecyclerView>(R.id.order_recycler).layoutManager = manager



        // The refresh spinner is turned off only inside getOrderList's callbacks, and only for the
        // latest request.
        mRootView.findViewById<SuperSwipeRefreshLayout>(R.id.order_refresh).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {


            override fun onRefresh() {
                // A pull to refresh restarts paging, and getOrderList clears the list once page 1
                // arrives.
                pageNumber = 1
                getOrderList()
            }

        })
        adapter = OrderAdapter(R.layout.item_order, models)
        adapter.bindToRecyclerView(mRootView.findViewById(R.id.order_recycler))
        mRootView.findViewById<RecyclerView>(R.id.order_recycler).setFocusableInTouchMode(false)
        mRootView.findViewById<RecyclerView>(R.id.order_recycler).setFocusable(false)
        adapter.setOnLoadMoreListener(this)
        // Load more stays off when the first page does not fill the screen, so a short list does
        // not trigger a request for page 2 at once.
        adapter.disableLoadMoreIfNotFullPage()
        adapter.onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                // Positions past the end of models are ignored, so a click on a row that is not an
                // order does nothing.
                if (i < models.size) {
                    val dto = models[i]
                    // Every screen opened below gets order_id, except the chat branch, which
                    // builds its own Bundle.
                    val bundle = Bundle()
                    bundle.putString("order_id", dto.order_id)
                    when (view.id) {
                        // Left button: for status 1 to 3 it opens a chat with the session id
                        // stored under "kefu_id"; for 4, 6 and 7 it asks before deleting the
                        // order. Other statuses do nothing.
                        R.id.itemOrder_leftBtn -> {
                            when (dto.order_status ) {
                                1, 2,3-> {

                                    // This Bundle shadows the outer one, so the chat screen gets
                                    // no order_id.
                                    val bundle = Bundle()
                                    bundle.putBoolean("isGroup", false)
                                    bundle.putString("sessionId", SPUtils.getInstance().getString("kefu_id"))
                                    activity.startActivity(ChatActivity::class.java, bundle)
                                }
                                4,6, 7 -> {



                                   if( normalDialog==null){
                                       normalDialog=  NormalDialog(activity).isTitleShow(false)
                                               .contentGravity(Gravity.CENTER)
                                               .btnTextColor(Color.parseColor("#000000"), Color.parseColor("#000000"))
                                               .btnTextSize(20f, 20f)
                                               .btnNum(2)
                                               .btnText(getString(R.string.modifyPass_cancel), getString(R.string.modifyPass_confirm))
                                   }
                                    normalDialog!!.content(getString(R.string.delete_order_tips))

                                    // null goes to the first button (the cancel text given to
                                    // btnText), and the action to the second (confirm) button.
                                    normalDialog!!.setOnBtnClickL(null, object : OnBtnClickL {
                                        override fun onBtnClick() {
                                            // The dialog is closed before the request starts, so
                                            // the loading view shown by del_order is not covered
                                            // by it.
                                            normalDialog!!.dismiss()

                                            del_order(dto.order_id)

                                        }

                                    })
                                    normalDialog!!.show()

                                }
                            }
                        }
                        // Second right button: for status 1 it asks before cancelling the order;
                        // for 2 and 3 it opens logistics; for 4 it opens the after-sales form.
                        // Other statuses do nothing.
                        R.id.itemOrder_rightTwoBtn -> {
                            when (dto.order_status) {
                                1 -> {
                                    //取消订单


                                    if( normalDialog==null){
                                        normalDialog=  NormalDialog(activity).isTitleShow(false)
                                                .contentGravity(Gravity.CENTER)
                                                .btnTextColor(Color.parseColor("#000000"), Color.parseColor("#000000"))
                                                .btnTextSize(20f, 20f)
                                                .btnNum(2)
                                                .btnText(getString(R.string.modifyPass_cancel), getString(R.string.modifyPass_confirm))
                                    }
                                    normalDialog!!.content(getString(R.string.cancel_order_tips))

                                   normalDialog!!.setOnBtnClickL(null, object : OnBtnClickL {
                                        override fun onBtnClick() {
                                            normalDialog!!.dismiss()

                                            cancel_order(dto.order_id)

                                        }

                                    })
                                    normalDialog!!.show()



                                }
                                2,3 -> {
                                    activity.startActivity(LogisticsInformationActivity::class.java, bundle)
                                }
                                4 -> {


                                    activity.startActivity(AfterSalesApplyActivity::class.java,bundle)


                                }
                            }
                        }
                        // Main right button: for status 1 it opens the order details with payment
                        // shown; for 2 and 3 it asks to confirm receipt; for 4 it shares; for 5 it
                        // applies for after-sales; for 6 it deletes; for 7 it opens the
                        // after-sales record by return_id.
                        R.id.itemOrder_rightBtn -> {
                            when (dto.order_status) {
                                1 -> {
                                    bundle.putBoolean("isShowPay", true)
                                    activity.startActivity(OrderDetActivity::class.java, bundle)
                                }
                                2, 3 -> {

                                    if( normalDialog==null){
                                        normalDialog=  NormalDialog(activity).isTitleShow(false)
                                                .contentGravity(Gravity.CENTER)
                                                .btnTextColor(Color.parseColor("#000000"), Color.parseColor("#000000"))
                                                .btnTextSize(20f, 20f)
                                                .btnNum(2)
                                                .btnText(getString(R.string.modifyPass_cancel), getString(R.string.modifyPass_confirm))
                                    }
                                    normalDialog!!.content(getString(R.string.confirm_receipt_tips))

                                    normalDialog!!. setOnBtnClickL(null , object : OnBtnClickL {
                                        override fun onBtnClick() {
                                            normalDialog!!.dismiss()





                                            order_confirm(dto.order_id)

                                        }

                                    })
                                    normalDialog!!.show()

                                }
                                4 -> {
                                    // Guards against an order with no goods. The share screen then
                                    // opens without original_img.
                                    if(dto.order_goods.size>0){
                                        bundle.putString("original_img", dto.order_goods[0].original_img )
                                    }

                                        activity.startActivity(ShareOrderActivity::class.java, bundle)

                                }
                                5->{

                                    activity.startActivity(AfterSalesApplyActivity::class.java,bundle)
                                }

                                6 -> {

                                    if( normalDialog==null){
                                        normalDialog=  NormalDialog(activity).isTitleShow(false)
                                                .contentGravity(Gravity.CENTER)
                                                .btnTextColor(Color.parseColor("#000000"), Color.parseColor("#000000"))
                                                .btnTextSize(20f, 20f)
                                                .btnNum(2)
                                                .btnText(getString(R.string.modifyPass_cancel), getString(R.string.modifyPass_confirm))
                                    }
                                    normalDialog!!.content(getString(R.string.delete_order_tips))

                                    normalDialog!!.setOnBtnClickL(null, object : OnBtnClickL {
                                        override fun onBtnClick() {
                                            normalDialog!!.dismiss()

                                            del_order(dto.order_id)

                                        }

                                    })
                                    normalDialog!!.show()

                                }
                                7->{
                                    bundle.putString("return_id",dto.return_id)
                                    activity.startActivity(AfterSalesDetailsActivity::class.java,bundle)
                                }
                            }
                        }
                    }
                }
            }
        }
        //点击事件
        adapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            // A tap on the row itself opens the order details without isShowPay, whatever the
            // status.
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                if (i < models.size) {
                    val bundle = Bundle()
                    bundle.putString("order_id", models[i].order_id)
                    activity.startActivity(OrderDetActivity::class.java, bundle)
                }
            }
        }


    }
    /**
     * Deletes one order. The loading view covers the request. On success the server's message is
     * shown and the list is loaded again from page 1. On failure the list is left as it is.
     */
    fun del_order(order_id: String){
        activity.showLoading()
        mallApi.del_order(order_id).enqueue(object : HttpCallback<Any>() {
            override fun success(response: Any?, message: String?) {
                activity.hideLoading()
                activity.showMessage(message)

                // Page 1 makes getOrderList replace the list instead of appending, so the deleted
                // order disappears.
                pageNumber=1
                getOrderList()


            }

            override fun fail(code: String, message: String) {
                activity.hideLoading()
                activity.showMessage(message)
            }
        })

    }
    /**
     * Cancels an unpaid order, with the same loading, message and reload-from-page-1 steps as
     * del_order.
     */
    fun cancel_order(order_id: String){
        activity.showLoading()
        mallApi.cancel_order(order_id).enqueue(object : HttpCallback<Any>() {
            override fun success(response: Any?, message: String?) {
                activity.hideLoading()
                activity.showMessage(message)

                pageNumber=1
                getOrderList()
            }

            override fun fail(code: String, message: String) {
                activity.hideLoading()
                activity.showMessage(message)
            }
        })

    }



    /**
     * Confirms receipt of an order. On success it reloads from page 1 so the row shows its new
     * status and buttons.
     */
    fun  order_confirm( order_id: String){

        activity.showLoading()
        mallApi.order_confirm(order_id).enqueue(object : HttpCallback<Any>() {
            override fun success(response: Any?, message: String?) {
                activity.hideLoading()
                    activity.showMessage(message)

                pageNumber=1
                getOrderList()


            }

            override fun fail(code: String, message: String) {
                activity.hideLoading()
                activity.showMessage(message)
            }
        })


    }


    /**
     * Fetches the page numbered pageNumber for this fragment's type. The reply to the latest request
     * stops the refresh spinner and the loading view, whether the call succeeds or fails; a reply to
     * an older one (a refresh or tab switch sent another since) is dropped.
     */
    private fun getOrderList() {
        // The request number is captured before the call. For example, if a refresh sends request
        // 3 and a tab switch then sends request 4, listCall is already 4 when reply 3 lands, so
        // that reply returns at once.
        val call = ++listCall
        mallApi.orderList(pageNumber.toString(), type.toString()).enqueue(object : HttpCallback<List<OrderListDto>>() {
            override fun success(response: List<OrderListDto>?, message: String?) {
                if (call != listCall) return
                mRootView.findViewById<SuperSwipeRefreshLayout>(R.id.order_refresh).isRefreshing = false
                activity.hideLoading()
                // For a non-empty page, page 1 replaces the list and later pages are appended. For
                // example, a page-1 reply of 10 orders clears the list, adds 10 and sets
                // pageNumber to 2, so the next load more asks for "2".
                if (response != null && !response.isEmpty()) {
                    if (pageNumber == 1)
                        models.clear()
                    models.addAll(response)
                    pageNumber++

                    adapter.loadMoreComplete()
                } else {
                    // A null or empty reply on page 1 empties the list, so a type with no orders
                    // shows no rows. On later pages the rows stay and loadMoreEnd stops further
                    // load-more requests.
                    if (pageNumber == 1)
                        models.clear()
                    adapter.loadMoreEnd()
                }

                // Redraws the whole list, because models may have been cleared as well as
                // extended.
                adapter.notifyDataSetChanged()
            }

            // pageNumber is unchanged on failure, so a retry or the next load more asks for the
            // same page again.
            override fun fail(code: String, message: String) {
                if (call != listCall) return
                mRootView.findViewById<SuperSwipeRefreshLayout>(R.id.order_refresh).isRefreshing = false
                activity.hideLoading()
                activity.showMessage(message)
                adapter.loadMoreFail()
            }
        })
    }

    /**
     * pageNumber already points one past the last page that arrived, so no increment is needed
     * here.
     */
    override fun onLoadMoreRequested() {
        getOrderList()
    }

    override fun onResume() {
        super.onResume()

    }

    /**
     * Each time the fragment is marked visible it reloads from page 1. This is the fragment's only
     * trigger for its first load.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            pageNumber = 1
            getOrderList()
        }
    }
}
