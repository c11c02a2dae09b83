// Stand-in for AMap route's walking leg (com.amap.api.services.route.RouteBusWalkItem), not served
// by any registry: metres and seconds on foot.
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds only metres and seconds, with no walking steps, unlike AMap's class, which extends
 * WalkPath.
 */
public class RouteBusWalkItem implements Parcelable {
    private final float distance;
    private final long duration;

    RouteBusWalkItem(float distance, long duration) {
        this.distance = distance;
        this.duration = duration;
    }

    public float getDistance() {
        return distance;
    }

    public long getDuration() {
        return duration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(distance);
        dest.writeLong(duration);
    }

    public static final Creator<RouteBusWalkItem> CREATOR = new Creator<RouteBusWalkItem>() {
        @Override
        public RouteBusWalkItem createFromParcel(Parcel in) {
            return new RouteBusWalkItem(in.readFloat(), in.readLong());
        }

        @Override
        public RouteBusWalkItem[] newArray(int size) {
            return new RouteBusWalkItem[size];
        }
    };
}
