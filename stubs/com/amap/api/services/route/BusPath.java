// Stand-in for AMap route's bus path (com.amap.api.services.route.BusPath), not served by any
// registry: one way from start to end as steps, with total metres, seconds, metres walked and by
// bus, and the fare. Parcelable so a screen can pass it on.
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class BusPath implements Parcelable {
    private final List<BusStep> steps;
    private final float walkDistance, busDistance, cost;
    private final long duration;

    BusPath(List<BusStep> steps, float walkDistance, float busDistance, long duration, float cost) {
        this.steps = steps;
        this.walkDistance = walkDistance;
        this.busDistance = busDistance;
        this.duration = duration;
        this.cost = cost;
    }

    public List<BusStep> getSteps() {
        return steps;
    }

    public float getDistance() {
        return walkDistance + busDistance;
    }

    public float getWalkDistance() {
        return walkDistance;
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
        dest.writeTypedList(steps);
        dest.writeFloat(walkDistance);
        dest.writeFloat(busDistance);
        dest.writeLong(duration);
        dest.writeFloat(cost);
    }

    public static final Creator<BusPath> CREATOR = new Creator<BusPath>() {
        @Override
        public BusPath createFromParcel(Parcel in) {
            List<BusStep> steps = new ArrayList<>();
            in.readTypedList(steps, BusStep.CREATOR);
            return new BusPath(steps, in.readFloat(), in.readFloat(), in.readLong(), in.readFloat());
        }

        @Override
        public BusPath[] newArray(int size) {
            return new BusPath[size];
        }
    };
}
