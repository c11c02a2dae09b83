/*
 * Shares app content to social platforms and records each successful share as an analytics event.
 * singleShare posts straight to one ShareSDK platform with its own listener, while showShare,
 * showShareNormal, showVideoList and showVideoShare open the OnekeyShare picker and register this
 * object as both its callback and its content customizer, so onShare, onComplete and onError run
 * later. These five methods first store the page, column and position labels in instance fields,
 * and the picker methods also store the title and context; the callbacks read these fields when
 * they fire, so they carry whatever the latest call stored. The toastShare methods instead hand
 * plain text to the system share chooser.
 */
package com.welravio.app.shitai.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.welravio.app.shitai.Constants;
import com.welravio.app.shitai.MyApplication;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.activity.MainActivity;
import com.welravio.app.shitai.api.Base64Coder;
import com.welravio.app.shitai.api.ConfigManager;
import com.welravio.app.shitai.api.CreditManager;
import com.welravio.app.shitai.onekeyshare.OnekeyShare;
import com.welravio.app.shitai.onekeyshare.ShareContentCustomizeCallback;
import com.welravio.app.shitai.utils.BuryUtils;
import com.welravio.app.shitai.utils.ToastUtil;

import java.util.HashMap;

public class ShareCommon implements ShareContentCustomizeCallback,PlatformActionListener{
    private String mPlatformName = "";
    private static  final String TAG = "flag--";
	/**
	 * Single instance created on the first getInstance call; since every caller shares it, a new
	 * share call overwrites the labels, title and context left by the previous one.
	 */
	private static ShareCommon shareInstance;
    /**
     * Context of the last picker call; onComplete casts it to Activity and addCredit prefers it,
     * so it must be an Activity when a picker share completes.
     */
    private Context mContext;
    /**
     * Title of the last picker call; used as the analytics event name and, for WeChat Moments, as
     * the share title in onShare.
     */
    private String mTitle;
    /**
     * Analytics labels for page, column and position; they stay "-" until a share method sets
     * them.
     */
    private String mBasePage = "-";
    private String mPageTitle = "-";
    private String mTabTitle = "-";
    /**
     * Package names checked by isInstalled.
     */
    private String WechatAppPackageName = "com.tencent.mm";
    private String QQAppPackageName = "com.tencent.mobileqq";
    private String SinaWeiboAppPackageName = "com.sina.weibo";

	
	private ShareCommon(){
		
	}
	
	public static ShareCommon getInstance(){
		if (shareInstance == null){
			shareInstance = new ShareCommon();
		}
		return shareInstance;
	}
    /**
     * Maps a ShareSDK platform name to the Chinese label used in the analytics event name; any
     * other name yields null, so the label becomes "分享_null" after concatenation.
     */
    public String getPlatFormName(String mPlatFormName){
        if (mPlatFormName.equals("Wechat")){
           return "微信";
        }
        if (mPlatFormName.equals("WechatMoments")){
            return "朋友圈";
        }
        if (mPlatFormName.equals("QZone")){
            return "QQ空间";
        }
        if (mPlatFormName.equals("QQ")){
            return "QQ";
        }

        return null;

    }
    /**
     * Shares directly to one platform without the picker; menuId must be non-null because
     * equalsIgnoreCase is called on it, and empty content or image falls back to the share_content
     * string or the launch image.
     */
    public void singleShare(final String platForm,final Context context, final String title, String  menuId, final String id, final String imageUrl, String content,Activity activity,String mBasePage, String mPageTitle, String mTabTitle){

        this.mBasePage = mBasePage;
        this.mPageTitle = mPageTitle;
        this.mTabTitle = mTabTitle;
        Log.d(TAG, "singleShare (ShareCommon.java:88)-->>页面："+this.mBasePage+" 栏目："+this.mPageTitle+" 位置："+this.mTabTitle);

        String url = null;
		String shareHtmlUrl = ConfigManager.instance().getUrlById("feed.share.html");
		// These two menus use the news.html page; any other menu gets a page named after itself,
		// e.g. menuId "video" and id "42" give base +
		// "video.html?menuId=video&id=42&handleFlag=1". Matching ignores case, but menuId goes
		// into the URL as given.
		if (menuId.equalsIgnoreCase("allpeople") || menuId.equalsIgnoreCase("industryfeature")){
			url = shareHtmlUrl + "news.html?menuId="+menuId+"&id="+id+"&handleFlag=1";
		}
		else{
			url = shareHtmlUrl + menuId + ".html?menuId="+menuId+"&id="+id+"&handleFlag=1"; 
		}

        Platform.ShareParams sp = new Platform.ShareParams();
        // WeChat and Moments get the web-page share type so the post carries the URL as a web
        // page.
        if (platForm.equalsIgnoreCase(WechatMoments.NAME) || platForm.equalsIgnoreCase(Wechat.NAME)){
            sp.setShareType(Platform.SHARE_WEBPAGE);
        }
        sp.setUrl(url);
        sp.setTitleUrl(url);
        if (content == null||content.length() == 0){
            content = context.getString(R.string.share_content);
        }
        sp.setText(content);
        sp.setTitle(title);

        if(imageUrl != null&&imageUrl.length()!=0){
            sp.setImageUrl(imageUrl);
        }else {
            sp.setImagePath(MyApplication.getInstance().mLanuchImagePath);
        }

        final Platform platform = ShareSDK.getPlatform(  platForm);

        // These callbacks read the label fields when they fire, not this call's arguments, so a
        // share call made before completion changes what gets recorded.
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform sharedPlatform, int action, HashMap<String, Object> res) {


                Log.d(TAG, "onComplete(ShareCommon.java:123)-->>"+sharedPlatform.getName()+" 页面："+ShareCommon.this.mBasePage+" 栏目："+ShareCommon.this.mPageTitle+" 位置："+ShareCommon.this.mTabTitle+" 事件名称："+title);
                ToastUtil.showToast(context, "分享成功", R.drawable.ic_toast_happy);


                // Event name is "分享_" plus the platform label, e.g. "分享_朋友圈" for WechatMoments.
                BuryUtils.buryPoint(activity,ShareCommon.this.mBasePage,ShareCommon.this.mPageTitle,ShareCommon.this.mTabTitle,"分享_"+getPlatFormName(platForm),title);

            }

