/*
 * Lets the user pick a place on a map and returns it to the caller with a snapshot image of the
 * map. A one-shot location fix centers the camera. Each time the camera settles, the center point
 * is reverse geocoded into an address item, and a POI search within 500 meters of that point fills
 * the list with the address first and nearby places after it. Choosing a list row or coming back
 * from the place search moves the camera, and two one-shot flags stop that move from starting
 * another reverse geocode. The title button saves the map view as a JPEG and returns the selected
 * PoiItem and the image path.
 */
package com.zentalix.dofun8.activity.friend

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.Toast

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps2d.AMap
import com.amap.api.maps2d.CameraUpdateFactory
import com.amap.api.maps2d.LocationSource
import com.amap.api.maps2d.model.BitmapDescriptorFactory
import com.amap.api.maps2d.model.CameraPosition
import com.amap.api.maps2d.model.LatLng
import com.amap.api.maps2d.model.Marker
import com.amap.api.maps2d.model.MarkerOptions
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.SizeUtils
import com.zentalix.dofun8.R
import com.zentalix.dofun8.adapter.SearchResultAdapter
import com.zentalix.dofun8.base.BaseActivity
import com.yx.base.utils.CacheUtils
import com.yx.base.utils.UUIDUtils
import kotlinx.android.synthetic.main.activity_send_location.*

import java.util.ArrayList

