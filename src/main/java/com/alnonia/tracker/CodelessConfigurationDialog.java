package com.alnonia.tracker;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Full-screen dialog that loads the codeless configuration page in a WebView. The page reports
 * back through the alnoniaNative bridge.
 */
final class CodelessConfigurationDialog extends AlertDialog {
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    CodelessConfigurationDialog(Context context, String params) {
        super(context, android.R.style.Theme_DeviceDefault_DialogWhenLarge);
        String pageUrl = TrackerSdk.SdkHolder.instance.serverRoot + TrackerSdk.SdkHolder.instance.basePath + "/WebPicker/appCodelessConfig.html";
        // serverRoot must contain "://". Otherwise index 1 throws and the dialog is never built.
        String withoutScheme = pageUrl.split("://")[1];
        CookieSyncManager.createInstance(context);
        CookieManager instance = CookieManager.getInstance();
        instance.setAcceptCookie(true);
        instance.removeSessionCookie();
        // This wipes every WebView cookie of the app, not just this host's, before the ticket
        // cookie is set.
        instance.removeAllCookie();
        String host = withoutScheme.split("/")[0];
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("X-Alnonia-FullTicketId=");
        stringBuilder.append(TrackerSdk.SdkHolder.instance.fullTicketId);
        String cookie = stringBuilder.toString();
        CookieSyncManager.createInstance(context);
        CookieManager instance2 = CookieManager.getInstance();
        instance2.setAcceptCookie(true);
        instance2.removeSessionCookie();
        instance2.setCookie(host, cookie);
        CookieSyncManager.getInstance().sync();
        StringBuilder stringBuilder3 = new StringBuilder();
        stringBuilder3.append(pageUrl);
        stringBuilder3.append("?");
        // params is appended unchanged, so callers must pass it already URL-encoded.
        stringBuilder3.append(params);
        String url = stringBuilder3.toString();
        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        relativeLayout.setBackgroundColor(-1);
        WebView webView = new WebView(context);
        webView.setWebViewClient(new WebViewClient() {
            // Returning true blocks every navigation the page starts, so the WebView stays on the
            // configuration page.
            public final boolean shouldOverrideUrlLoading(WebView webView, String str) {
                return true;
            }
        });
        webView.loadUrl(url);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Page scripts reach JsToNative through the global object alnoniaNative.
        webView.addJavascriptInterface(new JsToNative(), "alnoniaNative");
        webView.requestFocus();
        webView.requestFocusFromTouch();
        webView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        relativeLayout.addView(webView);
        setView(relativeLayout);
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().clearFlags(131080);
        getWindow().setSoftInputMode(18);
    }

    @Override
    public final void show() {
        super.show();
        Window window = getWindow();
        if (window != null) {
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = -1;
            attributes.height = -1;
            window.setAttributes(attributes);
        }
    }

    // Bridge exposed to the configuration page's JavaScript
    class JsToNative {
        private CodelessConfigurationDialog dialog = CodelessConfigurationDialog.this;

        @JavascriptInterface
        public void save() {
            // Persists the configuration first, then closes the dialog.
            TrackerSdk.SdkHolder.instance.saveCodelessConfig();
            dialog.dismiss();
        }

        @JavascriptInterface
        public void cancel() {
            dialog.dismiss();
        }

        @JavascriptInterface
        public String getAppVersion() {
            return AlnoniaWebDissector.getInstance().appVersion;
        }

        @JavascriptInterface
        public String getPageClassName() {
            return AlnoniaWebDissector.getInstance().activity.getClass().getSimpleName();
        }

        @JavascriptInterface
        public String getCurrentViewImage() {
            return CodelessScreenshots.ScreenshotHolder.instance.viewImage;
        }

        @JavascriptInterface
        public String getCurrentElementImage() {
            return CodelessScreenshots.ScreenshotHolder.instance.elementImage;
        }
    }
}
