// Stand-in for AMap's reverse geocode answer (com.amap.api.services.geocoder.RegeocodeAddress), not
// served by any registry. formatAddress is null when the point is outside the data's area.
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
    private final String formatAddress;

    RegeocodeAddress(String formatAddress) {
        this.formatAddress = formatAddress;
    }

    public String getFormatAddress() {
        return formatAddress;
    }
}
