/*
 * Holds one followLink string, read-only, null when absent.
 */
package com.welravio.app.shitai.bean.summary;

public class FollowLinkItem {

	private String followLink;

	public String getFollowLink() {
		return followLink;
	}
}
