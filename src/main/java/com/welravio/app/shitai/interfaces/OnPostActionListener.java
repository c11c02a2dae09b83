package com.welravio.app.shitai.interfaces;

import com.welravio.app.shitai.bean.follow.User;

/**
 * Callbacks for actions on a post. Most of them pass the post id, the item position and the owner
 * id.
 */
public interface OnPostActionListener {
	void onLikeClicked(String id, int position, String onwenrId);

	void onDeleteClicked(String id, int position, String onwenrId);

	void onMoreClicked(String id, int position, String onwenrId);

	void onItem(String id, String ownerId);

	void onShareClicked(String id, int position);

	void onReportClick(String id, int position, String ownerId);

	void onReplayClicked(String id, User user, boolean likeOrAgainst,
			int position, int score, String ownerId);
}
