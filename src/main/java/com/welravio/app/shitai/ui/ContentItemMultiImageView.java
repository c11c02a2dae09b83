/*
 * Binds a ContentItem's title, click count, follow count and up to three thumbnails into an
 * inflated list-item layout. It picks one of three image arrangements from the number of thumbnail
 * URLs. updateView reads mParams, inherited from BaseViewGroup, and looks up child views into a
 * Holder only on its first call, when it also caches the first image's right margin. Every later
 * call rebinds each field, visibility and margin, so a reused view shows nothing from its previous
 * item. Thumbnail paths are joined to a configured prefix through FeedApi.getImageUrl and then
 * loaded by Volley's NetworkImageView with the application's ImageLoader.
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
import com.welravio.app.shitai.api.ConfigManager;
import com.welravio.app.shitai.api.FeedApi;
import com.welravio.app.shitai.base.BaseViewGroup;
import com.welravio.app.shitai.bean.content.ContentItem;

/**
 * ListView item：多图 中元
 */
public class ContentItemMultiImageView extends BaseViewGroup<ContentItem> {

    /**
     * Stays null until the first updateView; that null check is what limits the findViewById
     * lookups to one pass.
     */
    protected Holder mHolder;
    /**
     * The right margin ivImage1 has in the layout, read once before any setMargins call. The two-
     * and three-image cases restore it after the zero-or-one-image case has set it to 0, which
     * would otherwise stick on a reused view.
     */
    private int rightMargin = 0;

    public ContentItemMultiImageView(Context context) {
        super(context);
        // Passing this as root attaches the inflated children to this view, which is what lets
        // updateView find them with findViewById.
        LayoutInflater.from(context).inflate(
                R.layout.content_item_multiimage, this);

    }

    public ContentItemMultiImageView(Context context, AttributeSet attr) {
        super(context, attr);
        LayoutInflater.from(context).inflate(
                R.layout.content_item_multiimage, this);
    }


