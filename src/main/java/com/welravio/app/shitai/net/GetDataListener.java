/*
 * Fetch callbacks: a start notice, then the result and its data.
 */
package com.welravio.app.shitai.net;

public interface GetDataListener<T> {
	
	public void onGetStarted();
	
	public void onGetCompleted(GetDataResult result, T data);
	
}
