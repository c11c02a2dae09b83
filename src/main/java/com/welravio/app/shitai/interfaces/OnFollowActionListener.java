package com.welravio.app.shitai.interfaces;

/**
 * Reports a click on the report action for the given follow and position.
 */
public interface OnFollowActionListener {
	void onReportClick(String followId, int position);
}
