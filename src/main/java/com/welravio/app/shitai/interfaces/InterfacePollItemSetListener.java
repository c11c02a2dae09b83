/*
 * Lets a view accept the listener for its poll option clicks.
 */
package com.welravio.app.shitai.interfaces;

public interface InterfacePollItemSetListener {
	void setOnPollActionListener(OnPollingActionListener listener);
}
