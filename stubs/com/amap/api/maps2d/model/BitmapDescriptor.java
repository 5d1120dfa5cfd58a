// Stand-in for AMap 2D's BitmapDescriptor (com.amap.api.maps2d.model): a marker's icon (the placeholder draws a dot).
package com.amap.api.maps2d.model;

public class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
