/*
 * Binds one ContentItem into an image-list row: its title, a line with view and follow counts, its
 * first thumbnail, and a "new" badge. Child views are looked up once into a Holder and reused on
 * later binds, so each field is set on both branches to clear what an earlier item left. The badge
 * is decided first by comparing the item date with the install time kept in preferences. Only when
 * that step does not show the badge is the item code compared with a code saved for this item id,
 * and that step may also write the saved code.
 */
package com.welravio.app.shitai.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.welravio.app.shitai.MyApplication;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.base.BaseViewGroup;
import com.welravio.app.shitai.bean.content.ContentItem;
import com.welravio.app.shitai.common.PreferenceUtil;
import com.welravio.app.shitai.common.TimeUtil;
import com.welravio.app.shitai.widget.HalfRoundNetworkImageView;

import java.util.Date;

/**
 * 图片布局2
 */

public class ContentItemImageView2 extends BaseViewGroup<ContentItem> {
    /**
     * Null until the first updateView call, then reused for every later item bound to this view.
     */
    private Holder mHolder;

    public ContentItemImageView2(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.content_item_image_2, this);
    }

    public ContentItemImageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.content_item_image_2, this);
    }

    @Override
    public void updateView() {
        super.updateView();
        ImageLoader imageLoader = ((MyApplication) getContext().getApplicationContext()).getImageLoader();
        if (mHolder == null) {
            mHolder = new Holder();
            mHolder.tvTitle = (TextView) findViewById(R.id.content_video_image_list_item_title);
            mHolder.tvFollow = (TextView) findViewById(R.id.content_video_image_list_item_follow);
            mHolder.ivImage = (HalfRoundNetworkImageView) findViewById(R.id.content_video_image_list_item_image);
            mHolder.ivImage.setDefaultImageResId(R.drawable.content_image_test);
            mHolder.ivNewHint = (ImageView) findViewById(R.id.content_video_image_list_item_new_hint);
        }
        String title = mParams.getTitle();
        if (title == null || "".equals(title)) {
            mHolder.tvTitle.setVisibility(View.GONE);
        } else {
            mHolder.tvTitle.setVisibility(View.VISIBLE);
            mHolder.tvTitle.setText(title);
        }

        int follow = mParams.getFollowCount();
        int clickCount = mParams.getClickCount();
        // The view count is always shown and follows are added only when positive: 12 views and 0
        // follows give "12 " plus the browser string, and 3 follows add " 3 " plus the follow
        // string after it.
        StringBuilder sb = new StringBuilder();
        String click = clickCount + " " + getContext().getString(R.string.browser);
        sb.append(click);
        if (follow > 0) {
            sb.append(" ");
            String follow_count = follow + " " + getContext().getString(R.string.follow);
            sb.append(follow_count);
        }
        mHolder.tvFollow.setText(sb.toString());

        if (mParams.getThumbUrls() != null && mParams.getThumbUrls().length > 0) {
            String url = mParams.getThumbUrls()[0];
            // A null or empty first URL falls back to the placeholder, and clearing the URL first
            // cancels any load still pending from an earlier item.
            if (url == null || url.equals("")) {
                mHolder.ivImage.setImageUrl(null, imageLoader);
                mHolder.ivImage.setImageResource(R.drawable.content_image_test);
            } else {
                mHolder.ivImage.setVisibility(View.VISIBLE);
                mHolder.ivImage.setImageUrl(url, imageLoader);
            }
        } else {
            mHolder.ivImage.setImageUrl(null, imageLoader);
            mHolder.ivImage.setImageResource(R.drawable.content_image_test);
        }

        // 安装之后发布且未标记的内容显示“新”标签
        String installDate = PreferenceUtil.getInstance(getContext()).getString(
                "preference_key_install_date");
        String itemDate = mParams.getDate();
        if (TextUtils.isEmpty(installDate) || TextUtils.isEmpty(itemDate)) {
            mHolder.ivNewHint.setVisibility(View.GONE);
        } else {
            // The stored install value is read as epoch milliseconds. A value that is not a
            // decimal long makes parseLong throw NumberFormatException out of updateView.
            Date installTime = new Date(Long.parseLong(installDate));
            Date itemTime = TimeUtil.strToDate(itemDate);
            // An install time later than the item hides the badge, and an equal time still counts
            // as new. With install at 1000 ms and the item at 2000 ms, compareTo is negative, so
            // the per-id flag decides.
            if (itemTime == null || installTime.compareTo(itemTime) > 0) {
                mHolder.ivNewHint.setVisibility(View.GONE);
            } else {
                String id = mParams.getId();
                if (!PreferenceUtil.getInstance(getContext()).getBoolean(id)) {
                    mHolder.ivNewHint.setVisibility(View.VISIBLE);
                    // Returning here skips the code check below, so the saved code for this id is
                    // neither read nor first written on this bind.
                    return;
                } else {
                    mHolder.ivNewHint.setVisibility(View.GONE);
                }
            }
        }
        // code 与上次保存的不同时显示提示
        String lastCode = PreferenceUtil.getInstance(getContext()).getString(
                "preference_video_hint_" + mParams.getId());
        String code = mParams.getCode();

        if (TextUtils.isEmpty(code)) {
            mHolder.ivNewHint.setVisibility(View.GONE);
        } else if (TextUtils.isEmpty(lastCode)) {
            // The first code seen for an id is saved and hides the badge. This method writes the
            // key only here, so once a later code differs, the badge shows on each bind.
            mHolder.ivNewHint.setVisibility(View.GONE);
            PreferenceUtil.getInstance(getContext()).setString(
                    "preference_video_hint_" + mParams.getId(), code);
        } else {
            if (lastCode.equals(code)) {
                mHolder.ivNewHint.setVisibility(View.GONE);
            } else {
                mHolder.ivNewHint.setVisibility(View.VISIBLE);
            }
        }
    }

    private class Holder {
        TextView tvTitle;
        TextView tvFollow;
        HalfRoundNetworkImageView ivImage;
        ImageView ivNewHint;
    }
}
