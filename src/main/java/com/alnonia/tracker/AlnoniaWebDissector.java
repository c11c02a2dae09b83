/*
 * Sends analytics hits for an Android app through one shared instance: once handed the Application
 * it keeps a lasting client id and a session id, and sends a page-view hit each time an activity
 * resumes. Every hit starts from paramsFor, which puts the seven common fields first with the time
 * at index 5. The hit is then URL-encoded by TrackerSdk.QueryEncoder and queued on the shared
 * HitSender together with that time. setApplication must run first, because it sets context, the
 * ids and hitSender; sendHit drops hits silently until then.
 */
package com.alnonia.tracker;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The tracker's entry point. Once given the application it sends a page-view hit ("pv") each
 * time an activity comes to the front, and clicks ("ub") through AlnoniaCodeless. Hits go to the
 * collector named by the manifest meta-data COLLECTOR_URL (+ "/app"); without it they are only
 * logged.
 */
public final class AlnoniaWebDissector {

    public static final String META_COLLECTOR_URL = "com.alnonia.tracker.COLLECTOR_URL";
    static final String SDK_VERSION = "1.0";

    /**
     * Created eagerly and shared; the package-private fields below are read directly by TrackerSdk
     * (hitSender, paramsFor, pageUrl) rather than through getters.
     */
    private static final AlnoniaWebDissector INSTANCE = new AlnoniaWebDissector();

    boolean clickTracking = true;
    View lastClickedView;
    long lastClickTime;
    Context context;
    Activity activity;
    String pageViewId;
    HitSender hitSender;
    String appVersion = "";
    private String clientId;
    private String sessionId;

    private AlnoniaWebDissector() {
    }

    public static AlnoniaWebDissector getInstance() {
        return INSTANCE;
    }

    /** Starts tracking; later calls are ignored. */
    public synchronized void setApplication(Application application) {
        // The first Application wins: later calls, such as the one in every
        // VideoTracker.getInstance, keep the existing ids and do not register a second lifecycle
        // callback, so page views are not counted twice.
        if (context != null) return;
        context = application;
        try {
            appVersion = application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            appVersion = "";
        }
        // The client id is stored under "cid" so it survives restarts, while the session id is
        // drawn again the first time each process reaches this point.
        SharedPreferences prefs = application.getSharedPreferences("alnonia_tracker", Context.MODE_PRIVATE);
        clientId = prefs.getString("cid", null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString();
            prefs.edit().putString("cid", clientId).apply();
        }
        sessionId = UUID.randomUUID().toString();
        String collector = collectorUrl(application);
        hitSender = new HitSender(collector != null ? collector + "/app" : "log://", collector == null);
        // TrackerSdk splits the same URL into root and path; a null leaves both empty.
        TrackerSdk.SdkHolder.instance.configure(collector);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity a) {
                activity = a;
                AlnoniaCodeless.activity = a;
                // A new page-view id on every resume, so coming back to an activity counts as a
                // new view.
                pageViewId = UUID.randomUUID().toString();
                ArrayList<Pair> params = paramsFor("pv");
                params.add(new Pair("gsmcurl", pageUrl(a)));
                params.add(new Pair("pvid", pageViewId));
                params.add(new Pair("gsscr", DeviceInfo.screenSize(a)));
                enqueue(params);
            }

            @Override public void onActivityCreated(Activity a, Bundle b) { }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            @Override public void onActivityDestroyed(Activity a) { }
        });
    }

    /** The collector base URL from the manifest meta-data, or null. */
    static String collectorUrl(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing meta-data bundle and a missing key both yield null, which setApplication
            // treats as log-only.
            return info.metaData != null ? info.metaData.getString(META_COLLECTOR_URL) : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Sends a hit of the given kind with extra parameters (used by the video tracker). */
    public void sendHit(String kind, List<Pair<String, String>> extra) {
        // hitSender is null until setApplication has run, and the hit is dropped.
        if (hitSender == null) return;
        ArrayList<Pair> params = paramsFor(kind);
        // Extras go after the common fields, so index 5 still holds gstime for enqueue.
        params.addAll(extra);
        enqueue(params);
    }

    private void enqueue(ArrayList<Pair> params) {
        // The order in paramsFor is gsver 0, gsaid 1, gscid 2, gssid 3, gstype 4, gstime 5; adding
        // a field in front would make parseLong read the wrong value, and TrackerSdk.trackElement
        // relies on the same index.
        hitSender.enqueue(TrackerSdk.QueryEncoder.encode(params), Long.parseLong((String) params.get(5).second));
    }

    /** The common parameters of a hit; index 5 is the hit time in ms. */
    ArrayList<Pair> paramsFor(String kind) {
        ArrayList<Pair> params = new ArrayList<>();
        params.add(new Pair("gsver", SDK_VERSION));
        // Needs context from setApplication; called earlier, this throws a NullPointerException.
        params.add(new Pair("gsaid", context.getPackageName()));
        params.add(new Pair("gscid", clientId));
        params.add(new Pair("gssid", sessionId));
        params.add(new Pair("gstype", kind));
        params.add(new Pair("gstime", String.valueOf(System.currentTimeMillis())));
        // versionName may be null; QueryEncoder writes a null value as "".
        params.add(new Pair("gsappver", appVersion));
        return params;
    }

    String pageUrl(Activity activity) {
        // A null activity yields "", not a URL.
        return activity == null ? "" : "app://" + activity.getPackageName() + "/" + activity.getClass().getName();
    }

    /** The session part of a query, for the configuration page. */
    ArrayList<Pair> sessionParams() {
        ArrayList<Pair> params = new ArrayList<>();
        // Unlike paramsFor, this tolerates a missing context; the ids are then null and encode as
        // empty values.
        params.add(new Pair("gsaid", context != null ? context.getPackageName() : ""));
        params.add(new Pair("gscid", clientId));
        params.add(new Pair("gssid", sessionId));
        return params;
    }
}
