/*
 * Fetches a link from the server and shows it in the web view. After the activity is created it
 * initialises the web view and posts a JSON request in "followlink" mode for the branch id taken
 * from the arguments, then loads the first link returned. The loading view shows status 1 while
 * fetching, 2 when there is no content or no items, and 3 when the request fails.
 */
package com.welravio.app.shitai.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.welravio.app.shitai.api.ConfigManager;
import com.welravio.app.shitai.bean.PostParamBean;
import com.welravio.app.shitai.bean.summary.FollowLinkContent;
import com.welravio.app.shitai.bean.summary.FollowLinkItem;
import com.welravio.app.shitai.net.GetDataListener;
import com.welravio.app.shitai.net.GetDataResult;
import com.welravio.app.shitai.net.GetJsonData;

public class RequestLinkWebFragment extends WebViewFragment
{
	private RequestQueue mQueue;
	/**
	 * Read in onAttach from the "INTENT_KEY_PARAM" argument; it stays null when there are no
	 * arguments.
	 */
	private String mId;

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		Bundle bundle = getArguments();
		if (bundle != null)
		{
			mId = bundle.getString("INTENT_KEY_PARAM");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mQueue = Volley.newRequestQueue(getActivity());
	}

	@Override
	public void onDestroy()
	{
		if (mQueue != null)
		{
			mQueue.stop();
		}
		super.onDestroy();
	}

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// The web view is set up before the request, so it is ready when dealData calls loadUrl.
		initWebview();
		getWebLink();
	}

	@Override
	protected void getWebLink()
	{
		String url = ConfigManager.instance().getUrlById("feed.pre.api.url");
		GetJsonData<FollowLinkContent> data = new GetJsonData<FollowLinkContent>();
		data.setOnGetDataListener(new GetDataListener<FollowLinkContent>()
		{

			@Override
			public void onGetStarted()
			{
				mLoadingView.setStatus(1);
			}

			@Override
			public void onGetCompleted(GetDataResult result, FollowLinkContent onResult)
			{
				if (result.isSuccess())
				{
					if(onResult.getContent() != null) {
						dealData(onResult.getContent().getItems());
					}else {
						mLoadingView.setStatus(2);
					}
				} else
				{
					mLoadingView.setStatus(3);
				}
			}
		});
		Gson gson = new Gson();
		PostParamBean bean = new PostParamBean();
		bean.setTerminal("android");
		bean.setMode("followlink");
		bean.setBranchId(mId);

		// The bean is serialised with Gson and sent as the "json" post parameter.
		String param = gson.toJson(bean);
		data.post(mQueue, url, GetJsonData.getPostParam("json", param), FollowLinkContent.class);
	}

	protected void dealData(FollowLinkItem[] items)
	{
		if(items != null && items.length >0) {
			// Only the first item's link is loaded; any further items are ignored.
			mWebView.loadUrl(items[0].getFollowLink());
		}else {
			mLoadingView.setStatus(2);
		}
	}

}
