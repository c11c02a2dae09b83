/*
 * Shows an ImageBrowerFragment in R.id.pic_content for a set of image URLs passed in the intent.
 * onCreate records the display size in static fields, then reads the URL array and the starting
 * gallery position, which the getters expose.
 */
package com.welravio.app.shitai.activity.diagram;

import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.welravio.app.shitai.R;
import com.welravio.app.shitai.base.BaseConfigActivity;
import com.welravio.app.shitai.fragment.ImageBrowerFragment;

public class ImageBrowerActivity extends BaseConfigActivity {

    /**
     * Static, so each instance overwrites it in onCreate and any class can read the last measured
     * display width; screenHeight works the same way.
     */
    public static int screenWidth;

    public static int screenHeight;

    /**
     * 图片URL集合
     */
    private String[] imageUrls;

    /**
     * -1 means no position was given, and onCreate also falls back to -1 when the extra is
     * missing.
     */
    private int galleryPosition = -1;

    /**
     * Set only by initFragment, so it stays null when the screen is recreated from saved state.
     */
    private FragmentManager mFmanager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.summary_image_activity, true);
        Log.d("wenhao", "onCreate...");

        // commit() is asynchronous, so the transaction runs after the fields below are set. A
        // recreated screen keeps its restored fragment.
        if (savedInstanceState == null) {
            initFragment();
        }

        // 获取屏幕尺寸
        Point size = new Point();
        getWindow().getWindowManager().getDefaultDisplay().getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;

        // This is null when the intent carries no INTENT_KEY_PARAM array.
        imageUrls = getIntent().getStringArrayExtra("INTENT_KEY_PARAM");
        galleryPosition = getIntent().getIntExtra("INTENT_KEY_GALLERY_POSITION", -1);

    }

    private void initFragment() {
        mFmanager = getSupportFragmentManager();
        FragmentTransaction ftransaction = mFmanager.beginTransaction();
        Fragment frag = new ImageBrowerFragment();
        ftransaction.add(R.id.pic_content, frag);
        ftransaction.commit();
    }

    public String[] getImageUrls() {
        return imageUrls;
    }

    public int getGalleryPosition() {
        return galleryPosition;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
