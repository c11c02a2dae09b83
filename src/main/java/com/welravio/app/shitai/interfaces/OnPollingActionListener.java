package com.welravio.app.shitai.interfaces;

/**
 * Reports a click on a poll option for the given poll and position.
 */
public interface OnPollingActionListener {
	void onPollClick(String pollId, int position);
}
