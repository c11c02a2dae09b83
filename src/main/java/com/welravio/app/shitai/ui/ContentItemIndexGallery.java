/*
 * Binds a ContentItem into an index gallery card with a title, a type tag, a click count and up to
 * three thumbnails loaded through UIUtils.display. Child views are looked up once into a Holder
 * and reused. Each bind resets the visibility of all three image slots, so the card follows the
 * current item's thumbnail count. Unused slots become INVISIBLE when at least one image exists,
 * and all slots become GONE when there are none.
 */
package com.welravio.app.shitai.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welravio.app.shitai.MyApplication;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.base.BaseViewGroup;
import com.welravio.app.shitai.bean.content.ContentItem;
import com.welravio.app.shitai.utils.UIUtils;

public class ContentItemIndexGallery extends BaseViewGroup<ContentItem> {

    /**
     * Null until the first updateView call, then reused for later items.
     */
    protected Holder mHolder;
    /**
     * The construction context, passed to UIUtils.display for each thumbnail.
     */
    private Context mContext;

    public ContentItemIndexGallery(Context context) {
        super(context);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.content_item_index_gallery, this);
    }

    public ContentItemIndexGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.content_item_index_gallery, this);
    }

    @Override
    public void updateView() {
        super.updateView();
        ((MyApplication) getContext().getApplicationContext()).getImageLoader();
        if (mHolder == null) {
            mHolder = new Holder();
            mHolder.tvTitle = (TextView) findViewById(R.id.tv_title);
            mHolder.tvClick = (TextView) findViewById(R.id.tv_click);
            mHolder.tvTag = (TextView) findViewById(R.id.tv_tag);
            mHolder.ivImage1 = (ImageView) findViewById(R.id.iv_pic1);
            mHolder.ivImage2 = (ImageView) findViewById(R.id.iv_pic2);
            mHolder.ivImage3 = (ImageView) findViewById(R.id.iv_pic3);
        }

        String title = mParams.getTitle();
        // Only null hides the title; an empty string stays visible with no text.
        if (title != null) {
            mHolder.tvTitle.setVisibility(View.VISIBLE);
            mHolder.tvTitle.setText(title);
        } else {
            mHolder.tvTitle.setVisibility(View.GONE);
        }

        String showType = mParams.getShowType();
        // A null type hides the tag with INVISIBLE, so the tag's space stays in the layout.
        if (showType != null) {
            mHolder.tvTag.setText(UIUtils.getTagName(showType));
            mHolder.tvTag.setVisibility(View.VISIBLE);
        } else {
            mHolder.tvTag.setVisibility(View.INVISIBLE);
        }
        int clickCount = mParams.getClickCount();
        // isEmpty guards against a null type before equals. "special" items hide the click count;
        // others show click_num, a space and the count.
        if (!TextUtils.isEmpty(showType) && showType.equals("special")) {
            mHolder.tvClick.setVisibility(GONE);
        } else {
            mHolder.tvClick.setVisibility(View.VISIBLE);
            mHolder.tvClick.setText(getResources().getString(R.string.click_num) + " " + clickCount);
        }

        // With one URL only the first slot shows, and the other two keep their space while hidden.
        if (mParams.getThumbUrls() != null && mParams.getThumbUrls().length == 1) {
            mHolder.ivImage1.setVisibility(VISIBLE);
            UIUtils.display(mContext, mHolder.ivImage1, mParams.getThumbUrls()[0], R.drawable.content_image_test,
                    R.drawable.content_image_test);

            mHolder.ivImage2.setVisibility(INVISIBLE);
            mHolder.ivImage3.setVisibility(INVISIBLE);

        } else if (mParams.getThumbUrls() != null && mParams.getThumbUrls().length == 2) {
            // With two URLs the first two slots load, and the third stays INVISIBLE.
            mHolder.ivImage1.setVisibility(VISIBLE);
            mHolder.ivImage2.setVisibility(VISIBLE);
            mHolder.ivImage3.setVisibility(INVISIBLE);

            UIUtils.display(mContext, mHolder.ivImage1, mParams.getThumbUrls()[0], R.drawable.content_image_test,
                    R.drawable.content_image_test);
            UIUtils.display(mContext, mHolder.ivImage2, mParams.getThumbUrls()[1], R.drawable.content_image_test,
                    R.drawable.content_image_test);

        } else if (mParams.getThumbUrls() != null && mParams.getThumbUrls().length >= 3) {
            // Three or more URLs fill all three slots and any extra URLs are ignored, so an item
            // with five thumbnails shows its first three.
            mHolder.ivImage1.setVisibility(VISIBLE);
            mHolder.ivImage2.setVisibility(VISIBLE);
            mHolder.ivImage3.setVisibility(VISIBLE);

            UIUtils.display(mContext, mHolder.ivImage1, mParams.getThumbUrls()[0], R.drawable.content_image_test,
                    R.drawable.content_image_test);
            UIUtils.display(mContext, mHolder.ivImage2, mParams.getThumbUrls()[1], R.drawable.content_image_test,
                    R.drawable.content_image_test);
            UIUtils.display(mContext, mHolder.ivImage3, mParams.getThumbUrls()[2], R.drawable.content_image_test,
                    R.drawable.content_image_test);
        } else {
            // A null or empty array collapses all three slots with GONE, which removes the image
            // row's space.
            mHolder.ivImage1.setVisibility(GONE);
            mHolder.ivImage2.setVisibility(GONE);
            mHolder.ivImage3.setVisibility(GONE);
        }
    }

    class Holder {
        TextView tvTitle;
        TextView tvClick;
        TextView tvTag;
        ImageView ivImage1;
        ImageView ivImage2;
        ImageView ivImage3;
    }
}
