/*
 * Post list whose like action does nothing, because doLikePost is overridden empty.
 */
package com.welravio.app.shitai.fragment;

public class PaikeListContentFragment extends PostListContentFragment {
	
	@Override
	public void doLikePost(int positon, String nid, String pid, String source) {
	}
	
}
