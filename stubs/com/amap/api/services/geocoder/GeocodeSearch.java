// Stand-in for AMap's geocoder (com.amap.api.services.geocoder.GeocodeSearch), not served by any
// registry. Answers from the stand-in data file (AMapStubData). By name: the stops and places whose
// name is the query, contains it, or is contained in it (a full address names its place), exact
// match first, in the query's city; an unknown name gives an empty list. By point: the nearest
// stop or place, as "<province><city><district><name>", or no formatted address when nothing lies
// within 20 km. Results reach the listener on the main thread with rCode 1000.
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.core.AMapStubData;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {
    private static final double AREA_METRES = 20000;
    private final Context mContext;
    private OnGeocodeSearchListener mListener;

    public GeocodeSearch(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        mListener = listener;
    }

    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        AMapStubData data = AMapStubData.get(mContext);
        final GeocodeResult result = data == null ? null : new GeocodeResult(geocode(data, query));
        AMapStubData.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onGeocodeSearched(result, result == null ? AMapStubData.ERROR : AMapStubData.OK);
                }
            }
        });
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        AMapStubData data = AMapStubData.get(mContext);
        final RegeocodeResult result = data == null ? null : new RegeocodeResult(regeocode(data, query));
        AMapStubData.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onRegeocodeSearched(result, result == null ? AMapStubData.ERROR : AMapStubData.OK);
                }
            }
        });
    }

    private static List<GeocodeAddress> geocode(AMapStubData data, GeocodeQuery q) {
        List<GeocodeAddress> exact = new ArrayList<>(), partial = new ArrayList<>();
        String name = q.locationName == null ? "" : q.locationName.trim();
        if (!name.isEmpty() && data.inCity(q.city)) {
            for (AMapStubData.Place p : data.allPlaces()) {
                GeocodeAddress a = new GeocodeAddress(p.point, data.formatAddress(p));
                if (p.name.equals(name) || data.formatAddress(p).equals(name)) {
                    exact.add(a);
                } else if (p.name.contains(name) || name.contains(p.name)) {
                    partial.add(a);
                }
            }
        }
        exact.addAll(partial);
        return exact;
    }

    private static RegeocodeAddress regeocode(AMapStubData data, RegeocodeQuery q) {
        AMapStubData.Place p = data.nearest(q.point);
        if (p == null || AMapStubData.distance(q.point, p.point) > AREA_METRES) {
            return new RegeocodeAddress(null);
        }
        return new RegeocodeAddress(data.formatAddress(p));
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
