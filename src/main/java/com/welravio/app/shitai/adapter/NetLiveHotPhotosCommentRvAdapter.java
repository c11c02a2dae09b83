/*
 * Binds each ContentItem to a BaseQuickAdapter row. It shows the date, a text and at most one
 * thumbnail loaded through UIUtils.display.
 */
package com.welravio.app.shitai.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.bean.content.ContentItem;
import com.welravio.app.shitai.utils.UIUtils;

import java.util.List;

/**
 * Picture-and-text live entries: time, text and the first picture (hidden when there is none).
 */
public class NetLiveHotPhotosCommentRvAdapter extends BaseQuickAdapter<ContentItem, BaseViewHolder> {
	private Context mAppContext;

	public NetLiveHotPhotosCommentRvAdapter(int layoutResId, List<ContentItem> data, Context context) {
		super(layoutResId, data);
		mAppContext = context;
	}

	@Override
	protected void convert(BaseViewHolder helper, ContentItem item) {
		// Content is preferred; the title is used only when content is null, so an empty but
		// non-null content still wins.
		String text = item.getContent() != null ? item.getContent() : item.getTitle();
		helper.setText(R.id.tv_date, item.getDate() == null ? "" : item.getDate())
				.setText(R.id.tv_content, text == null ? "" : text);
		String[] urls = item.getThumbUrls();
		// Only urls[0] is ever shown. A null or zero-length array counts as no picture.
		boolean hasPic = urls != null && urls.length > 0;
		// Visibility is set on every bind, in both directions, so a recycled row that had a
		// picture is reset.
		helper.setVisible(R.id.iv_pic, hasPic);
		if (hasPic) {
			UIUtils.display(mAppContext, (ImageView) helper.getView(R.id.iv_pic), urls[0],
					R.drawable.content_image_test, R.drawable.content_image_test);
		}
	}
}
