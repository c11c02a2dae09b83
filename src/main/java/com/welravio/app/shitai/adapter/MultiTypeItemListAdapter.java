/*
 * Adapts a list of ContentItem to three kinds of row view, chosen by each item's showType.
 * getItemViewType maps the type, and getView builds the matching BaseViewGroup only when no
 * recycled view is given. It then fills the row through setParam, setTag and updateView.
 */
package com.welravio.app.shitai.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welravio.app.shitai.base.BaseViewGroup;
import com.welravio.app.shitai.bean.content.ContentItem;
import com.welravio.app.shitai.ui.ContentItemIndexArticle;
import com.welravio.app.shitai.ui.ContentItemIndexGallery;

import java.util.ArrayList;

/**
 * Home recommend list: the row is picked by showType, "gallery" (up to three images), "special",
 * else an article row (article, video, link, polling).
 */
public class MultiTypeItemListAdapter extends BaseAdapter {
	private static final int TYPE_ARTICLE = 0;
	private static final int TYPE_GALLERY = 1;
	private static final int TYPE_SPECIAL = 2;

	private Context mContext;
	private ArrayList<ContentItem> mList;

	public MultiTypeItemListAdapter(Context context, ArrayList<ContentItem> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public ContentItem getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// ListView requires this to exceed every value getItemViewType returns, here 0 to 2.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		String showType = mList.get(position).getShowType();
		if ("gallery".equals(showType)) {
			return TYPE_GALLERY;
		} else if ("special".equals(showType)) {
			return TYPE_SPECIAL;
		}
		// A null or unknown showType also gets an article row.
		return TYPE_ARTICLE;
	}

	@Override
	@SuppressWarnings("unchecked")
	public View getView(int position, View convertView, ViewGroup parent) {
		// ListView hands back only a recycled view of the same type, so the cast and the reuse
		// keep each row the right class.
		BaseViewGroup<ContentItem> view = (BaseViewGroup<ContentItem>) convertView;
		if (view == null) {
			switch (getItemViewType(position)) {
			case TYPE_GALLERY:
				view = new ContentItemIndexGallery(mContext);
				break;
			case TYPE_SPECIAL:
				view = new ContentItemIndexSpecial(mContext);
				break;
			default:
				view = new ContentItemIndexArticle(mContext);
				break;
			}
		}
		view.setParam(mList.get(position));
		// The tag holds the row's position.
		view.setTag(position);
		view.updateView();
		return view;
	}
}
