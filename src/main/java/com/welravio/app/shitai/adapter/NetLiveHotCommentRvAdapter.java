/*
 * Binds each FollowItem to a BaseQuickAdapter row. It fills the name, date and content text views
 * and loads the avatar through UIUtils.display.
 */
package com.welravio.app.shitai.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.bean.follow.FollowItem;
import com.welravio.app.shitai.utils.UIUtils;

import java.util.List;

/**
 * Hot comments of a live event: the writer's face and name, the time and the text.
 */
public class NetLiveHotCommentRvAdapter extends BaseQuickAdapter<FollowItem, BaseViewHolder> {
	private Context mAppContext;

	public NetLiveHotCommentRvAdapter(int layoutResId, List<FollowItem> data, Context context) {
		super(layoutResId, data);
		mAppContext = context;
	}

	@Override
	protected void convert(BaseViewHolder helper, FollowItem item) {
		// A null user gives an empty name and a null head URL, so a comment without a user still
		// binds.
		String name = item.getUser() == null ? "" : item.getUser().getuName();
		String head = item.getUser() == null ? null : item.getUser().getuHead();
		// Each text is set on every bind, with null turned into an empty string, so a recycled row
		// never keeps the previous item's text.
		helper.setText(R.id.tv_name, name == null ? "" : name)
				.setText(R.id.tv_date, item.getDate() == null ? "" : item.getDate())
				.setText(R.id.tv_content, item.getContent() == null ? "" : item.getContent());
		// The same comment-head drawable is passed in both drawable slots.
		UIUtils.display(mAppContext, (ImageView) helper.getView(R.id.iv_head), head,
				R.drawable.icon_user_comment_head, R.drawable.icon_user_comment_head);
	}
}
