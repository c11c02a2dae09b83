/*
 * Runs a shake-to-win lottery page in a WebView. For a logged-in user it loads the page URL,
 * fetches the lottery content list, picks the item whose activity window contains the current time
 * and calls the page's show function with that item's column name and the feed API url. While such
 * an item exists, each phone shake plays a sound and calls the page's shake function with the user
 * id and the item id. A user who is not logged in goes to the login screen first; onActivityResult
 * then either continues the same steps or closes the activity.
 */
package com.welravio.app.shitai.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.activity.login.LoginActivity;
import com.welravio.app.shitai.api.ConfigManager;
import com.welravio.app.shitai.api.ShakeListener;
import com.welravio.app.shitai.base.BaseFragment;
import com.welravio.app.shitai.bean.category.CategoryTargetView;
import com.welravio.app.shitai.bean.content.Content;
import com.welravio.app.shitai.bean.content.ContentItem;
import com.welravio.app.shitai.common.MyLog;
import com.welravio.app.shitai.common.PreferenceUtil;
import com.welravio.app.shitai.common.TimeUtil;
import com.welravio.app.shitai.model.DataProviderContent;
import com.welravio.app.shitai.model.DataProviderListener;
import com.welravio.app.shitai.net.GetDataResult;
import com.welravio.app.shitai.utils.ToastUtil;
import com.welravio.app.shitai.widget.LoadingView;

import java.util.Date;

/**
 * Web网页浏览页for 摇摇乐
 */
public class YaoYaoLeWebViewFrag extends BaseFragment {

