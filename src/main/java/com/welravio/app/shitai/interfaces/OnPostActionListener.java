package com.welravio.app.shitai.interfaces;

import com.welravio.app.shitai.bean.follow.User;

/**
 * Callbacks for actions on a post. Most of them pass the post id, the item position and the post
 * title.
 */
public interface OnPostActionListener {
	void onLikeClicked(String id, int position, String title);

	void onDeleteClicked(String id, int position, String title);

	void onMoreClicked(String id, int position, String fromFlag);

	void onItem(String id, String title);

	void onShareClicked(String id, int position);

	void onReportClick(String id, int position, String title);

	void onReplayClicked(String id, User user, boolean likeOrAgainst,
			int position, int followIndex, String title);
}
