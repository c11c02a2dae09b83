/*
 * Binds a ContentItem into an index article card: title, type tag, a play icon for video types,
 * click count, and the first thumbnail loaded through UIUtils.display with a placeholder. Child
 * views are found once into a Holder on the first updateView and reused after that. Every field is
 * set on both branches, so a reused card shows nothing from the previous item.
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

public class ContentItemIndexArticle extends BaseViewGroup<ContentItem> {

    /**
     * The construction context, passed to UIUtils.display for image loading.
     */
    private Context mContext;
    private Holder mHolder;

    public ContentItemIndexArticle(Context context) {
        super(context);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.content_item_indexarticle, this);
    }

    public ContentItemIndexArticle(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.content_item_indexarticle, this);
    }

    @Override
    public void updateView() {
        super.updateView();
        if (mHolder == null) {
            mHolder = new Holder();
            mHolder.tvTitle = (TextView) findViewById(R.id.tv_title);
            mHolder.ivImageShow = (ImageView) findViewById(R.id.iv_pic);
            mHolder.tvClick = (TextView) findViewById(R.id.tv_click);
            mHolder.tvTag = (TextView) findViewById(R.id.tv_tag);
            mHolder.ivPlay = findViewById(R.id.iv_play);
        }

        String title = mParams.getTitle();
        // Only null hides the title; an empty string stays visible with no text.
        if (title != null) {
            mHolder.tvTitle.setText(title);
            mHolder.tvTitle.setVisibility(View.VISIBLE);
        } else {
            mHolder.tvTitle.setVisibility(View.GONE);
        }

        String showType = mParams.getShowType();
        // With no showType the tag goes INVISIBLE, keeping its space, and the play icon is
        // hidden.
        if (showType != null) {
            mHolder.tvTag.setVisibility(View.VISIBLE);
            mHolder.tvTag.setText(UIUtils.getTagName(showType));
            // Only "video" and "multiVideo" show the play icon. Any other non-null type, including
            // an empty string, gets a tag from UIUtils.getTagName and no icon.
            if (showType.equals("video") || showType.equals("multiVideo")) {
                mHolder.ivPlay.setVisibility(View.VISIBLE);
            } else {
                mHolder.ivPlay.setVisibility(View.GONE);
            }
        } else {
            mHolder.tvTag.setVisibility(View.INVISIBLE);
            mHolder.ivPlay.setVisibility(View.GONE);
        }
        int clickCount = mParams.getClickCount();
        // isEmpty guards against a null type before equals. "special" items hide the click count;
        // other items show the click_num string, a space and the number, so 42 clicks gives
        // click_num followed by " 42".
        if (!TextUtils.isEmpty(showType) && showType.equals("special")) {
            mHolder.tvClick.setVisibility(View.GONE);
        } else {
            mHolder.tvClick.setVisibility(View.VISIBLE);
            mHolder.tvClick.setText(MyApplication.getInstance().getResources().getString(R.string.click_num) + " "
                    + clickCount);
        }
        // With no thumb URL Glide gets a null model and shows the placeholder. Both
        // drawables passed are the placeholder.
        String[] thumbs = mParams.getThumbUrls();
        UIUtils.display(mContext, mHolder.ivImageShow, thumbs != null && thumbs.length > 0 ? thumbs[0] : null,
                R.drawable.content_image_test, R.drawable.content_image_test);
    }

    private class Holder {
        TextView tvTitle;
        ImageView ivImageShow;
        View ivPlay;
        TextView tvClick;
        TextView tvTag;
    }
}
