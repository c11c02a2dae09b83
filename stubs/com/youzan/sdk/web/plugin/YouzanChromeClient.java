// Stand-in for the Youzan SDK's chrome client (com.youzan.sdk.web.plugin.YouzanChromeClient): a
// WebChromeClient that logs page progress; the app overrides onProgressChanged.
package com.youzan.sdk.web.plugin;

import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class YouzanChromeClient extends WebChromeClient {
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (newProgress == 100) {
            Log.d("YouzanChromeClient", "loaded " + view.getUrl());
        }
    }
}
