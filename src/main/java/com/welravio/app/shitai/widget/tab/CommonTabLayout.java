/*
 * Rebuilds one TextView per CustomTabEntity whenever data is set or notifyDataSetChanged runs.
 * Each tab gets zero width and weight 1, so the row splits evenly. A tap calls setCurrentTab with
 * that tab's captured index, and updateTabSelection then recolours and underlines only the child
 * at mCurrentTab. mCurrentTab survives a rebuild, so the same position stays selected. An index
 * past the last tab leaves no tab highlighted.
 */
package com.welravio.app.shitai.widget.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A row of text tabs of equal width; the current one shows in the theme colour with an underline.
 */
public class CommonTabLayout extends LinearLayout {
	private static final int COLOR_SELECTED = 0xFF2E9EF8;
	private static final int COLOR_NORMAL = 0xFF333333;

	private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<CustomTabEntity>();
	private int mCurrentTab;

	public CommonTabLayout(Context context) {
		this(context, null);
	}

	public CommonTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setTabData(ArrayList<CustomTabEntity> tabEntities) {
		mTabEntities = tabEntities;
		notifyDataSetChanged();
	}

	public void notifyDataSetChanged() {
		removeAllViews();
		int pad = (int) (10 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < mTabEntities.size(); i++) {
			// The index is copied to a final local so that each click listener keeps its own
			// position.
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(0, pad, 0, pad);
			tab.setText(mTabEntities.get(i).getTabTitle());
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrentTab(position);
				}
			});
			addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		updateTabSelection();
	}

	public void setCurrentTab(int currentTab) {
		mCurrentTab = currentTab;
		updateTabSelection();
	}

	private void updateTabSelection() {
		for (int i = 0; i < getChildCount(); i++) {
			TextView tab = (TextView) getChildAt(i);
			// With three tabs and mCurrentTab 1, only the middle tab turns COLOR_SELECTED and
			// underlined. The other two go back to COLOR_NORMAL.
			boolean selected = i == mCurrentTab;
			tab.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
			// The underline is a flag on the TextView's paint, not a view property, so the view is
			// invalidated to redraw with it.
			tab.getPaint().setUnderlineText(selected);
			tab.invalidate();
		}
	}
}
