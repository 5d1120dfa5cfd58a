// Stand-in for AMap 2D's MarkerOptions (com.amap.api.maps2d.model): what addMarker places.
package com.amap.api.maps2d.model;

public class MarkerOptions {
    private LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    /**
     * Here anchor and icon are dropped; real MarkerOptions keeps both.
     */
    public MarkerOptions anchor(float u, float v) {
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
