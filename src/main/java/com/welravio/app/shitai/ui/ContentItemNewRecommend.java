/*
 * Binds a news or recommendation ContentItem into a row with a title, source, date, one thumbnail
 * and a play icon. The title falls back to the description and turns gray when a stored preference
 * flag keyed by the item id is true. The date string is parsed by TimeUtil and shown only as a
 * date. The thumbnail is handed to UIUtils.loadImage, and the play icon shows only for the content
 * type "video". Every call sets each view's visibility explicitly, so nothing carries over from a
 * previous item.
 */
package com.welravio.app.shitai.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welravio.app.shitai.R;
import com.welravio.app.shitai.base.BaseViewGroup;
import com.welravio.app.shitai.bean.content.ContentItem;
import com.welravio.app.shitai.common.PreferenceUtil;
import com.welravio.app.shitai.common.TimeUtil;
import com.welravio.app.shitai.utils.UIUtils;
import com.welravio.app.shitai.widget.RoundNetworkImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 新资讯/推荐单张小缩略图布局
 */
public class ContentItemNewRecommend extends BaseViewGroup<ContentItem> {
    /**
     * Created on the first updateView and reused after that.
     */
    private Holder mHolder;

    public ContentItemNewRecommend(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(
                R.layout.content_item_news_recommend, this);
    }

    public ContentItemNewRecommend(Context context, AttributeSet attr) {
        super(context, attr);
        LayoutInflater.from(context).inflate(
                R.layout.content_item_news_recommend, this);

    }


    @Override
    public void updateView() {

        super.updateView();
        if (mHolder == null) {
            mHolder = new Holder();
            mHolder.tvTitle = (TextView) findViewById(R.id.tv_title);
            mHolder.tvFrom = (TextView) findViewById(R.id.tv_from);
            mHolder.tvDate = (TextView) findViewById(R.id.tv_date);
            mHolder.ivImageShow = (RoundNetworkImageView) findViewById(R.id.iv_pic);
            // The error resource makes a failed load show the same placeholder as a pending one.
            mHolder.ivImageShow.setDefaultImageResId(R.drawable.content_image_test);
            mHolder.ivImageShow.setErrorImageResId(R.drawable.content_image_test);
            mHolder.ivImagePlayIcon = (ImageView) findViewById(R.id.iv_play);
        }
        String title = mParams.getTitle();
        // An empty or null title falls back to the description.
        if(TextUtils.isEmpty(title)){
            title = mParams.getDescription();
        }

        // The title is hidden only when both title and description are null. An empty-string
        // description still shows, with empty text.
        if (title != null) {
            mHolder.tvTitle.setVisibility(View.VISIBLE);
            mHolder.tvTitle.setText(title);
            // The item id is the preference key whose boolean decides the title color.
            String id = mParams.getId();
            // already-read items are shown in gray
            if (PreferenceUtil.getInstance(getContext()).getBoolean(id)) {
                mHolder.tvTitle.setTextColor(getResources().getColor(R.color.gray));
            }else {
                // The unread color is set explicitly so a reused view does not keep the gray from
                // an earlier read item.
                mHolder.tvTitle.setTextColor(Color.parseColor("#333333"));
            }
        } else {
            // INVISIBLE keeps the title's space in the row, unlike the GONE used for source and
            // date.
            mHolder.tvTitle.setVisibility(View.INVISIBLE);
        }

        String from = mParams.getAuthor();
        if (!TextUtils.isEmpty(from)) {
            mHolder.tvFrom.setVisibility(View.VISIBLE);
            mHolder.tvFrom.setText(from);
        } else {
            mHolder.tvFrom.setVisibility(View.GONE);
        }

        String date = mParams.getDate();
        if (!TextUtils.isEmpty(date)) {
            mHolder.tvDate.setVisibility(View.VISIBLE);
            // When the string cannot be turned into a Date (null result), the date view is hidden
            // instead of showing raw text.
            Date d = TimeUtil.strToDate(date);
            if(d != null) {
                // Only year-month-day is shown; any time part of the parsed value is dropped.
                SimpleDateFormat format = new SimpleDateFormat(
                        "yyyy-MM-dd", Locale.CHINESE);
                mHolder.tvDate.setText(format.format(d));
            }else {
                mHolder.tvDate.setVisibility(View.GONE);
            }
        } else {
            mHolder.tvDate.setVisibility(View.GONE);
        }

        UIUtils.loadImage(mHolder.ivImageShow,mParams.getThumbUrls(), 0);

        // The comparison is exact and case-sensitive, so only "video" shows the play icon.
        String type = mParams.getContentType();
        if(TextUtils.isEmpty(type)){
            mHolder.ivImagePlayIcon.setVisibility(View.GONE);
        }else if(type.equals("video")){
            mHolder.ivImagePlayIcon.setVisibility(View.VISIBLE);
        }else {
            mHolder.ivImagePlayIcon.setVisibility(View.GONE);
        }
    }

    private class Holder {
        TextView tvTitle,tvFrom,tvDate;
    	/*
         * 本item的缩略图
    	 */
        RoundNetworkImageView ivImageShow;
        ImageView ivImagePlayIcon;
    }

}
