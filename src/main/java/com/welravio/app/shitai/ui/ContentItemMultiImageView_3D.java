/*
 * Binds a ContentItem's title and its first thumbnail into a layout with a single large image. The
 * first updateView looks up the two views into a Holder, and each call then sets the title
 * visibility and text and the image from mParams. The first entry of the thumbnail array is passed
 * straight to Volley's NetworkImageView as a URL, loaded with the ImageLoader held by the
 * application object. Any entries after it are not read.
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
 * ListView item：多图 全景 VR
 */
public class ContentItemMultiImageView_3D extends BaseViewGroup<ContentItem> {

    /**
     * Null until the first updateView has created it.
     */
    protected Holder mHolder;

    private int rightMargin = 0;

    public ContentItemMultiImageView_3D(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(
                R.layout.content_item_multiimage_3d, this);
    }
    public ContentItemMultiImageView_3D(Context context, AttributeSet attr) {
        super(context, attr);
        LayoutInflater.from(context).inflate(
                R.layout.content_item_multiimage_3d, this);
    }


    @Override
    public void updateView() {
        super.updateView();
        // The application object must be MyApplication for this cast to succeed.
        ImageLoader loader = ((MyApplication)(getContext()
                .getApplicationContext())).getImageLoader();
        // Views are looked up once while mHolder is still null; title and image are bound
        // on every updateView call.
        if (mHolder == null) {
            mHolder = new Holder();
            mHolder.tvTitle = (TextView)findViewById(R.id.content_multiimage_list_item_title);
            mHolder.ivImage1 = (NetworkImageView)findViewById(R.id.content_multiimage_list_item_image1);
            mHolder.ivImage1.setDefaultImageResId(R.drawable.content_image_test);
        }
            // A null or empty title hides the title view with GONE.
            String title = mParams.getTitle();
            if (title != null && !"".equals(title)) {
                mHolder.tvTitle.setVisibility(View.VISIBLE);
                mHolder.tvTitle.setText(title);
            } else {
                mHolder.tvTitle.setVisibility(View.GONE);
            }
            // A null or empty thumbnail array falls through to the placeholder, just as an empty
            // first entry does.
            if (mParams.getThumbUrls() != null
                    && mParams.getThumbUrls().length > 0) {
                String image = mParams.getThumbUrls()[0];
                if (image != null && !image.equals("")) {
                    mHolder.ivImage1.setVisibility(View.VISIBLE);
                    // The thumbnail string is used unchanged as the complete URL.
                    mHolder.ivImage1.setImageUrl(image, loader);
                } else {
                    // Clearing the URL cancels any earlier request, so it cannot overwrite the
                    // placeholder set right after.
                    mHolder.ivImage1.setImageUrl(null, loader);
                    mHolder.ivImage1.setImageResource(R.drawable.content_image_test);
                }
            } else {
                mHolder.ivImage1.setImageUrl(null, loader);
                mHolder.ivImage1.setImageResource(R.drawable.content_image_test);
            }
    }

    /**
     * Holds the two views looked up on the first bind.
     */
    class Holder {
        /** 大图 */
        NetworkImageView ivImage1;
        /** 标题 */
        TextView tvTitle;
    }
}
