// Stand-in for AMap 2D's Marker (com.amap.api.maps2d.model): a placed marker. Pinned by pixels, it stays at that
// screen point and its position follows the camera.
package com.amap.api.maps2d.model;

import android.graphics.Point;

import com.amap.api.maps2d.Projection;

public class Marker {
    private final Projection projection;
    private LatLng position;
    private Point pixels;
    private float zIndex;

    public Marker(MarkerOptions options, Projection projection) {
        this.position = options.getPosition();
        this.projection = projection;
    }

    public LatLng getPosition() {
        return pixels != null ? projection.fromScreenLocation(pixels) : position;
    }

    public void setPositionByPixels(int x, int y) {
        pixels = new Point(x, y);
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }
}
