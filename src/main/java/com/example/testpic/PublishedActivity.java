/*
 * Lets the user compose a post of text, pictures or one video, and publishes it in two phases: a
 * publish request first creates the post and returns its id, then the pictures or the video are
 * uploaded against that id. Picked picture paths live in the static Bimp.drr list. A single-thread
 * loader decodes them into Bimp.bmp, and a handler then refreshes the grid. A video is transcoded
 * before the publish request is sent. Dismissing the progress dialog either asks whether to abort
 * an upload in progress, or records a cancel flag that later steps check; failures delete the
 * created post.
 */
package com.example.testpic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.UploadImage;
import com.android.volley.toolbox.Volley;
import com.qiniu.pili.droid.shortvideo.PLShortVideoTranscoder;
import com.qiniu.pili.droid.shortvideo.PLVideoSaveListener;
import com.welravio.app.laian.R;
import com.welravio.app.shitai.activity.VideoRecodeActivity;
import com.welravio.app.shitai.activity.diagram.VideoAlbumActivity;
import com.welravio.app.shitai.activity.login.LoginActivity;
import com.welravio.app.shitai.adapter.MyListAdapter;
import com.welravio.app.shitai.api.ConfigManager;
import com.welravio.app.shitai.api.FeedApi;
import com.welravio.app.shitai.api.Provider;
import com.welravio.app.shitai.base.BaseConfigActivity;
import com.welravio.app.shitai.bean.ProviderResult;
import com.welravio.app.shitai.bean.ResultBean;
import com.welravio.app.shitai.bean.publish.PublishResult;
import com.welravio.app.shitai.common.MyLog;
import com.welravio.app.shitai.common.PreferenceUtil;
import com.welravio.app.shitai.common.UiUtil;
import com.welravio.app.shitai.request.GetJsonListener;
import com.welravio.app.shitai.ui.ContentItemText;
import com.welravio.app.shitai.utils.ToastUtil;
import com.welravio.app.shitai.widget.dialog.CustomCommonDialog;
import com.welravio.app.shitai.widget.dialog.CustomProgressDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Implements OnDismissListener so that dismissing mSendingDialog, including with back, reaches
 * onDismiss, which decides between aborting an upload and flagging a cancel.
 */
public class PublishedActivity extends BaseConfigActivity implements DialogInterface.OnDismissListener {

	private static final String TAG = "PublishedActivity";
	// One loader at a time: onStart's and a camera result's would otherwise both load the same picture.
	private static final ExecutorService LOADER = Executors.newSingleThreadExecutor();

	private GridView noScrollgridview;
	private GridAdapter adapter;
	private TextView mTvPostButtonTip;
	/**
	 * Set when the screen opens straight into the picker or the camera (types 1 and 2). The first
	 * activity result then finishes the screen unless it is RESULT_OK, and the flag is cleared so
	 * later results don't close it.
	 */
	private boolean finishIfcancel = false;

	protected EditText mEtContent;

	protected RadioButton mRbtCategory;
	/**
	 * After onSendClicked, mImages holds index-based lowercase names such as "0.jpg". mVideos
	 * always has one slot, which stays null when there is no video.
	 */
	private String[] mCategorys, mImages, mVideos;
	private String[] mCategoryIds;
	private CustomCommonDialog mAlertDialog;
	private CustomProgressDialog mSendingDialog;

	private UploadImage mUploader = new UploadImage();

	// 标记用户是否已点击取消按钮
	private boolean isCancelFlag = false;
	// 标志用户是否正在上传 true正在上传 false没有正在上传
	private boolean mUploadingFlag = false;

	/**
	 * Id of the post the server created; deletePost uses it on failure or cancel. It is empty
	 * until an id arrives.
	 */
	private String mCurUploadId = "";

	protected RequestQueue mQueue;
	/**
	 * Index into both mCategorys and mCategoryIds; -1 means no category was passed or picked.
	 */
	private int mPos;
	private String mMenuId;
	private int mType;
	private EditText mEdPostContent;
	private ImageView mIvPreview;

	/**
	 * goToCapture and goToVideoSelect first set this to a folder, then overwrite it with a full
	 * file path. Result code 8 appends this path to Bimp.drr.
	 */
	private String path = "";

	/**
	 * A null value means no video is attached. It is set from the recorder or the album, and
	 * replaced by the transcoded output before the upload.
	 */
	private String videoPath = null;
	private View mVideoView;

