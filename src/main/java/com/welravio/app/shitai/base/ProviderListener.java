package com.welravio.app.shitai.base;

import com.welravio.app.shitai.bean.ProviderResult;

/**
 * Callbacks for a Provider request: start, completion status and parsed data.
 */
public interface ProviderListener<T>{
	/**
	 * call before a connection request
	 */
	public void onGetStarted();
	/**
	 * call this after a connection request has finished
	 * @param result the connect result
	 */
	public void onGetCompleted(ProviderResult result);
	
	public void onDataChanged(T result);
}
