package com.welravio.app.shitai.interfaces;

/**
 * Reports a click on a poll option for the given poll option and position.
 */
public interface OnPollingActionListener {
	void onPollClick(String pollingItemId, int position);
}
