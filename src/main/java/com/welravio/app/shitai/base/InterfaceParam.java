/*
 * Contract for views bound to a value of type T: store it, read it back and redraw from it.
 */
package com.welravio.app.shitai.base;

public interface InterfaceParam<T> {

	public void setParam(T param);

	public T getParam();
	
	public void updateView();
}
