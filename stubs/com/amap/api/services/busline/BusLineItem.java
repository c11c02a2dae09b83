// Stand-in for AMap search's bus line (com.amap.api.services.busline.BusLineItem), not served by
// any registry: name, id, end stops, its stops in order, first/last bus ("HHmm"), fare and length
// in metres. Parcelable so a screen can pass it on.
package com.amap.api.services.busline;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class BusLineItem implements Parcelable {
    private final String id, name, firstTime, lastTime;
    private final float price, distance;
    private final List<BusStationItem> stations;

    public BusLineItem(String id, String name, List<BusStationItem> stations, String firstTime, String lastTime, float price, float distance) {
        this.id = id;
        this.name = name;
        this.stations = stations;
        this.firstTime = firstTime;
        this.lastTime = lastTime;
        this.price = price;
        this.distance = distance;
    }

    public String getBusLineName() {
        return name;
    }

    public List<BusStationItem> getBusStations() {
        return stations;
    }

    public String getOriginatingStation() {
        return stations.isEmpty() ? "" : stations.get(0).getBusStationName();
    }

    public String getTerminalStation() {
        return stations.isEmpty() ? "" : stations.get(stations.size() - 1).getBusStationName();
    }

    public String getFirstBusTime() {
        return firstTime;
    }

    public String getLastBusTime() {
        return lastTime;
    }

    public float getBasicPrice() {
        return price;
    }

    public float getDistance() {
        return distance;
    }

    @Override
    public String toString() {
        return name + "(" + getOriginatingStation() + "--" + getTerminalStation() + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeTypedList(stations);
        dest.writeString(firstTime);
        dest.writeString(lastTime);
        dest.writeFloat(price);
        dest.writeFloat(distance);
    }

    protected BusLineItem(Parcel in) {
        id = in.readString();
        name = in.readString();
        stations = new ArrayList<>();
        in.readTypedList(stations, BusStationItem.CREATOR);
        firstTime = in.readString();
        lastTime = in.readString();
        price = in.readFloat();
        distance = in.readFloat();
    }

    public static final Creator<BusLineItem> CREATOR = new Creator<BusLineItem>() {
        @Override
        public BusLineItem createFromParcel(Parcel in) {
            return new BusLineItem(in);
        }

        @Override
        public BusLineItem[] newArray(int size) {
            return new BusLineItem[size];
        }
    };
}
