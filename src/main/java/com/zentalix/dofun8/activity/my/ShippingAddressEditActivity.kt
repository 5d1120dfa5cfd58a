/*
 * Adds or edits a shipping address. onBundle supplies the mode and the optional address before
 * init runs. init fills the form in edit mode and builds a three-level province, city and district
 * picker. It then asks mHandler to load region data on a worker thread, and the handler opens the
 * picker once loading finishes if the user tapped the region field early. Saving checks the four
 * fields in order, copies them into shippingAddressDto, sends them through MallApi, and closes the
 * screen on success.
 */
package com.zentalix.dofun8.activity.my

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.google.gson.Gson
import com.pursuedream.huake.http.HttpCallback
import com.zentalix.dofun8.R
import com.zentalix.dofun8.api.MallApi
import com.zentalix.dofun8.base.BaseActivity
import com.zentalix.dofun8.model.JsonBeanPlus
import com.zentalix.dofun8.model.ShippingAddressDto
import com.zentalix.dofun8.utils.UserManager
import com.yx.base.listener.EnterTextWatcher
import com.yx.base.utils.GetJsonDataUtil
import com.yx.httplibrary.Http

import kotlinx.android.synthetic.main.activity_shipping_address_edit.*

import org.json.JSONArray

/**
 * 收货地址编辑
 */
class ShippingAddressEditActivity : BaseActivity() {
    /**
     * Holds PAGE_TYPE_ADD or PAGE_TYPE_EDIT and falls back to add mode when the bundle has no
     * "addOrEdit" key.
     */
    var addOrEdit :Int = PAGE_TYPE_ADD
    private var shippingAddressDto: ShippingAddressDto? = null
    override fun onBundle(bundle: Bundle) {
        addOrEdit = bundle.getInt("addOrEdit", PAGE_TYPE_ADD)
        // Can be null, for example in add mode; init replaces null with an empty DTO, so every
        // later !! access relies on init having run.
        shippingAddressDto = bundle.getSerializable("data") as ShippingAddressDto?
    }


    override fun getContentViewId(): Int {
        return R.layout.activity_shipping_address_edit
    }

