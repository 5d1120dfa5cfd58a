// Stand-in for AMap 2D's MyLocationStyle (com.amap.api.maps2d.model): how the own-location dot looks (the
// placeholder draws a plain dot).
package com.amap.api.maps2d.model;

public class MyLocationStyle {
    public MyLocationStyle interval(long interval) {
        return this;
    }

    public MyLocationStyle myLocationType(int type) {
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        return this;
    }
}
