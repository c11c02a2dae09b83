// Stand-in for AMap route's driving result (com.amap.api.services.route.DriveRouteResult), not
// served by any registry; the app asks for bus routes only, so none is ever made.
package com.amap.api.services.route;

public class DriveRouteResult {
}
