/*
 * Shows a location received as TIMCustomData on an AMap 2D map, and offers a popup that can
 * forward the location to friends or open it in an installed navigation app. init reads
 * locationData, which onBundle must have filled beforehand, fills the name and address labels,
 * builds the popup, and places a marker once the map has loaded. The activity's lifecycle
 * callbacks are relayed to the MapView. The map calls activate and deactivate, because this class
 * is its LocationSource, and these run a one-shot AMap client whose results feed the device's own
 * position dot.
 */
package com.zentalix.dofun8.activity.friend

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps2d.AMap
import com.amap.api.maps2d.CameraUpdateFactory
import com.amap.api.maps2d.LocationSource
import com.amap.api.maps2d.MapView
import com.amap.api.maps2d.model.BitmapDescriptorFactory
import com.amap.api.maps2d.model.LatLng
import com.amap.api.maps2d.model.Marker
import com.amap.api.maps2d.model.MarkerOptions
import com.amap.api.maps2d.model.MyLocationStyle
import com.blankj.utilcode.util.AppUtils
import com.zentalix.dofun8.MyApplication
import com.zentalix.dofun8.R
import com.zentalix.dofun8.activity.openo.ReqActivity
import com.zentalix.dofun8.activity.openo.ShareMessageActivity
import com.zentalix.dofun8.base.BaseActivity
import com.tencent.qcloud.uikit.business.chat.model.MessageInfo
import com.tencent.qcloud.uikit.model.TIMCustomData
import com.yx.base.dialog.PopupListDialog
import com.yx.base.utils.MapUtil

