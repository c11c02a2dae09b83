/*
 * Delivers tracking hits in order from one background thread started by the constructor. enqueue
 * offers an encoded query and its creation time to a bounded queue. The thread moves one hit at a
 * time into current and sends it as a GET to endpoint, with the elapsed delay added in front of
 * the query. It keeps retrying the same hit each second until send reports it done. send returns
 * true both on delivery and for failures that retrying cannot fix; in log-only mode it only logs
 * the URL.
 */
package com.alnonia.tracker;

import android.util.Log;
import android.util.Pair;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.concurrent.ArrayBlockingQueue;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

final class HitSender {
    /**
     * A pair with an empty query marks that no hit is pending.
     */
    private static final Pair<String, Long> EMPTY_HIT = new Pair<>("", 0L);
    /**
     * Holds at most 1000 waiting hits; fairness makes threads blocked on the queue proceed in
     * arrival order.
     */
    private ArrayBlockingQueue<Pair<String, Long>> queue = new ArrayBlockingQueue<>(1000, true);
    private String endpoint;
    private boolean logOnly;
    private Pair<String, Long> current;

    class SenderThread extends Thread {
        final HitSender sender;

        SenderThread(HitSender hitSender) {
            this.sender = hitSender;
        }

        @Override
        public final void run() {
            while (true) {
                try {
                    // A new hit is taken only when none is pending, so a failing hit holds back
                    // all later ones; take blocks while the queue is empty.
                    if (this.sender.current.first.length() == 0) {
                        this.sender.current = this.sender.queue.take();
                    }
                    // retry the same hit every second until it is delivered or dropped
                    if (this.sender.send(this.sender.current)) {
                        this.sender.current = HitSender.EMPTY_HIT;
                    } else {
                        Thread.sleep(1000);
                    }
                } catch (Exception e) {
                    // keep the sender running
                }
            }
        }
    }

    public HitSender(String endpoint, boolean logOnly) {
        this.endpoint = endpoint;
        this.logOnly = logOnly;
        this.current = EMPTY_HIT;
        new SenderThread(this).start();
    }

    protected final void enqueue(String query, long time) {
        // offer returns false and drops the hit when 1000 are already waiting, instead of blocking
        // the caller.
        this.queue.offer(new Pair<>(query, time));
    }

    private boolean send(Pair<String, Long> pair) {
        // gsdelay is milliseconds from creation to this attempt: created at 1000 and sent at 4500
        // gives gsdelay=3500. It grows on each retry. The encoded query follows the number
        // directly.
        String hitUrl = this.endpoint + "?gsdelay=" + (System.currentTimeMillis() - pair.second) + pair.first;
        // The URL is cut at 2000 characters, which can split a parameter or an escape sequence.
        if (hitUrl.length() > 2000) {
            hitUrl = hitUrl.substring(0, 2000);
        }
        if (this.logOnly) {
            Log.i("ALNONIA", hitUrl);
            return true;
        }
        URL url;
        try {
            url = new URL(hitUrl);
        } catch (MalformedURLException e) {
            Log.e("ALNONIA", "URL ERROR", e);
            // A malformed URL cannot succeed on retry, so the hit is dropped.
            return true;
        }
        HttpURLConnection httpURLConnection = null;
        try {
            if (url.getProtocol().toLowerCase().equals("https")) {
                SSLContext sslContext = SSLContext.getInstance("TLS");
                // Trust managers and the hostname verifier come from SslConfig.
                sslContext.init(null, SslConfig.trustManagers, new SecureRandom());
                HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url.openConnection();
                httpURLConnection = httpsURLConnection;
                httpsURLConnection.setSSLSocketFactory(sslContext.getSocketFactory());
                httpsURLConnection.setHostnameVerifier(SslConfig.hostnameVerifier);
            } else {
                httpURLConnection = (HttpURLConnection) url.openConnection();
            }
            // A timeout throws, is caught below as a general Exception and returns false, so the
            // hit is retried.
            httpURLConnection.setConnectTimeout(10000);
            httpURLConnection.setReadTimeout(10000);
            int responseCode = httpURLConnection.getResponseCode();
            // A redirect or client error will not succeed on retry, so the hit is dropped.
            if (responseCode >= 300 && responseCode < 500) {
                return true;
            }
            // For a 5xx response getInputStream throws, so those hits are retried through the
            // general catch.
            httpURLConnection.getInputStream().close();
            // Only a 200 response counts as delivered. Any other remaining code makes the thread retry.
            return responseCode == 200;
        } catch (GeneralSecurityException e) {
            Log.e("ALNONIA", "TLS ERROR", e);
            // TLS setup cannot succeed on retry, so the hit is dropped.
            return true;
        } catch (Exception e) {
            // Network and I/O failures are treated as temporary, so the hit is retried.
            return false;
        } finally {
            if (httpURLConnection != null) {
                // The connection is released on every path, including the early returns.
                httpURLConnection.disconnect();
            }
        }
    }
}
