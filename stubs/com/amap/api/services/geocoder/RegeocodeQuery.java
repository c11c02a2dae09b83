// Stand-in for AMap's reverse geocode query (com.amap.api.services.geocoder.RegeocodeQuery), not
// served by any registry: a point, the radius in metres and the coordinate type (kept as given).
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
    final LatLonPoint point;
    final float radius;
    final String latLonType;

    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
        this.radius = radius;
        this.latLonType = latLonType;
    }
}
