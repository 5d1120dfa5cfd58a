/*
 * Shows the user's shopping cart, where items can be selected, removed by swiping, and totalled,
 * with a horizontal strip of recommended goods as a list footer. Each onResume and each
 * pull-to-refresh reloads the cart from the server into models. Every change then goes through
 * upSelect or upTotalPrice to redraw the select-all icon, the settlement count and the price.
 * Edits stay local until saveCart posts the whole models list as JSON. That happens on settlement,
 * on opening an item page and on leaving the screen.
 */
package com.zentalix.dofun8.activity.mall

import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RelativeLayout
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.pursuedream.huake.http.HttpCallback
import com.zentalix.dofun8.R
import com.zentalix.dofun8.activity.WebViewSingleInstanceActivity
import com.zentalix.dofun8.adapter.CommodityAdapter
import com.zentalix.dofun8.adapter.ShoppingCartAdapter
import com.zentalix.dofun8.api.MallApi
import com.zentalix.dofun8.base.BaseActivity
import com.zentalix.dofun8.model.CartListBean
import com.zentalix.dofun8.model.CommodityDto
import com.zentalix.dofun8.model.ShoppingCartDto
import com.yanzhenjie.recyclerview.OnItemMenuClickListener
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yx.base.utils.BigDecimalUtils
import com.yx.base.utils.FmtMicrometer
import com.yx.base.widget.LinearDividerItemDecoration
import com.yx.httplibrary.Http
import kotlinx.android.synthetic.main.activity_shopping_cart.*
import kotlinx.android.synthetic.main.layout_shopping_cart_recommend.view.*

class ShoppingCartActivity : BaseActivity() {

    // Backs ShoppingCartAdapter directly, so any change here must be followed by a notify call on
    // adapter. A selected value of 1 marks an item as chosen, and any other value means not
    // chosen.
    private val models = mutableListOf<CartListBean>()
    private lateinit var adapter: ShoppingCartAdapter
    private val mallApi = Http.httpTwo.createApi(MallApi::class.java)

    // Filled from the hot_goods field of each cart response and shown through recommendAdapter
    // inside recommendView.
    private val recommendModels = mutableListOf<CommodityDto.GoodsBean>()
    private lateinit var recommendAdapter: CommodityAdapter
    private lateinit var recommendView: View

    override fun init() {
        val params = shoppingCart_bottomRL.layoutParams as RelativeLayout.LayoutParams
        // Pins the bottom bar 48dp above the bottom of the screen, for example 1920 - 144 = 1776px
        // when one dp is 3px.
        params.topMargin = ScreenUtils.getScreenHeight() - SizeUtils.dp2px(48.toFloat())
        shoppingCart_bottomRL.setLayoutParams(params)
        title_title.text = getString(R.string.shopping_cart)

        shoppingCart_settlement.setOnClickListener {
            // isSelectNull is true for an empty cart as well, so settlement needs at least one
            // selected item.
            if (isSelectNull()) {
                return@setOnClickListener
            }
            // Saves before ordering; OrderConfirmActivity opens only after the save succeeds.
            saveCart(true)
        }

        val mSwipeMenuCreator = SwipeMenuCreator { leftMenu, rightMenu, viewType ->
            val deleteItem = SwipeMenuItem(mContext)
            deleteItem.setText("     " + getString(R.string.remove) + "       ")
            deleteItem.setTextSize(18)
            deleteItem.setTextColorResource(R.color.white)
            deleteItem.setBackgroundColorResource(R.color.red)
            deleteItem.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
            deleteItem.setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
            rightMenu.addMenuItem(deleteItem)
        }

        shoppingCart_recycler.setSwipeMenuCreator(mSwipeMenuCreator)
        val mItemMenuClickListener =
            OnItemMenuClickListener { menuBridge, adapterPosition ->
                menuBridge.closeMenu()
                // Removes the item only from the local list; the server sees it gone on the next
                // saveCart, which sends the full list.
                models.removeAt(adapterPosition)
                adapter.notifyDataSetChanged()
                // Deletion can drop a selected item, so the count and total are rebuilt.
                upTotalPrice()
            }
        shoppingCart_recycler.setOnItemMenuClickListener(mItemMenuClickListener)

        // 设置布局管理器
        val layoutManager = LinearLayoutManager(this)
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL)
        shoppingCart_recycler.setLayoutManager(layoutManager)
        adapter = ShoppingCartAdapter(R.layout.item_shopping_cart, models, object : ShoppingCartAdapter.onNumberChangListener {
            override fun onNumberChang() {
                // Quantity edits inside a row change the total, so the adapter reports them here.
                upTotalPrice()
            }
        })
        adapter.bindToRecyclerView(shoppingCart_recycler)

