/*
 * A ListView measured with a huge AT_MOST height, so all rows are laid out at full height.
 * Alternatively, it can fix its layout height to the summed height of its rows and dividers.
 */
package com.welravio.app.shitai.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class MyFixedListView extends ListView {

    public MyFixedListView(Context ctx) {
        super(ctx);
    }

    public MyFixedListView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
    }

    public MyFixedListView(Context ctx, AttributeSet attrs, int defStyle) {
        super(ctx, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    /**
     * 计算listview的高度
     */
    public void setListViewHeightBasedOnChildren() {
        ListAdapter listAdapter = getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        // Each row is built fresh through getView and measured unconstrained. For example, 3 rows
        // of 50 px with a 2 px divider give 150 + 2 * 2 = 154. An empty adapter gives 0 because
        // the divider count is clamped at 0.
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, this);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = totalHeight + (getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        setLayoutParams(params);
    }

}
