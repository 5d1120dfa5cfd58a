// Stand-in for AMap 2D's BitmapDescriptorFactory (com.amap.api.maps2d.model): marker icons.
package com.amap.api.maps2d.model;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor();
    }
}
