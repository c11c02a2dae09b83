package com.alnonia.tracker;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;
import android.util.Pair;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Server settings and codeless events: an element whose path is in the codeless configuration
 * (kept on the server, fetched again after the configuration page saves) sends an "ev" hit when
 * clicked.
 */
final class TrackerSdk {

    static final class SdkHolder {
        static final TrackerSdk instance = new TrackerSdk();
    }

    static final class QueryEncoder {
        /** "&k1=v1&k2=v2" with keys and values URL-encoded; null values become "". */
        static String encode(ArrayList<Pair> params) {
            StringBuilder sb = new StringBuilder();
            for (Pair p : params) {
                sb.append('&').append(Uri.encode(String.valueOf(p.first))).append('=')
                        .append(p.second == null ? "" : Uri.encode(String.valueOf(p.second)));
            }
            return sb.toString();
        }
    }

    String serverRoot = "";
    String basePath = "";
    String fullTicketId = "";
    private final Set<String> codelessPaths = Collections.synchronizedSet(new HashSet<String>());

    /** Splits the collector URL into server root and base path. */
    void configure(String collectorUrl) {
        if (collectorUrl == null) return;
        Uri uri = Uri.parse(collectorUrl);
        serverRoot = uri.getScheme() + "://" + uri.getEncodedAuthority();
        basePath = uri.getEncodedPath() != null ? uri.getEncodedPath() : "";
    }

    String sessionParams() {
        return QueryEncoder.encode(AlnoniaWebDissector.getInstance().sessionParams()).substring(1);
    }

    void trackElement(Activity activity, ViewElement element) {
        if (!codelessPaths.contains(element.path)) return;
        AlnoniaWebDissector dissector = AlnoniaWebDissector.getInstance();
        ArrayList<Pair> params = dissector.paramsFor("ev");
        params.add(new Pair("evname", element.path));
        params.add(new Pair("gsmcurl", dissector.pageUrl(activity)));
        dissector.hitSender.enqueue(QueryEncoder.encode(params), Long.parseLong((String) params.get(5).second));
    }

    /** Reloads the element paths (one a line) the configuration page saved on the server. */
    void saveCodelessConfig() {
        final String url = serverRoot + basePath + "/codeless?" + sessionParams();
        new Thread() {
            @Override
            public void run() {
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                    Set<String> paths = new HashSet<>();
                    try (BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), "UTF-8"))) {
                        for (String line; (line = in.readLine()) != null; ) {
                            if (line.trim().length() > 0) paths.add(line.trim());
                        }
                    } finally {
                        c.disconnect();
                    }
                    codelessPaths.clear();
                    codelessPaths.addAll(paths);
                } catch (Exception e) {
                    Log.e("ALNONIA", "codeless config", e);
                }
            }
        }.start();
    }
}
