/*
 * Opened by AlnoniaCodeless in circle mode with a query string of element data and session params.
 * The constructor builds the page URL from the SDK's server root and base path, clears the WebView
 * cookies and sets a ticket cookie for the page's host. It then loads the page in a
 * JavaScript-enabled WebView filling the dialog. Through the bridge the page reads the app
 * version, current activity name and the two stored screenshots. Save persists the codeless config
 * before dismissing, and cancel only dismisses.
 */
package com.alnonia.tracker;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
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
        // The URL must contain "://", or indexing the split result throws
        // ArrayIndexOutOfBoundsException; the host is the text after it up to the next "/".
        String withoutScheme = pageUrl.split("://")[1];
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // All existing cookies are removed, so the ticket cookie is the only cookie the page's
        // host gets from this store.
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
        String host = withoutScheme.split("/")[0];
        String cookie = "X-Alnonia-FullTicketId=" + TrackerSdk.SdkHolder.instance.fullTicketId;
        CookieSyncManager.createInstance(context);
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.setCookie(host, cookie);
        // Sync pushes the new cookie to storage before the page request is made below.
        CookieSyncManager.getInstance().sync();
        // params is appended without further encoding, so the caller passes it already encoded, as
        // showWebView does for the data value.
        String url = pageUrl + "?" + params;
        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        relativeLayout.setBackgroundColor(Color.WHITE);
        WebView webView = new WebView(context);
        webView.setWebViewClient(new WebViewClient() {
            // Returning true for every URL means in-page navigation is neither loaded here nor
            // passed elsewhere, so the WebView stays on the configuration page.
            public final boolean shouldOverrideUrlLoading(WebView view, String requestUrl) {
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
        webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        relativeLayout.addView(webView);
        setView(relativeLayout);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clearing these flags lets inputs inside the WebView take focus and bring up the soft
        // keyboard. Resize mode shrinks the window to make room for the keyboard.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public final void show() {
        // Size and padding are set after super.show, once the window is shown, so they replace the
        // theme's size and the page fills the whole screen.
        super.show();
        Window window = getWindow();
        if (window != null) {
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(attributes);
        }
    }

    // Bridge exposed to the configuration page's JavaScript
    class JsToNative {
        /**
         * Holds the enclosing dialog so the bridge methods can dismiss it.
         */
        private CodelessConfigurationDialog dialog = CodelessConfigurationDialog.this;

        @JavascriptInterface
        public void save() {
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
            // Reports the simple class name of the activity the dissector currently holds.
            return AlnoniaWebDissector.getInstance().activity.getClass().getSimpleName();
        }

        @JavascriptInterface
        public String getCurrentViewImage() {
            // Returns the image showWebView stored before the dialog opened, or null if encoding
            // failed.
            return CodelessScreenshots.ScreenshotHolder.instance.viewImage;
        }

        @JavascriptInterface
        public String getCurrentElementImage() {
            return CodelessScreenshots.ScreenshotHolder.instance.elementImage;
        }
    }
}
