/*
 * Binds a ContentItem into an image row that shows only its title and first thumbnail; the follow
 * line is hidden but keeps its space. Child views are looked up once into a Holder on the first
 * updateView and reused after that. onTouchEvent logs each touch action through MyLog and then
 * passes the event to the parent class, so touch handling is unchanged.
 */
package com.welravio.app.shitai.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.welravio.app.shitai.MyApplication;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.base.BaseViewGroup;
import com.welravio.app.shitai.bean.content.ContentItem;
import com.welravio.app.shitai.common.MyLog;

public class ContentItemImageView3 extends BaseViewGroup<ContentItem> {
    /**
     * Null until the first updateView call, then reused for later items.
     */
    private Holder mHolder;

    public ContentItemImageView3(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.content_item_image_3, this);
    }

    public ContentItemImageView3(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.content_item_image_3, this);
    }

    @Override
    public void updateView() {
        super.updateView();
        ImageLoader imageLoader = ((MyApplication) getContext().getApplicationContext()).getImageLoader();
        if (mHolder == null) {
            mHolder = new Holder();
            mHolder.tvTitle = (TextView) findViewById(R.id.content_image_list_item_title);
            mHolder.tvFollow = (TextView) findViewById(R.id.content_image_list_item_follow);
            mHolder.ivImage = (NetworkImageView) findViewById(R.id.content_image_list_item_image);
            mHolder.ivImage.setDefaultImageResId(R.drawable.content_image_test);
        }

        String title = mParams.getTitle();
        if (title == null || "".equals(title)) {
            mHolder.tvTitle.setVisibility(View.GONE);
        } else {
            mHolder.tvTitle.setVisibility(View.VISIBLE);

            mHolder.tvTitle.setText(title);
        }

        // INVISIBLE rather than GONE, so the row keeps the follow line's height even though no
        // text is ever set.
        mHolder.tvFollow.setVisibility(View.INVISIBLE);

        // When the thumbnail array is null or empty, the image view is not touched and keeps
        // whatever the previous bind on this view set.
        if (mParams.getThumbUrls() != null && mParams.getThumbUrls().length > 0) {
            String url = mParams.getThumbUrls()[0];
            // A null or empty first URL cancels any pending load before the placeholder is shown.
            if (url == null || url.equals("")) {
                mHolder.ivImage.setImageUrl(null, imageLoader);
                mHolder.ivImage.setImageResource(R.drawable.content_image_test);
            } else {
                mHolder.ivImage.setVisibility(View.VISIBLE);
                mHolder.ivImage.setImageUrl(url, imageLoader);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {

        case MotionEvent.ACTION_DOWN:
            MyLog.d("onTouchEvent  DOWN");

            break;
        case MotionEvent.ACTION_UP:
            MyLog.d("onTouchEvent UP");

            break;
        case MotionEvent.ACTION_MOVE:
            MyLog.d("onTouchEvent MOVE");

            break;
        default:
            MyLog.d("onTouchEvent default action=" + ev.getAction());

            break;
        }
        // The result comes from the parent, so this override only adds logging.
        return super.onTouchEvent(ev);
    }

    private class Holder {
        TextView tvTitle;
        TextView tvFollow;
        NetworkImageView ivImage;
    }
}
