// Stand-in for AMap search's PoiSearch (com.amap.api.services.poisearch): no POI server offline, so a search answers
// on the main thread with code 1000 and one place for its query: at the bound's centre (else the stand-in location's
// default fix), named by the keyword (else "POI lat,lng"), its address the coordinates "lat,lng".
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Locale;

public class PoiSearch {
    private final Query query;
    private OnPoiSearchListener listener;
    private LatLonPoint center;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        center = bound.center;
    }

    public void searchPOIAsyn() {
        LatLonPoint at = center != null ? center : new LatLonPoint(Double.parseDouble(System.getProperty("stub.location.lat", "39.9087")),
                Double.parseDouble(System.getProperty("stub.location.lng", "116.3975")));
        String where = String.format(Locale.US, "%.6f,%.6f", at.getLatitude(), at.getLongitude());
        ArrayList<PoiItem> pois = new ArrayList<>();
        pois.add(new PoiItem("stub-poi", at, query.keyword.isEmpty() ? "POI " + where : query.keyword, where));
        final PoiResult result = new PoiResult(query, pois);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiSearched(result, AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }

    public static class Query {
        private final String keyword;
        private boolean cityLimit;

        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
        }

        public boolean getCityLimit() {
            return cityLimit;
        }

        public void setCityLimit(boolean cityLimit) {
            this.cityLimit = cityLimit;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;

        public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
            this.center = center;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }
}