class ShowLocationActivity : BaseActivity(), LocationSource, AMapLocationListener,
    PopupListDialog.OnItemClickListener {
    /**
     * Null until onBundle runs; when it is still null at init, the activity finishes without
     * touching the map.
     */
    private var locationData: TIMCustomData? = null
    /**
     * Popup labels in display order: the share entry is always at index 0, followed by the name of
     * each detected map app. onItemClick matches entries by this text, not by index.
     */
    private val mData: ArrayList<String> =
        arrayListOf(MyApplication.instance().getString(R.string.send_it_to_friends))
    private var savedInstanceState: Bundle? = null

    override fun onBundle(bundle: Bundle) {
        // The cast allows null, so a missing "LocationData" extra leaves the field null and is not
        // an error.
        locationData = bundle.getSerializable("LocationData") as TIMCustomData?
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Stored before super.onCreate so the field is already set whenever init passes it to
        // MapView.onCreate.
        this.savedInstanceState = savedInstanceState
        super.onCreate(savedInstanceState)
    }

    override fun init() {
        findViewById<TextView>(R.id.title_right).visibility = View.VISIBLE
        findViewById<TextView>(R.id.title_right).setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            R.drawable.chakan,
            0
        )
        // dialog is a lateinit that is only assigned further down in init; this listener reads it
        // only when tapped.
        findViewById<TextView>(R.id.title_right).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dialog.show()
            }
        })
        //判断是否已安装高德地图
        if (MapUtil.isGdMapInstalled()) {
            mData.add(AppUtils.getAppName("com.autonavi.minimap"))
        }
        //判断是否已安装百度地图
        if (MapUtil.isBaiduMapInstalled()) {
            mData.add(AppUtils.getAppName("com.baidu.BaiduMap"))
        }
        //判断是否已安装腾讯地图
        if (MapUtil.isTencentMapInstalled()) {
            mData.add(AppUtils.getAppName("com.tencent.map"))
        }
        // Built only after every installed map app has been appended, so the dialog receives the
        // full list.
        dialog = PopupListDialog(this, mData, R.layout.dialog_navigation_item)
        dialog.setOnItemClickListener(this)
        findViewById<MapView>(R.id.showLocation_map).onCreate(savedInstanceState)
        if (locationData != null) {
            findViewById<TextView>(R.id.showLocation_name).text = locationData!!.location
            // When the name and the address text are equal, the second line is hidden instead of
            // showing the same text twice.
            if (locationData!!.location == locationData!!.address) {
                findViewById<TextView>(R.id.showLocation_des).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.showLocation_des).text = locationData!!.address
            }
            // Guarded so the map is fetched and configured only once per activity instance.
            if (aMap == null) {
                aMap = findViewById<MapView>(R.id.showLocation_map).map
                setUpMap()
            }
            aMap!!.setOnMapLoadedListener(object : AMap.OnMapLoadedListener {
                override fun onMapLoaded() {
                    addMarkerInScreenCenter(
                        LatLng(
                            locationData!!.latitude.toDouble(),
                            locationData!!.longitude.toDouble()
                        )
                    )
                    aMap!!.moveCamera(
                        CameraUpdateFactory.newLatLngZoom(
                            LatLng(
                                locationData!!.latitude.toDouble(),
                                locationData!!.longitude.toDouble()
                            ), 16f
                        )
                    )
                }
            })
        } else {
            finish()
        }
    }

    private var mLocationClient: AMapLocationClient? = null
    private var mLocationOption: AMapLocationClientOption? = null
    private var mListener: LocationSource.OnLocationChangedListener? = null
    private var aMap: AMap? = null
    var isStarted = false

    /**
     * 设置一些amap的属性
     */
    private fun setUpMap() {
        // Registers this activity as the location source, which makes the map call activate and
        // deactivate. The dot's accuracy circle is made transparent in both fill and stroke.
        aMap!!.uiSettings.isZoomControlsEnabled = false
        aMap!!.setLocationSource(this) // 设置定位监听
        aMap!!.uiSettings.isMyLocationButtonEnabled = true // 设置默认定位按钮是否显示
        aMap!!.isMyLocationEnabled = true // 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        // 自定义系统定位小蓝点
        val myLocationStyle = MyLocationStyle()
        myLocationStyle.interval(2000) //设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒。
        myLocationStyle.myLocationType(6)
        myLocationStyle.radiusFillColor(Color.TRANSPARENT) //设置圆形的填充颜色
        myLocationStyle.strokeColor(Color.TRANSPARENT) //设置圆形的边框颜色
        aMap!!.myLocationStyle = myLocationStyle
        aMap!!.isMyLocationEnabled = true
    }

    override fun onResume() {
        super.onResume()
        findViewById<MapView>(R.id.showLocation_map).onResume()
    }

    override fun onPause() {
        super.onPause()
        findViewById<MapView>(R.id.showLocation_map).onPause()
        // Stops and destroys the location client on every pause, so the next activate builds a new
        // client.
        deactivate()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        findViewById<MapView>(R.id.showLocation_map).onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<MapView>(R.id.showLocation_map).onDestroy()
        // The client is already null here if deactivate ran in onPause.
        if (mLocationClient != null) {
            mLocationClient!!.onDestroy()
        }
    }

    override fun getContentViewId(): Int
        = R.layout.activity_show_location

    /**
     * Clears the listener first, so a result that arrives late is ignored by onLocationChanged.
     * Nulling the client forces activate to recreate it.
     */
    override fun deactivate() {
        mListener = null
        if (mLocationClient != null) {
            mLocationClient!!.stopLocation()
            mLocationClient!!.onDestroy()
        }
        mLocationClient = null
    }

    /**
     * The first call, or the first after deactivate, only creates and configures a once-only,
     * high-accuracy client and does not start it. With an existing client, the first such call
     * just clears isThird, and a later call starts location. Because isStarted is never reset,
     * startLocation runs at most once per activity instance.
     */
    override fun activate(listener: LocationSource.OnLocationChangedListener?) {
        mListener = listener
        if (mLocationClient == null) {
            mLocationClient = AMapLocationClient(this)
            mLocationOption = AMapLocationClientOption()
            //设置定位监听
            mLocationClient!!.setLocationListener(this)
            mLocationOption!!.isOnceLocation = true
            //设置为高精度定位模式
            mLocationOption!!.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            mLocationClient!!.setLocationOption(mLocationOption)
        } else {
            if (isThird) {
                isThird = false
            } else {
                if (!isStarted) {
                    isStarted = true
                    mLocationClient!!.startLocation()
                }
            }
        }
    }

    /**
     * True until the first activate call that finds a client already created; it consumes that
     * call without starting location.
     */
    var isThird = true

    /**
     * 定位成功后回调函数
     */
    override fun onLocationChanged(amapLocation: AMapLocation?) {
        // Results are dropped after deactivate, because mListener is null then.
        if (mListener != null && amapLocation != null) {
            // An error code of 0 means success; any other code is only logged with its error info,
            // and the dot is not updated.
            if (amapLocation.errorCode == 0) {
                mListener!!.onLocationChanged(amapLocation) // 显示系统小蓝点
            } else {
                val errText =
                    "定位失败," + amapLocation.errorCode + ": " + amapLocation.errorInfo
                Log.e("AmapErr", errText)
            }
        }
    }

    private var locationMarker: Marker? = null

    /**
     * 在指定位置添加一个Marker
     */
    private fun addMarkerInScreenCenter(locationLatLng: LatLng) {
        // Anchor 0.5, 0.5 puts the icon's centre, not its bottom edge, on the coordinate. The
        // marker is kept in locationMarker.
        locationMarker = aMap!!.addMarker(
            MarkerOptions()
                .position(locationLatLng)
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.dibiao))
        )
    }

    private lateinit var dialog: PopupListDialog
    override fun onItemClick(v: View?, position: Int) {
        // Ignores positions outside mData.
        if (position < mData.size) {
            val action = mData[position]
            // The chosen entry is matched by comparing its label with the app name resolved again
            // from the package, so the order of the list does not matter.
            if (action == AppUtils.getAppName("com.autonavi.minimap")) {
                //移动APP调起高德地图导航功能
                MapUtil.openGaoDeNavi(
                    0.0,
                    0.0,
                    "",
                    locationData!!.latitude.toDouble(),
                    locationData!!.longitude.toDouble(),
                    locationData!!.location
                )
            } else if (action == AppUtils.getAppName("com.baidu.BaiduMap")) {
                MapUtil.openBaiDuNavi(
                    0.0,
                    0.0,
                    "",
                    locationData!!.latitude.toDouble(),
                    locationData!!.longitude.toDouble(),
                    locationData!!.location
                )
            } else if (action == AppUtils.getAppName("com.tencent.map")) {
                //移动APP调起腾讯地图导航功能
                MapUtil.openTencentMap(
                    0.0,
                    0.0,
                    "",
                    locationData!!.latitude.toDouble(),
                    locationData!!.longitude.toDouble(),
                    locationData!!.location
                )
            } else if (action == getString(R.string.send_it_to_friends)) {
                // Only the share type is put in the bundle; the location itself is not added here.
                val bundle = Bundle()
                bundle.putInt(
                    ReqActivity.Companion.openo_sharetype,
                    ReqActivity.Companion.OpenoSceneLocation
                )
                startActivity(ShareMessageActivity::class.java, bundle)
            }
        }
    }

    companion object {
        var messageInfo: MessageInfo? = null
    }
}
