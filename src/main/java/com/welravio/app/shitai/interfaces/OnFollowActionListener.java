package com.welravio.app.shitai.interfaces;

/**
 * Reports a click on the report action for the given panel and position.
 */
public interface OnFollowActionListener {
	void onReportClick(String panelId, int position);
}
