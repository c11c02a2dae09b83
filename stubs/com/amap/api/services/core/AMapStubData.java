// Part of the AMap search/location stand-in (no registry serves those SDKs): loads the small data
// file of stops, bus lines and places that the stand-in answers from (src/main/assets/
// amap-stub.json), and does the distance maths. Search results are posted to the main thread, as
// the SDK delivers them.
package com.amap.api.services.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the asset file once into a static cache and hands out that one instance, or null when
 * reading or parsing fails; a failure leaves the cache empty, so the next call tries again. Each
 * line's stops are looked up by id among the stops, and each stop records the names of the lines
 * that call there. nearest scans the stops and then the places, keeping the earlier one on a tie.
 * distance uses the haversine formula on a 6371000 m radius, so 0.01° of latitude comes to about
 * 1112 m.
 */
public final class AMapStubData {
    public static final String FILE = "amap-stub.json";
    /** rCode of a successful search. */
    public static final int OK = 1000;
    /** rCode when the data can't be read. */
    public static final int ERROR = 1900;

    public static class Place {
        public final String id, name, type;
        public final LatLonPoint point;
        public final List<String> lineNames = new ArrayList<>();

        Place(String id, String name, String type, double lat, double lon) {
            this.id = id;
            this.name = name;
            this.type = type;
            this.point = new LatLonPoint(lat, lon);
        }
    }

    public static class Line {
        public final String id, name, first, last;
        public final float price;
        public final List<Place> stops = new ArrayList<>();

        Line(String id, String name, String first, String last, float price) {
            this.id = id;
            this.name = name;
            this.first = first;
            this.last = last;
            this.price = price;
        }
    }

    public final String province, city, district;
    public final LatLonPoint defaultLocation;
    public final Map<String, Place> stops = new LinkedHashMap<>();
    public final List<Place> places = new ArrayList<>();
    public final List<Line> lines = new ArrayList<>();

    private static AMapStubData sData;
    private static final Handler sMain = new Handler(Looper.getMainLooper());

    private AMapStubData(JSONObject o) throws Exception {
        province = o.getString("province");
        city = o.getString("city");
        district = o.getString("district");
        JSONArray d = o.getJSONArray("defaultLocation");
        defaultLocation = new LatLonPoint(d.getDouble(0), d.getDouble(1));
        JSONArray a = o.getJSONArray("stops");
        for (int i = 0; i < a.length(); i++) {
            JSONObject s = a.getJSONObject(i);
            stops.put(s.getString("id"), new Place(s.getString("id"), s.getString("name"), "公交站点", s.getDouble("lat"), s.getDouble("lon")));
        }
        a = o.getJSONArray("places");
        for (int i = 0; i < a.length(); i++) {
            JSONObject s = a.getJSONObject(i);
            places.add(new Place("p" + i, s.getString("name"), s.getString("type"), s.getDouble("lat"), s.getDouble("lon")));
        }
        a = o.getJSONArray("lines");
        for (int i = 0; i < a.length(); i++) {
            JSONObject s = a.getJSONObject(i);
            Line line = new Line(s.getString("id"), s.getString("name"), s.getString("first"), s.getString("last"), (float) s.getDouble("price"));
            JSONArray ids = s.getJSONArray("stops");
            for (int j = 0; j < ids.length(); j++) {
                Place stop = stops.get(ids.getString(j));
                line.stops.add(stop);
                stop.lineNames.add(line.name);
            }
            lines.add(line);
        }
    }

    /**
     * The data, or null when the file can't be read.
     */
    public static synchronized AMapStubData get(Context context) {
        if (sData == null) {
            try (InputStream in = context.getAssets().open(FILE)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                sData = new AMapStubData(new JSONObject(out.toString("UTF-8")));
            } catch (Exception e) {
                android.util.Log.w("AMapStub", "can't read " + FILE, e);
            }
        }
        return sData;
    }

    /** Stops and places, stops first. */
    public List<Place> allPlaces() {
        List<Place> all = new ArrayList<>(stops.values());
        all.addAll(places);
        return all;
    }

    /** True when the city named by a query is empty or is this data's city. */
    public boolean inCity(String name) {
        return name == null || name.isEmpty() || city.contains(name) || name.contains(city)
                || district.contains(name) || name.contains(district);
    }

    public String formatAddress(Place p) {
        return province + city + district + p.name;
    }

    /** The place or stop nearest to a point. */
    public Place nearest(LatLonPoint p) {
        Place best = null;
        for (Place c : allPlaces()) {
            if (best == null || distance(p, c.point) < distance(p, best.point)) {
                best = c;
            }
        }
        return best;
    }

    /** Great-circle distance in metres. */
    public static double distance(LatLonPoint a, LatLonPoint b) {
        double la1 = Math.toRadians(a.getLatitude()), la2 = Math.toRadians(b.getLatitude());
        double dla = la2 - la1, dlo = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dla / 2) * Math.sin(dla / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dlo / 2) * Math.sin(dlo / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    public static void post(Runnable r) {
        sMain.post(r);
    }
}
