/*
 * A WebView whose height is measured with an AT_MOST spec of a very large size, so the height is
 * bounded only by what the content asks for. The shift by two keeps the size within the 30 bits a
 * MeasureSpec holds for size.
 */
package com.welravio.app.shitai.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

public class FixWebView extends WebView {

    public FixWebView(Context ctx) {
        super(ctx);
    }

    public FixWebView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
    }

    public FixWebView(Context ctx, AttributeSet attrs, int defStyle) {
        super(ctx, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
