// Stand-in for AMap's geocode result (com.amap.api.services.geocoder.GeocodeResult), not served by
// any registry: the matches (best first, empty for an unknown name).
package com.amap.api.services.geocoder;

import java.util.List;

public class GeocodeResult {
    private final List<GeocodeAddress> addresses;

    GeocodeResult(List<GeocodeAddress> addresses) {
        this.addresses = addresses;
    }

    public List<GeocodeAddress> getGeocodeAddressList() {
        return addresses;
    }
}
