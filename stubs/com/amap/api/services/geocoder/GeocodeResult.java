// Stand-in for AMap search's GeocodeResult (com.amap.api.services.geocoder): an address-to-point answer (never given
// here: only reverse geocoding is asked for).
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
