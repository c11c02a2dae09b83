/*
 * Binds a ContentItem into a lottery row that shows its category name, its title as the
 * description, and its date string as the draw time. Each text view is shown only when its value
 * is non-empty and is set to GONE otherwise, so missing fields collapse instead of leaving blank
 * lines.
 */
package com.welravio.app.shitai.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welravio.app.shitai.R;
import com.welravio.app.shitai.base.BaseViewGroup;
import com.welravio.app.shitai.bean.content.ContentItem;

/**
 * 抽奖项
 */

public class ContentItemLottery extends BaseViewGroup<ContentItem> {
    private Holder mHolder;

    public ContentItemLottery(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.content_item_lottery, this);
    }

    public ContentItemLottery(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.content_item_lottery, this);
    }

    @Override
    public void updateView() {
        super.updateView();
        // Child views are found before the null check, so the Holder exists even when no item has
        // been set.
        if (mHolder == null) {
            mHolder = new Holder();
            mHolder.tvCateName = (TextView) findViewById(R.id.content_item_lottery_cate_name);
            mHolder.tvDesc = (TextView) findViewById(R.id.content_item_lottery_desc);
            mHolder.tvTime = (TextView) findViewById(R.id.content_item_lottery_time);
        }
        // With no item, the views keep their current text and visibility.
        if (mParams == null) {
            return;
        }
        String cateName = mParams.getCategoryName();
        if (!TextUtils.isEmpty(cateName)) {
            mHolder.tvCateName.setText(cateName);
            mHolder.tvCateName.setVisibility(View.VISIBLE);
        } else {
            mHolder.tvCateName.setVisibility(View.GONE);
        }

        String desc = mParams.getTitle();
        if (!TextUtils.isEmpty(desc)) {
            mHolder.tvDesc.setText(desc);
            mHolder.tvDesc.setVisibility(View.VISIBLE);
        } else {
            mHolder.tvDesc.setVisibility(View.GONE);
        }

        // The date string is shown as stored, without parsing or reformatting.
        String lotteryTime = mParams.getDate();
        if (!TextUtils.isEmpty(lotteryTime)) {
            mHolder.tvTime.setText(lotteryTime);
            mHolder.tvTime.setVisibility(View.VISIBLE);
        } else {
            mHolder.tvTime.setVisibility(View.GONE);
        }
    }

    public class Holder {
        TextView tvCateName; // 类型
        TextView tvDesc; // 说明
        TextView tvTime; // 开奖日期
    }
}
