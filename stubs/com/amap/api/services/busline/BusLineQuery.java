// Stand-in for AMap search's bus line query (com.amap.api.services.busline.BusLineQuery), not
// served by any registry. Pages are numbered from 0.
package com.amap.api.services.busline;

public class BusLineQuery {
    public enum SearchType {
        BY_LINE_ID, BY_LINE_NAME
    }

    final String query, city;
    final SearchType category;
    int pageSize = 20, pageNumber;

    public BusLineQuery(String query, SearchType category, String city) {
        this.query = query;
        this.category = category;
        this.city = city;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public SearchType getCategory() {
        return category;
    }
}
