// Stand-in for AMap's route planner (com.amap.api.services.route.RouteSearch), not served by any
// registry. Bus routes are computed from the stand-in data file (AMapStubData): walk (at most 2 km)
// to a stop, ride a line (lines run both ways), change at most once at a stop two lines share, walk
// (at most 2 km) to the end. Times: walking 1.2 m/s, bus 5.5 m/s plus 3 minutes a boarding. The
// fastest way per line combination is kept, fastest first, at most five; none outside the data's
// city. The result reaches the listener on the main thread with rCode 1000.
package com.amap.api.services.route;

import android.content.Context;

import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.AMapStubData;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RouteSearch {
    private static final double MAX_WALK = 2000, WALK_SPEED = 1.2, BUS_SPEED = 5.5;
    private static final long BOARDING = 180;
    private final Context mContext;
    private OnRouteSearchListener mListener;

    public RouteSearch(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        mListener = listener;
    }

    public void calculateBusRouteAsyn(final BusRouteQuery query) {
        AMapStubData data = AMapStubData.get(mContext);
        final BusRouteResult result = data == null ? null : new BusRouteResult(plan(data, query));
        AMapStubData.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onBusRouteSearched(result, result == null ? AMapStubData.ERROR : AMapStubData.OK);
                }
            }
        });
    }

    /** A ride on a line from stop index i to stop index j. */
    private static final class Ride {
        final AMapStubData.Line line;
        final int from, to;

        Ride(AMapStubData.Line line, int from, int to) {
            this.line = line;
            this.from = from;
            this.to = to;
        }

        LatLonPoint start() {
            return line.stops.get(from).point;
        }

        LatLonPoint end() {
            return line.stops.get(to).point;
        }

        RouteBusLineItem item() {
            List<BusStationItem> stations = new ArrayList<>();
            float length = 0;
            int step = to > from ? 1 : -1;
            for (int k = from; ; k += step) {
                AMapStubData.Place s = line.stops.get(k);
                if (k != from) {
                    length += AMapStubData.distance(line.stops.get(k - step).point, s.point);
                }
                stations.add(new BusStationItem(s.id, s.name, s.point));
                if (k == to) {
                    break;
                }
            }
            return new RouteBusLineItem(line.id, line.name, stations, line.first, line.last, line.price, length,
                    Math.round(length / BUS_SPEED));
        }
    }

    private static List<BusPath> plan(AMapStubData data, BusRouteQuery q) {
        LatLonPoint a = q.fromAndTo.from, b = q.fromAndTo.to;
        Map<String, BusPath> best = new LinkedHashMap<>();
        if (a == null || b == null || !data.inCity(q.city)) {
            return new ArrayList<>();
        }
        for (AMapStubData.Line l1 : data.lines) {
            int n1 = l1.stops.size();
            for (int i = 0; i < n1; i++) {
                if (AMapStubData.distance(a, l1.stops.get(i).point) > MAX_WALK) {
                    continue;
                }
                for (int j = 0; j < n1; j++) {
                    if (j == i) {
                        continue;
                    }
                    Ride r1 = new Ride(l1, i, j);
                    keep(best, l1.name, path(a, b, r1, null));
                    // change at stop j to another line calling there (one that doesn't also call
                    // at the boarding stop, which would need no change)
                    for (AMapStubData.Line l2 : data.lines) {
                        int k = l2.stops.indexOf(l1.stops.get(j));
                        if (l2 == l1 || k < 0 || l2.stops.contains(l1.stops.get(i))) {
                            continue;
                        }
                        for (int m = 0; m < l2.stops.size(); m++) {
                            if (m != k) {
                                keep(best, l1.name + ">" + l2.name, path(a, b, r1, new Ride(l2, k, m)));
                            }
                        }
                    }
                }
            }
        }
        List<BusPath> paths = new ArrayList<>(best.values());
        Collections.sort(paths, new Comparator<BusPath>() {
            @Override
            public int compare(BusPath x, BusPath y) {
                return Long.compare(x.getDuration(), y.getDuration());
            }
        });
        return new ArrayList<>(paths.subList(0, Math.min(5, paths.size())));
    }

    private static void keep(Map<String, BusPath> best, String key, BusPath p) {
        if (p != null && (!best.containsKey(key) || best.get(key).getDuration() > p.getDuration())) {
            best.put(key, p);
        }
    }

    /** The way a → ride(s) → b, or null when the last walk is too long. */
    private static BusPath path(LatLonPoint a, LatLonPoint b, Ride r1, Ride r2) {
        Ride last = r2 == null ? r1 : r2;
        float walkIn = (float) AMapStubData.distance(a, r1.start());
        float walkOut = (float) AMapStubData.distance(last.end(), b);
        if (walkOut > MAX_WALK) {
            return null;
        }
        List<BusStep> steps = new ArrayList<>();
        float bus = 0, cost = 0;
        long time = 0;
        for (Ride r : r2 == null ? new Ride[]{r1} : new Ride[]{r1, r2}) {
            RouteBusLineItem item = r.item();
            RouteBusWalkItem walk = r == r1 ? walk(walkIn) : null;
            steps.add(new BusStep(walk, Collections.singletonList(item)));
            bus += item.getDistance();
            cost += item.getBasicPrice();
            time += item.getDuration() + BOARDING;
        }
        RouteBusWalkItem end = walk(walkOut);
        if (end != null) {
            steps.add(new BusStep(end, new ArrayList<RouteBusLineItem>()));
        }
        time += Math.round(walkIn / WALK_SPEED) + (end == null ? 0 : end.getDuration());
        return new BusPath(steps, walkIn + walkOut, bus, time, cost);
    }

    private static RouteBusWalkItem walk(float metres) {
        return metres < 1 ? null : new RouteBusWalkItem(metres, Math.round(metres / WALK_SPEED));
    }

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int rCode);

        void onDriveRouteSearched(DriveRouteResult result, int rCode);

        void onWalkRouteSearched(WalkRouteResult result, int rCode);
    }

    public static class FromAndTo {
        final LatLonPoint from, to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class BusRouteQuery {
        final FromAndTo fromAndTo;
        final int mode;
        final String city;
        final int nightFlag;

        public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
            this.city = city;
            this.nightFlag = nightFlag;
        }
    }
}
