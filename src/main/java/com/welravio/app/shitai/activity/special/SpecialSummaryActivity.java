/*
 * Shows a special topic page. It reads the topic id and tracking labels from the launching intent,
 * requests the topic summary, and then fills in a header image, a title, a grid of tag shortcuts
 * and one inflated section per tag listing that tag's content items. Sections are appended to one
 * vertical container in tag order, and their views are kept in a parallel list, so a tag's grid
 * position is also the index of the section to scroll to. The grid shows either the first four
 * tags or all of them, switched by a display button. Tapping a content item records a tracking
 * event and opens a screen chosen by the item's target type.
 */
package com.welravio.app.shitai.activity.special;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.activity.WebViewActivity;
import com.welravio.app.shitai.activity.diagram.SummaryImageActivity;
import com.welravio.app.shitai.activity.news.SummaryNewsActivity1;
import com.welravio.app.shitai.activity.polling.PollingSummaryActivity;
import com.welravio.app.shitai.activity.video.VodMultiSummaryActivity;
import com.welravio.app.shitai.activity.video.VodSingleSummaryActivity;
import com.welravio.app.shitai.adapter.MyListAdapter;
import com.welravio.app.shitai.base.BaseActivity;
import com.welravio.app.shitai.bean.ProviderResult;
import com.welravio.app.shitai.bean.content.ContentItem;
import com.welravio.app.shitai.bean.content.ContentTargetView;
import com.welravio.app.shitai.bean.special.SpecialSummary;
import com.welravio.app.shitai.bean.special.Tags;
import com.welravio.app.shitai.request.GetJsonListener;
import com.welravio.app.shitai.ui.ContentItem_news_1;
import com.welravio.app.shitai.ui.TagsItemSpecial;
import com.welravio.app.shitai.utils.BuryUtils;
import com.welravio.app.shitai.utils.UIUtils;
import com.welravio.app.shitai.widget.LoadingView;
import com.welravio.app.shitai.widget.MyFixedListView;
import com.welravio.app.shitai.widget.MyGridView;

import java.util.ArrayList;

public class SpecialSummaryActivity extends BaseActivity {
	private LoadingView mLoadingView;
	private ScrollView mScrollView;
	private LinearLayout mLLContainer;
	/**
	 * Tags currently shown in the grid. This is always a run from the start of mTagsList in the
	 * same order, which keeps grid positions aligned with tagViews.
	 */
	private ArrayList<Tags> mPartTagsList;
	private ArrayList<Tags> mTagsList;
	/**
	 * Section views in the same order as mTagsList, filled by dealData; index i is the section for
	 * tag i.
	 */
	private ArrayList<View> tagViews;
	private TextView tvTitle;
	private NetworkImageView mIvTop;
	private MyGridView mGvTags;
	private ImageView mIvTagDisplay;
	private MyListAdapter mTagsAdapter;
	private String id;
	/**
	 * Tracking labels passed on to every screen opened from here. onCreate overwrites these
	 * defaults with the intent extras, which are null if the launcher left them out.
	 */
	private String mBasePage="";
	private String mPageTitle="-";

