/*
 * Binds a ContentItem's title and first thumbnail into the sixth image-row layout. Child views are
 * found once into a Holder on the first updateView and reused on every later bind.
 */
package com.welravio.app.shitai.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.welravio.app.shitai.MyApplication;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.base.BaseViewGroup;
import com.welravio.app.shitai.bean.content.ContentItem;

/**
 * 图片布局6
 */

public class ContentItemImageView6 extends BaseViewGroup<ContentItem> {
    private Holder mHolder;

    public ContentItemImageView6(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.content_item_image_6, this);
    }

    public ContentItemImageView6(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.content_item_image_6, this);
    }

    @Override
    public void updateView() {
        super.updateView();
        ImageLoader imageLoader = ((MyApplication) getContext().getApplicationContext()).getImageLoader();
        if (mHolder == null) {
            mHolder = new Holder();
            mHolder.tvTitle = (TextView) findViewById(R.id.content_image_list_item_title);
            mHolder.ivImage = (NetworkImageView) findViewById(R.id.content_image_list_item_image);
            mHolder.ivImage.setDefaultImageResId(R.drawable.content_image_test);
        }
        String title = mParams.getTitle();
        // A null or empty title removes the title from layout with GONE. Any other title is set
        // and made VISIBLE again for this reused view.
        if (title == null || "".equals(title)) {
            mHolder.tvTitle.setVisibility(View.GONE);
        } else {
            mHolder.tvTitle.setVisibility(View.VISIBLE);
            mHolder.tvTitle.setText(title);
        }
        // Only the first thumbnail is used. With no URLs the image keeps the previous bind's
        // content, and a null or empty first URL drops the pending request and shows the
        // placeholder.
        if (mParams.getThumbUrls() != null && mParams.getThumbUrls().length > 0) {
            String url = mParams.getThumbUrls()[0];
            if (url == null || url.equals("")) {
                mHolder.ivImage.setImageUrl(null, imageLoader);
                mHolder.ivImage.setImageResource(R.drawable.content_image_test);
            } else {
                mHolder.ivImage.setVisibility(View.VISIBLE);
                mHolder.ivImage.setImageUrl(url, imageLoader);
            }
        }
    }

    private class Holder {
        TextView tvTitle;
        NetworkImageView ivImage;
    }
}