	/**
	 * Kept in fields because the transcoder callback calls doPost later with the same values;
	 * mPostType is one of "text", "image" or "video".
	 */
	private String mPostType, mContent, mCateId, mMemberId;
	private boolean isVideo = false;

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				if (mSendingDialog != null) {
					mSendingDialog.setMessage("正在处理视频" + "  "
							+ msg.arg1 + "%");
				}
				break;
			case 101:
				if (mSendingDialog != null) {
					mSendingDialog.setMessage("正在上传视频" + "  "
							+ msg.arg1 + "%");
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The login screen opens with request code 2 while setup continues underneath;
		// onActivityResult finishes this screen if login doesn't return RESULT_OK.
		if(!PreferenceUtil.getInstance(PublishedActivity.this).getBoolean("preference_key_is_login")){
			// 跳转到登录界面
			Intent intent = new Intent(PublishedActivity.this, LoginActivity.class);
			startActivityForResult(intent, 2);
		}

		toSetContentView();

		mQueue = Volley.newRequestQueue(this);
		mMenuId = getIntent().getStringExtra("INTENT_KEY_MENU_ID");
		mType = getIntent().getIntExtra("INTENT_KEY_POST_TYPE", -1);
		mCategorys = getIntent().getStringArrayExtra(
				"INTENT_KEY_PARAM");
		mCategoryIds = getIntent().getStringArrayExtra(
				"INTENT_KEY_PARAM_2");

		// Type 1 opens the picture picker (request 7) and type 2 opens the camera (request 8)
		// right away. finishIfcancel makes backing out of either one close this screen too.
		switch (mType) {
			case 1:
				goToPicSelect(7);
				finishIfcancel = true;
				break;
			case 2:
				goToCapture();
				finishIfcancel = true;
				break;
			default:
				break;
		}

		initView();
		FileUtils.deleteDir();
		// This must run after initView, because onCategorySelected uses mRbtCategory and
		// mAlertDialog, which initView creates.
		mPos = getIntent().getIntExtra("INTENT_KEY_POS", -1);

		// 预先选中传入的分类
		if (mPos != -1) {
			onCategorySelected(mPos);
		}

		// 最多可选9张图片
		Bimp.setTotal(9);
	}

	protected void toSetContentView() {
		setContentView(R.layout.activity_publish);
	}

