// Stand-in for AMap search's RegeocodeAddress (com.amap.api.services.geocoder): an address; here the district and
// the formatted address hold the coordinates, the other parts are empty.
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
    private final String coordinates;

    RegeocodeAddress(String coordinates) {
        this.coordinates = coordinates;
    }

    public String getFormatAddress() {
        return coordinates;
    }

    public String getProvince() {
        return "";
    }

    public String getCity() {
        return "";
    }

    public String getDistrict() {
        return coordinates;
    }

    public String getTownship() {
        return "";
    }
}
