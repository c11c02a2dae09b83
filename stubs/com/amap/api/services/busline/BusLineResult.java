// Stand-in for AMap search's bus line result (com.amap.api.services.busline.BusLineResult), not
// served by any registry: one page of lines, the page count and the query.
package com.amap.api.services.busline;

import java.util.List;

public class BusLineResult {
    private final BusLineQuery query;
    private final List<BusLineItem> lines;
    private final int pageCount;

    BusLineResult(BusLineQuery query, List<BusLineItem> lines, int pageCount) {
        this.query = query;
        this.lines = lines;
        this.pageCount = pageCount;
    }

    public BusLineQuery getQuery() {
        return query;
    }

    public int getPageCount() {
        return pageCount;
    }

    public List<BusLineItem> getBusLines() {
        return lines;
    }
}
