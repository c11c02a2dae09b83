/*
 * Lets a view accept the listener for its post action callbacks.
 */
package com.welravio.app.shitai.interfaces;

public interface InterfacePostItemSetListener {
	void setOnPostActionListener(OnPostActionListener listener);
}
