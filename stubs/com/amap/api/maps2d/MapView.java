// Stand-in for AMap 2D's MapView (com.amap.api.maps2d): no map tiles offline, so it draws a plain placeholder, a
// solid background with a red dot per marker and a blue dot at the own location. The camera survives
// onSaveInstanceState/onCreate.
package com.amap.api.maps2d;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;

public class MapView extends View {
    private static final String CAMERA = "com.amap.api.maps2d.MapView.camera";
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private AMap map;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMap getMap() {
        if (map == null) {
            map = new AMap(this);
        }
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(CAMERA)) {
            double[] camera = savedInstanceState.getDoubleArray(CAMERA);
            getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(camera[0], camera[1]), (float) camera[2]));
        }
    }

    /**
     * These lifecycle calls are empty here, whereas the real MapView resumes, pauses and releases
     * its map rendering in them.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
        if (map != null) {
            CameraPosition camera = map.getCameraPosition();
            outState.putDoubleArray(CAMERA, new double[]{camera.target.latitude, camera.target.longitude, camera.zoom});
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFE4E9DF);
        if (map == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        paint.setColor(0xFFE53935);
        for (Marker marker : map.markers) {
            if (marker.getPosition() != null) {
                Point point = map.getProjection().toScreenLocation(marker.getPosition());
                canvas.drawCircle(point.x, point.y, 8 * density, paint);
            }
        }
        if (map.myLocation != null) {
            Point point = map.getProjection().toScreenLocation(map.myLocation);
            paint.setColor(0xFF1E88E5);
            canvas.drawCircle(point.x, point.y, 6 * density, paint);
        }
    }
}
