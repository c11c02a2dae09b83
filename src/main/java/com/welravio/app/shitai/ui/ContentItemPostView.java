/*
 * Renders one content post (author, time, text, images or a video, likers and two short lists of
 * follow replies) and forwards user taps to an OnPostActionListener. updateView builds a Holder of
 * child views on its first call and wires click handlers that read whatever mParams holds at tap
 * time; every call then rebinds all views from mParams, so one view can be reused for different
 * items. Most handlers cast the view's tag to Integer as the item position, so a caller must set
 * an Integer tag before any of those taps. Video posts are tied to MomentsDownloadManager: binding
 * registers a download item if none exists, and tapping the main image starts, pauses, resumes or
 * plays it depending on its status string.
 */
package com.welravio.app.shitai.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.welravio.app.shitai.MyApplication;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.activity.diagram.ImageBrowerActivity;
import com.welravio.app.shitai.api.ConfigManager;
import com.welravio.app.shitai.base.BaseViewGroup;
import com.welravio.app.shitai.bean.DownLoadItem;
import com.welravio.app.shitai.bean.content.ContentItem;
import com.welravio.app.shitai.bean.follow.FollowItem;
import com.welravio.app.shitai.bean.follow.User;
import com.welravio.app.shitai.common.MomentsDownloadManager;
import com.welravio.app.shitai.common.PreferenceUtil;
import com.welravio.app.shitai.common.TimeUtil;
import com.welravio.app.shitai.common.Util;
import com.welravio.app.shitai.interfaces.InterfacePostItemSetListener;
import com.welravio.app.shitai.interfaces.OnPostActionListener;
import com.welravio.app.shitai.utils.DisplayUtils;
import com.welravio.app.shitai.utils.UIUtils;
import com.welravio.app.shitai.widget.CenteredImageSpan;
import com.welravio.app.shitai.widget.CircleNetworkImageView;

import java.io.File;
import java.util.Date;

public class ContentItemPostView extends BaseViewGroup<ContentItem> implements View.OnClickListener, InterfacePostItemSetListener {

	/**
	 * Null until the first updateView; from then on it is built once and reused, so child views
	 * are looked up and wired only once.
	 */
	protected Holder mHolder;

	/**
	 * How many editor reply rows are created once and reused; updateView shows at most this many
	 * even when more follows exist.
	 */
	private static final int MAX_XIAOBIAN_RESP = 1;

	/**
	 * How many hot reply rows are created; also the count at which the "more" link for hot replies
	 * appears.
	 */
	private static final int MAX_USER_RESP = 2;

	/**
	 * onClick returns at once while this is null, so taps on buttons that go through it do nothing
	 * until a listener is set.
	 */
	private OnPostActionListener mListener;

	/**
	 * Set from getContext() at the start of updateView, and used there to build the grid cells and
	 * reply rows and to decode the like icon.
	 */
	private Context context;

	/**
	 * Side in pixels of each square grid cell: screen width minus 36dp, split in three. Example: a
	 * 1080px screen at density 3 gives 36dp = 108px, so (1080 - 108) / 3 = 324px.
	 */
	private int moreImageW = -1;
	private int imageMargin = -1;

	/**
	 * The context is cast to Activity to read the screen width, so this view must be created with
	 * an Activity context or the cast throws. Sizes are computed before inflating because
	 * updateView uses them when it adds the grid cells.
	 */
	public ContentItemPostView(Context context) {
		super(context);
		moreImageW = (DisplayUtils.getScreenWidth((Activity) context) - DisplayUtils.dip2px(context, 12 * 3))
				/ 3;
		imageMargin = context.getResources().getDimensionPixelSize(R.dimen.content_post_gridLayout_margin);
		LayoutInflater.from(context).inflate(R.layout.content_item_post, this);
	}