	private String mUrl = "";
	private WebView mWebView;
	protected LoadingView mLoadingView;
	private ShakeListener mShakeListener = null;
	private RequestQueue mQueue;
	private ContentItem mCurItem;
	private MediaPlayer mediaPlayer;
	/**
	 * isReadyFlag turns true once a current lottery item is found, and isWaitingFlag is set only
	 * in onDestroy; onShake acts only while the first is true and the second false.
	 */
	private boolean isWaitingFlag=false;
	private boolean isReadyFlag = false;
	private String uId="";

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mUrl = getArguments().getString("INTENT_KEY_PARAM");
		// The queue is created once and reused if onAttach runs again; onDestroy stops it and
		// clears the field.
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(getActivity());
		}
		Log.d("shake_debug", "yaoyaole Url="+mUrl);
	}




	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.content_fragment_webview, null);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initShakeListener();
		
		// The shake sound is prepared here and released in onDestroy.
		mediaPlayer = MediaPlayer.create(getActivity(), R.raw.yaoyaole);
		View rootView = getView();
		mLoadingView = (LoadingView) rootView
				.findViewById(R.id.id_content_loading_view);
		mLoadingView.setBackgroundColor(getActivity().getResources().getColor(
				R.color.transparent));
		mWebView = (WebView) rootView.findViewById(R.id.id_content_webview_view);
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(true);
		//使WebView能够执行mlike H5创建性能提升。
		settings.setDomStorageEnabled(true);
		
		// Default cache mode, so cached responses are used under the usual HTTP caching rules.
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, final String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				mLoadingView.setStatus(1);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				if (isViewDestroyed()) {
					return;
				}
				mLoadingView.setStatus(0);
				ToastUtil.showToast(mActivity, R.string.net_error,
						R.drawable.ic_toast_sad);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (isViewDestroyed()) {
					return;
				}
				mLoadingView.setStatus(0);
				MyLog.d("Web onPageFinished url = " + url);
			}

		});
		mWebView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				MyLog.d("Web loading progress="+newProgress);
			}
		});
		// Turns off the built-in zoom controls enabled just above.
		setWebViewZoom(false);
		PreferenceUtil pf = PreferenceUtil.getInstance(getActivity());
		// Request code 2 is matched in onActivityResult, which runs the load steps below after a
		// successful login.
		if(pf.getBoolean("preference_key_is_login") != true){
			Intent loginIntent = new Intent(getActivity(),LoginActivity.class);
			startActivityForResult(loginIntent, 2);
		}else{
			mWebView.loadUrl(mUrl);
			uId = pf.getString("preference_user_id");
			getLottery();
		}
	}

	private void getLottery(){
		CategoryTargetView cp= new CategoryTargetView();
		cp.setMenuId("lottery");
		cp.setId("all");
		// Fetches page 0 of the lottery menu with id all; the status set in onGetStarted is reset
		// when the reply arrives.
		DataProviderContent.getInstance().getContent(mQueue, new DataProviderListener<Content>() {

			
			@Override
			public void onGetStarted() {
				mLoadingView.setStatus(1);
			}

			@Override
			public void onGetCompleted(GetDataResult result, Content object) {
				if (isViewDestroyed()) {
					return;
				}
				mLoadingView.setStatus(0);

				if (result.isSuccess()) { 
					dealGetLottery(object);
				} else {
					ToastUtil.showToast(mActivity, R.string.net_error,
							R.drawable.ic_toast_sad);
				}
			}
		}, cp, 0);
	}
	
	private void dealGetLottery(Content object) {
		// A missing content body, like the empty item array below, is reported with the network
		// error toast.
		if (object == null || object.getContent() ==null) {
			ToastUtil.showToast(mActivity, R.string.net_error,
					R.drawable.ic_toast_sad);
			return;
		}
		
		ContentItem[] items = object.getContent().getItems();
		if (items == null || items.length == 0) {
			ToastUtil.showToast(mActivity, R.string.net_error,
					R.drawable.ic_toast_sad);
			return;
		}
		
		ContentItem tempItem = getCurrentActivityItem(items);
		String palceName;
		if(tempItem == null){
			palceName = "没有活动!";
		}else{
			palceName = tempItem.getColumnName();
			// Only a found item makes shakes count; with none, the page still gets the no-activity
			// text and shakes are ignored.
			isReadyFlag = true;
		}
		String url = ConfigManager.instance().getUrlById("feed.pre.api.url");
		// Both arguments go through toJsString, so quotes or other punctuation in the values
		// cannot end the string literal in the injected script.
		mWebView.loadUrl("javascript:show(" + toJsString(palceName) + "," + toJsString(url) + ")");
		// mCurItem is set after the show call and stays null when no item is current, which is why
		// onShake also checks isReadyFlag.
		mCurItem = tempItem;
	}
	
	private ContentItem getCurrentActivityItem(ContentItem[] items) {
		Date curTime =  new Date();
		for(ContentItem ci :items){
			Date beginTime = TimeUtil.strToDate(ci.getActivityBeginTime());
			Date endTime = TimeUtil.strToDate(ci.getActivityEndTime());
			// Both bounds are exclusive and the first match in array order wins; for example, at
			// 10:00 an item running from 09:00 to 10:00 is skipped and one running from 09:30 to
			// 11:00 is returned.
			if(curTime.compareTo(beginTime) > 0 && curTime.compareTo(endTime) <0 ){
				return ci;
			}
		}
		return null;
	}

	private void initShakeListener(){
		mShakeListener = new ShakeListener(getActivity());
		mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
			
			@Override
			public void onShake() {
				// Shakes before a current lottery item is known, or after onDestroy, are ignored.
				if(isReadyFlag && !isWaitingFlag){
					// A shake during playback does not restart the sound, but the page is still
					// told about the shake.
					if (!mediaPlayer.isPlaying()) {
						mediaPlayer.start();
					}
					ConfigManager.instance().getUrlById("feed.pre.api.url");
					mWebView.loadUrl("javascript:shake(" + toJsString(uId) + "," + toJsString(mCurItem.getId()) + ")");
				}
			}
		});
	}
	
	private static String toJsString(String value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length() + 2);
		sb.append('\'');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		sb.append('\'');
		return sb.toString();
	}

	public void setWebViewZoom(boolean zoom) {
		mWebView.getSettings().setBuiltInZoomControls(zoom);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The player is stopped only while playing, then released and cleared; isWaitingFlag then
		// makes onShake skip its body.
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
        }
        mediaPlayer.release();
        mediaPlayer = null;
        isWaitingFlag = true;
		mShakeListener.stop();
		mShakeListener = null;
		if (mWebView != null) {
			mWebView.stopLoading();
			mWebView.destroy();
			mWebView = null;
		}
		if (mQueue != null) {
			mQueue.stop();
			mQueue = null;
		}
	}




	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 2 is the login request; any result other than OK closes the host activity, while OK
		// repeats what onActivityCreated does for a logged-in user.
		if(requestCode == 2){
			if(resultCode !=Activity.RESULT_OK){
				getActivity().finish();
			}else{
				mWebView.loadUrl(mUrl);
				uId = PreferenceUtil.getInstance(getActivity()).getString("preference_user_id");
				getLottery();
			}
		}
	}

}