	/**
	 * The extra keys here must match those read in onCreate, including the "pagetTitle" spelling.
	 */
	public static void gotoSpecialSummaryActivity(Context ctx, String id,String basePage,String pageTitle) {
		Intent intent = new Intent(ctx, SpecialSummaryActivity.class);
		intent.putExtra("intent_key_param_id", id);
        intent.putExtra("page",basePage);
        intent.putExtra("pagetTitle",pageTitle);
		ctx.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_special_summary);
		mPartTagsList = new ArrayList<Tags>();
		mTagsList = new ArrayList<Tags>();
		tagViews = new ArrayList<View>();
		id = getIntent().getStringExtra("intent_key_param_id");
        mBasePage=getIntent().getStringExtra("page");
        mPageTitle=getIntent().getStringExtra("pagetTitle");
		// initView must run first, because getData's callbacks and dealData use the views and
		// adapter it sets up.
		initView();
		getData();
	}

	private void initView() {
		mScrollView = (ScrollView) findViewById(R.id.scrollView);
		mLoadingView = (LoadingView) findViewById(R.id.loading_view);
		mLLContainer = (LinearLayout) findViewById(R.id.ll_container);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		mIvTop = (NetworkImageView) findViewById(R.id.iv_top);
		mIvTop.setDefaultImageResId(R.drawable.content_image_test);
		mIvTop.setErrorImageResId(R.drawable.content_image_test);
		mGvTags = (MyGridView) findViewById(R.id.gv_tags);
		mTagsAdapter = new MyListAdapter<Tags>(SpecialSummaryActivity.this,
				TagsItemSpecial.class, mPartTagsList);
		mGvTags.setAdapter(mTagsAdapter);
		mGvTags.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
				// The grid position indexes tagViews directly because mPartTagsList holds tags
				// from the start of mTagsList. For example, tapping the third tag (position 2)
				// scrolls to the top of the third section.
				mScrollView.smoothScrollTo(0, tagViews.get(position).getTop());
			}
		});
		mIvTagDisplay = (ImageView) findViewById(R.id.iv_display);
		// Clicks land in onClick below, which switches between four tags and all tags.
		mIvTagDisplay.setOnClickListener(this);
	}

	private void getData() {

		mAPI.getSpecialSummary(id,
				new GetJsonListener<SpecialSummary>() {

					@Override
					public void onStart() {
						mLoadingView.setStatus(1);
					}

					@Override
					public void onSuccess(SpecialSummary result) {

						// When the result or its content is missing, nothing is drawn, but the
						// loading view is still set to status 0 as on success.
						if (result != null && result.getContent() != null) {
							dealData(result);
						}
						mLoadingView
								.setStatus(0);
					}

					@Override
					public void onFailed(ProviderResult ret) {
						// Only these two failure statuses change the loading view; any other
						// status leaves it as onStart set it.
						if (ret.getStatus().equals("no_data")) {
							mLoadingView.setStatus(2);
						} else if ("net_error".equals(ret.getStatus())) {
							mLoadingView
									.setStatus(3);
						}
					}
				});
	}

	private void dealData(SpecialSummary specialSummary) {
		UIUtils.loadImage(mIvTop, specialSummary.getContent().getTopBigUrl());
		if (!TextUtils.isEmpty(specialSummary.getContent().getTitle())) {
			tvTitle.setText(specialSummary.getContent().getTitle());
		}
		// The response's list replaces the empty one from onCreate. A null or empty list stops
		// here, leaving the toggle button hidden state and the tag sections untouched.
		mTagsList = specialSummary.getContent().getTags();
		if (mTagsList == null || mTagsList.size() == 0) {
			return;
		}
		mIvTagDisplay.setSelected(false);
		mIvTagDisplay.setVisibility(View.VISIBLE);
		// Start collapsed, matching the unselected toggle set just above.
		updateTags(false);
		for (int i = 0; i < mTagsList.size(); i++) {
			// loadTagContent also appends the section to the container, so sections appear in tag
			// order and line up with tagViews.
			View view = loadTagContent(mTagsList.get(i));
			tagViews.add(view);
		}
	}

	private View loadTagContent(Tags tags) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.layout_special_content, null);
		TextView mTvTagNumber = (TextView) view.findViewById(R.id.tv_tagNumber);
		TextView mTvTagTotal = (TextView) view.findViewById(R.id.tv_tagTotal);
		TextView mTvTitle = (TextView) view.findViewById(R.id.tv_title);
		final MyFixedListView mLvSpecialContent = (MyFixedListView) view
				.findViewById(R.id.lv_special_content);
		// Each text is set only when present, so missing values keep whatever the layout defines.
		if (tags.getTitle() != null) {
			mTvTitle.setText(tags.getTitle());
		}
		if (tags.getTagNumber() != null) {
			mTvTagNumber.setText(tags.getTagNumber());
		}
		if (tags.getTagTotal() != null) {
			mTvTagTotal.setText("/" + tags.getTagTotal());
		}
		// The items are copied into a local list that both the adapter and the click handler read.
		final ArrayList list = new ArrayList();
		if (tags.getItems() != null) {
			list.addAll(tags.getItems());
		}

		MyListAdapter mAdapter = new MyListAdapter<ContentItem>(this,
				ContentItem_news_1.class, list);
		mLvSpecialContent.setAdapter(mAdapter);
		mLvSpecialContent
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Positions count any header views, so the header count is subtracted to
						// get the list index; with one header, position 1 is item 0.
						toSummaryActivity((ContentItem) list.get(position
								- mLvSpecialContent.getHeaderViewsCount()));
						BuryUtils.buryPoint(SpecialSummaryActivity.this,mBasePage,mPageTitle,"-","点击",(((ContentItem) list.get(position
								- mLvSpecialContent.getHeaderViewsCount()))).getTitle());
                        Log.d("flag--","onItemClick(SpecialSummaryActivity.java:189)-->>页面："+mBasePage+" 栏目："+mPageTitle+" 事件名称："+(((ContentItem) list.get(position
                                - mLvSpecialContent.getHeaderViewsCount()))).getTitle());
					}
				});
		mLLContainer.addView(view);
		return view;
	}

	/**
	 * Rebuilds the shared grid list in place, since the adapter holds mPartTagsList itself. For
	 * example, with six tags, false keeps tags 0 to 3 and true shows all six.
	 */
	public void updateTags(boolean displayAll) {
		if (displayAll == false) {
			// collapsed: show only the first four tags
			mPartTagsList.clear();
			for (int i = 0; i < mTagsList.size(); i++) {
				if (i == 4) {
					break;
				}
				mPartTagsList.add(mTagsList.get(i));
			}
			mTagsAdapter.notifyDataSetChanged();
		} else {
			mPartTagsList.clear();
			mPartTagsList.addAll(mTagsList);
			mTagsAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_display:
			// The new mode is the opposite of the current selected state, and the state is flipped
			// afterwards, so selected means expanded.
			updateTags(!mIvTagDisplay.isSelected());
			mIvTagDisplay.setSelected(!mIvTagDisplay.isSelected());
			break;
		}
	}

	/**
	 * Opens the screen for an item's target type; a null type, or a type not listed here, opens
	 * nothing. All matches ignore case except "web", which must match exactly.
	 */
	protected void toSummaryActivity(ContentItem contentItem) {

		ContentTargetView targetView = contentItem.getTargetView();
		String id = targetView.getId();
		String type = targetView.getType();
		String menuId = targetView.getMenuId();
		if (type == null) {
			return;
		}
		if ((type.equalsIgnoreCase("news"))) {
			SummaryNewsActivity1.gotoSummaryNewsActivity(this, id, menuId, mBasePage, mPageTitle, "-",false);
		} else if (type.equalsIgnoreCase("photo")) {

            SummaryImageActivity.gotoSummaryImageActivity(this, id, menuId, mBasePage, mPageTitle, "-");
		} else if (type.equalsIgnoreCase("player")) {
            // Player items are split by show type; any show type other than these two opens
            // nothing.
            if ("video".equals(contentItem.getShowType())){
                // The video screens take the menu id before the content id, the reverse of the
                // other branches.
                VodSingleSummaryActivity.goToVodSingleActivity(this, menuId, id, mBasePage, mPageTitle, "-");
            }else if ("multiVideo".equals(contentItem.getShowType())){
                VodMultiSummaryActivity.goToVodMultiActivity(this, menuId, id, mBasePage, mPageTitle, "-");
            }
			} else if (type.equals("web")) {
			// The first thumbnail URL, if any, goes to the web page as its image.
			String[] thumbs = contentItem.getThumbUrls();
			WebViewActivity.gotoWebActivity(SpecialSummaryActivity.this,
					(thumbs != null && thumbs.length > 0) ? thumbs[0] : null, contentItem.getTitle(),
					targetView.getLinkUrl(), targetView.getId(), true,mBasePage,mPageTitle,"-");
		} else if (type.equalsIgnoreCase("spotlight")) {
			// A spotlight target opens another instance of this same screen for the nested topic.
			SpecialSummaryActivity.gotoSpecialSummaryActivity(this, id,mBasePage,mPageTitle);
		} else if (type.equalsIgnoreCase("polling")) {
			PollingSummaryActivity.gotoPollingSummaryActivity(this, id, menuId, mBasePage, mPageTitle, "-");
		}
	}

}