	/**
	 * Same setup as the one-argument constructor, for creation from XML; it also needs an Activity
	 * context.
	 */
	public ContentItemPostView(Context context, AttributeSet attrs) {
		super(context, attrs);
		moreImageW = (DisplayUtils.getScreenWidth((Activity) context) - DisplayUtils.dip2px(context, 12 * 3))
				/ 3;
		imageMargin = context.getResources().getDimensionPixelSize(R.dimen.content_post_gridLayout_margin);
		LayoutInflater.from(context).inflate(R.layout.content_item_post, this);
	}

	@Override
	public void setOnPostActionListener(OnPostActionListener listener) {
		mListener = listener;
	}

	@Override
	public void updateView() {
		super.updateView();
		context = getContext();
		ImageLoader image_loader = ((MyApplication) getContext()
				.getApplicationContext()).getImageLoader();
		if (mHolder == null) {
			mHolder = new Holder();
			mHolder.listItem = (FrameLayout) findViewById(R.id.content_item_post_images);
			mHolder.listItem.setOnClickListener(this);
			mHolder.ivPic1 = (NetworkImageView) findViewById(R.id.iv_pic1);
			// Both small pictures open the gallery with all thumbnail URLs but pass no start
			// position, unlike the grid cells below.
			mHolder.ivPic1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getContext(),
							ImageBrowerActivity.class); // 图片浏览器(support
														// slide)
					intent.putExtra("INTENT_KEY_PARAM",
							mParams.getThumbUrls());
					getContext().startActivity(intent);
				}
			});
			mHolder.ivPic2 = (NetworkImageView) findViewById(R.id.iv_pic2);
			mHolder.ivPic2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getContext(),
							ImageBrowerActivity.class); // 图片浏览器(support
														// slide)
					intent.putExtra("INTENT_KEY_PARAM",
							mParams.getThumbUrls());
					getContext().startActivity(intent);
				}
			});
			mHolder.llTwoPic = findViewById(R.id.ll_two_pic);
			mHolder.head = (CircleNetworkImageView) findViewById(R.id.content_item_post_image_iv);
			mHolder.head.setDefaultImageResId(R.drawable.ic_user);
			mHolder.head.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Returns early when there is no user or head clicks are disabled; past that
					// check the handler takes no further action.
					if (mParams.getUser() == null || !mParams.isHeadClickEnable()) {
						return;
					}
				}
			});
			mHolder.tvUserName = (TextView) findViewById(R.id.content_item_post_username_tv);
			mHolder.tvTime = (TextView) findViewById(R.id.content_item_post_time);
			mHolder.tvDesc = (TextView) findViewById(R.id.content_item_post_description_tv);
			mHolder.gridViewGroup = (GridLayout) findViewById(R.id.content_item_post_gridLayout);
			mHolder.image = (NetworkImageView) findViewById(R.id.content_item_post_imageview);
			mHolder.image.setDefaultImageResId(R.drawable.content_image_test2);
			mHolder.image.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The content type is written by updateView before binding, so this tap
					// follows the type of the item last bound.
					if ("image".equals(mParams.getContentType())) {
						Intent intent = new Intent(getContext(),
								ImageBrowerActivity.class); // 图片浏览器(support
															// slide)
						intent.putExtra("INTENT_KEY_PARAM",
								mParams.getThumbUrls());
						getContext().startActivity(intent);
					} else if ("video".equals(mParams.getContentType())) {
						// Only the first video is used; the type is "video" only when the videos
						// array was non-empty at bind time.
						String srcUrl = mParams.getVideos()[0].getSrcUrl();
						MomentsDownloadManager mDownloadManager = MomentsDownloadManager.instance(getContext());
						DownLoadItem item = mDownloadManager.getItem(srcUrl);
						// Status drives the tap: "over" opens the stored file in a system viewer
						// as mp4, "wait" and "pause" start the download, and "loading" pauses it.
						// Any other status, or no item for this URL, does nothing.
						if (item != null) {
							String status = item.getStatus();
							if (status.equalsIgnoreCase("over")) {
								Intent intent = new Intent(Intent.ACTION_VIEW);
								Uri videoUri = Uri.fromFile(new File(item.getPath()));
								intent.setDataAndType(videoUri, "video/mp4");
								getContext().startActivity(intent);
							}
							else if (status.equalsIgnoreCase("wait")) {
								mDownloadManager.downLoadItem(item);
							}
							else if (status.equalsIgnoreCase("loading")) {
								mDownloadManager.pauseItem(item);
							}
							else if (status.equalsIgnoreCase("pause")) {
								mDownloadManager.downLoadItem(item);
							}
						}
					}
				}
			});
			// Nine grid cells are made once and start hidden; the tag holds the cell index, which
			// the click handler passes as the gallery start position.
			for (int i = 0; i < 9; i++) {
				NetworkImageView imageViewItem = new NetworkImageView(context);
				imageViewItem.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageViewItem.setVisibility(View.GONE);
				imageViewItem.setId(i);
				imageViewItem.setDefaultImageResId(R.drawable.content_image_test2);
				imageViewItem.setTag(i);
				imageViewItem.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						int position = (Integer) v.getTag();
						Intent intent = new Intent(getContext(), ImageBrowerActivity.class); // 图片浏览器(support slide)
						intent.putExtra("INTENT_KEY_PARAM", mParams.getThumbUrls());
						intent.putExtra("INTENT_KEY_GALLERY_POSITION", position);
						getContext().startActivity(intent);
					}
				});
				MarginLayoutParams mlp = new MarginLayoutParams(moreImageW, moreImageW);
				mlp.bottomMargin = imageMargin;
				mlp.rightMargin = imageMargin;
				// Cells 2, 5 and 8 end a row and drop their right margin, so three cells and two
				// margins fit in the width used for moreImageW.
				if ((i+1) % 3 == 0) {
					mlp.rightMargin = 0;
				}
				GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams(mlp);
				imageViewItem.setLayoutParams(layoutParams);
				mHolder.gridViewGroup.addView(imageViewItem, layoutParams);
			}
			
			mHolder.btDel = (TextView) findViewById(R.id.content_item_post_delete);
			mHolder.btDel.setOnClickListener(this);
			mHolder.btReport = (TextView) findViewById(R.id.content_item_post_report);
			mHolder.btReport.setOnClickListener(this);

			mHolder.listViewGroupxiaobian = (ViewGroup) findViewById(R.id.content_item_post_list_group_xiaobian);
			// Editor reply rows get no click listener, unlike the hot reply rows below.
			for (int i = 0; i < MAX_XIAOBIAN_RESP; i++) {
				FollowItemView3 itemView = new FollowItemView3(context);
				mHolder.listViewGroupxiaobian.addView(itemView);
			}
			mHolder.listViewGroupUser = (ViewGroup) findViewById(R.id.content_item_post_user_list_group);
			// The row id is its index in the hot follows array; the click reads it back with
			// v.getId() to pick the follow.
			for (int i = 0; i < MAX_USER_RESP; i++) {
				FollowItemView3 itemView2 = new FollowItemView3(context);
				itemView2.setId(i);
				mHolder.listViewGroupUser.addView(itemView2);
				itemView2.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (mListener != null) {
							int id = v.getId();
							// Rows are visible only when their index is below the hot follows
							// count, so a tapped row maps to an existing entry; the reply is sent
							// with flag true and the row index.
							FollowItem follow = mParams.getHotFollows()[id];
							mListener.onReplayClicked(mParams.getId(), follow.getUser(), true, (Integer) getTag(),
									id, mParams.getTitle());
						}
					}
				});
			}
			
			mHolder.tvLike = (TextView) findViewById(R.id.content_item_post_like_tv);
			
			mHolder.tvXiaoBianTitle = (TextView) findViewById(R.id.content_item_post_xiaobian_title);
			mHolder.tvXiaoBianMore = (TextView) findViewById(R.id.content_item_post_xiaobian_more_tv);
			mHolder.tvXiaoBianMore.setOnClickListener(this);
			mHolder.tvUserTitle = (TextView) findViewById(R.id.content_item_post_user_title);
			mHolder.tvUserMore = (TextView) findViewById(R.id.content_item_post_user_more_tv);
			mHolder.tvUserMore.setOnClickListener(this);
			
			mHolder.followView = findViewById(R.id.content_item_post_follows_view);
			mHolder.divide1 = findViewById(R.id.content_item_post_divide1);
			mHolder.divide2 = findViewById(R.id.content_item_post_divide2);
			
			//下载视频
			mHolder.tvInfo1 = (TextView) findViewById(R.id.id_download_item_title_tv1);
	        mHolder.tvInfo2 = (TextView) findViewById(R.id.id_download_item_title_tv2);
	        mHolder.viewMask = findViewById(R.id.id_download_item_image_mask);
	        mHolder.viewPlay = findViewById(R.id.id_download_item_play);
	        mHolder.viewInfo = findViewById(R.id.id_download_item_info);
			
			mHolder.ivComment = (ImageView) findViewById(R.id.iv_comment);
			mHolder.tvComment = (TextView) findViewById(R.id.tv_comment);
			mHolder.ivComment.setOnClickListener(this);
			mHolder.tvComment.setOnClickListener(this);
			
			mHolder.ivZan = (ImageView) findViewById(R.id.iv_zan);
			mHolder.tvZan = (TextView) findViewById(R.id.tv_zan);
			mHolder.ivZan.setOnClickListener(this);
			mHolder.tvZan.setOnClickListener(this);
		}
		// The holder is built even with no data, so a later call with data only has to bind.
		if (mParams == null) {
			return;
		}
		// The content type is derived from the videos on every bind and overwrites any value
		// already on the bean.
		if (mParams.getVideos() != null && mParams.getVideos().length > 0) {
			mParams.setContentType("video");
		} else {
			mParams.setContentType("image");
		}
		
		// With no author, a placeholder head and "未知" are shown and both delete and report are
		// hidden.
		if (mParams.getUser() == null) {
			UIUtils.loadImage(mHolder.head, (String) null, R.drawable.icon_user_comment_head);
			mHolder.tvUserName.setText("未知");
			mHolder.btDel.setVisibility(GONE);
			mHolder.btReport.setVisibility(GONE);
		} else {
			String url = mParams.getUser().getuHead();
			UIUtils.loadImage(mHolder.head, url, R.drawable.icon_user_comment_head);
			String userName = mParams.getUser().getuName();
			if (userName == null || "".equals(userName)) {
				mHolder.tvUserName.setText("未知");
			} else {
				mHolder.tvUserName.setVisibility(View.VISIBLE);
				mHolder.tvUserName.setText(userName);
			}
			// Delete is shown only to a logged-in user whose stored id equals the author id; other
			// logged-in users get report, and logged-out users see neither.
			if (PreferenceUtil.getInstance(getContext()).getBoolean(
					"preference_key_is_login")) {
				String userId = PreferenceUtil.getInstance(getContext())
						.getString("preference_user_id");
				if (userId.equals(mParams.getUser().getuid())) {
					mHolder.btDel.setVisibility(VISIBLE);
					mHolder.btReport.setVisibility(GONE);
				} else {
					mHolder.btDel.setVisibility(GONE);
					mHolder.btReport.setVisibility(VISIBLE);
				}
			} else {
				mHolder.btDel.setVisibility(GONE);
				mHolder.btReport.setVisibility(GONE);
			}
		}
		
		// The date string is reformatted when TimeUtil can parse it; otherwise the raw string is
		// shown as is.
		String time = mParams.getDate();
		if (time == null || "".equals(time)) {
			mHolder.tvTime.setVisibility(GONE);
		} else {
			mHolder.tvTime.setVisibility(VISIBLE);
			Date date = TimeUtil.strToDate(time);
			if (date != null) {
				time = TimeUtil.getStandardDate(date.getTime());
				mHolder.tvTime.setText(time);
			} else {
				mHolder.tvTime.setText(time);
			}
		}
		String desc = mParams.getContent();
		if (desc == null || "".equals(desc)) {
			mHolder.tvDesc.setVisibility(GONE);
		} else {
			mHolder.tvDesc.setVisibility(VISIBLE);
			mHolder.tvDesc.setText(desc);
		}
		
		mHolder.tvZan.setText(mParams.getLikeCount());
		mHolder.tvComment.setText(String.valueOf(mParams.getFollowCount()));

        // The like line starts with a placeholder key whose characters are then drawn as the like
        // icon. Example: likers A and B give "#_like_# A、B", and the image span covers only the
        // first 8 characters.
        User[] likes = mParams.getLikeUser();
        if (likes != null && likes.length > 0) {
            String userNames = getFavoriteUserStr(likes);
            final String key = "#_like_#";
            SpannableStringBuilder ssb = new SpannableStringBuilder(key + " " + userNames);
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_content_item_post_like_iv_press);
            CenteredImageSpan span = new CenteredImageSpan(context, bitmap);
            ssb.setSpan(span, 0, key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mHolder.tvLike.setText(ssb);
            mHolder.tvLike.setVisibility(View.VISIBLE);
        }
        else {
            mHolder.tvLike.setVisibility(View.GONE);
        }

        // Both counts stay 0 when their array is null or empty, and the checks below use only
        // these counts.
        int xiaobianLength = 0;
        int hotsLength = 0;
        FollowItem[] xiaobianFollows = mParams.getXiaobianFollows();
        if (xiaobianFollows != null && xiaobianFollows.length > 0) {
            xiaobianLength = xiaobianFollows.length;
        }

        FollowItem[] hotFollows = mParams.getHotFollows();
        if (hotFollows != null && hotFollows.length > 0) {
            hotsLength = hotFollows.length;
        }
        if (xiaobianLength != 0 || hotsLength != 0) {
            if (xiaobianLength != 0) {
                mHolder.tvXiaoBianTitle.setVisibility(View.VISIBLE);
                int length = xiaobianLength;
                // Shown rows are capped at the row count, and the rest are hidden. Example: 3 hot
                // follows with a limit of 2 show rows 0 and 1 only.
                if (length > MAX_XIAOBIAN_RESP) {
                    length = MAX_XIAOBIAN_RESP;
                }
                for (int i = 0; i < MAX_XIAOBIAN_RESP; i++) {
                    FollowItemView3 view = (FollowItemView3) mHolder.listViewGroupxiaobian
                            .getChildAt(i);
                    if (i < length) {
                        view.setParam(xiaobianFollows[i]);
                        view.updateView();
                        view.setVisibility(View.VISIBLE);
                    } else {
                        view.setVisibility(View.GONE);
                    }
                }
                // The first divider appears only when the like line sits above the editor section.
                if (likes == null || likes.length <= 0) {
                    mHolder.divide1.setVisibility(View.GONE);
                } else {
                    mHolder.divide1.setVisibility(View.VISIBLE);
                }
                mHolder.listViewGroupxiaobian.setVisibility(View.VISIBLE);
                mHolder.tvXiaoBianMore.setVisibility(View.VISIBLE);
            } else {
                mHolder.divide1.setVisibility(View.GONE);
                mHolder.tvXiaoBianTitle.setVisibility(View.GONE);
                mHolder.listViewGroupxiaobian.setVisibility(View.GONE);
                mHolder.tvXiaoBianMore.setVisibility(View.GONE);
            }
            if (hotsLength != 0) {
                mHolder.tvUserTitle.setVisibility(View.VISIBLE);
                int length = hotsLength;
                if (length > MAX_USER_RESP) {
                    length = MAX_USER_RESP;
                }
                for (int i = 0; i < MAX_USER_RESP; i++) {
                    FollowItemView3 view = (FollowItemView3) mHolder.listViewGroupUser
                            .getChildAt(i);
                    if (i < length) {
                        view.setParam(mParams.getHotFollows()[i]);
                        view.updateView();
                        view.setVisibility(View.VISIBLE);
                    } else {
                        view.setVisibility(View.GONE);
                    }
                }
                // The second divider separates the two reply sections and appears only when both
                // are shown.
                if (xiaobianLength != 0) {
                    mHolder.divide2.setVisibility(View.VISIBLE);
                } else {
                    mHolder.divide2.setVisibility(View.GONE);
                }
                // "More" appears once the hot follows fill all rows, so exactly 2 follows also
                // show it; the editor "more" appears whenever any editor follow exists.
                if (mParams.getHotFollows().length >= MAX_USER_RESP) {
                    mHolder.tvUserMore.setVisibility(View.VISIBLE);
                } else {
                    mHolder.tvUserMore.setVisibility(View.GONE);
                }
                mHolder.listViewGroupUser.setVisibility(View.VISIBLE);
            } else {
                mHolder.divide2.setVisibility(View.GONE);
                mHolder.tvUserTitle.setVisibility(View.GONE);
                mHolder.listViewGroupUser.setVisibility(View.GONE);
                mHolder.tvUserMore.setVisibility(View.GONE);
            }
        } else {
            // 没有回复
            mHolder.divide1.setVisibility(View.GONE);
            mHolder.tvXiaoBianTitle.setVisibility(View.GONE);
            mHolder.listViewGroupxiaobian.setVisibility(View.GONE);
            mHolder.tvXiaoBianMore.setVisibility(View.GONE);
            mHolder.divide2.setVisibility(View.GONE);
            mHolder.tvUserTitle.setVisibility(View.GONE);
            mHolder.listViewGroupUser.setVisibility(View.GONE);
            mHolder.tvUserMore.setVisibility(View.GONE);
        }
        
        // The whole reply area is hidden when both lists are empty.
        if (hotsLength == 0 && xiaobianLength == 0) {
            mHolder.followView.setVisibility(View.GONE);
        } else {
            mHolder.followView.setVisibility(View.VISIBLE);
        }

		if (mParams.getContentType() == null
				|| mParams.getContentType().equals("image")) {
			String[] urls = mParams.getThumbUrls();
			if (urls == null || urls.length <= 0) {
				mHolder.gridViewGroup.setVisibility(GONE);
				mHolder.image.setVisibility(GONE);
				mHolder.llTwoPic.setVisibility(GONE);
			} else {
				// All nine cells are hidden first so that cells bound for an earlier item with
				// more pictures do not stay on screen.
				int childCount = mHolder.gridViewGroup.getChildCount();
				for (int i = 0; i < childCount; i++) {
					mHolder.gridViewGroup.getChildAt(i).setVisibility(GONE);
				}
				int length = urls.length;
				// One picture uses the large single view; two or more use the grid. The
				// two-picture layout is hidden in both cases.
				if (length == 1) {
					if (mParams.getContentType() == null) {
						mParams.setContentType("image");
					}
					mHolder.gridViewGroup.setVisibility(GONE);
					mHolder.llTwoPic.setVisibility(GONE);
					mHolder.image.setVisibility(VISIBLE);
					String url = urls[0];
					mHolder.image.setImageUrl(url, image_loader);
				} else {
						mHolder.llTwoPic.setVisibility(GONE);
						mHolder.gridViewGroup.setVisibility(VISIBLE);
						mHolder.image.setVisibility(GONE);
						// Picture i is bound to grid cell i and made visible, filling the rows
						// left to right.
						for (int i = 0; i < length; i++) {
							NetworkImageView iv = (NetworkImageView) mHolder.gridViewGroup
									.getChildAt(i);
							iv.setImageUrl(urls[i], image_loader);
							iv.setVisibility(VISIBLE);
						}
				}
			}
			// Video overlays are hidden for image posts so a reused view does not keep a play icon
			// or progress text.
			mHolder.viewPlay.setVisibility(View.GONE);
            mHolder.viewMask.setVisibility(View.GONE);
            mHolder.viewInfo.setVisibility(View.GONE);
		} else if (mParams.getContentType().equals("video")) {
			mHolder.gridViewGroup.setVisibility(View.GONE);
			mHolder.image.setVisibility(View.VISIBLE);
			mHolder.llTwoPic.setVisibility(View.GONE);
			
			String feedUrl = ConfigManager.instance().getUrlById("feed.download.video");
			// A null source URL becomes an empty string, since it is used as the download key and
			// in the file path.
			String srcUrl = mParams.getVideos()[0].getSrcUrl();
			if (srcUrl == null) {
				srcUrl = "";
			}
			
			//下载视频
			DownLoadItem downLoadItem = MomentsDownloadManager.instance(getContext()).getItem(srcUrl);
			if (downLoadItem == null) {
				downLoadItem = new DownLoadItem();
                downLoadItem.setKey(srcUrl);
                downLoadItem.setPath(MyApplication.MOMENTS_VIDEO_CACHE_DIR+"/"+srcUrl);
                downLoadItem.setStatus("wait");
                downLoadItem.setDownloadSize(0);
                downLoadItem.setTotalSize(mParams.getVideos()[0].getFileSize());
                downLoadItem.setThumbnails(mParams.getVideos()[0].getPictureUrl());
                downLoadItem.setUrl(feedUrl + "?&srcUrl=" + Uri.encode(srcUrl));
                downLoadItem.setType(getDownloadCagegory());
                MomentsDownloadManager.instance(getContext()).addDownloadItem(downLoadItem);
			}
			String status = downLoadItem.getStatus();
			// A stored item without a path gets the same cache path a new item would get.
			if (downLoadItem.getPath() == null) {
				downLoadItem.setPath(MyApplication.MOMENTS_VIDEO_CACHE_DIR+"/"+srcUrl);
			}
			// A finished download shows the play icon; INVISIBLE hides the mask and info but keeps
			// their layout space.
			if (status.equalsIgnoreCase("over")) {
				mHolder.viewPlay.setVisibility(View.VISIBLE);
				mHolder.viewMask.setVisibility(View.INVISIBLE);
				mHolder.viewInfo.setVisibility(View.INVISIBLE);
			}
			else {
				mHolder.viewPlay.setVisibility(View.INVISIBLE);
				mHolder.viewMask.setVisibility(View.VISIBLE);
				mHolder.viewInfo.setVisibility(View.VISIBLE);
			}
			
			// Info text by status: paused shows "暂停" with the size line, waiting shows "点击下载"
			// without it, and loading shows a percentage.
			if (status.equalsIgnoreCase("pause")) {
			    mHolder.tvInfo1.setText("暂停");
                mHolder.tvInfo2.setVisibility(View.VISIBLE);
			}
            if (status.equalsIgnoreCase("wait")) {
                mHolder.tvInfo1.setText("点击下载");
                mHolder.tvInfo2.setVisibility(View.GONE);
            }
			if (status.equalsIgnoreCase("loading")) {
			    mHolder.tvInfo2.setVisibility(View.VISIBLE);
			    // A total of 0 is replaced by 100*1024 and stored on the item, so the division
			    // below never divides by zero.
			    if (downLoadItem.getTotalSize() == 0) {
			        downLoadItem.setTotalSize(100*1024);
                }
			    // Integer division truncates. Example: 51200 of 204800 bytes gives 5120000 /
			    // 204800 = 25, shown as "25%".
			    long progress = (downLoadItem.getDownloadSize()*100)/downLoadItem.getTotalSize();
	            mHolder.tvInfo1.setText(""+progress+"%");
			}
			// The size line is always set, even when it is hidden for a waiting item.
			String downSize = Util.getSizeString(downLoadItem.getDownloadSize());
            String totalSize = Util.getSizeString(downLoadItem.getTotalSize());
            mHolder.tvInfo2.setText(downSize+"/"+totalSize);
			mHolder.image.setImageUrl(downLoadItem.getThumbnails(), image_loader);
		}
	}
	
	/**
	 * The post's target view menu id is used as the type of newly created download items.
	 */
	public String getDownloadCagegory() {
		return mParams.getTargetView().getMenuId();
	}
	
	public String getDownloadFlag() {
		return "video";
	}

	/**
	 * Joins the names with "、" and then removes the last separator. Example: A and B give "A、B".
	 * The array must be non-empty, and updateView calls this only when there are likers.
	 */
	private String getFavoriteUserStr(User[] users) {
        StringBuilder sb = new StringBuilder();
        int len = users.length;
        for (int i = 0; i < len; i ++) {
            sb.append(users[i].getuName() + "、");
        }
        String result = sb.substring(0, sb.length()-1);
        return result;
    }

	/**
	 * Holds the child view references found once in updateView, so rebinding never searches the
	 * view tree again.
	 */
	protected class Holder {
		CircleNetworkImageView head;

		TextView tvUserName;

		TextView tvTime;

		GridLayout gridViewGroup;

		NetworkImageView image;

		TextView tvDesc;

		ViewGroup listViewGroupxiaobian;

		ViewGroup listViewGroupUser;

        View followView;
		View divide1;

		View divide2;

		TextView btDel;
		
		TextView btReport;

		NetworkImageView ivPic1;

        NetworkImageView ivPic2;

        View llTwoPic;
        
        FrameLayout listItem;
        
        TextView tvLike;
        
        TextView tvXiaoBianTitle;
        
        TextView tvXiaoBianMore;
        
        TextView tvUserTitle;
        
        TextView tvUserMore;
        
        ImageView ivComment;
        
        TextView tvComment;
        
        ImageView ivZan;
        
        TextView tvZan;
        
        TextView tvInfo1;
        
        TextView tvInfo2;
        
        View viewMask;
        
        View viewPlay;
        
        View viewInfo;
	}

	/**
	 * Each case passes the post id, the Integer tag as the position and usually the title. The
	 * "more" links pass "1" for editor replies and "0" for hot replies. The comment button sends
	 * the author with flag false and index -1, unlike the hot reply rows, which send true and
	 * their row index.
	 */
	@Override
	public void onClick(View v) {
		if (mListener == null) return;
		int id = v.getId();
		switch (id) {
		case R.id.content_item_post_delete:
			// 删除回复
			mListener.onDeleteClicked(mParams.getId(), (Integer) getTag(), mParams.getTitle());
			break;
		case R.id.content_item_post_report:
			// 举报回复
			mListener.onReportClick(mParams.getId(), (Integer) getTag(), mParams.getTitle());
			break;
		case R.id.content_item_post_xiaobian_more_tv:
		    // 全部小编评论
			mListener.onMoreClicked(mParams.getId(), (Integer) getTag(), 1+"");
			break;
		case R.id.content_item_post_user_more_tv:
		    // 全部热门评论
			mListener.onMoreClicked(mParams.getId(), (Integer) getTag(), 0+"");
			break;
		case R.id.iv_comment:
        case R.id.tv_comment:
            // 评论
            mListener.onReplayClicked(mParams.getId(), mParams.getUser(), false, (Integer) getTag(), -1, mParams.getTitle());
            break;
        case R.id.iv_zan:
        case R.id.tv_zan:
            // 赞
            mListener.onLikeClicked(mParams.getId(), (Integer) getTag(), mParams.getTitle());
            break;
		// A tap on the image container calls onItem with only the id and title, not the position
		// tag.
		case R.id.content_item_post_images:
		    mListener.onItem(mParams.getId(), mParams.getTitle());
		    break;
		default:
			break;
		}
		
	}

}