	/**
	 * 初始化View
	 */
	public void initView() {

		mEdPostContent = (EditText) findViewById(R.id.content_post_activity_editText);
		MyLog.d("mType ==" + mType);
		// Type 0 and type 3 get their own hints; any other type keeps the layout's hint.
		if (mType == 0) {
			mEdPostContent.setHint(R.string.post_moments_hint);
		} else if (mType == 3) {
			mEdPostContent.setHint(R.string.post_paikder_hint);
		}

		noScrollgridview = (GridView) findViewById(R.id.content_post_activity_gridview);
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new GridAdapter(this);
		adapter.update();
		noScrollgridview.setAdapter(adapter);
		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// The grid has one more cell than there are pictures. The extra last cell opens
				// the add popup. For example, with 2 pictures, cells 0 and 1 open PhotoActivity
				// with their index and cell 2 opens the popup.
				if (position == Bimp.bmp.size()) {
					// 弹出popupWindow
					new PopupWindows(PublishedActivity.this, noScrollgridview);
				} else {
					Intent intent = new Intent(PublishedActivity.this, PhotoActivity.class);
					intent.putExtra("ID", position);
					startActivity(intent);
				}
				UiUtil.hideSoftInput(PublishedActivity.this);
			}
		});

		mRbtCategory = (RadioButton) findViewById(R.id.content_post_activity_rbt_category);

		// 选择分类的弹出框
		CustomCommonDialog.Builder builder = new CustomCommonDialog.Builder(this);
		ArrayList contentItems = new ArrayList();
		// The INTENT_KEY_PARAM array must be supplied, because Arrays.asList throws on a null
		// array.
		contentItems.addAll(Arrays.asList(mCategorys));

		MyListAdapter<String> categoryAdapter = new MyListAdapter<String>(
				this, ContentItemText.class, contentItems);
		builder.setTitle(com.welravio.app.laian.R.string.pelease_select)
				.setAdapter(categoryAdapter)
				.setOnClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int which, long id) {
						onCategorySelected(which);
					}
				})
				.setNegativeButton(com.welravio.app.laian.R.string.cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});

		mAlertDialog = builder.create();

		mEtContent = (EditText) findViewById(R.id.content_post_activity_editText);

		mSendingDialog = UiUtil
				.getCustomProgressDialog1(this, R.string.sending);
		// Every dismissal of the sending dialog, including dismissals in code after success or
		// failure, calls onDismiss.
		mSendingDialog.setOnDismissListener(this);

		mIvPreview = (ImageView) findViewById(R.id.content_post_activity_preview);
		mVideoView = findViewById(R.id.content_post_video_view);

		// 展示或隐藏提示添加图片的提示文字
		mTvPostButtonTip = (TextView) findViewById(R.id.post_pic_and_video_tips_tv);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// adapter is null after onDestroy or onReset. update() loads only the paths past Bimp.max,
		// so pictures added elsewhere (for example in the picker) get decoded here.
		if (adapter != null) {
			adapter.update();
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Performs the same teardown as onDestroy. Afterwards mQueue, the dialogs and mUploader are
	 * null, so nothing may send or upload on this instance.
	 */
	public void onReset() {
		Bimp.bmp.clear();
		Bimp.drr.clear();
		Bimp.max = 0;

		mQueue.cancelAll();
		mQueue.stop();
		mQueue = null;
		noScrollgridview = null;
		adapter = null;
		mRbtCategory = null;
		mEtContent = null;
		mCategorys = null;
		mCategoryIds = null;
		mAlertDialog = null;
		mSendingDialog = null;
		mUploader = null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The Bimp lists are static and outlive this activity. Clearing them, and resetting max to
		// 0, lets the next publish screen start empty, with the loader index matching the list.
		Bimp.bmp.clear();
		Bimp.drr.clear();
		Bimp.max = 0;

		mQueue.cancelAll();
		mQueue.stop();
		mQueue = null;
		noScrollgridview = null;
		adapter = null;
		mRbtCategory = null;
		mEtContent = null;
		mCategorys = null;
		mCategoryIds = null;
		mAlertDialog = null;
		mSendingDialog = null;
		mUploader = null;
	}

	/**
	 * 选择!
	 */
	public void onSelectCategoryClicked(View view) {
		mAlertDialog.show();
	}

	/**
	 * 弹出窗体选择分类后
	 */
	public void onCategorySelected(int pos) {
		// pos must be a valid index of mCategorys; onSendClicked checks it again against
		// mCategoryIds.
		mPos = pos;
		mRbtCategory.setText(mCategorys[pos]);
		mAlertDialog.dismiss();
	}

	/**
	 * 发送内容到服务器！
	 */
	public void onSendClicked(View view) {

		mContent = mEtContent.getText().toString();
		mImages = getImagesName();
		// Each name becomes its index plus the lowercased extension. For example, paths
		// ".../A.JPG" and ".../b.png" become "0.jpg" and "1.png", the same names uploadImages
		// gives the files.
		mImages = retrieveImagesName(mImages);
		
		// A post needs at least text, a picture or a video.
		if (TextUtils.isEmpty(mContent) && mImages.length == 0 && videoPath == null) {
			ToastUtil.showToast(this, R.string.publish_content_is_null,
					R.drawable.ic_toast_happy);
			return;
		}
		
		// When category ids were passed, mPos must index one of them; otherwise the post is sent
		// with an empty category id.
		if(mCategoryIds != null && mCategoryIds != null){
			if (mPos < 0 || mPos >= mCategoryIds.length) {
				ToastUtil.showToast(this, R.string.publish_type_is_selected_wrongly,
						R.drawable.ic_toast_sad);
				return;
			}else{
				mCateId = mCategoryIds[mPos];
			}
		}else{
			mCateId = "";
		}
		
		
		// Clears any cancel recorded by an earlier send, so it cannot abort this one.
		mUploadingFlag = false;
		isCancelFlag = false;
		mSendingDialog.setMessage(getString(R.string.sending));
		mMemberId = PreferenceUtil.getInstance(this).getString("preference_user_id");
		
		// 没有图片与视频则上传文字
		if (mImages.length == 0 && videoPath == null) {// 上传文字
			// Type 3 posts require a video, so text alone is rejected.
			if(mType == 3){
				ToastUtil.showToast(this, R.string.publish_add_video,
						R.drawable.ic_toast_happy);
				return;
			}
			mPostType = "text";
		} else {// 有图片或视频
			// While a video is attached the grid is hidden, so isVideo picks video over pictures.
			if (isVideo) {
				// 上传视频
				mPostType = "video";
			} else {
				// 上传图片
				mPostType = "image";
			}
		}

		mVideos = new String[1];
		if (videoPath != null) {
			mVideos[0] = videoPath.substring(videoPath.lastIndexOf("/") + 1);
		}

		// A video is transcoded first; the transcoder's success callback then calls doPost. Text
		// and picture posts are published immediately.
		if ("video".equals(mPostType)) {
			compressVideoResouce(this, videoPath);// 先压缩
		} else {
			doPost(mCateId, mMemberId, mContent, mImages, mVideos, mPostType);
		}
	}

	/**
	 * 执行上传行为
	 */
	public void doPost(String categoryId, String mMemberId, String mContent,
					   String[] images, String[] videos, String type) {
		// This sends only the post's metadata and file names. The listener from getPostListener
		// then starts the second phase with the id the server returns.
		mAPI.publishData(mMenuId, categoryId, mMemberId, mContent, images,
				videos, type, getPostListener());
	}

	/**
	 * The listener shows the dialog when the request starts. On success it branches on mPostType:
	 * text finishes at once, while images and video upload against result.getId().
	 */
	protected GetJsonListener<PublishResult> getPostListener() {
		return new GetJsonListener<PublishResult>() {

			@Override
			public void onStart() {
				if (mSendingDialog != null) {
					mSendingDialog.show();
				}
			}

			@Override
			public void onSuccess(PublishResult result) {
				if (null != result && "success".equals(result.getStatus())) {
					if (mPostType.equals("text")) {
						// 上传成功
						dealSendSuccess();
					} else if (mPostType.equals("image")) {
						// getImages returns fresh copies of the full picked paths, which
						// retrieveAndUploadImage rewrites in place.
						retrieveAndUploadImage(getImages(), result.getId());
					} else if (mPostType.equals("video")) {
						// The user dismissed the dialog before the id existed, so the post that
						// was just created is deleted instead of receiving a video.
						if (isCancelFlag) {
							deletePost(result.getId());
							return;
						}
						uploadVideo(result.getId());
						Log.d(TAG, "onSuccess: 视频上传Id" + result.getId());
					}
				} else {
					// A null result is reported with a generic message; a non-success status shows
					// the server's message.
					dealSendFailue(result != null ? result.getMessage() : "上传出错");
				}
			}

			@Override
			public void onFailed(ProviderResult result) {
				ToastUtil.showToast(PublishedActivity.this,
						R.string.operater_error_check_net,
						R.drawable.ic_toast_sad);
				// Dismissing here reaches onDismiss with mUploadingFlag false, so it only sets
				// isCancelFlag, which the next onSendClicked clears.
				if (mSendingDialog != null) {
					mSendingDialog.dismiss();
				}
			}
		};
	}

	private void retrieveAndUploadImage(String[] images, String mycId) {
		// The id must parse as an int. Otherwise the send fails before mCurUploadId is set, so
		// dealSendFailue deletes the previously stored id, which is empty on the first send.
		try {
			Integer.parseInt(mycId);
		} catch (NumberFormatException e) {
			dealSendFailue("上传出错");
			return;
		}

		mCurUploadId = mycId;
		if (isCancelFlag) {
			deletePost(mCurUploadId);
			return;
		}
		// From here onward, a dismissal asks for confirmation before aborting, and dealUploadOver
		// accepts callbacks.
		mUploadingFlag = true;

		// Each path is pointed at FileUtils.SDPATH with a lowercased file name. For example,
		// ".../DCIM/IMG_1.JPG" becomes SDPATH + "img_1.jpg", the name under which loading() saved
		// the decoded bitmap.
		for (int i = 0; i < images.length; i++) {
			String filePath = images[i];
			String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
			filePath = FileUtils.SDPATH + fileName.toLowerCase(Locale.getDefault());
			images[i] = filePath;
		}
		uploadImages(images, mycId);
	}

	/**
	 * These counters are shared by all the callbacks of one batch and are reset at the start of
	 * each batch.
	 */
	private int uploadSuccessNum = 0, uploadErrorNum = 0;

	private void uploadImages(final String[] images, final String cId) {
		uploadSuccessNum = 0;
		uploadErrorNum = 0;
		String url = ConfigManager.instance().getUrlById("feed.upload.image");
		UploadImage.OnUploadResultListener listener = new UploadImage.OnUploadResultListener() {
			@Override
			public void onSuccess() {
				uploadSuccessNum++;
				dealUploadOver(images.length, true);
			}

			@Override
			public void onError() {
				uploadErrorNum++;
				dealUploadOver(images.length, false);
			}
		};

		// All the uploads start at once with one listener. Each file is sent as index plus
		// extension, for example the third ".PNG" file as "2.png", which matches the names in the
		// publish request.
		for (int i = 0; i < images.length; i++) {
			String imgPath = images[i];
			String fileName = i
					+ imgPath.substring(imgPath.lastIndexOf("."));
			mUploader.upload(url, images[i], listener, cId,
					fileName.toLowerCase(Locale.getDefault()), getCategoryId(),
					null);
		}
	}

	private void dealUploadOver(int size, boolean isSuccess) {
		// After a cancel or a failure clears the flag, late callbacks from the uploader are
		// ignored.
		if (!mUploadingFlag)
			return;

		String success = "成功上传 " + uploadSuccessNum + " 张";
		String error = uploadErrorNum > 0 ? (",失败" + uploadErrorNum + "张") : "";
		mSendingDialog.setMessage("共 " + size + " 张: " + success + error);

		// The batch ends when successes and errors add up to size, and it succeeds only if every
		// image succeeded. For example, with 3 images, 2 successes and 1 error, the send fails.
		if ((uploadSuccessNum + uploadErrorNum) == size) {
			if (uploadSuccessNum == size) {
				// 上传成功
				dealSendSuccess();
			} else {
				dealSendFailue("上传出错");
			}
		}
	}

	/**
	 * The video upload reports progress through mHandler with what 101, and ends in either
	 * dealSendSuccess or dealSendFailue.
	 */
	private void uploadVideo(String includeId) {
		mUploadingFlag = true;
		mCurUploadId = includeId;
		String url = ConfigManager.instance().getUrlById("feed.upload.video");
		UploadImage.OnUploadResultListener2 listener = new UploadImage.OnUploadResultListener2() {
			@Override
			public void onSuccess() {
				dealSendSuccess();
			}

			@Override
			public void onError() {
				dealSendFailue("上传出错");
			}

			@Override
			public void proecss(int progress) {
				Message msg = new Message();
				msg.arg1 = progress;
				msg.what = 101;
				mHandler.sendMessage(msg);
			}
		};

		String fileName = videoPath.substring(videoPath.lastIndexOf("/") + 1);
		mUploader.upload(url, videoPath, listener, includeId, fileName,
				getCategoryId(), getUploadVideoFlag());
	}

	/**
	 * 获取上传的categoryID
	 *
	 * @return menuId
	 */
	public String getCategoryId() {
		return mMenuId;
	}

	/**
	 * The post already created under mCurUploadId is deleted, so a partly uploaded post does not
	 * remain.
	 */
	private void dealSendFailue(String errMsg) {
		if (mSendingDialog != null) {
			mSendingDialog.dismiss();
		}

		mUploadingFlag = false;
		deletePost(mCurUploadId);

		ToastUtil.showToast(PublishedActivity.this, errMsg,
				R.drawable.ic_toast_sad);
		
		// Only this exact server message sends the user to the login screen; all other errors just
		// show a toast.
		if("Token已过期，请重新登录！".equals(errMsg)){
			Intent intent = new Intent(PublishedActivity.this, LoginActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 上传成功处理
	 */
	private void dealSendSuccess() {
		// The flag is cleared before dismissing, so onDismiss does not ask about cancelling an
		// upload that has finished.
		mUploadingFlag = false;
		if (null != mSendingDialog) {
			mSendingDialog.dismiss();
		}
		ToastUtil.showToast(PublishedActivity.this, R.string.publish_success,
				R.drawable.ic_toast_happy);
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * 获得所有选取图片的路径
	 */
	private String[] getImages() {
		// The copies keep the in-place path rewrite in retrieveAndUploadImage from touching
		// Bimp.drr.
		String[] imgs = new String[Bimp.drr.size()];
		for (int i = 0; i < imgs.length; i++) {
			imgs[i] = new String(Bimp.drr.get(i));
		}
		return imgs;
	}

	/**
	 * 获得所有选取的图片名
	 */
	private String[] retrieveImagesName(String[] images) {
		// Every path needs a dot; with none, lastIndexOf returns -1 and substring(-1) throws.
		String[] imgs = new String[images.length];
		for (int i = 0; i < imgs.length; i++) {
			String filePath = images[i];
			imgs[i] = i + filePath.substring(filePath.lastIndexOf("."));
			imgs[i] = imgs[i].toLowerCase(Locale.getDefault());
		}
		return imgs;
	}

	/**
	 * Returns bare file names; onSendClicked replaces them at once with index-based names.
	 */
	private String[] getImagesName() {
		String[] imgs = new String[Bimp.drr.size()];
		for (int i = 0; i < imgs.length; i++) {
			String imagePath = new String(Bimp.drr.get(i));
			File file = new File(imagePath);
			imgs[i] = file.getName();
		}
		return imgs;
	}

	/**
	 * Builds the delete request from the id and sends it through mQueue; the return value of
	 * provider.get is not used.
	 */
	private void deletePost(String cId) {
		Provider<ResultBean> provider = new Provider<ResultBean>();
		String url = ConfigManager.instance().getUrlById("feed.pre.api.url");
		String params = FeedApi.getdeletePostJsonValue(cId);
		provider.get(mQueue, url, params, ResultBean.class);
	}

	public String getString(String s) {
		String path = null;
		if (s == null)
			return "";
		for (int i = s.length() - 1; i > 0; i--) {
			s.charAt(i);
		}
		return path;
	}

	/**
	 * Results come back with request code 16 and carry the path in the "videoPath" extra.
	 */
	public void goToVideoAlbum() {
		Intent intent = new Intent(PublishedActivity.this,
				VideoAlbumActivity.class);
		startActivityForResult(intent, 16);
	}

	/**
	 * This is reachable only while the video view is visible, which happens only after videoPath
	 * was set.
	 */
	public void onPlayClicked(View view) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri = Uri.fromFile(new File(videoPath));
		intent.setDataAndType(uri, "video/mp4");
		startActivity(intent);
	}

	/**
	 * Returns to picture mode, so the next send treats the post as text or images.
	 */
	public void onDelClicked(View view) {
		isVideo = false;
		mVideoView.setVisibility(View.GONE);
		noScrollgridview.setVisibility(View.VISIBLE);
		mIvPreview.setImageBitmap(null);
		videoPath = null;
	}

	/**
	 * A full-screen popup shown at the bottom of the parent. Each of its buttons starts its action
	 * and then dismisses the popup.
	 */
	public class PopupWindows extends PopupWindow {

		public PopupWindows(Context mContext, View parent) {

			View view = View
					.inflate(mContext, R.layout.item_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view
					.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.push_bottom_in_2));

			setWidth(ViewGroup.LayoutParams.FILL_PARENT);
			setHeight(ViewGroup.LayoutParams.FILL_PARENT);
			// A background drawable is set so that the outside-touch and focus settings can
			// dismiss the popup.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
			Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
			Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
			Button bt4 = (Button) view.findViewById(R.id.item_popupwindows_video);
			Button bt5 = (Button) view.findViewById(R.id.item_popupwindows_videofromphoto);

			bt1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					goToCapture();
					dismiss();
				}
			});

			bt2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					goToPicSelect(7);
					dismiss();
				}
			});
			
			bt3.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});

			bt4.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					goToVideoSelect();
					dismiss();
				}
			});

			bt5.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					goToVideoAlbum();
					dismiss();
				}
			});
		}
	}

	/**
	 * The picked pictures are not read from the result; onStart's adapter.update() loads whatever
	 * the picker added to Bimp.drr.
	 */
	private void goToPicSelect(int requestCode) {
		startActivityForResult(new Intent(PublishedActivity.this,
				ImageBucketActivity.class), requestCode);
	}

	private void goToCapture() {
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");

		// The folder is created first because the camera writes to the file given in EXTRA_OUTPUT
		// and won't create its directory.
		path = Environment.getExternalStorageDirectory() + "/"
				+ getResources().getString(R.string.app_name1) + "/";
		File folder = new File(path);
		if (!folder.exists()) {
			folder.mkdirs();
		}

		File tempFile = new File(path, String.valueOf(System
				.currentTimeMillis()) + ".jpg");
		// path now names the target file; result code 8 reads it back.
		path = tempFile.getPath();

		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		startActivityForResult(intent, 8);
	}

	/**
	 * The recorder returns its own file in the "path" extra, which result code 9 reads. The path
	 * computed here is only stored in the field.
	 */
	private void goToVideoSelect() {
		Intent intent = new Intent(PublishedActivity.this, VideoRecodeActivity.class);

		path = Environment.getExternalStorageDirectory() + "/"
				+ getResources().getString(R.string.app_name1) + "/";
		File folder = new File(path);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		File tempFile = new File(path, String.valueOf(System
				.currentTimeMillis()) + ".mp4");
		path = tempFile.getPath();

		startActivityForResult(intent, 9);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// This check runs before any other handling, so a cancelled first picker or camera
		// finishes the screen whichever request code it carries.
		if (finishIfcancel) {
			finishIfcancel = false;
			if (resultCode != RESULT_OK) {
				finish();
			}
		}

		// 登录返回
		if (requestCode == 2) {
			// Request code 2 is the login started in onCreate; the screen cannot be used without
			// logging in.
			if (resultCode != RESULT_OK) {
				finish();
			}
		}

		switch (requestCode) {
		case 9:// 录制视频返回的数据
			if (resultCode == RESULT_OK) {
				mVideoView.setVisibility(View.VISIBLE);
				noScrollgridview.setVisibility(View.GONE);
				// When the result is RESULT_OK, data is expected to be non-null and to carry the
				// path.
				videoPath = data.getStringExtra("path");
				mIvPreview.setImageBitmap(VideoRecodeActivity
						.createVideoThumbnail(videoPath, null, 400));
				isVideo = true;
			}
			break;
		case 16:// 从相册拿到的视频的路径
			if (resultCode == RESULT_OK) {
				mVideoView.setVisibility(View.VISIBLE);
				noScrollgridview.setVisibility(View.GONE);
				videoPath = data.getStringExtra("videoPath");
				mIvPreview.setImageBitmap(VideoRecodeActivity
						.createVideoThumbnail(
								data.getStringExtra("videoPath"), null, 400));
				isVideo = true;
			}
			break;
		// This switches to picture mode even when the capture was cancelled. A photo is added only
		// if the result is OK and the limit is not reached; for example, with 9 of 9 pictures, a
		// new photo is dropped.
		case 8:
			mVideoView.setVisibility(View.GONE);
			noScrollgridview.setVisibility(View.VISIBLE);
			videoPath = null;
			isVideo = false;
			if (Bimp.drr.size() < Bimp.getTotal() && resultCode == RESULT_OK) {
				Bimp.drr.add(path);
				// Results now arrive after onStart, whose update() has already run: load it here.
				adapter.update();
			}
			break;
		default:
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	public class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private int selectedPosition = -1;
		private boolean shape;

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public void update() {
			loading();
		}

		public int getCount() {
			// The extra cell is the add-picture button.
			return (Bimp.bmp.size() + 1);
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		/**
		 * ListView Item设置
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_published_grida,
						parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.image.setVisibility(View.VISIBLE);
			if (position == Bimp.bmp.size()) {
				holder.image.setImageBitmap(BitmapFactory.decodeResource(
						getResources(),
						R.drawable.icon_addpic_unfocused));
				// When the picture count equals the limit, the add cell is hidden. For example,
				// with 9 pictures, position 9 equals getTotal() and its image is set to GONE.
				if (position == Bimp.getTotal()) {
					holder.image.setVisibility(View.GONE);
				}
			} else {
				holder.image.setImageBitmap(Bimp.bmp.get(position));
			}

			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
		}

		/**
		 * Message 1 comes from the loader thread. The tip is shown only while no bitmap is loaded,
		 * and the grid is redrawn on this handler's thread.
		 */
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					if (Bimp.bmp.size() == 0) {
						mTvPostButtonTip.setVisibility(View.VISIBLE);
					} else {
						mTvPostButtonTip.setVisibility(View.GONE);
					}

					GridAdapter.this.notifyDataSetChanged();
					break;
				}
				super.handleMessage(msg);
			}
		};

		/**
		 * The loader decodes the entries from Bimp.max up to drr.size() one at a time. It appends
		 * each bitmap to bmp, saves a copy under the path's file name and advances max, so bmp
		 * index i matches drr index i.
		 */
		public void loading() {
			LOADER.execute(new Runnable() {
				public void run() {
					while (true) {
						// The loop stops once every path is decoded. If drr is empty and max is 0,
						// it simply posts the refresh.
						if (Bimp.max == Bimp.drr.size()) {
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
							break;
						} else {
							try {
								if (Bimp.drr.size() > 0) {
									String path = Bimp.drr.get(Bimp.max);
									// A null path or a failed decode ends the task without a
									// refresh, and max stays put, so the next update() retries
									// that entry.
									if (null == path) {
										return;
									}
									Bitmap bm = Bimp.revitionImageSize(path);
									if (null == bm) {
										return;
									}
									Bimp.bmp.add(bm);
									String newStr = path.substring(
											path.lastIndexOf("/") + 1,
											path.length());
									FileUtils.saveBitmap(bm, "" + newStr);
									Bimp.max += 1;
									Message message = new Message();
									message.what = 1;
									handler.sendMessage(message);
								}
							} catch (IOException e) {
								// The unreadable entry is removed without advancing max, so the
								// next path shifts into the same index and is tried next.
								Bimp.drr.remove(Bimp.max);
								e.printStackTrace();
							}
						}
					}
				}
			});
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// During an upload, the dialog asks for confirmation. Confirming cancels the uploader and
		// deletes the post, while declining shows the progress dialog again.
		if (mUploadingFlag) {
			UiUtil.getDialog(this, R.string.hint,
					R.string.notice_cancel_upload,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (mSendingDialog != null) {
								mSendingDialog.dismiss();
							}
							mUploader.cancel();
							mUploadingFlag = false;
							deletePost(mCurUploadId);
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (mSendingDialog != null) {
								mSendingDialog.show();
							}
						}
					}).show();
		} else {
			// Before an id exists, only the cancel is recorded. The post is deleted once the id
			// arrives.
			isCancelFlag = true;
		}
	}

	public String getUploadVideoFlag() {
		return "video";

	}

	public void compressVideoResouce(final Context context, final String path) {
		// The post is published only after transcoding succeeds, from the onSaveVideoSuccess
		// callback.
		if (TextUtils.isEmpty(path)) {
			Toast.makeText(context, "请先选择转码文件", Toast.LENGTH_SHORT).show();
			return;
		}
		mSendingDialog.show();
		mSendingDialog.setMessage("正在处理视频" + "  ");
		// The output goes to a videoCompress folder under the app's external files path, with a
		// timestamped name, so it never equals the source path.
		final String compressPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/Android/data/" + getPackageName()
				+ "/files/videoCompress";

		if (!new File(compressPath).exists()) {
			new File(compressPath).mkdirs();
		}

		PLShortVideoTranscoder mShortVideoTranscoder = new PLShortVideoTranscoder(
				context, path, compressPath + File.separator
				+ System.currentTimeMillis() + ".mp4");

		// The source's width and height are read so that the transcode keeps the same size.
		// Missing metadata makes parseInt throw.
		MediaMetadataRetriever retr = new MediaMetadataRetriever();
		retr.setDataSource(path);
		String height = retr
				.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
		String width = retr
				.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
		retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
		try {
			retr.release();
		} catch (Exception e) {
			e.printStackTrace();
		}

		int vHeight = Integer.parseInt(height);
		int vWidth = Integer.parseInt(width);
		// Index 3 selects 1200 * 1000 = 1,200,000 from ENCODING_BITRATE_LEVEL_ARRAY.
		int outputBitrate = getEncodingBitrateLevel(3); // target bitrate

		mShortVideoTranscoder.transcode(vWidth, vHeight, outputBitrate, false,
				new PLVideoSaveListener() {
					@Override
					public void onSaveVideoSuccess(String path) {
						// The transcoded file replaces videoPath, so uploadVideo sends the
						// compressed copy and mVideos names it in the publish request.
						videoPath = path;
						if (videoPath != null) {
							mVideos[0] = videoPath.substring(videoPath
									.lastIndexOf("/") + 1);
						}
						// A dismissal during transcoding set isCancelFlag. Nothing is published,
						// and no post exists yet to delete.
						if (isCancelFlag) {
							return;
						}
						doPost(mCateId, mMemberId, mContent, mImages, mVideos,
								mPostType);
					}

					@Override
					public void onSaveVideoFailed(final int errorCode) {
						// The failure is handled on the UI thread. Codes 15, 13 and 14 get
						// specific messages; any other code is shown in the message.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (mSendingDialog != null) {
									mSendingDialog.dismiss();
								}
								switch (errorCode) {
								case 15:
									Toast.makeText(PublishedActivity.this,
											"手机内存不足", Toast.LENGTH_SHORT).show();
									break;
								case 13:
									Toast.makeText(PublishedActivity.this,
											"该文件没有视频信息", Toast.LENGTH_SHORT).show();
									break;
								case 14:
									Toast.makeText(PublishedActivity.this,
											"源文件路径和目标路径不能相同", Toast.LENGTH_SHORT)
											.show();
									break;
								default:
									Toast.makeText(
											PublishedActivity.this,
											"转码错误码：" + errorCode
													+ " 请重新选择视频文件！",
											Toast.LENGTH_SHORT).show();
									break;
								}
							}
						});

					}

					@Override
					public void onSaveVideoCanceled() {
					}

					@Override
					public void onProgressUpdate(float percentage) {
						// percentage is a fraction, so 0.42 becomes 42. Updates are posted only
						// once it is above 0.
						int currentProgress = (int) (100 * percentage);
						// 这里更新处理进度Dialog
						if (percentage > 0) {
							Message msg = new Message();
							msg.what = 100;
							msg.arg1 = currentProgress;
							mHandler.sendMessage(msg);
						}
					}
				});
	}

	private int getEncodingBitrateLevel(int index) {
		// index must lie between 0 and 8; other values throw ArrayIndexOutOfBoundsException.
		return ENCODING_BITRATE_LEVEL_ARRAY[index];
	}

	/**
	 * Nine ascending levels from 500 * 1000 up to 8000 * 1000.
	 */
	public final static int[] ENCODING_BITRATE_LEVEL_ARRAY = new int[] {
			500 * 1000,
			800 * 1000,
			1000 * 1000,
			1200 * 1000,
			1600 * 1000,
			2000 * 1000,
			2500 * 1000,
			4000 * 1000,
			8000 * 1000
	};

}
