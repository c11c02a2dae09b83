package com.alnonia.tracker;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.TrustManager;

/**
 * TLS settings for hits: the platform's trust store (null managers) and host name check.
 */
final class SslConfig {
    static TrustManager[] trustManagers = null;
    static HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
}
