// Stand-in for AMap route's bus result (com.amap.api.services.route.BusRouteResult), not served by
// any registry: the ways found, fastest first (empty when none).
package com.amap.api.services.route;

import java.util.List;

public class BusRouteResult {
    private final List<BusPath> paths;

    BusRouteResult(List<BusPath> paths) {
        this.paths = paths;
    }

    public List<BusPath> getPaths() {
        return paths;
    }
}
