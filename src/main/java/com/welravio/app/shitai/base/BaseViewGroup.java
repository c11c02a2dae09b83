/*
 * Base LinearLayout view that holds a typed parameter set through setParam. updateView is empty
 * here, and subclasses can override it to render mParams; it runs each time the view is attached
 * to a window.
 */
package com.welravio.app.shitai.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class BaseViewGroup<T> extends LinearLayout implements InterfaceParam<T>{
	protected Object objec;
	
	protected T mParams;

	public BaseViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseViewGroup(Context context) {
		super(context);
	}

	@Override
	public void setParam(T param) {
		// Assigns only a different reference and does not redraw.
		if(mParams != param){
			mParams = param;			
		}
	}
	
	@Override
	public T getParam() {
		return mParams;
	}
	
	@Override
	public void updateView() {
	}

	/** Sets a child TextView's text; null shows as empty. */
	protected void setText(int id, CharSequence text) {
		((TextView) findViewById(id)).setText(text == null ? "" : text);
	}

	@Override
	protected void onAttachedToWindow() {
		updateView();
		super.onAttachedToWindow();
	}
}