        adapter.setOnItemClickListener { adapter, view, position ->
            if (models.size > position) {
                WebViewSingleInstanceActivity.startWebView(models[position].link, models[position].original_img, models[position].goods_name)
                // The save is sent without waiting, alongside opening the page, so edits made so
                // far are not lost.
                saveCart(false)
            }
        }

        // Any child click in a row toggles that row's selection between 1 and 0.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val model = models[position]
            if (model.selected == 1) {
                model.selected = 0
            } else {
                model.selected = 1
            }
            upSelect()
        }

        shoppingCart_refresh.setOnRefreshListener {
            getCommodityList()
        }

        recommendView = View.inflate(this, R.layout.layout_shopping_cart_recommend, null)
        val recommendLayoutManager = LinearLayoutManager(this)
        recommendLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL)
        recommendView.shoppingCartRecommend_recycler.setLayoutManager(recommendLayoutManager)
        // The tag records whether recommendView is already attached as a footer, so a later
        // refresh does not add it twice.
        recommendView.tag = false
        recommendView.shoppingCartRecommend_recycler.addItemDecoration(LinearDividerItemDecoration(0, SizeUtils.dp2px(10.toFloat()), 0, SizeUtils.dp2px(10.toFloat())))
        recommendAdapter = CommodityAdapter(R.layout.item_mall_commodity_horizontal, recommendModels)

        recommendAdapter.setOnItemClickListener { adapter, view, position ->
            if (position < models.size) {
                WebViewSingleInstanceActivity.startWebView(recommendModels[position].link, recommendModels[position].original_img, recommendModels[position].goods_name)
                saveCart(false)
            }
        }

        recommendAdapter.bindToRecyclerView(recommendView.shoppingCartRecommend_recycler)

        // Opens the tapped recommended item and saves the cart, guarding against a position past
        // recommendModels.
        recommendAdapter.setOnItemClickListener { adapter, view, position ->
            if (position < recommendModels.size) {
                WebViewSingleInstanceActivity.startWebView(recommendModels[position].link, recommendModels[position].original_img, recommendModels[position].goods_name)
                saveCart(false)
            }
        }

        shoppingCart_selectAll.setOnClickListener {
            // Acts as a toggle: when every item is already selected it clears them all, otherwise
            // it selects them all.
            if (isSelectAll()) {
                models.forEach {
                    it.selected = 0
                }
            } else {
                models.forEach {
                    it.selected = 1
                }
            }
            upSelect()
        }

        KeyboardUtils.registerSoftInputChangedListener(this) {
            // A height of 0 means the soft keyboard has closed. Focus is then cleared from each
            // quantity field that still has a bound view; the null check skips rows without one.
            if (it == 0) {
                (0 until models.size).forEach { position ->
                    if (adapter.getViewByPosition(position, R.id.itemShoppingCart_num) != null) {
                        val editText = adapter.getViewByPosition(position, R.id.itemShoppingCart_num) as EditText
                        editText.clearFocus()
                    }
                }
            }
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_shopping_cart
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every return to the screen, so changes made on other pages appear.
        getCommodityList()
    }

    private fun getCommodityList() {
        mallApi.cart.enqueue(object : HttpCallback<ShoppingCartDto>() {
            override fun success(response: ShoppingCartDto?, message: String?) {
                shoppingCart_refresh.isRefreshing = false
                hideLoading()
                // The list is cleared before the response is checked, so a null response leaves
                // the cart empty.
                models.clear()
                response?.let {
                    models.addAll(it.cartList)
                }
                // upSelect also calls upTotalPrice, so the icon, count and price match the new
                // data.
                upSelect()
                adapter.notifyDataSetChanged()
                if (models.size == 0) {
                    shoppingCart_empty.visibility = View.VISIBLE
                } else {
                    shoppingCart_empty.visibility = View.GONE
                }

                recommendModels.clear()
                // Without hot goods the footer is removed, but the tag is not reset here.
                if (response == null || response.hot_goods == null) {
                    shoppingCart_recycler.removeFooterView(recommendView)
                } else {
                    recommendModels.addAll(response.hot_goods)
                    recommendAdapter.notifyDataSetChanged()
                    // Attaches the footer only once, on the first response that has hot goods.
                    if (recommendView.tag == false) {
                        shoppingCart_recycler.addFooterView(recommendView)
                        recommendView.tag = true
                    }
                }
            }

            override fun fail(code: String, message: String) {
                // Stops the refresh spinner on failure as well, and keeps the previous list.
                shoppingCart_refresh.isRefreshing = false
                hideLoading()
                showMessage(message)
            }
        })
    }

    private fun saveCart(isSettlement: Boolean) {
        // Sends the entire models list, including quantities and selection flags, in a single JSON
        // request.
        mallApi.saveCart(GsonUtils.toJson(models)).enqueue(object : HttpCallback<Any>() {
            override fun success(response: Any?, message: String?) {
                if (isSettlement) {
                    startActivity(OrderConfirmActivity::class.java)
                }
            }

            override fun fail(code: String, message: String) {
                showMessage(message)
            }
        })
    }

    /**
     * 是否都选中
     */
    private fun isSelectAll(): Boolean {
        // An empty cart counts as not all selected, so the select-all icon shows unchecked.
        if (models.size == 0) {
            return false
        } else {
            models.forEach {
                if (it.selected != 1) {
                    return false
                }
            }
            return true
        }
    }

    /**
     * 是否都是没选中
     */
    private fun isSelectNull(): Boolean {
        // An empty cart counts as nothing selected, which blocks settlement.
        if (models.size == 0) {
            return true
        } else {
            models.forEach {
                if (it.selected == 1) {
                    return false
                }
            }
            return true
        }
    }

    private fun upSelect() {
        // Redraws every row, because select-all and refresh change many items at once.
        adapter.notifyDataSetChanged()
        if (isSelectAll()) {
            shoppingCart_selectAll.setCompoundDrawablesWithIntrinsicBounds(R.drawable.xuanzhong, 0, 0, 0)
        } else {
            shoppingCart_selectAll.setCompoundDrawablesWithIntrinsicBounds(R.drawable.weixuanzhong, 0, 0, 0)
        }
        // Select-all is disabled while the cart is empty.
        shoppingCart_selectAll.isEnabled = models.size != 0
        upTotalPrice()
    }

    // 价格
    private var totalPrice = 0.0

    // Computes the total from scratch over the selected items only. For example, a price of "12.5"
    // with a quantity of 2 adds 25.0 through BigDecimalUtils.
    private fun upTotalPrice() {
        totalPrice = 0.0
        var count = 0
        models.forEach {
            if (it.selected == 1) {
                count++
                if (!TextUtils.isEmpty(it.goods_price)) {
                    totalPrice = BigDecimalUtils.add(totalPrice, BigDecimalUtils.multiply(it.goods_price.toDouble(), it.goods_num.toDouble()))
                }
            }
        }
        // Shows the number of selected lines, not the sum of their quantities.
        shoppingCart_settlement.text = getString(R.string.settlement) + "(" + count + ")"
        shoppingCart_price.text = FmtMicrometer.fmtMicrometer(totalPrice)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Saves the current selection and quantities when the user leaves with the back button.
        saveCart(false)
    }
}
