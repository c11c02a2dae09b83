/*
 * Shows a post card: the author's avatar and name, a formatted time, the description, a gallery of
 * images, like and reply counts, up to three hot follow replies, and a content area that can be
 * expanded. The first updateView builds a Holder: it finds the views, wires the click listeners,
 * creates the gallery adapter over a list it refills later, and adds three FollowItemView3 rows.
 * Every call then rebinds all of these from mParams. Button taps and follow-row taps go to the
 * OnPostActionListener with the post id and this view's Integer tag. The expanded state is stored
 * on the ContentItem, so it survives rebinding.
 */
package com.welravio.app.shitai.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.welravio.app.shitai.MyApplication;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.activity.diagram.ImageBrowerActivity;
import com.welravio.app.shitai.base.BaseViewGroup;
import com.welravio.app.shitai.bean.content.ContentItem;
import com.welravio.app.shitai.bean.follow.FollowItem;
import com.welravio.app.shitai.bean.follow.User;
import com.welravio.app.shitai.common.PreferenceUtil;
import com.welravio.app.shitai.common.TimeUtil;
import com.welravio.app.shitai.common.UiUtil;
import com.welravio.app.shitai.interfaces.InterfacePostItemSetListener;
import com.welravio.app.shitai.interfaces.OnPostActionListener;
import com.welravio.app.shitai.widget.GalleryFlow;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ContentItemPostView2 extends BaseViewGroup<ContentItem> implements android.view.View.OnClickListener,
		InterfacePostItemSetListener
{
	/**
	 * Created on the first updateView and reused on later calls.
	 */
	private Holder mHolder;
	/**
	 * May be null. onClick then ignores button taps, and follow-row taps do nothing.
	 */
	private OnPostActionListener mListener;

	@Override
	public void setOnPostActionListener(OnPostActionListener l)
	{
		this.mListener = l;
	}

	public ContentItemPostView2(Context context)
	{
		super(context);
		LayoutInflater.from(context).inflate(R.layout.content_item_post_2, this);
	}

	public ContentItemPostView2(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.content_item_post_2, this);
	}

	@Override
	public void updateView()
	{
		super.updateView();
		Context context = getContext();
		// The application's shared Volley ImageLoader, used for both the avatar and the gallery
		// images.
		ImageLoader imageLoader = ((MyApplication) getContext().getApplicationContext()).getImageLoader();
		if (null == mHolder)
		{
			mHolder = new Holder();
			mHolder.head = (NetworkImageView) findViewById(R.id.content_item_post_image_iv);
			mHolder.head.setRoundConer(true, getContext().getResources().getDimension(R.dimen.follow_user_face_round_2));
			mHolder.head.setDefaultImageResId(R.drawable.ic_user);
			mHolder.head.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					User user = mParams.getUser();
					// Opens the author's person centre only when the post has a user and the item
					// allows head clicks.
					if (user != null && mParams.isHeadClickEnable())
					{
						UiUtil.JumpToPersonCenter(getContext(), user.getuid());
					}
				}

			});
			mHolder.tvUserName = (TextView) findViewById(R.id.content_item_post_username_tv);
			mHolder.tvTime = (TextView) findViewById(R.id.content_item_post_time);
			mHolder.tvDesc = (TextView) findViewById(R.id.content_item_post_description_tv);
			mHolder.gallery = (GalleryFlow) findViewById(R.id.content_item_post_gallery);
			mHolder.gallery.setSpacing(65);
			mHolder.gallery.setFadingEdgeLength(0);
			mHolder.gallery.setGravity(Gravity.CENTER_VERTICAL);
			mHolder.gallery.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					Intent it = new Intent(getContext(), ImageBrowerActivity.class);
					// Passes the full thumb URL array and the tapped position. The gallery list is
					// filled from that same array in order, so the position picks the same image
					// in the browser.
					it.putExtra("INTENT_KEY_PARAM", mParams.getThumbUrls());
					it.putExtra("INTENT_KEY_GALLERY_POSITION", position);
					getContext().startActivity(it);
				}
			});
			// The adapter keeps this same list object. Later rebinds clear and refill it in place
			// instead of replacing it, so the adapter sees the new URLs.
			mHolder.mUrlList = new ArrayList<String>();
			mHolder.galleryAdapter = new GalleryAdapter(context, mHolder.mUrlList, imageLoader);
			mHolder.gallery.setAdapter(mHolder.galleryAdapter);

			mHolder.btDel = (Button) findViewById(R.id.content_item_post_delete);
			mHolder.btDel.setOnClickListener(this);
			mHolder.btLike = (Button) findViewById(R.id.content_item_post_like);
			mHolder.btLike.setOnClickListener(this);
			mHolder.btReplay = (Button) findViewById(R.id.content_item_post_replay);
			mHolder.btReplay.setOnClickListener(this);
			mHolder.btShare = (Button) findViewById(R.id.content_item_post_share);
			mHolder.btShare.setOnClickListener(this);

			mHolder.listViewGroup = (ViewGroup) findViewById(R.id.content_item_post_list_group);
			// Exactly three follow rows are created, once only. Their ids 0, 1 and 2 let the click
			// handler get back the index into getHotFollows, and they are why at most three hot
			// follows are shown.
			for (int i = 0; i < 3; i++)
			{
				final FollowItemView3 itemView = new FollowItemView3(context);
				itemView.setId(i);
				mHolder.listViewGroup.addView(itemView);
				itemView.setOnClickListener(new OnClickListener()
				{
					public void onClick(View v)
					{
						if (mListener != null)
						{
							// The row's id is its index into the hot follows array. The reply is
							// aimed at that follow's user, with true and the index, where the
							// reply button passes false and -1.
							int position = v.getId();
							FollowItem follow = mParams.getHotFollows()[position];
							mListener.onReplayClicked(mParams.getId(), follow.getUser(), true, (Integer) getTag(),
									position, mParams.getTitle());
						}
					}
				});
			}
			mHolder.followView = (View) findViewById(R.id.content_item_post_follows_view);
			mHolder.devide2 = (View) findViewById(R.id.content_item_post_devide2);
			mHolder.tvMore = (TextView) findViewById(R.id.content_item_post_more_tv);
			mHolder.tvMore.setOnClickListener(this);

			mHolder.contentView = (View) findViewById(R.id.content_item_post_content);
			mHolder.explodeCb = (CheckBox) findViewById(R.id.content_item_post_explode_cb);
			// Writes the new state back to mParams before showing or hiding the content area, so
			// the next rebind restores the same state.
			mHolder.explodeCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
				{
					mParams.setChecked(isChecked);
					if (isChecked)
					{
						mHolder.contentView.setVisibility(View.VISIBLE);
					} else
					{
						mHolder.contentView.setVisibility(View.GONE);
					}
				}
			});
			mHolder.tvLikeCount = (TextView) findViewById(R.id.content_item_post_like_count);
			mHolder.tvReplayCount = (TextView) findViewById(R.id.content_item_post_replay_count);
		}

		// With no user, the avatar is cleared and the name and the delete button are hidden.
		if (mParams.getUser() != null)
		{
			String headUrl = mParams.getUser().getuHead();
			if (headUrl != null && !headUrl.equals(""))
			{
				mHolder.head.setImageUrl(headUrl, imageLoader);
			} else
			{
				mHolder.head.setImageUrl(null, imageLoader);
			}
			String name = mParams.getUser().getuName();
			if (name != null && !"".equals(name))
			{
				mHolder.tvUserName.setVisibility(View.VISIBLE);
				mHolder.tvUserName.setText(name);
			} else
			{
				mHolder.tvUserName.setVisibility(View.GONE);
			}

			// The delete button appears only when a login flag is stored and the stored user id
			// equals the post author's uid.
			if (PreferenceUtil.getInstance(getContext()).getBoolean("preference_key_is_login"))
			{
				String uid = PreferenceUtil.getInstance(getContext()).getString("preference_user_id");
				if (uid.equals(mParams.getUser().getuid()))
				{
					mHolder.btDel.setVisibility(View.VISIBLE);
				} else
				{
					mHolder.btDel.setVisibility(View.GONE);
				}
			} else
			{
				mHolder.btDel.setVisibility(View.GONE);
			}
		} else
		{
			mHolder.head.setImageUrl(null, imageLoader);
			mHolder.tvUserName.setVisibility(View.GONE);
			mHolder.btDel.setVisibility(View.GONE);
		}

		// The date is parsed by TimeUtil.strToDate. If parsing returns null, the raw string is
		// shown as it is.
		String date = mParams.getDate();
		if (date != null && !"".equals(date))
		{
			mHolder.tvTime.setVisibility(View.VISIBLE);
			Date d = TimeUtil.strToDate(date);
			if (d != null)
			{
				String dateStr = TimeUtil.getStandardDate(d.getTime());
				mHolder.tvTime.setText(dateStr);
			} else
			{
				mHolder.tvTime.setText(date);
			}
		} else
		{
			mHolder.tvTime.setVisibility(View.GONE);
		}

		String description = mParams.getDescription();
		if (description != null && !"".equals(description))
		{
			mHolder.tvDesc.setVisibility(View.VISIBLE);
			mHolder.tvDesc.setText(description);
		} else
		{
			mHolder.tvDesc.setVisibility(View.GONE);
		}

		String[] imgUrls = mParams.getThumbUrls();
		if (imgUrls != null && imgUrls.length > 0)
		{
			// Clearing first drops the previous post's images when the card is reused for another
			// post.
			mHolder.mUrlList.clear();
			for (String url : imgUrls)
			{
				mHolder.mUrlList.add(url);
				mHolder.galleryAdapter.notifyDataSetChanged();
			}
			// With two or more images, the gallery starts on the second image rather than the
			// first.
			if (imgUrls.length > 1)
			{
				mHolder.gallery.setSelection(1);
			}
			mHolder.gallery.setVisibility(View.VISIBLE);
		} else
		{
			mHolder.gallery.setVisibility(View.GONE);
		}

		// The like count is wrapped in parentheses, for example "(7)". An empty count shows "(0)".
		String likeCount = mParams.getLikeCount();
		if (!TextUtils.isEmpty(likeCount))
		{
			mHolder.tvLikeCount.setText("(" + likeCount + ")");
		} else
		{
			mHolder.tvLikeCount.setText("(0)");
		}

		FollowItem[] follows = mParams.getHotFollows();
		if (follows != null && follows.length > 0)
		{
			// All three rows are hidden first, and then only the first min(length, 3) are bound
			// and shown. For example, with two follows rows 0 and 1 are visible and row 2 stays
			// hidden from an earlier post.
			int size = mHolder.listViewGroup.getChildCount();
			for (int i = 0; i < size; i++)
			{
				mHolder.listViewGroup.getChildAt(i).setVisibility(View.GONE);
			}
			size = follows.length > 3 ? 3 : follows.length;
			for (int i = 0; i < size; i++)
			{
				FollowItemView3 childView = (FollowItemView3) mHolder.listViewGroup.getChildAt(i);
				childView.setParam(follows[i]);
				childView.updateView();
				childView.setVisibility(View.VISIBLE);
			}

			// The total comes from getFollowCount, not from the array length. A total of 8 formats
			// "5" into follow_more and shows it together with the divider, and a total of 3 or
			// less hides both.
			int totalFollowCount = mParams.getFollowCount();
			if (totalFollowCount > 3)
			{
				String format = context.getResources().getString(R.string.follow_more);
				mHolder.tvMore.setText(String.format(format, "" + (totalFollowCount - 3)));
				mHolder.tvMore.setVisibility(View.VISIBLE);
				mHolder.devide2.setVisibility(View.VISIBLE);
			} else
			{
				mHolder.tvMore.setVisibility(View.GONE);
				mHolder.devide2.setVisibility(View.GONE);
			}
			mHolder.listViewGroup.setVisibility(View.VISIBLE);

			// The reply count shows the full total, not the number of rows shown.
			mHolder.tvReplayCount.setText("(" + totalFollowCount + ")");
		} else
		{
			mHolder.listViewGroup.setVisibility(View.GONE);
			mHolder.tvMore.setVisibility(View.GONE);
			mHolder.devide2.setVisibility(View.GONE);

			// With no hot follows, the reply count shows "(0)" whatever getFollowCount returns.
			mHolder.tvReplayCount.setText("(0)");
		}

		// Uses the same condition as the branch above to show or hide the wrapper around the
		// follow list.
		if (follows == null || follows.length == 0)
		{
			mHolder.followView.setVisibility(View.GONE);
		} else
		{
			mHolder.followView.setVisibility(View.VISIBLE);
		}

		// Makes the checkbox and the content area match the stored flag.
		mHolder.explodeCb.setChecked(mParams.isChecked());
		if (mParams.isChecked())
		{
			mHolder.contentView.setVisibility(View.VISIBLE);
		} else
		{
			mHolder.contentView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v)
	{
		if (mListener == null)
		{
			return;
		}

		// Each case passes the post id and the Integer tag, so the listener can tell which post
		// and which list position was tapped.
		switch (v.getId())
		{
		case R.id.content_item_post_like:
			mListener.onLikeClicked(mParams.getId(), (Integer) getTag(), mParams.getTitle());
			break;
		case R.id.content_item_post_share:
			mListener.onShareClicked(mParams.getId(), (Integer) getTag());
			break;
		case R.id.content_item_post_delete:
			mListener.onDeleteClicked(mParams.getId(), (Integer) getTag(), mParams.getTitle());
			break;
		case R.id.content_item_post_more_tv:
			// Passes null as the third argument, where like and delete pass the post title.
			mListener.onMoreClicked(mParams.getId(), (Integer) getTag(), null);
			break;
		case R.id.content_item_post_replay:
			// The reply button targets the post author with false and position -1, because no
			// particular follow was tapped.
			mListener.onReplayClicked(mParams.getId(), mParams.getUser(), false, (Integer) getTag(), -1,
					mParams.getTitle());
			break;
		}
	}

	private class Holder
	{
		GalleryAdapter galleryAdapter;
		Button btDel;
		Button btLike;
		Button btReplay;
		Button btShare;

		NetworkImageView head;
		TextView tvUserName;
		TextView tvTime;
		TextView tvDesc;
		GalleryFlow gallery;
		ViewGroup listViewGroup;

		View followView;
		View devide2;
		TextView tvMore;

		CheckBox explodeCb;

		View contentView;

		TextView tvLikeCount;
		TextView tvReplayCount;

		ArrayList<String> mUrlList;
	}

	/**
	 * Feeds the gallery from the URL list that it shares with the Holder, making one
	 * NetworkImageView per URL.
	 */
	private class GalleryAdapter extends BaseAdapter
	{
		private List<String> mImagrUrls;
		private ImageLoader mImageLoader;
		private Context mContext;

		public GalleryAdapter(Context context, List<String> urls, ImageLoader imageLoader)
		{

			this.mContext = context;
			this.mImagrUrls = urls;
			this.mImageLoader = imageLoader;
		}

		@Override
		public int getCount()
		{
			return mImagrUrls.size();
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			NetworkImageView view;
			// Only a new view gets the fixed Gallery.LayoutParams taken from the post_image_size
			// dimensions. A recycled view keeps the ones it already has.
			if (convertView == null)
			{
				view = new NetworkImageView(mContext);
				int width = mContext.getResources().getDimensionPixelSize(R.dimen.post_image_size_width);
				int height = mContext.getResources().getDimensionPixelSize(R.dimen.post_image_size_height);
				ViewGroup.LayoutParams params = new Gallery.LayoutParams(width, height);
				view.setLayoutParams(params);
			} else
			{
				view = (NetworkImageView) convertView;
			}
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			view.setId(position);
			// This drawable is shown while the URL is loading.
			view.setDefaultImageResId(R.drawable.content_image_test2);
			view.setImageUrl(mImagrUrls.get(position), mImageLoader);
			return view;
		}
	}
}
