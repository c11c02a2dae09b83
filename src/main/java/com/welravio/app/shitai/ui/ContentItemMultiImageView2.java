/*
 * Binds a ContentItem's title, click count, follow count and thumbnails into a layout with one
 * large image and two smaller ones. Unlike the prefixed variant, each thumbnail string goes to
 * NetworkImageView as a complete URL. On the first updateView, child views are cached in a Holder
 * and the first image's layout right margin is saved. Each call then rebinds text, visibility and
 * images from mParams. There are two arrangements: three or more URLs show all three images with
 * the saved margin, and anything fewer shows only the first image with no margin.
 */
package com.welravio.app.shitai.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.welravio.app.shitai.MyApplication;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.base.BaseViewGroup;
import com.welravio.app.shitai.bean.content.ContentItem;

/**
 * ListView item：多图 中原图
 */
public class ContentItemMultiImageView2 extends BaseViewGroup<ContentItem> {

    /**
     * Null until the first updateView builds it; its null check keeps view lookup to a single
     * pass.
     */
    protected Holder mHolder;

    /**
     * The layout's right margin for ivImage1, captured before any setMargins, so the three-image
     * case can restore it after a zero-margin bind.
     */
    private int rightMargin = 0;

    public ContentItemMultiImageView2(Context context) {
        super(context);
        // Inflating with this as root attaches the children to this view, which the findViewById
        // calls below depend on.
        LayoutInflater.from(context).inflate(
                R.layout.content_item_multiimage_2, this);
    }
    public ContentItemMultiImageView2(Context context, AttributeSet attr) {
        super(context, attr);
        LayoutInflater.from(context).inflate(
                R.layout.content_item_multiimage_2, this);
    }


    @Override
    public void updateView() {
        super.updateView();
        // Needs the application object to be MyApplication; any other type makes this cast throw.
        ImageLoader loader = ((MyApplication)(getContext()
                .getApplicationContext())).getImageLoader();
        if (mHolder == null) {
            mHolder = new Holder();
            mHolder.tvTitle = (TextView)findViewById(R.id.content_multiimage_list_item_title);
            mHolder.tvFollow = (TextView)findViewById(R.id.content_multiimage_list_item_follow);
            mHolder.tvClick = (TextView)findViewById(R.id.content_multiimage_list_item_click);
            mHolder.ivImage1 = (NetworkImageView)findViewById(R.id.content_multiimage_list_item_image1);
            mHolder.ivImage1.setDefaultImageResId(R.drawable.content_image_test);
            mHolder.ivImage2 = (NetworkImageView)findViewById(R.id.content_multiimage_list_item_image2);
            mHolder.ivImage2.setDefaultImageResId(R.drawable.content_image_test);
            mHolder.ivImage3 = (NetworkImageView)findViewById(R.id.content_multiimage_list_item_image3);
            mHolder.ivImage3.setDefaultImageResId(R.drawable.content_image_test);
            // Read while the layout value is still intact, because later binds overwrite it
            // through setMargins.
            rightMargin = ((LinearLayout.LayoutParams) mHolder.ivImage1.getLayoutParams()).rightMargin;
        }
        String title = mParams.getTitle();
        // A null or empty title hides the TextView completely (GONE).
        if (title != null && !"".equals(title)) {
            mHolder.tvTitle.setVisibility(View.VISIBLE);
            mHolder.tvTitle.setText(title);
        } else {
            mHolder.tvTitle.setVisibility(View.GONE);
        }
        int browser = mParams.getClickCount();
        // A click count of 5 shows as "5 " followed by the R.string.browser text.
        mHolder.tvClick.setText(browser
                        + " "
                        + getContext().getString(
                                R.string.browser));

        int follow = mParams.getFollowCount();

        mHolder.tvFollow.setText(follow
                        + " "
                        + getContext().getString(
                                R.string.follow));

        // Slot one always gets the thumbnail at index 0 when it is non-empty, and otherwise the
        // placeholder.
        if (mParams.getThumbUrls() != null
                && mParams.getThumbUrls().length > 0) {
            String image = mParams.getThumbUrls()[0];
            if (image != null && !image.equals("")) {
                mHolder.ivImage1.setVisibility(View.VISIBLE);
                // The stored string is used unchanged as the full image URL.
                mHolder.ivImage1.setImageUrl(image, loader);
            } else {
                // A null URL clears any previous request on a reused view before the placeholder
                // is set.
                mHolder.ivImage1.setImageUrl(null, loader);
                mHolder.ivImage1.setImageResource(R.drawable.content_image_test);
            }
        } else {
            mHolder.ivImage1.setImageUrl(null, loader);
            mHolder.ivImage1.setImageResource(R.drawable.content_image_test);
        }
        // Requires at least three URLs; indices 1 and 2 go to the small images, and further
        // entries are ignored.
        if (mParams.getThumbUrls() != null
                && mParams.getThumbUrls().length > 2) {
            String image = mParams.getThumbUrls()[1];
            if (image != null && !image.equals("")) {
                mHolder.ivImage2.setVisibility(View.VISIBLE);
                mHolder.ivImage2.setImageUrl(image, loader);
            } else {
                // Made visible again here because a previous bind with fewer URLs may have hidden
                // it.
                mHolder.ivImage2.setVisibility(View.VISIBLE);
                mHolder.ivImage2.setImageUrl(null, loader);
                mHolder.ivImage2.setImageResource(R.drawable.content_image_test);
            }
            image = mParams.getThumbUrls()[2];
            if (image != null && !image.equals("")) {
                mHolder.ivImage3.setVisibility(View.VISIBLE);
                mHolder.ivImage3.setImageUrl(image, loader);
            } else {
                mHolder.ivImage3.setVisibility(View.VISIBLE);
                mHolder.ivImage3.setImageUrl(null, loader);
                mHolder.ivImage3.setImageResource(R.drawable.content_image_test);
            }
            ((LinearLayout.LayoutParams) mHolder.ivImage1.getLayoutParams()).setMargins(0,0,rightMargin,0);
        }else {
            // With zero, one or two URLs, only the first image stays, and its right margin is
            // zeroed.
            mHolder.ivImage2.setVisibility(View.GONE);
            mHolder.ivImage3.setVisibility(View.GONE);
            ((LinearLayout.LayoutParams) mHolder.ivImage1.getLayoutParams()).setMargins(0,0,0,0);
        }
    }

    /**
     * Caches the child views found on the first bind.
     */
    class Holder {
        TextView tvTitle; /** 本条目的跟帖量、点击量 */
        TextView tvFollow, tvClick;
        /**
         * 多图的小图
         */
        NetworkImageView ivImage1, ivImage2,ivImage3;
    }

}
