/*
 * A progress dialog that a tap outside does not close, with an optional message and width.
 * setWidth and setMessage may both be called before the dialog is shown. The width is read once in
 * onCreate. A message set early is stored and applied when initViews finds the TextView, and later
 * messages go straight to the view.
 */
package com.welravio.app.shitai.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welravio.app.shitai.R;

public class CustomProgressDialog extends Dialog {
	private String message;
	private Context context;
	private TextView tv;
	private int mWidth = 0;
	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		init();
	}
	
	public CustomProgressDialog(Context context) {
		this(context, R.style.Theme_ProgressBar_Dialog);
	}
	
	private void init() {
		setCanceledOnTouchOutside(false);
	}
	
	public void setWidth(int width) {
		mWidth = width;
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_progress_dialog);
		View rootView = findViewById(R.id.progress_ll);
		ViewGroup.LayoutParams lp = rootView.getLayoutParams();
		// Zero or a negative value keeps the layout's own width; calling setWidth after onCreate
		// has no effect.
		if (mWidth > 0) {
			lp.width = mWidth;
		}
		rootView.setLayoutParams(lp);
		initViews();
	}
	
	private void initViews() {
		tv = (TextView) findViewById(R.id.progress_dialog_tv);
		if (!TextUtils.isEmpty(message)) {
			tv.setText(message);
		}
	}
	
	public void setMessage(String message) {
		if (tv != null) {
			tv.setText(message);
		} else {
			this.message = message;
		}
	}
}
