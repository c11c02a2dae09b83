package com.welravio.app.shitai.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.orhanobut.logger.Logger;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.api.ShakeListener;
import com.welravio.app.shitai.base.BaseFragment;
import com.welravio.app.shitai.common.ShareCommon;
import com.welravio.app.shitai.utils.ToastUtil;
import com.welravio.app.shitai.widget.LoadingView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Web网页浏览页
 */
public class WebViewFragment extends BaseFragment {

	private String mUrl = "";

	protected WebView mWebView;
	protected LoadingView mLoadingView;

	private ShakeListener mShakeListener = null;

	private String mBasePage;
	private String mId = null;
	private String mPageTitle;
	private String mTabTitle;

	public WebViewFragment() {
		super();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// getString returns null when the key is missing, replacing the empty default and making
		// onActivityCreated call getWebLink instead of loading.
		mUrl = getArguments().getString("INTENT_KEY_PARAM");
		mId = getArguments().getString("intent_key_param_id");
		mBasePage = getArguments().getString("page");
		mPageTitle = getArguments().getString("pagetTitle");
		mTabTitle = getArguments().getString("tabTitle");

		// Only an id equal to vote, in any letter case, gets the terminal and device id query
		// appended; TelephonyManager.getDeviceId needs the phone state permission.
		if ("vote".equalsIgnoreCase(mId)) {
			TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(
					Context.TELEPHONY_SERVICE);
			String imei = telephonyManager.getDeviceId();
			mUrl += "?terminal=android&deviceId=" + imei;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onDestroy() {
		mWebView.destroy();
		mWebView = null;
		super.onDestroy();
		mLoadingView.setStatus(0);
		mLoadingView = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		mWebView.onResume();
		// resumeTimers and pauseTimers act on every WebView in the process, not just this one, so
		// they are paired across onResume and onPause.
		mWebView.resumeTimers();
	}

	@Override
	public void onPause() {
		super.onPause();
		mWebView.onPause();
		mWebView.pauseTimers();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.content_fragment_webview, null);
	}

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initWebview();
		if (mUrl == null) {
			// getWebLink does nothing here; a subclass overrides it to find and load the link
			// itself.
			getWebLink();
		} else {
			mWebView.loadUrl(mUrl);
		}
	}

	protected void initWebview() {
		View rootView = getView();
		mLoadingView = (LoadingView) rootView.findViewById(R.id.id_content_loading_view);
		mLoadingView.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
		mWebView = (WebView) rootView.findViewById(R.id.id_content_webview_view);
		WebSettings settings = mWebView.getSettings();
		settings.setDefaultTextEncodingName("utf-8");
		// WebView本身不支持JS，因为有的H5需要用到javascript，让android支持
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(true);
		// 使WebView能够执行mlike H5创建性能提升。
		settings.setDomStorageEnabled(true);

		// Pages are always fetched from the network, never from the WebView cache.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		settings.setPluginState(WebSettings.PluginState.ON);
		settings.setUseWideViewPort(true);
		settings.setAllowFileAccess(true);
		settings.setSupportZoom(true);
		// setMixedContentMode exists only from API 21; compatibility mode lets a secure page load
		// some insecure resources such as images.
		if (Build.VERSION.SDK_INT >= 21) {
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, final String url) {
				// 所有点击的链接都在当前webview里打开

				if (url.startsWith("share://")) {
					// Share://
					toShareContent(url.substring(8));
				} else {
					view.loadUrl(url);
				}
				// Returning true tells the WebView the app handled the URL itself, both for shares
				// and for the explicit loadUrl.
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				mLoadingView.setStatus(1);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description,
					String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// WebView callbacks can arrive after the fragment's view is gone, and then the
				// loading view is left alone.
				if (isViewDestroyed()) {
					return;
				}
				mLoadingView.setStatus(0);
				ToastUtil.showToast(mActivity, R.string.net_error, R.drawable.ic_toast_sad);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (isViewDestroyed()) {
					return;
				}
				mLoadingView.setStatus(0);
			}

		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
		});
		AndroidJSInterface mAndroidJSInterface = new AndroidJSInterface(getActivity());
		// The bridge is exposed under the name returned by getInterface, so page scripts reach it
		// as window.android_js_interface.
		mWebView.addJavascriptInterface(mAndroidJSInterface, mAndroidJSInterface.getInterface());
	}

	public void goBack() {
		Logger.d("webview:" + mWebView.getUrl());
		// Steps back through the WebView history; when there is none, the whole activity is
		// closed.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			getActivity().finish();
		}
	}

	public void setWebViewZoom(boolean zoom) {
		mWebView.getSettings().setBuiltInZoomControls(zoom);
	}

	protected void getWebLink() {

	}

	public void toShareContent(String data) {
		data = data.trim();
		try {
			// If decoding fails, the exception is only printed and parsing goes on with the
			// trimmed, undecoded text.
			data = URLDecoder.decode(data, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		String url;
		String image = "";
		String text = "";
		String title = "";
		int index = 0;
		// Without a ? there is no query, and nothing is shared.
		if ((index = data.indexOf('?')) == -1) {
			return;
		}
		url = data.substring(0, index);
		data = data.substring(index + 1);
		if (data != null) {
			String[] datas = data.split("&");
			// Parameters are matched by prefix and the prefix plus = is cut off; a key that
			// appears twice keeps its last value. Example: page?title=Hi&text=Yo gives url page,
			// title Hi, text Yo and an empty image.
			for (String str : datas) {
				if (str.startsWith("image"))
					image = str.substring(6);
				else if (str.startsWith("text"))
					text = str.substring(5);
				else if (str.startsWith("title"))
					title = str.substring(6);
			}
		}
		// Fields not present in the query are passed as empty strings.
		ShareCommon.getInstance().showShareNormal(getActivity(), url, title, text, image, mBasePage,
				mPageTitle, mTabTitle);
	}

	public class AndroidJSInterface {
		private Context mContext;

		public AndroidJSInterface(Context mContext) {
			this.mContext = mContext;
		}

		@JavascriptInterface
		public String getInterface() {
			return "android_js_interface";
		}

		// 页面通过 window.android_js_interface.showResult() 调用
		@JavascriptInterface
		public void showResult(String str) {
		}

	}

}