    override fun init() {
        if (shippingAddressDto == null) {
            shippingAddressDto = ShippingAddressDto()
        }
        if (addOrEdit == PAGE_TYPE_ADD) {
            title_title.text = getString(R.string.shipping_address_add_title)
        } else if (addOrEdit == PAGE_TYPE_EDIT) {
            title_title.text = getString(R.string.shipping_address_edit_title)
            //设置数据 shippingAddressDto
            address_edit_name.setText(shippingAddressDto!!.consignee)
            address_edit_phone.setText(shippingAddressDto!!.mobile)
            // The region label joins the three parts with single spaces, e.g. province A, city B,
            // district C gives "A B C".
            address_edit_province.text = "${shippingAddressDto!!.province} ${shippingAddressDto!!.city} ${shippingAddressDto!!.district}"
            address_edit_street.setText(shippingAddressDto!!.address)
        }


        address_edit_street.addTextChangedListener(EnterTextWatcher(address_edit_street))
        address_edit_province.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {// 条件选择器
                // Only MSG_LOAD_SUCCESS sets isLoaded. A tap before that shows loading and sets
                // isShowOptions, so the handler shows the picker itself when the data arrives.
                if (isLoaded) {
                    pvOptions.show()
                } else {
                    showLoading()
                    isShowOptions = true
                }
            }
        })


        // 条件选择器初始化
        pvOptions = OptionsPickerBuilder(
            this,
            OnOptionsSelectListener { options1, options2, options3, _ ->

                pro = options1Items[options1]
                // The three lists line up by index: options1 picks the province, options2 picks
                // within that province's cities, and options3 picks within that city's areas.
                city = options2Items[options1][options2]
                area = options3Items[options1][options2][options3]

                address_edit_province.text = "$pro $city $area"
                // Only a picker selection writes the region fields, so edit mode keeps the
                // original values unless the user picks again.
                shippingAddressDto!!.province = pro
                shippingAddressDto!!.city = city
                shippingAddressDto!!.district = area
            })
            .setSubmitText(getString(R.string.modifyPass_confirm))
            .setCancelText(getString(R.string.modifyPass_cancel)).build()

        // Loading has to start after pvOptions is built, because the success branch calls
        // setPicker on this lateinit field.
        mHandler.sendEmptyMessage(MSG_LOAD_DATA)


        shipping_address_save.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val name = address_edit_name.text
                // The checks run in order: name, phone, region, street. The first failure shows a
                // message and stops the save.
                if (name.isEmpty()) {
                    showMessage(address_edit_name.hint.toString())
                    return
                }
                val phone = address_edit_phone.text
                // The phone only has to be exactly 11 characters long; its content is not checked
                // here.
                if (phone.length != 11) {
                    showMessage(getString(R.string.login_phone_tips))
                    return
                }
                val pro = address_edit_province.text
                // In edit mode this label is already filled in; in add mode only the picker fills
                // it.
                if (pro.isEmpty()) {
                    showMessage(getString(R.string.please_choose) + address_edit_province.hint.toString())
                    return
                }
                val address = address_edit_street.text
                if (address.isEmpty()) {
                    showMessage(getString(R.string.please_input) + address_edit_street.hint.toString())
                    return
                }

                // Fields are copied only after every check passes; the region fields were already
                // set by the picker.
                shippingAddressDto!!.consignee = address_edit_name.text.toString()
                shippingAddressDto!!.mobile = address_edit_phone.text.toString()
                shippingAddressDto!!.address = address_edit_street.text.toString()

                saveAddress()
            }
        })

    }

    private val mallApi: MallApi = Http.httpTwo.createApi(MallApi::class.java)
    //省市区
    private var city = UserManager.getCity()
    private var pro = UserManager.getPro()
    private var area: String = ""

    /**
     * options1Items[i] is a province name, options2Items[i][j] a city in it, and
     * options3Items[i][j][k] an area in that city.
     */
    var options1Items = ArrayList<String>()
    val options2Items = ArrayList<ArrayList<String>>()
    val options3Items = ArrayList<ArrayList<ArrayList<String>>>()
    /**
     * Keeps the loader thread so that a repeated MSG_LOAD_DATA does not start a second one.
     */
    private var thread: Thread? = null

    private val MSG_LOAD_DATA = 0x0001
    private val MSG_LOAD_SUCCESS = 0x0002
    private val MSG_LOAD_FAILED = 0x0003
    private lateinit var pvOptions: OptionsPickerView<Any>
    private var isLoaded = false
    private var isShowOptions = false

    @SuppressLint("HandlerLeak")
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_LOAD_DATA -> if (thread == null) { //如果已创建就不再重新创建子线程了
                    thread = Thread { initJsonData() }
                    thread!!.start()
                }
                // setPicker runs on the main thread after the worker has filled the three lists.
                MSG_LOAD_SUCCESS -> {
                    isLoaded = true
                    //设置三个选择器
                    pvOptions.setPicker(options1Items, options2Items, options3Items)
                    if (isShowOptions) {
                        isShowOptions = false
                        hideLoading()
                        pvOptions.show()
                    }
                }
                MSG_LOAD_FAILED -> {
                    showMessage(R.string.operation_error)
                    // The loading indicator is hidden only when a tap was waiting for the data.
                    if (isShowOptions) {
                        isShowOptions = false
                        hideLoading()
                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * Runs on the worker thread. For each province it builds one city list and one list of area
     * lists, then posts MSG_LOAD_SUCCESS.
     */
    private fun initJsonData(){
        val jsonData = GetJsonDataUtil().getJson(this, "province_plus.json")
        val jsonBean = parseData(jsonData) //用Gson 转成实体

        //options1Items
        for (i in jsonBean.indices){
            options1Items.add(jsonBean[i].name)
            val cityList = ArrayList<String>()//该省的城市列表（第二级）
            val provinceAreaList: ArrayList<ArrayList<String>> = ArrayList()  //该省的所有地区列表（第三级）
            for (j in jsonBean[i].cityList.indices) { //遍历该省份的所有城市
                val cityName = jsonBean[i].cityList[j].name
                cityList.add(cityName)
                //遍历该城市的所有地区

                val provinceAreaData:ArrayList<String> = ArrayList()
                // Copies the city's area names into a new list for the third picker level.
                provinceAreaData.addAll(jsonBean[i].cityList[j].area)

                provinceAreaList.add(provinceAreaData)
            }
            //添加城市数据
            options2Items.add(cityList)
            options3Items.add(provinceAreaList)

        }

        mHandler.sendEmptyMessage(MSG_LOAD_SUCCESS)
    }

    /**
     * Converts each element of the JSON array to JsonBeanPlus with Gson. On any exception it
     * prints the trace, posts MSG_LOAD_FAILED, and returns the entries parsed so far, which may be
     * none.
     */
    fun parseData(result: String): ArrayList<JsonBeanPlus> { //Gson 解析
        val detail = ArrayList<JsonBeanPlus>()
        try {
            val data = JSONArray(result)
            val gson = Gson()
            for (i in 0 until data.length()) {
                val entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBeanPlus::class.java)
                detail.add(entity)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            mHandler.sendEmptyMessage(MSG_LOAD_FAILED)
        }
        return detail
    }


    override fun onDestroy() {
        super.onDestroy()
        // Clears pending messages so the handler does not touch views after the screen is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null)
    }


    private fun saveAddress(){
        // Sends the DTO's address_id along with the other fields; in add mode this is whatever a
        // newly constructed ShippingAddressDto holds.
        mallApi.saveAddress(shippingAddressDto!!.address_id,shippingAddressDto!!.province,shippingAddressDto!!.city
            ,shippingAddressDto!!.district,shippingAddressDto!!.consignee,shippingAddressDto!!.mobile,shippingAddressDto!!.address)
            .enqueue(object : HttpCallback<ShippingAddressDto>() {
                // On success it shows the server's message and closes the screen.
                override fun success(response: ShippingAddressDto?, message: String?) {
                    showMessage(message)
                    finish()
                }
                // On failure it shows the message and keeps the form open, so the user can try
                // again.
                override fun fail(code: String, message: String) {
                    hideLoading()
                    showMessage(message)
                }
            })
    }

    companion object {
        /**
         * These are the values read from the "addOrEdit" bundle key.
         */
        val PAGE_TYPE_ADD = 1
        val PAGE_TYPE_EDIT = 2
    }
}
