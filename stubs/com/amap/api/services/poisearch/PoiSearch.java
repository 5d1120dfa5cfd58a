// Stand-in for AMap search's PoiSearch (com.amap.api.services.poisearch): no POI server offline, so a search answers
// on the main thread with code 1000 from the few places held here (around the stand-in location's default fix):
// those whose name or address contains the keyword (all for none); with a bound, the nearest of them to its centre,
// nearest first.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Comparator;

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

    /** Name, address, latitude, longitude. */
    private static final String[][] PLACES = {
            {"天安门", "东城区东长安街", "39.9087", "116.3975"},
            {"天安门广场", "东城区东长安街", "39.9031", "116.3976"},
            {"人民大会堂", "西城区西长安街", "39.9032", "116.3876"},
            {"中国国家博物馆", "东城区东长安街16号", "39.9050", "116.4010"},
            {"故宫博物院", "东城区景山前街4号", "39.9163", "116.3972"},
            {"中山公园", "东城区中华路4号", "39.9098", "116.3931"},
            {"劳动人民文化宫", "东城区太庙街1号", "39.9097", "116.4015"},
            {"王府井大街", "东城区王府井大街", "39.9147", "116.4108"},
            {"前门大街", "东城区前门大街", "39.8968", "116.3981"},
            {"北京站", "东城区毛家湾胡同甲13号", "39.9029", "116.4270"},
    };
    private static final int NEARBY = 5;

    public void searchPOIAsyn() {
        ArrayList<PoiItem> pois = new ArrayList<>();
        for (int i = 0; i < PLACES.length; i++) {
            String[] p = PLACES[i];
            if (p[0].contains(query.keyword) || p[1].contains(query.keyword))
                pois.add(new PoiItem("stub-poi-" + i, new LatLonPoint(Double.parseDouble(p[2]), Double.parseDouble(p[3])), p[0], p[1]));
        }
        if (center != null) {
            pois.sort(Comparator.comparingDouble(this::distance));
            pois.subList(Math.min(NEARBY, pois.size()), pois.size()).clear();
        }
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

    /** Squared distance from the centre, in degrees of latitude. */
    private double distance(PoiItem item) {
        double dy = item.getLatLonPoint().getLatitude() - center.getLatitude();
        double dx = (item.getLatLonPoint().getLongitude() - center.getLongitude()) * Math.cos(Math.toRadians(center.getLatitude()));
        return dx * dx + dy * dy;
    }

    public static class Query {
        private final String keyword;
        private boolean cityLimit;

        /**
         * Type and city are ignored here; the real query narrows the search by them.
         */
        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
        }

        public boolean getCityLimit() {
            return cityLimit;
        }

        /**
         * The flag is stored but never consulted by searchPOIAsyn here, whereas the real search
         * keeps results inside the query's city.
         */
        public void setCityLimit(boolean cityLimit) {
            this.cityLimit = cityLimit;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;

        /**
         * Radius and isDistanceSort are ignored here; the real bound keeps results within the
         * radius.
         */
        public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
            this.center = center;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }
}
