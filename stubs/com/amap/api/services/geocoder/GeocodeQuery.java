// Stand-in for AMap's geocode query (com.amap.api.services.geocoder.GeocodeQuery), not served by
// any registry: a place name and the city to look in.
package com.amap.api.services.geocoder;

public class GeocodeQuery {
    final String locationName, city;

    public GeocodeQuery(String locationName, String city) {
        this.locationName = locationName;
        this.city = city;
    }
}
