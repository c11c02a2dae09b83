/*
 * Shows menu items as swipeable pages of 2 rows by 5 columns. setData copies the items and makes
 * the adapter rebuild every page. Each page is built on demand from the shared list, with each
 * cell's icon and label supplied by its item model. onMeasure sizes the pager to its tallest page
 * when the height is not fixed, and a tap reports the item's index in the whole list.
 */
package com.welravio.app.shitai.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Icon menu laid out in pages of ROWS x COLUMNS cells (icon over name) that swipe sideways.
 * A tap reports the item's index in the whole list.
 */
public class PageGridView<T extends PageGridView.ItemModel> extends ViewPager {
	private static final int COLUMNS = 5;
	private static final int ROWS = 2;

	private final List<T> mData = new ArrayList<T>();
	private OnItemClickListener mListener;

	public PageGridView(Context context) {
		this(context, null);
	}

	public PageGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAdapter(new GridPageAdapter());
	}

	public void setData(List<T> data) {
		// Items are copied into the view's own list, so later changes to the caller's list are not
		// seen. A null list clears the menu.
		mData.clear();
		if (data != null) {
			mData.addAll(data);
		}
		getAdapter().notifyDataSetChanged();
		// requestLayout lets onMeasure pick up a new page height, for example when the items
		// shrink from two rows to one.
		requestLayout();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A ViewPager does not wrap its pages; take the tallest page's height (the first pass
		// creates the pages).
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			height = Math.max(height, child.getMeasuredHeight());
		}
		// The measured height replaces the spec only when the parent left the height open; an
		// exact height from the layout is kept.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private View createCell(final int index) {
		LinearLayout cell = new LinearLayout(getContext());
		cell.setOrientation(LinearLayout.VERTICAL);
		cell.setGravity(Gravity.CENTER_HORIZONTAL);
		int pad = (int) (8 * getResources().getDisplayMetrics().density);
		cell.setPadding(0, pad, 0, pad);
		ImageView icon = new ImageView(getContext());
		icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		TextView name = new TextView(getContext());
		name.setGravity(Gravity.CENTER);
		name.setSingleLine(true);
		name.setTextSize(13);
		// The icon is a square five times the padding, which is 40dp.
		cell.addView(icon, new LinearLayout.LayoutParams(pad * 5, pad * 5));
		cell.addView(name, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		T item = mData.get(index);
		name.setText(item.getItemName());
		item.setIcon(icon);
		cell.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					// The index counts across the whole list, not within the page: the third cell
					// in page 1's second row reports 10 + 5 + 2 = 17.
					mListener.onItemClick(index);
				}
			}
		});
		return cell;
	}

	private View createPage(int page) {
		LinearLayout pageView = new LinearLayout(getContext());
		pageView.setOrientation(LinearLayout.VERTICAL);
		int first = page * COLUMNS * ROWS;
		// Rows stop once their first index passes the end, so a last page with 3 items has one
		// row. A started row is padded to five cells with empty views so that all cells keep equal
		// widths.
		for (int r = 0; r < ROWS && first + r * COLUMNS < mData.size(); r++) {
			LinearLayout row = new LinearLayout(getContext());
			for (int c = 0; c < COLUMNS; c++) {
				int index = first + r * COLUMNS + c;
				View cell = index < mData.size() ? createCell(index) : new View(getContext());
				row.addView(cell, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			}
			pageView.addView(row);
		}
		return pageView;
	}

	private class GridPageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// Ceiling division: 23 items give (23 + 9) / 10 = 3 pages, and zero items give none.
			return (mData.size() + COLUMNS * ROWS - 1) / (COLUMNS * ROWS);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = createPage(position);
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the ViewPager drop and recreate every page on
			// notifyDataSetChanged, so pages built from the old data are replaced.
			return POSITION_NONE;
		}
	}

	public interface OnItemClickListener {
		void onItemClick(int position);
	}

	/** One menu entry: its name and how to show its icon. */
	public static abstract class ItemModel {
		public abstract String getItemName();

		public abstract void setIcon(ImageView imageView);
	}
}