    @Override
    public void updateView() {
        super.updateView();
        // The cast requires the application object to be MyApplication; any other Application
        // class throws ClassCastException here.
        ImageLoader loader = ((MyApplication) (getContext()
                .getApplicationContext())).getImageLoader();
        if (mHolder == null) {
            mHolder = new Holder();

            mHolder.tvTitle = (TextView) findViewById(R.id.content_multiimage_list_item_title);
            mHolder.tvFollow = (TextView) findViewById(R.id.content_multiimage_list_item_follow);
            mHolder.tvClick = (TextView) findViewById(R.id.content_multiimage_list_item_click);
            mHolder.ivImage1 = (NetworkImageView) findViewById(R.id.content_multiimage_list_item_image1);
            // The default resource is what NetworkImageView shows while a URL is loading and when
            // its URL is null.
            mHolder.ivImage1.setDefaultImageResId(R.drawable.content_image_test);

            mHolder.ivImage_right = (NetworkImageView) findViewById(R.id.content_multiimage_list_item_image_right);
            mHolder.ivImage_right.setDefaultImageResId(R.drawable.content_image_test);

            mHolder.ivImage2 = (NetworkImageView) findViewById(R.id.content_multiimage_list_item_image2);
            mHolder.ivImage2.setDefaultImageResId(R.drawable.content_image_test);
            mHolder.ivImage3 = (NetworkImageView) findViewById(R.id.content_multiimage_list_item_image3);
            mHolder.ivImage3.setDefaultImageResId(R.drawable.content_image_test);
            // This must run before the first setMargins below, or it would capture an
            // already-overwritten value.
            rightMargin = ((LinearLayout.LayoutParams) mHolder.ivImage1.getLayoutParams()).rightMargin;
        }
        String title = mParams.getTitle();
        // A null or empty title uses GONE rather than INVISIBLE, so the row takes no space for it.
        if (title != null && !"".equals(title)) {
            mHolder.tvTitle.setVisibility(View.VISIBLE);
            mHolder.tvTitle.setText(title);
        } else {
            mHolder.tvTitle.setVisibility(View.GONE);
        }
        int browser = mParams.getClickCount();
        // For a click count of 12 this shows "12 " followed by the R.string.browser text.
        mHolder.tvClick.setText(browser
                + " "
                + getContext().getString(
                R.string.browser));

        int follow = mParams.getFollowCount();

        mHolder.tvFollow.setText(follow
                + " "
                + getContext().getString(
                R.string.follow));

        // The first slot always ends up with something: the thumbnail when index 0 is non-empty,
        // otherwise the placeholder drawable.
        if (mParams.getThumbUrls() != null
                && mParams.getThumbUrls().length > 0) {
            String image = mParams.getThumbUrls()[0];
            if (image != null && !image.equals("")) {
                mHolder.ivImage1.setVisibility(View.VISIBLE);
                // The prefix is looked up again for each image and combined with the relative path
                // stored in the item.
                String pre = ConfigManager.instance().getUrlById("feed.pre.api.url");
                mHolder.ivImage1.setImageUrl(FeedApi.getImageUrl(pre,image), loader);
            } else {
                // Passing null clears any earlier URL, so a request left over from a reused view
                // cannot later replace the placeholder.
                mHolder.ivImage1.setImageUrl(null, loader);
                mHolder.ivImage1.setImageResource(R.drawable.content_image_test);
            }
        } else {
            mHolder.ivImage1.setImageUrl(null, loader);
            mHolder.ivImage1.setImageResource(R.drawable.content_image_test);
        }
        // Three or more URLs fill ivImage2 and ivImage3 from indices 1 and 2, and any further
        // entries are ignored. For example, five URLs show indices 0 to 2.
        if (mParams.getThumbUrls() != null
                && mParams.getThumbUrls().length > 2) {
            String image = mParams.getThumbUrls()[1];
            if (image != null && !image.equals("")) {
                mHolder.ivImage2.setVisibility(View.VISIBLE);
                String pre = ConfigManager.instance().getUrlById("feed.pre.api.url");
                mHolder.ivImage2.setImageUrl(FeedApi.getImageUrl(pre,image), loader);
            } else {
                // Visibility is set again here because an earlier bind with fewer images may have
                // left this view GONE.
                mHolder.ivImage2.setVisibility(View.VISIBLE);
                mHolder.ivImage2.setImageUrl(null, loader);
                mHolder.ivImage2.setImageResource(R.drawable.content_image_test);
            }
            image = mParams.getThumbUrls()[2];
            if (image != null && !image.equals("")) {
                mHolder.ivImage3.setVisibility(View.VISIBLE);
                String pre = ConfigManager.instance().getUrlById("feed.pre.api.url");
                mHolder.ivImage3.setImageUrl(FeedApi.getImageUrl(pre,image), loader);
            } else {
                mHolder.ivImage3.setVisibility(View.VISIBLE);
                mHolder.ivImage3.setImageUrl(null, loader);
                mHolder.ivImage3.setImageResource(R.drawable.content_image_test);
            }
            // The right-hand image belongs only to the two-image case.
            mHolder.ivImage_right.setVisibility(View.GONE);
            ((LinearLayout.LayoutParams) mHolder.ivImage1.getLayoutParams()).setMargins(0, 0, rightMargin, 0);
        } else if(mParams.getThumbUrls() != null
                && mParams.getThumbUrls().length == 2){
            // Exactly two URLs put the second into ivImage_right and hide the two small images.
            mHolder.ivImage_right.setVisibility(View.VISIBLE);
            String image = mParams.getThumbUrls()[1];
            if (image != null && !image.equals("")) {
                mHolder.ivImage_right.setVisibility(View.VISIBLE);
                String pre = ConfigManager.instance().getUrlById("feed.pre.api.url");
                mHolder.ivImage_right.setImageUrl(FeedApi.getImageUrl(pre,image), loader);
            } else {
                mHolder.ivImage_right.setImageUrl(null, loader);
                mHolder.ivImage_right.setImageResource(R.drawable.content_image_test);
            }
            mHolder.ivImage2.setVisibility(View.GONE);
            mHolder.ivImage3.setVisibility(View.GONE);
            ((LinearLayout.LayoutParams) mHolder.ivImage1.getLayoutParams()).setMargins(0, 0, rightMargin, 0);
        }else {
            // A null array or at most one URL leaves only ivImage1, with its right margin zeroed.
            mHolder.ivImage_right.setVisibility(View.GONE);
            mHolder.ivImage2.setVisibility(View.GONE);
            mHolder.ivImage3.setVisibility(View.GONE);
            ((LinearLayout.LayoutParams) mHolder.ivImage1.getLayoutParams()).setMargins(0, 0, 0, 0);
        }
    }

    /**
     * Caches the child views so each bind avoids repeating the findViewById lookups.
     */
    class Holder {
        TextView tvTitle;
        /**
         * 本条目的跟帖量、点击量
         */
        TextView tvFollow, tvClick;
        /**
         * ivImage1 is bound on every call; ivImage2 and ivImage3 show only when there are at least
         * three URLs.
         */
        NetworkImageView ivImage1,ivImage2, ivImage3;
        /** 两图时的右侧图 */
        NetworkImageView ivImage_right;
    }

}
