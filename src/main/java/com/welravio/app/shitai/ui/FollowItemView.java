/*
 * Renders one follow entry as a user name and a content text, hiding each when it is null or
 * empty; the holder of the two labels is built on the first updateView and reused after that.
 */
package com.welravio.app.shitai.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welravio.app.shitai.R;
import com.welravio.app.shitai.base.BaseViewGroup;
import com.welravio.app.shitai.bean.follow.FollowItem;

public class FollowItemView extends BaseViewGroup<FollowItem> {

	private Holder mHolder;

	public FollowItemView(Context context) {
		super(context);

		LayoutInflater.from(context).inflate(R.layout.follow_list_item, this);
	}

	public FollowItemView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.follow_list_item, this);
	}

	@Override
	public void updateView() {
		super.updateView();

		if (mHolder == null) {
			mHolder = new Holder();
			mHolder.tvUserName = (TextView) findViewById(R.id.content_follow_list_username_tv);
			mHolder.tvFollowContent = (TextView) findViewById(R.id.content_follow_list_description_tv);
		}
		// getUser() must return a non-null user, or this throws a NullPointerException.
		String title = mParams.getUser().getuName();
		if (title != null && !"".equals(title)) {
			mHolder.tvUserName.setVisibility(View.VISIBLE);
			mHolder.tvUserName.setText(title);
		} else {
			mHolder.tvUserName.setVisibility(View.GONE);
		}

		// A GONE content label takes no space, so the row shrinks to the name alone.
		String detail = mParams.getContent();
		if (detail != null && !"".equals(detail)) {
			mHolder.tvFollowContent.setVisibility(View.VISIBLE);
			mHolder.tvFollowContent.setText(detail);
		} else {
			mHolder.tvFollowContent.setVisibility(View.GONE);
		}
	}

	private class Holder {
		TextView tvUserName, tvFollowContent;
	}

}