            @Override
            public void onError(Platform sharedPlatform, int action, Throwable throwable) {
                ToastUtil.showToast(context, "分享失败", R.drawable.ic_toast_happy);
                Log.d(TAG, "(ShareCommon.java:132)-->>");
            }

            @Override
            public void onCancel(Platform sharedPlatform, int action) {
                ToastUtil.showToast(context, "取消分享", R.drawable.ic_toast_happy);
                Log.d(TAG, "(ShareCommon.java:137)-->>");
            }
        });

        platform.share(sp);

        // Shown right after share() is called, before any of the listener callbacks.
        ToastUtil.showToast(context, "分享操作正在后台进行...", R.drawable.ic_toast_happy);


    }

	/**
	 * Opens the OnekeyShare picker for an article link built the same way as in singleShare; title
	 * and context are kept for onShare and onComplete.
	 */
	public void showShare(Context mContext, String title, String menuId, final String id, final String imageUrl, String content,String mBasePage, String mPageTitle, String mTabTitle) {

        this.mBasePage = mBasePage;
        this.mPageTitle = mPageTitle;
        this.mTabTitle = mTabTitle;
        Log.d(TAG, "showShare(ShareCommon.java:149)  页面："+this.mBasePage+" 栏目："+this.mPageTitle+" 位置："+this.mTabTitle);
		String url = null;
		String shareHtmlUrl = ConfigManager.instance().getUrlById("feed.share.html");

		if (menuId.equalsIgnoreCase("allpeople") || menuId.equalsIgnoreCase("industryfeature")){
			url = shareHtmlUrl + "news.html?menuId="+menuId+"&id="+id+"&handleFlag=1";
		}
		else{
			url = shareHtmlUrl + menuId + ".html?menuId="+menuId+"&id="+id+"&handleFlag=1"; 
		}
		this.mTitle = title;
		this.mContext = mContext;
        if (content == null||content.length() == 0){
            content = mContext.getString(R.string.share_content);
        }
		OnekeyShare oks = new OnekeyShare();
        oks.setTitle(title);
		oks.setTitleUrl(url);
		oks.setText(content);//分享内容  正文
		// 没有图片地址时使用启动图
		if(imageUrl != null&&imageUrl.length()!=0){
			oks.setImageUrl(imageUrl);
		}else {
            oks.setImagePath(MyApplication.getInstance().mLanuchImagePath);
		}

		oks.setUrl(url);
		oks.setComment(content);
		oks.setSite(mContext.getString(R.string.app_name));
		oks.setSiteUrl(url);

		// 启动分享GUI
		oks.setCallback(this);
		oks.setShareContentCustomizeCallback(this);
		oks.show(mContext);
		
	}

	/**
	 * Like showShare but for a ready-made URL; only a null imageUrl falls back to the launch
	 * image, so an empty string is passed on as the image URL.
	 */
	public void showShareNormal(Context mContext, String url, String title, String content, String imageUrl,String mBasePage, String mPageTitle, String mTabTitle) {

        this.mBasePage = mBasePage;
        this.mPageTitle = mPageTitle;
        this.mTabTitle = mTabTitle;
        Log.d(TAG, "showShareNormal(ShareCommon.java:211)  页面："+this.mBasePage+" 栏目："+this.mPageTitle+" 位置："+this.mTabTitle+" 名称："+this.mTitle);
        if (content == null||content.length() == 0){
            content = mContext.getString(R.string.share_content);
        }
		// onComplete reports through this context, so it must be this caller's.
		this.mContext = mContext;
		this.mTitle = title;
		OnekeyShare oks = new OnekeyShare();
        oks.setTitle(title);
		oks.setTitleUrl(url);
		oks.setText(content);//分享内容  正文
		if(imageUrl == null){
			oks.setImagePath(MyApplication.getInstance().mLanuchImagePath);
		}else {
			oks.setImageUrl(imageUrl);
		}
		
		oks.setUrl(url);
		oks.setComment(content);
		oks.setSite(mContext.getString(R.string.app_name));
		oks.setSiteUrl(url);
		
		// 启动分享GUI
		oks.setCallback(this);
		oks.setShareContentCustomizeCallback(this);
		oks.show(mContext);
	}

	/**
	 * Shares the video list page configured as "feed.share.vod.page", titled with the app name; if
	 * that URL is empty or null it returns after setting only the labels, and no picker appears.
	 */
	public void showVideoList(Context mContext, String mBasePage, String mPageTitle, String mTabTitle) {

        this.mBasePage = mBasePage;
        this.mPageTitle = mPageTitle;
        this.mTabTitle = mTabTitle;
        Log.d(TAG, "showVideoList(ShareCommon.java:258)  页面："+this.mBasePage+" 栏目："+this.mPageTitle+" 位置："+this.mTabTitle+" 名称："+mTitle);
		String url = ConfigManager.instance().getUrlById("feed.share.vod.page");
		if (TextUtils.isEmpty(url)){
			return;
		}
		mTitle = mContext.getString(R.string.app_name);
		this.mContext = mContext;
		String content = mContext.getString(R.string.share_content);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
        oks.setTitle(mTitle);
		oks.setTitleUrl(url);
		oks.setText(content);
		oks.setImagePath(MyApplication.getInstance().mLanuchImagePath);
		oks.setUrl(url);
		oks.setComment(mTitle);
		oks.setSite(mContext.getString(R.string.app_name));
		oks.setSiteUrl(url);

		// 启动分享GUI
		oks.setCallback(this);
		oks.setShareContentCustomizeCallback(this);
		oks.show(mContext);
	}

	/**
	 * Builds a video page link from the vod id, the Base64-encoded title and summary and the raw
	 * cover URL, then opens the picker; like showShareNormal, only a null imageUrl falls back to
	 * the launch image.
	 */
	public void showVideoShare(Context mContext, String title, String menuId, String vod, String summary, String imageUrl,String mBasePage, String mPageTitle, String mTabTitle) {

        this.mBasePage = mBasePage;
        this.mPageTitle = mPageTitle;
        this.mTabTitle = mTabTitle;
        Log.d(TAG, "showVideoShare(ShareCommon.java:310)  页面："+this.mBasePage+" 栏目："+this.mPageTitle+" 位置："+this.mTabTitle+" 名称："+this.mTitle);
		// 标题和摘要以 Base64 编码放入链接
		String url = ConfigManager.instance().getUrlById("feed.share.html") + menuId + ".html?vod=" + vod
				+ "&title=" + Base64Coder.encodeString(title) + "&summary=" + Base64Coder.encodeString(summary)
				+ "&videoCoverImgUrl=" + imageUrl;
		this.mTitle = title;
		this.mContext = mContext;
		String content = mContext.getString(R.string.share_content);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
        oks.setTitle(this.mTitle);
		oks.setTitleUrl(url);
		// Text is the default content with the link appended directly, with no separator.
		oks.setText(content + url);
		if(imageUrl == null){
			oks.setImagePath(MyApplication.getInstance().mLanuchImagePath);
		}else {
			oks.setImageUrl(imageUrl);
		}
		oks.setUrl(url);
		oks.setComment(content);
		oks.setSite(mContext.getString(R.string.app_name));
		oks.setSiteUrl(url);

		// 启动分享GUI
		oks.setCallback(this);
		oks.setShareContentCustomizeCallback(this);
		oks.show(mContext);
	}



    /*
	 * 配置分享内容
	 */
	@Override
	public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
		// Runs for the platform the user picked, before sending. For WeChat this object also
		// becomes the platform listener, so onComplete and onError here receive the result; for
		// Moments the stored title replaces the one in the params when it is non-empty.
		if (Wechat.NAME.equals(platform.getName())) {
			platform.setPlatformActionListener(this);
		}
		
		if (WechatMoments.NAME.equals(platform.getName())) {
			if(!TextUtils.isEmpty(mTitle)){
				paramsToShare.setTitle(mTitle);
			}
		}
	}

	@Override
	public void onCancel(Platform platform, int action) {
        Log.d(TAG, "onCancel (ShareCommon.java:390)-->>"+platform.getName());

		
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        Log.d(TAG, "onComplete (ShareCommon.java:398)-->>页面："+mBasePage+" 栏目："+mPageTitle+" 位置："+mTabTitle+" 名称："+mTitle);


        // Casts mContext to Activity, so the last picker call must have passed an Activity; the
        // event name comes from the platform that finished, e.g. "分享_微信" for Wechat.
        BuryUtils.buryPoint((Activity) mContext,mBasePage,mPageTitle,mTabTitle,"分享_"+getPlatFormName(platform.getName()),mTitle);

		if (Constants.APP_TYPE == 4) {
		}else if(Constants.APP_TYPE == 6){
		}else{
    	}
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
        Log.d(TAG, "onError(ShareCommon.java:422)-->>"+platform.getName());

        // Posted through the application's handler and shown with the application context, so the
        // toast does not depend on mContext.
        MyApplication.getInstance().mHandler.post(new Runnable() {

			@Override
			public void run() {
				    ToastUtil.showToast(MyApplication.getInstance(), "分享失败", R.drawable.ic_toast_sad);
			}
		});
		
	}
	
	/**
	 * 判断是否装了 微信或QQ客户端
	 * @param plat  平台名字
	 * @return
	 */
	private boolean isInstalled(String plat){
		PackageInfo packageinfo = null;
		String packagename ="";
		// Only the two WeChat names map to the WeChat package; every other name is checked against
		// the QQ package.
		if (Wechat.NAME.equals(plat) || WechatMoments.NAME.equals(plat)) {
			packagename = WechatAppPackageName;
		} else {
			packagename = QQAppPackageName;
		}
		try {
			// getPackageInfo throws NameNotFoundException when the package is absent, leaving
			// packageinfo null and the result false.
			packageinfo = MyApplication.getInstance().getPackageManager().getPackageInfo(packagename,0);  
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}  
		return packageinfo != null;
	}

	public void statusChange2Pause(){

	}

    /**
     * Sends "#toast#" followed by the default text through the system chooser;
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it.
     */
    public void toastShare(Context mContext,String toast) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		String content = mContext.getString(R.string.share_content);
		intent.putExtra(Intent.EXTRA_TEXT,"#"+toast+"#"+ content);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(Intent.createChooser(intent, "分享"));
		this.startActivityFlag = true;

		if (Constants.APP_TYPE == 4) {
		}else{
    	}

	}

	/**
	 * Shares the default text plus the download page URL; mContext is cast to MainActivity and the
	 * chooser is started for a result with request code 100, so only MainActivity may call this.
	 */
	public void toastShare(Context mContext) {
		Intent intent=new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		String url = ConfigManager.instance().getUrlById("feed.download.html");
		String content = mContext.getString(R.string.share_content);
		
		intent.putExtra(Intent.EXTRA_TEXT, content+url);
		((MainActivity)mContext).startActivityForResult(Intent.createChooser(intent, "分享"),100);
		this.startActivityFlag = true;
	}

	/**
	 * Shares the default text plus the given URL; outside app types 4 and 6 it also earns credit
	 * through addCredit, sent right after the chooser opens rather than after the user picks a
	 * target.
	 */
	public void toastShareUrl(Context mContext,String url1) {
		Intent intent=new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		String content = mContext.getString(R.string.share_content);

		intent.putExtra(Intent.EXTRA_TEXT, content+url1);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(Intent.createChooser(intent, "分享"));
		this.startActivityFlag = true;
		if(Constants.APP_TYPE  == 4 || Constants.APP_TYPE == 6){
			return ;
		}
		addCredit(mContext);
	}

	/**
	 * Set to true by the three chooser methods after they start the chooser.
	 */
	private boolean startActivityFlag ;

	/**
	 * The credit animation listener goes to the context saved by the last picker call if there is
	 * one, else to the caller's; the "share" action itself is sent with the caller's context.
	 */
	private void addCredit(Context context){
		CreditManager creditManager = CreditManager.getInstance();

		// 优先使用弹出分享界面时保存的 Context，否则用传入的 Context
		if(mContext!=null){
			creditManager.setCreditAnimaListner(mContext);
		}else{
			creditManager.setCreditAnimaListner(context);

		}

		creditManager.sendAction("share",context);
	}
}
