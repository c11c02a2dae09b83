/*
 * Shows a cover picture for a set of image URLs and opens a full image browser when the cover is
 * tapped. loadDiagram makes the view visible and loads the first URL into the cover, using one
 * drawable as both the loading and the error image. The tap starts ImageBrowerActivity with the
 * whole URL array under "INTENT_KEY_PARAM".
 */
package com.welravio.app.shitai.UIModule;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welravio.app.shitai.R;
import com.welravio.app.shitai.activity.diagram.ImageBrowerActivity;
import com.welravio.app.shitai.utils.UIUtils;

public class NewsDiagram extends LinearLayout{
    private Context mContext;
    public NewsDiagram(Context context) {
        super(context);
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_news_diagram,this);
    }

    public NewsDiagram(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_news_diagram,this);
    }

    private String[] mUrls;
    /**
     * urls must hold at least one element, because urls[0] is read for the cover. Each call
     * replaces the cover's click listener with one that captures the new array.
     */
    public void loadDiagram(String[] urls){
        setVisibility(VISIBLE);
        mUrls = urls;
        ImageView ivCover = (ImageView) findViewById(R.id.iv_news_diagram_cover);
        ivCover.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), ImageBrowerActivity.class);
                intent.putExtra("INTENT_KEY_PARAM", urls);
                getContext().startActivity(intent);
            }
        });
        UIUtils.display(mContext, ivCover, urls[0], R.drawable.content_image_test, R.drawable.content_image_test);

    }

}
