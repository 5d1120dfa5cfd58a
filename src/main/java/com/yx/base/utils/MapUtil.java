/*
 * Checks whether each of three map apps is installed, builds a driving-route URI in that app's own
 * scheme, and starts it with an intent bound to that app's package. A start latitude of exactly 0
 * leaves the start out of the URI.
 */
package com.yx.base.utils;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.yx.base.BaseApplication;

/**
 * Navigation in the installed map apps (AMap, Baidu, Tencent) through their URI schemes.
 */
public class MapUtil {
    /**
     * These package names serve both the install check and the binding of the navigation intent to
     * one app.
     */
    public static final String PN_GAODE_MAP = "com.autonavi.minimap";
    public static final String PN_BAIDU_MAP = "com.baidu.BaiduMap";
    public static final String PN_TENCENT_MAP = "com.tencent.map";

    public static boolean isGdMapInstalled() {
        return isInstalled(PN_GAODE_MAP);
    }

    public static boolean isBaiduMapInstalled() {
        return isInstalled(PN_BAIDU_MAP);
    }

    public static boolean isTencentMapInstalled() {
        return isInstalled(PN_TENCENT_MAP);
    }

    /** Route from the start (0,0 and "" mean the current location) to the destination. */
    public static void openGaoDeNavi(double slat, double slon, String sname, double dlat, double dlon, String dname) {
        StringBuilder uri = new StringBuilder("amapuri://route/plan?sourceApplication=").append(BaseApplication.getContext().getPackageName());
        // Only slat is tested, so a start with latitude 0 is left out even when slon is set.
        if (slat != 0) {
            uri.append("&sname=").append(sname).append("&slat=").append(slat).append("&slon=").append(slon);
        }
        uri.append("&dlat=").append(dlat).append("&dlon=").append(dlon).append("&dname=").append(dname)
                .append("&dev=0&t=0");
        open(uri.toString(), PN_GAODE_MAP);
    }

    public static void openBaiDuNavi(double slat, double slon, String sname, double dlat, double dlon, String dname) {
        // The coordinates are declared as gcj02, and sname and dname are appended as given.
        StringBuilder uri = new StringBuilder("baidumap://map/direction?mode=driving&coord_type=gcj02");
        if (slat != 0) {
            // For a start at 30.5, 114.3 named A, this appends &origin=latlng:30.5,114.3|name:A.
            uri.append("&origin=latlng:").append(slat).append(",").append(slon).append("|name:").append(sname);
        }
        uri.append("&destination=latlng:").append(dlat).append(",").append(dlon).append("|name:").append(dname);
        open(uri.toString(), PN_BAIDU_MAP);
    }

    public static void openTencentMap(double slat, double slon, String sname, double dlat, double dlon, String dname) {
        StringBuilder uri = new StringBuilder("qqmap://map/routeplan?type=drive&policy=0&referer=");
        if (slat != 0) {
            uri.append("&from=").append(sname).append("&fromcoord=").append(slat).append(",").append(slon);
        }
        uri.append("&to=").append(dname).append("&tocoord=").append(dlat).append(",").append(dlon);
        open(uri.toString(), PN_TENCENT_MAP);
    }

    /**
     * Because setPackage lets only that app take the URI, callers should check the matching
     * isXInstalled first; when the app is missing, startActivity throws ActivityNotFoundException.
     */
    private static void open(String uri, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setPackage(packageName);
        // NEW_TASK is required because the activity is started from the application context, not
        // from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApplication.getContext().startActivity(intent);
    }

    private static boolean isInstalled(String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which is returned as false.
            BaseApplication.getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
