// Stand-in for AMap search's point of interest (com.amap.api.services.core.PoiItem), not served by
// any registry: a stop or place from the stand-in data file, with its distance from the search
// centre in metres (-1 without a centre). A bus stop's snippet names the lines that call there.
package com.amap.api.services.core;

public class PoiItem {
    private final String title;
    private final String snippet;
    private final LatLonPoint point;
    private final int distance;

    public PoiItem(LatLonPoint point, String title, String snippet, int distance) {
        this.point = point;
        this.title = title;
        this.snippet = snippet;
        this.distance = distance;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public LatLonPoint getLatLonPoint() {
        return point;
    }

    public int getDistance() {
        return distance;
    }

    @Override
    public String toString() {
        return title;
    }
}