class SendLocationActivity : BaseActivity(), LocationSource, AMapLocationListener, GeocodeSearch.OnGeocodeSearchListener, PoiSearch.OnPoiSearchListener {
    private var aMap: AMap? = null
    private var query: PoiSearch.Query? = null// Poi查询条件类
    private var poiSearch: PoiSearch? = null// POI搜索
    private var mLocationClient: AMapLocationClient? = null
    private var mLocationOption: AMapLocationClientOption? = null
    private var mListener: LocationSource.OnLocationChangedListener? = null
    private var currentPage = 0// 当前页面，从0开始计数
    private var searchResultAdapter: SearchResultAdapter? = null
    private var poiItems: List<PoiItem>? = null// poi返回的结果
    /**
     * Held from onCreate so init() can pass it to the map view's onCreate.
     */
    private var savedInstanceState: Bundle? = null
    /**
     * Request code used to open SearchLocationActivity; onActivityResult only acts on results that
     * carry it.
     */
    private val searchLocation = 2454
    /**
     * Set when a searched place moves the camera. The next onCameraChangeFinish clears it instead
     * of reverse geocoding, so the searched item stays at the top of the list.
     */
    private var isInputKeySearch = false
    /**
     * Same one-shot role as isInputKeySearch, but for camera moves caused by tapping a list row.
     */
    private var isSelect = false
    /**
     * Center of the latest camera position or location fix; the reverse geocode and the POI search
     * both use it.
     */
    private var searchLatlonPoint: LatLonPoint? = null
    /**
     * Row placed at index 0 of every list update. It is built from the reverse geocoded address or
     * taken from the search result.
     */
    private var firstItem: PoiItem? = null
    private var geocoderSearch: GeocodeSearch? = null
    /**
     * One list is reused for every update and handed to the adapter, so it is cleared and refilled
     * rather than replaced.
     */
    private var resultData: MutableList<PoiItem> = ArrayList()
    private var locationMarker: Marker? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Stored before super.onCreate so the value is already present if init() runs during that
        // call.
        this.savedInstanceState = savedInstanceState
        super.onCreate(savedInstanceState)
    }

    override fun init() {
        // The map view must get onCreate before its map is used; the map is fetched and set up
        // only once.
        sendLocation_map.onCreate(savedInstanceState)
        if (aMap == null) {
            aMap = sendLocation_map.map
            setUpMap()
        }
        title_right.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Nothing to send until a list has loaded: the location search has not answered
                // yet, or found no places.
                if (searchResultAdapter!!.count == 0) return
                val intent = Intent()
                // The selection is reset to 0 after each list update, so if the user taps nothing,
                // the address row is sent.
                val poiItem = searchResultAdapter!!.getItem(searchResultAdapter!!.selectedPosition) as PoiItem
                intent.putExtra("poiItem", poiItem)
                val file = CacheUtils.getCacheDirectory(Environment.DIRECTORY_DCIM)
                val imagePath = file.absolutePath + UUIDUtils.getUUID() + ".jpg"
                // Renders the map view as it looks now, center marker included, into a bitmap that
                // is saved as a JPEG under a random UUID name.
                val bitmap = ImageUtils.view2Bitmap(sendLocation_map)
                ImageUtils.save(bitmap, imagePath, Bitmap.CompressFormat.JPEG)
                intent.putExtra("imgPath", imagePath)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        })
        searchResultAdapter = SearchResultAdapter(this)
        sendLocation_recycler.adapter = searchResultAdapter
        sendLocation_recycler.setOnItemClickListener(onItemClickListener)
        sendLocation_search.setOnClickListener{
            startActivityForResult(SearchLocationActivity::class.java, searchLocation)
        }
        aMap!!.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            override fun onCameraChange(cameraPosition: CameraPosition) {

            }

            override fun onCameraChangeFinish(cameraPosition: CameraPosition) {
                // Every settled camera position becomes the new search center, even when the
                // geocode below is skipped.
                searchLatlonPoint = LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude)
                // Both flags are cleared after one use. Only the camera move caused by a row tap
                // or a search result skips the reverse geocode; later pans by the user trigger it
                // again.
                if (!isInputKeySearch && !isSelect) {
                    geoAddress()
                }
                isInputKeySearch = false
                isSelect = false
            }
        })
        geocoderSearch = GeocodeSearch(this)
        geocoderSearch!!.setOnGeocodeSearchListener(this)
        aMap!!.setOnMapLoadedListener(object : AMap.OnMapLoadedListener {
            override fun onMapLoaded() {
                // The marker is added once the map has loaded, since placing it needs the camera
                // target's screen coordinates.
                addMarkerInScreenCenter(null)
            }
        })
    }

    internal var onItemClickListener: AdapterView.OnItemClickListener = object : AdapterView.OnItemClickListener {
        override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            // Tapping the row that is already selected does nothing. Otherwise the camera moves to
            // the row at zoom 16 without rebuilding the list, because isSelect blocks the reverse
            // geocode.
            if (position != searchResultAdapter!!.selectedPosition) {
                val item = searchResultAdapter!!.getItem(position) as PoiItem
                val latLng = LatLng(item.latLonPoint.latitude,item.latLonPoint.longitude)
                isSelect = true
                aMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16f))
                searchResultAdapter!!.selectedPosition = position
                searchResultAdapter!!.notifyDataSetChanged()
            }
        }

    }

    /**
     * Converts the marker position to screen pixels, raises it by 125 dp and maps that point back
     * to a map coordinate.
     */
    fun startJumpAnimation() {
        if (locationMarker != null) {
            // 根据屏幕距离计算需要移动的目标点
            val latLng = locationMarker!!.position
            val point = aMap!!.projection.toScreenLocation(latLng)
            point.y -= SizeUtils.dp2px(125F)
            val target = aMap!!.projection
                    .fromScreenLocation(point)
        } else {
            Log.e("ama", "screenMarker is null")
        }
    }

    private fun addMarkerInScreenCenter(locationLatLng: LatLng?) {
        val latLng = aMap!!.cameraPosition.target
        val screenPosition = aMap!!.projection.toScreenLocation(latLng)
        locationMarker = aMap!!.addMarker(MarkerOptions()
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.dibiao)))
        // Placed by screen pixels at the camera target's screen point rather than by a coordinate,
        // with zIndex 1 so it draws above items with a lower zIndex.
        locationMarker!!.setPositionByPixels(screenPosition.x, screenPosition.y)
        locationMarker!!.zIndex = 1f
    }

    private fun setUpMap() {
        aMap!!.uiSettings.isZoomControlsEnabled = false
        // Registering this activity as the location source makes the map call activate() once the
        // location layer is enabled below.
        aMap!!.setLocationSource(this)// 设置定位监听
        aMap!!.uiSettings.isMyLocationButtonEnabled = true
        aMap!!.setMyLocationEnabled(true)// 显示定位层并可触发定位
    }

    override fun onLocationChanged(amapLocation: AMapLocation?) {
        if (mListener != null && amapLocation != null) {
            // Error code 0 means a valid fix; any other code is logged, and the camera and list
            // stay as they are.
            if (amapLocation != null && amapLocation.errorCode == 0) {
                mListener!!.onLocationChanged(amapLocation)// 显示系统小蓝点
                val latLng = LatLng(amapLocation.latitude, amapLocation.longitude)
                searchLatlonPoint = LatLonPoint(latLng.latitude, latLng.longitude)
                // This camera move ends in onCameraChangeFinish, which reverse geocodes the point
                // because both flags are false.
                aMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16f))// 地图中心显示mAmapLocation所指定的位置
                isInputKeySearch = false
            } else {
                val errText = "定位失败," + amapLocation!!.errorCode + ": " + amapLocation.errorInfo
                Log.e("AmapErr", errText)
            }
        }
    }

    /**
     * 激活定位
     */
    override fun activate(listener: LocationSource.OnLocationChangedListener?) {
        mListener = listener
        // A client is created only when none exists; deactivate() clears it so a later activate()
        // can build a new one.
        if (mLocationClient == null) {
            mLocationClient = AMapLocationClient(this)
            mLocationOption = AMapLocationClientOption()
            mLocationClient!!.setLocationListener(this)
            // One-shot mode delivers a single fix, so the camera is centered on the user only
            // once.
            mLocationOption!!.isOnceLocation = true// 设置为单次定位
            mLocationOption!!.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy// 设置高精度定位模式
            mLocationClient!!.setLocationOption(mLocationOption)
            mLocationClient!!.startLocation()
        }
    }

    /**
     * 停止定位
     */
    override fun deactivate() {
        // Also runs from onPause; it drops the map's listener, then stops and destroys the client.
        mListener = null
        if (mLocationClient != null) {
            mLocationClient!!.stopLocation()
            mLocationClient!!.onDestroy()
        }
        mLocationClient = null
    }

    fun geoAddress() {
        if (searchLatlonPoint != null) {
            // Looks up an address within 200 meters of the search center; the answer arrives in
            // onRegeocodeSearched.
            val query = RegeocodeQuery(searchLatlonPoint, 200f, "autonavi")
            geocoderSearch!!.getFromLocationAsyn(query)
        }
    }

    /**
     * 地理编码查询回调
     */
    override fun onGeocodeSearched(result: GeocodeResult?, rCode: Int) {

    }

    /**
     * 逆地理编码回调
     */
    override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {
        // Only CODE_AMAP_SUCCESS is handled as success; any other code is shown in a toast.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result?.regeocodeAddress != null && result?.regeocodeAddress!!.formatAddress != null) {
                // Joins province, city, district and township with no separator. The result serves
                // as both title and snippet of the address row; formatAddress is only checked, not
                // used.
                val addressName = (result!!.regeocodeAddress.province
                        + result!!.regeocodeAddress.city
                        + result!!.regeocodeAddress.district
                        + result!!.regeocodeAddress.township)
                firstItem = PoiItem("regeo", searchLatlonPoint, addressName, addressName)
                // The POI search starts only after the address row exists, because updateListview
                // puts firstItem at index 0.
                doSearchQuery()
            }
        } else {
            Toast.makeText(this@SendLocationActivity, "error code is $rCode", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * POI信息查询
     */
    override fun onPoiSearched(poiResult: PoiResult?, resultCode: Int) {
        if (resultCode == AMapException.CODE_AMAP_SUCCESS) {
            if (poiResult != null && poiResult!!.query != null) {// 搜索poi的结果
                // Each doSearchQuery replaces query, so results from an earlier, slower search
                // fail this check and are dropped.
                if (poiResult!!.query == query) {// 是否是同一条
                    poiItems = poiResult!!.pois// 取得第一页的poiitem数据，页数从数字0开始
                    // A null or empty page leaves the previous list on screen.
                    if (poiItems != null && !poiItems!!.isEmpty()) {
                        updateListview(poiItems!!)
                    }
                }
            }
        }
    }

    // 将数据更新至listview
    private fun updateListview(pois: List<PoiItem>) {
        // Resetting the selection to 0 selects the address row for every new center.
        resultData.clear()
        searchResultAdapter!!.selectedPosition = 0
        resultData.add(firstItem!!)
        resultData.addAll(pois)
        searchResultAdapter!!.setData(resultData)
        searchResultAdapter!!.notifyDataSetChanged()
    }

    /**
     * 开始进行poi搜索
     */
    protected fun doSearchQuery() {
        currentPage = 0
        // Empty keyword with a pipe-separated list of place types, so places are matched by type
        // near the point, not by text.
        query = PoiSearch.Query("", "路|小区|楼|村|大厦|店|学校|医院|景点|地铁站|公交站|广场|中心|宾馆", "")// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        query!!.cityLimit = false
        if (searchLatlonPoint != null) {
            poiSearch = PoiSearch(this, query)
            poiSearch!!.setOnPoiSearchListener(this)
            // Limits results to a 500 meter circle around the search center; with no center, no
            // search runs.
            poiSearch!!.setBound(PoiSearch.SearchBound(searchLatlonPoint, 500, true))// 设置搜索区域为以lp点为圆心，其周围500米范围
            poiSearch!!.searchPOIAsyn()// 异步搜索
        }
    }

    override fun onPoiItemSearched(poiItem: PoiItem?, rCode: Int) {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode == searchLocation && data != null) {
                // The returned place replaces the address row. isInputKeySearch stops the camera
                // move below from overwriting it with a reverse geocode.
                firstItem = data.getParcelableExtra<PoiItem>("poiItem")
                val latLng = LatLng(firstItem!!.latLonPoint.latitude,firstItem!!.latLonPoint.longitude)
                aMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16f))// 地图中心显示mAmapLocation所指定的位置
                isInputKeySearch = true
                searchLatlonPoint = LatLonPoint(firstItem!!.latLonPoint.latitude, firstItem!!.latLonPoint.longitude)
                // The POI search is started here directly because the camera callback will skip
                // geoAddress.
                doSearchQuery()
            }
        }
    }

    /**
     * 方法必须重写
     */
    override fun onResume() {
        super.onResume()
        // The map view needs each lifecycle event passed on to it along with the activity's own.
        sendLocation_map.onResume()
    }

    /**
     * 方法必须重写
     */
    override fun onPause() {
        super.onPause()
        sendLocation_map.onPause()
        // Location updates stop whenever the activity pauses.
        deactivate()
    }

    /**
     * 方法必须重写
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        sendLocation_map.onSaveInstanceState(outState)
    }

    /**
     * 方法必须重写
     */
    override fun onDestroy() {
        super.onDestroy()
        sendLocation_map.onDestroy()
        // Releases the location client if deactivate() has not already done so.
        if (null != mLocationClient) {
            mLocationClient!!.onDestroy()
        }
    }

    override fun getContentViewId(): Int = R.layout.activity_send_location

}
