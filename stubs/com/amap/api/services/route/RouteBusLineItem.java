// Stand-in for AMap route's bus ride (com.amap.api.services.route.RouteBusLineItem), not served by
// any registry: the part of a line ridden, from the boarding stop to the alighting stop (the
// inherited stations list holds both ends and the stops between), and its time in seconds.
package com.amap.api.services.route;

import android.os.Parcel;

import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusStationItem;

import java.util.List;

public class RouteBusLineItem extends BusLineItem {
    private final long duration;

    RouteBusLineItem(String id, String name, List<BusStationItem> stations, String first, String last, float price, float distance, long duration) {
        super(id, name, stations, first, last, price, distance);
        this.duration = duration;
    }

    public BusStationItem getDepartureBusStation() {
        return getBusStations().get(0);
    }

    public BusStationItem getArrivalBusStation() {
        return getBusStations().get(getBusStations().size() - 1);
    }

    public int getPassStationNum() {
        return getBusStations().size() - 2;
    }

    public long getDuration() {
        return duration;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(duration);
    }

    private RouteBusLineItem(Parcel in) {
        super(in);
        duration = in.readLong();
    }

    public static final Creator<RouteBusLineItem> CREATOR = new Creator<RouteBusLineItem>() {
        @Override
        public RouteBusLineItem createFromParcel(Parcel in) {
            return new RouteBusLineItem(in);
        }

        @Override
        public RouteBusLineItem[] newArray(int size) {
            return new RouteBusLineItem[size];
        }
    };
}
