// Stand-in for AMap location's AMapLocationClient (com.amap.api.location): no location device or server here, so
// each startLocation reports one test fix on the main thread, read from the system properties stub.location.lat and
// stub.location.lng (default 39.9087, 116.3975, Beijing). With an address asked for, the district is the
// coordinates formatted "lat,lng" (6 decimals) and the city is empty.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

public class AMapLocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            AMapLocation location = new AMapLocation("lbs");
            location.setLatitude(Double.parseDouble(System.getProperty("stub.location.lat", "39.9087")));
            location.setLongitude(Double.parseDouble(System.getProperty("stub.location.lng", "116.3975")));
            if (option.isNeedAddress()) {
                location.district = String.format(Locale.US, "%.6f,%.6f", location.getLatitude(), location.getLongitude());
            }
            if (listener != null) {
                listener.onLocationChanged(location);
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        handler.post(report);
    }

    public void stopLocation() {
        handler.removeCallbacks(report);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
