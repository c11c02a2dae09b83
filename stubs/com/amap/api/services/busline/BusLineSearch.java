// Stand-in for AMap's bus line search (com.amap.api.services.busline.BusLineSearch), not served by
// any registry. Answers from the stand-in data file (AMapStubData): lines whose name (BY_LINE_NAME)
// or id (BY_LINE_ID) contains the query, in the query's city. The result reaches the listener on
// the main thread with rCode 1000; an unknown name gives an empty page.
package com.amap.api.services.busline;

import android.content.Context;

import com.amap.api.services.core.AMapStubData;

import java.util.ArrayList;
import java.util.List;

public class BusLineSearch {
    private final Context mContext;
    private final BusLineQuery mQuery;
    private OnBusLineSearchListener mListener;

    public BusLineSearch(Context context, BusLineQuery query) {
        mContext = context.getApplicationContext();
        mQuery = query;
    }

    public void setOnBusLineSearchListener(OnBusLineSearchListener listener) {
        mListener = listener;
    }

    /**
     * Unlike the SDK, which runs the query off the calling thread, this stub reads the data file
     * and matches lines on the caller's thread, and only the listener call is deferred to the main
     * thread.
     */
    public void searchBusLineAsyn() {
        final AMapStubData data = AMapStubData.get(mContext);
        final BusLineResult result = data == null ? null : search(data);
        AMapStubData.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onBusLineSearched(result, result == null ? AMapStubData.ERROR : AMapStubData.OK);
                }
            }
        });
    }

    private BusLineResult search(AMapStubData data) {
        List<BusLineItem> found = new ArrayList<>();
        String q = mQuery.query == null ? "" : mQuery.query.trim();
        if (data.inCity(mQuery.city) && !q.isEmpty()) {
            for (AMapStubData.Line line : data.lines) {
                String key = mQuery.category == BusLineQuery.SearchType.BY_LINE_ID ? line.id : line.name;
                if (key.contains(q)) {
                    found.add(toItem(line));
                }
            }
        }
        int size = Math.max(mQuery.pageSize, 1);
        int from = Math.min(mQuery.pageNumber * size, found.size());
        int to = Math.min(from + size, found.size());
        return new BusLineResult(mQuery, new ArrayList<>(found.subList(from, to)), (found.size() + size - 1) / size);
    }

    static BusLineItem toItem(AMapStubData.Line line) {
        List<BusStationItem> stations = new ArrayList<>();
        float length = 0;
        for (int i = 0; i < line.stops.size(); i++) {
            AMapStubData.Place s = line.stops.get(i);
            stations.add(new BusStationItem(s.id, s.name, s.point));
            if (i > 0) {
                length += AMapStubData.distance(line.stops.get(i - 1).point, s.point);
            }
        }
        return new BusLineItem(line.id, line.name, stations, line.first, line.last, line.price, length);
    }

    public interface OnBusLineSearchListener {
        void onBusLineSearched(BusLineResult result, int rCode);
    }
}
