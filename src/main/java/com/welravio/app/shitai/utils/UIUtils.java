/*
 * Static view helpers. They load images through Glide, or through Volley's NetworkImageView with
 * the application's shared ImageLoader, and map content-type and heading strings to labels and
 * text sizes. They also provide a login gate. Every NetworkImageView overload routes its URL
 * through checkImageUrl before loading, so relative paths become absolute.
 */
package com.welravio.app.shitai.utils;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.welravio.app.shitai.MyApplication;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.activity.login.LoginActivity;
import com.welravio.app.shitai.common.PreferenceUtil;

public class UIUtils {

    /**
     * Shows defResId while loading and errResId on failure, and crops the image to fill the view.
     */
    public static void display(Context ctx, ImageView view, String url, int defResId, int errResId) {
        RequestOptions options = new RequestOptions()
                .placeholder(defResId)
                .error(errResId)
                .centerCrop();
        Glide.with(ctx).load(url).apply(options).into(view);
    }

    /**
     * Uses urls[index] only when the array holds that many entries; otherwise url stays null, and
     * null passes through checkImageUrl unchanged.
     */
    public static void loadImage(NetworkImageView imageView, String[] urls, int index) {
        ImageLoader imageLoader = MyApplication.getInstance().getImageLoader();
        String url = null;
        if (urls != null && urls.length > index) {
            url = urls[index];
        }
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageUrl(UIUtils.checkImageUrl(url), imageLoader);
    }

    public static void loadImage(NetworkImageView imageView, String url) {
        ImageLoader imageLoader = MyApplication.getInstance().getImageLoader();
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageUrl(UIUtils.checkImageUrl(url), imageLoader);
    }

    public static void loadImage(NetworkImageView imageView, String url, int defImg) {
        // One resource serves as both the default and the error image before delegating to the
        // two-argument overload.
        imageView.setDefaultImageResId(defImg);
        imageView.setErrorImageResId(defImg);
        loadImage(imageView, url);
    }

    /**
     * "video" and "multiVideo" share one label, and any unlisted tag returns the fixed fallback
     * literal instead of a string resource.
     */
    public static String getTagName(String tag) {
        String txtTag = "未知";
        if (tag.equals("article")) {
            return MyApplication.getInstance().getResources().getString(R.string.tag_article);
        } else if (tag.equals("video") || tag.equals("multiVideo")) {
            return MyApplication.getInstance().getResources().getString(R.string.tag_video);
        } else if (tag.equals("gallery")) {
            return MyApplication.getInstance().getResources().getString(R.string.tag_gallery);
        } else if (tag.equals("special")) {
            return MyApplication.getInstance().getResources().getString(R.string.tag_special);
        } else if (tag.equals("link")) {
            return MyApplication.getInstance().getResources().getString(R.string.tag_link);
        } else if (tag.equals("polling")) {
            return MyApplication.getInstance().getResources().getString(R.string.tag_polling);
        } else {
            return txtTag;
        }
    }

    /**
     * Returns the stored login flag. When the flag is false it also starts the login screen, so
     * callers should continue only on true.
     */
    public static boolean checkIsLogin(Context ctx) {
        boolean isLogin = PreferenceUtil.getInstance(ctx).getBoolean("preference_key_is_login");
        if (!isLogin) {
            ctx.startActivity(new Intent(ctx, LoginActivity.class));
        }
        return isLogin;
    }

    public static String checkImageUrl(String url) {
        if (android.text.TextUtils.isEmpty(url) || url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        } else {
            return "http://203.0.113.10:8080" + url;
        }
    }

    /**
     * Maps h1 to h6 onto 17 down to 12, so "h3" gives 15. Any other value keeps 14, including
     * null, because the literal is the receiver of equals.
     */
    public static int getTextSize(String level) {
        int size = 14;
        if ("h1".equals(level)) {
            size = 17;
        } else if ("h2".equals(level)) {
            size = 16;
        } else if ("h3".equals(level)) {
            size = 15;
        } else if ("h4".equals(level)) {
            size = 14;
        } else if ("h5".equals(level)) {
            size = 13;
        } else if ("h6".equals(level)) {
            size = 12;
        }
        return size;
    }
}
