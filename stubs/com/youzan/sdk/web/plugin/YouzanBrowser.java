// Stand-in for the Youzan SDK's shop browser (com.youzan.sdk.web.plugin.YouzanBrowser), which no
// registry serves: a WebView with JavaScript on, the Youzan user-agent mark appended, and a JS
// bridge "YouzanJsBridge" through which the page raises subscribed events by name
// (YouzanJsBridge.call("getUserInfo")); the user synced back is handed to the page's
// window.onYouzanUser(json).
package com.youzan.sdk.web.plugin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.youzan.sdk.YouzanSDK;
import com.youzan.sdk.YouzanUser;
import com.youzan.sdk.web.bridge.IBridgeEnv;
import com.youzan.sdk.web.event.UserInfoEvent;

import java.util.HashMap;
import java.util.Map;

public class YouzanBrowser extends WebView {
    private final Map<String, UserInfoEvent> mEvents = new HashMap<>();

    public YouzanBrowser(Context context) {
        this(context, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public YouzanBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        String ua = getSettings().getUserAgentString();
        getSettings().setUserAgentString((ua == null ? "" : ua + " ") + YouzanSDK.getUserAgent());
        setWebViewClient(new WebViewClient());
        addJavascriptInterface(new Bridge(), "YouzanJsBridge");
    }

    public void subscribe(UserInfoEvent event) {
        mEvents.put(event.subscribe(), event);
    }

    /**
     * Goes back in the page history; false when there is nothing to go back to.
     */
    public boolean pageGoBack() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    public void deliverUser(YouzanUser user) {
        evaluateJavascript("window.onYouzanUser && window.onYouzanUser(" + user.toJson() + ")", null);
    }

    private class Bridge {
        @JavascriptInterface
        public void call(final String name) {
            post(new Runnable() {
                @Override
                public void run() {
                    UserInfoEvent event = mEvents.get(name);
                    if (event == null) {
                        return;
                    }
                    event.call(new IBridgeEnv() {
                    });
                }
            });
        }
    }
}
