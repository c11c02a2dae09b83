// Stand-in for AMap's POI search (com.amap.api.services.poisearch.PoiSearch), not served by any
// registry. Answers from the stand-in data file (AMapStubData): a stop or place matches when its
// name or type contains the keyword (bus stops have the type "公交站点") and the query's city is
// the data's city; with a bound, only those within its radius, nearest first. Pages are numbered
// from 0. The result reaches the listener on the main thread with rCode 1000.
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.AMapStubData;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
    private final Context mContext;
    private final Query mQuery;
    private SearchBound mBound;
    private OnPoiSearchListener mListener;

    public PoiSearch(Context context, Query query) {
        mContext = context.getApplicationContext();
        mQuery = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        mListener = listener;
    }

    public void setBound(SearchBound bound) {
        mBound = bound;
    }

    /**
     * As in the bus line stub, the search itself runs on the caller's thread, unlike the SDK, and
     * only the listener call is posted to the main thread.
     */
    public void searchPOIAsyn() {
        final AMapStubData data = AMapStubData.get(mContext);
        final PoiResult result = data == null ? null : search(data);
        AMapStubData.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onPoiSearched(result, result == null ? AMapStubData.ERROR : AMapStubData.OK);
                }
            }
        });
    }

    private PoiResult search(AMapStubData data) {
        List<PoiItem> found = new ArrayList<>();
        String kw = mQuery.keyword == null ? "" : mQuery.keyword;
        // The category passed as ctgr is stored but never used here, whereas the SDK limits
        // results to those POI types; only the keyword, city and bound filter.
        if (data.inCity(mQuery.city)) {
            for (AMapStubData.Place p : data.allPlaces()) {
                if (!p.name.contains(kw) && !p.type.contains(kw)) {
                    continue;
                }
                int dist = -1;
                if (mBound != null) {
                    dist = (int) Math.round(AMapStubData.distance(mBound.center, p.point));
                    if (dist > mBound.radius) {
                        continue;
                    }
                }
                String snippet = p.lineNames.isEmpty() ? data.formatAddress(p) : join(p.lineNames);
                found.add(new PoiItem(p.point, p.name, snippet, dist));
            }
        }
        if (mBound != null && mBound.distanceSort) {
            Collections.sort(found, new Comparator<PoiItem>() {
                @Override
                public int compare(PoiItem a, PoiItem b) {
                    return Integer.compare(a.getDistance(), b.getDistance());
                }
            });
        }
        int size = Math.max(mQuery.pageSize, 1);
        int from = Math.min(mQuery.pageNum * size, found.size());
        int to = Math.min(from + size, found.size());
        return new PoiResult(mQuery, new ArrayList<>(found.subList(from, to)), (found.size() + size - 1) / size);
    }

    private static String join(List<String> names) {
        StringBuilder sb = new StringBuilder();
        for (String n : names) {
            sb.append(sb.length() == 0 ? "" : ";").append(n);
        }
        return sb.toString();
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        final String keyword, ctgr, city;
        int pageSize = 20, pageNum;

        public Query(String keyword, String ctgr, String city) {
            this.keyword = keyword;
            this.ctgr = ctgr;
            this.city = city;
        }

        public void setPageSize(int size) {
            pageSize = size;
        }

        public void setPageNum(int num) {
            pageNum = num;
        }
    }

    public static class SearchBound {
        final LatLonPoint center;
        final int radius;
        final boolean distanceSort;

        public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
            this.center = center;
            this.radius = radiusInMeters;
            this.distanceSort = isDistanceSort;
        }
    }
}
