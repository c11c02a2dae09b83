/*
 * Lets a view accept the listener for its follow report clicks.
 */
package com.welravio.app.shitai.interfaces;

public interface InterfaceFollowItemSetListener {
	void setOnFollowActionListener(OnFollowActionListener listener);
}
