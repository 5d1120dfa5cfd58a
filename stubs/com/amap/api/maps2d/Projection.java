// Stand-in for AMap 2D's Projection (com.amap.api.maps2d): degrees to the MapView's pixels and back, a flat
// projection around the camera target at 256 * 2^zoom pixels per 360 degrees.
package com.amap.api.maps2d;

import android.graphics.Point;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;

public class Projection {
    private final AMap map;

    Projection(AMap map) {
        this.map = map;
    }

    public Point toScreenLocation(LatLng latLng) {
        CameraPosition camera = map.getCameraPosition();
        double scale = scale(camera);
        return new Point(
                (int) Math.round(map.view.getWidth() / 2.0 + (latLng.longitude - camera.target.longitude) * scale),
                (int) Math.round(map.view.getHeight() / 2.0 - (latLng.latitude - camera.target.latitude) * scale));
    }

    public LatLng fromScreenLocation(Point point) {
        CameraPosition camera = map.getCameraPosition();
        double scale = scale(camera);
        return new LatLng(camera.target.latitude - (point.y - map.view.getHeight() / 2.0) / scale,
                camera.target.longitude + (point.x - map.view.getWidth() / 2.0) / scale);
    }

    private static double scale(CameraPosition camera) {
        return 256 * Math.pow(2, camera.zoom) / 360;
    }
}
