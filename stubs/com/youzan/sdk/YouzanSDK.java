// Stand-in for the Youzan shop SDK (com.youzan.sdk.YouzanSDK), which no registry serves. Only the
// members the app calls: init keeps the user-agent mark the shop pages look for, syncRegisterUser
// hands the app's user to the shop page in the browser (as the bridge event answer), userLogout
// drops the shop's login cookies.
package com.youzan.sdk;

import android.content.Context;
import android.util.Log;
import android.webkit.CookieManager;

import com.youzan.sdk.web.plugin.YouzanBrowser;

public class YouzanSDK {
    private static String sUserAgent = "";

    public static void init(Context context, String userAgent) {
        sUserAgent = userAgent == null ? "" : userAgent;
        Log.d("YouzanSDK", "init, ua " + sUserAgent);
    }

    public static String getUserAgent() {
        return sUserAgent;
    }

    public static void syncRegisterUser(YouzanBrowser browser, YouzanUser user) {
        if (browser != null) {
            browser.deliverUser(user);
        }
    }

    public static void userLogout(Context context) {
        CookieManager.getInstance().removeAllCookies(null);
        Log.d("YouzanSDK", "user logged out");
    }
}
