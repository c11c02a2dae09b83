// Stand-in for AMap location's listener (com.amap.api.location.AMapLocationListener); the AMap
// location SDK is not served by any registry.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
