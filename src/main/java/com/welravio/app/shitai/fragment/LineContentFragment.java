/*
 * Looks up a transit line by name: the user types into a field, taps find, and the result items
 * are shown as one block of titles and descriptions. Each search goes through
 * DataProviderSearchContent with the fixed menu id "traffic" on a Volley queue owned by the
 * fragment. A progress dialog is shown while a request is pending. onStart clears both the input
 * and the result, and onDestroy stops the queue.
 */
package com.welravio.app.shitai.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.base.BaseFragment;
import com.welravio.app.shitai.bean.category.CategoryTargetView;
import com.welravio.app.shitai.bean.content.Content;
import com.welravio.app.shitai.bean.content.ContentItem;
import com.welravio.app.shitai.common.UiUtil;
import com.welravio.app.shitai.model.DataProviderListener;
import com.welravio.app.shitai.model.DataProviderSearchContent;
import com.welravio.app.shitai.net.GetDataResult;
import com.welravio.app.shitai.utils.ToastUtil;

public class LineContentFragment extends BaseFragment {
	private EditText mEtLine;
	private TextView mTvContent;
	private View mBtFind;
	private Dialog mLoadingDg;
	private RequestQueue mQueue;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The queue lives from onCreate to onDestroy, where pending requests are cancelled.
		mQueue = Volley.newRequestQueue(getActivity());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.content_fragment_line, null);
		
		mEtLine = (EditText) view.findViewById(R.id.content_line_et);
		mBtFind = view.findViewById(R.id.content_line_bt_find);
		mTvContent = (TextView) view.findViewById(R.id.content_line_tv_content);
		
		mLoadingDg = UiUtil.getProgressDialog(getActivity(), R.string.loading_wait);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mBtFind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LineContentFragment.this.dealOnFindBuClicked();
			}
		});
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Each time the fragment becomes visible it starts with empty input and no result.
		mTvContent.setText("");
		mEtLine.setText("");
	}
	
	@Override
	public void onDestroy() {
		// The dialog is dismissed before its reference is cleared so it does not outlive the
		// fragment.
		if (mLoadingDg != null) {
			mLoadingDg.dismiss();
		}
		mQueue.cancelAll();mQueue.stop();
		mQueue = null;
		super.onDestroy();
		
		mEtLine = null;
		mTvContent = null;
		mBtFind = null;
		mLoadingDg = null;
	}
	

	private void dealOnFindBuClicked() {
		String line = mEtLine.getText().toString();
		// Empty input only shows a prompt toast and sends no request.
		if(TextUtils.isEmpty(line)) {
			ToastUtil.showToast(mActivity, R.string.line_input, R.drawable.ic_toast_happy);
			return;
		}
		UiUtil.hideSoftInput(getActivity());
		
		search(line);
		// The old result is cleared as soon as the request is issued; the response fills it in
		// later.
		mTvContent.setText("");
	}

	private void search(String key) {
		CategoryTargetView params = new CategoryTargetView();
		params.setMenuId("traffic");
		// The search text goes as the last argument, with page 0 and a params object carrying only
		// the menu id.
		DataProviderSearchContent.getInstance().getContent(mQueue, 
				new DataProviderListener<Content>() {
					@Override
					public void onGetStarted() {
						mLoadingDg.show();
					}
					
					@Override
					public void onGetCompleted(GetDataResult result, Content data) {
						mLoadingDg.dismiss();
						if (result.isSuccess()) {
							LineContentFragment.this.dealSearchResult(data);
						} else {
							ToastUtil.showToast(mActivity, R.string.net_error,	R.drawable.ic_toast_sad);
						}
					}
				}, params, 0, true, key);
	}
	
	private void dealSearchResult(Content data) {
		// Both null content and an empty item array are reported with the same not-found toast.
		if(data.getContent()==null) {
			ToastUtil.showToast(mActivity, R.string.no_this_line ,R.drawable.ic_toast_sad);
			return;
		}
		ContentItem[] itemList = data.getContent().getItems();
		if(itemList == null || itemList.length==0) {
			ToastUtil.showToast(mActivity, R.string.no_this_line ,R.drawable.ic_toast_sad);
			return;
		}
		
		StringBuilder sb = new StringBuilder();
		ContentItem item = null;
		// Each item adds its title, a blank line, its description and a newline, e.g. two items
		// give "T1\n\nD1\nT2\n\nD2\n".
		for (int i = 0; i < itemList.length; i++) {
			item = itemList[i];
			sb.append(item.getTitle());
			sb.append("\n\n");
			sb.append(item.getDescription());
			sb.append("\n");
		}
		
		mTvContent.setText(sb.toString());
	}
	
}
