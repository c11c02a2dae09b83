/*
 * Shows a contact page whose HTML comes from a JSON reply. onCreate reads the "contactUsUrl" extra
 * and, when it is non-empty, getData sends a GET for it on a Volley queue that the activity owns.
 * The reply goes to dealData, which takes the "Content" of the first array element and passes it
 * through the mContent field to updateView, which loads it into the WebView. The LoadingView is
 * set to 1 while waiting, 0 after a parsed reply, and 2 on an empty reply, a network error or a
 * parse error. onDestroy stops the queue.
 */
package com.welravio.app.shitai.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.base.BaseConfigActivity;
import com.welravio.app.shitai.widget.LoadingView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactUsActivity extends BaseConfigActivity {
    private WebView mWebView;
    /**
     * Request URL from the intent; when it is null or empty nothing is fetched and the loading
     * view keeps its initial state.
     */
    private String mContactUsUrl;
    /**
     * HTML body taken from the reply; updateView replaces it with the styled version that it
     * loads.
     */
    private String mContent;

    private RequestQueue mQueue;
    private LoadingView mLoadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        initActionBar();

        mQueue = Volley.newRequestQueue(this);
        mLoadingView = (LoadingView) findViewById(R.id.id_weather_loading_view);

        mContactUsUrl = getIntent().getStringExtra("contactUsUrl");
        // WebView 部分
        mWebView = (WebView) findViewById(R.id.contact_us_webview);
        // Colour 0 is fully transparent ARGB, so the layout behind the page shows through.
        mWebView.setBackgroundColor(0);
	    mWebView.setClickable(false);
	    mWebView.setDrawingCacheBackgroundColor(0);
	    mWebView.setDrawingCacheEnabled(false);

        if (mContactUsUrl != null && mContactUsUrl.length() > 0) {
            getData(mContactUsUrl);
        }
    }

    @Override
    protected void onDestroy() {
        if (mQueue != null) {
            mQueue.stop();
        }
        super.onDestroy();
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        // Clears every display flag first, so only the flags set below remain.
        actionBar.setDisplayOptions(0);
        // Only bits inside the mask change. Of these flags, that leaves home-as-up and title
        // switched on.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP
                | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM,
                ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The bar shows the back string as its title beside the up arrow; a tap on it arrives in
        // onOptionsItemSelected as android.R.id.home.
        actionBar.setTitle(R.string.back);
    }

    private void getData(String url) {
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // An empty body is handled like a failure and never reaches dealData.
                if (response != null && response.length() > 0) {
                    dealData(response);
                } else {
                    if (mLoadingView != null) {
                        mLoadingView.setStatus(2);
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (mLoadingView != null) {
                    mLoadingView.setStatus(2);
                }
            }
        });
        mQueue.add(request);

        // This is set after enqueueing but still before any callback, because Volley posts
        // responses to the main thread and they cannot run until this method returns.
        mLoadingView.setStatus(1);
    }

    /**
     * 此处为了通用将JSONOBJECT当成JSONARRAY处理 有以下几种形式 (1)JSON对象 (2)JSON对象数组 JSON对象中的元素也是JSON
     * 
     * @param response
     */
    @SuppressWarnings("deprecation")
    protected void dealData(String response) {
    	Log.d("qudajiang2", "contact:" + response);
        try {
            // The reply must be a JSON array. Only element 0's "Content" is used. On a parse error
            // mContent keeps its previous value and the loading view goes to 2.
            JSONArray jsonArray = new JSONArray(response);
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            mContent = jsonObject.getString("Content");
        } catch (JSONException e) {
            e.printStackTrace();
            if (mLoadingView != null) {
                mLoadingView.setStatus(2);
            }
            return;
        }
        // Runs only after a successful parse; status 0 is set even when Content is empty and
        // nothing gets loaded.
        updateView();
        if (mLoadingView != null) {
            mLoadingView.setStatus(0);
        }
    }

    private void updateView() {
        if (mContent != null && mContent.length() > 0) {
            WebSettings settings = mWebView.getSettings();
            settings.setDefaultTextEncodingName("UTF-8");
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            // The viewport meta fits the page to the device width and the style caps images at the
            // screen width, so wide images do not force sideways scrolling.
            String css = "<meta name='viewport' content='width=device-width, initial-scale=1' />" +
                    "  <style type='text/css'> img{ max-width:100%; } </style>";

            mContent = css + mContent;
            // With a null base URL, relative links in the HTML have no server to resolve against;
            // the data is given as UTF-8 HTML.
            mWebView.loadDataWithBaseURL(null, mContent, "text/html", "utf-8", null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow set in initActionBar closes the screen.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);

    }
}
