/*
 * Runs a full-text search and shows the results in a pull-to-refresh list with paging and a
 * tap-through to detail screens. The keyword box, the search button and both radio groups (content
 * type and date range) all lead to getSearchData, which restarts at page 0 and hands the reply to
 * mListener, which replaces the list. Scrolling to the last row calls getSearchMoreData, whose
 * listener appends the next page. The two paths share curPage, isNextPage, isLoadingMore and a
 * sequence counter so that a stale page is dropped after a new search. Each reply and each tapped
 * row also sends a tracking event built from the filter labels.
 */
package com.welravio.app.shitai.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.activity.diagram.SummaryImageActivity;
import com.welravio.app.shitai.activity.news.SummaryNewsActivity1;
import com.welravio.app.shitai.activity.polling.PollingSummaryActivity;
import com.welravio.app.shitai.activity.special.SpecialSummaryActivity;
import com.welravio.app.shitai.activity.video.VodMultiSummaryActivity;
import com.welravio.app.shitai.activity.video.VodSingleSummaryActivity;
import com.welravio.app.shitai.adapter.MyListAdapter;
import com.welravio.app.shitai.base.BaseConfigActivity;
import com.welravio.app.shitai.bean.ProviderResult;
import com.welravio.app.shitai.bean.content.Content;
import com.welravio.app.shitai.bean.content.ContentItem;
import com.welravio.app.shitai.bean.content.ContentTargetView;
import com.welravio.app.shitai.common.UiUtil;
import com.welravio.app.shitai.request.GetJsonListener;
import com.welravio.app.shitai.ui.ContentItemSearch;
import com.welravio.app.shitai.utils.BuryUtils;
import com.welravio.app.shitai.widget.LoadingView;

import java.util.ArrayList;
import java.util.Arrays;

public class SearchAllActivity extends BaseConfigActivity implements RadioGroup.OnCheckedChangeListener {

    private EditText mEtSearch;
    private PullToRefreshListView mLvPtr;
    private ListView mRefreshableView;
    private MyListAdapter mListAdapter;
    private ArrayList<ContentItem> mList;
    private View mFooterView;
    private TextView tvFilter;
    /**
     * The type and date codes are sent as-is to getSearchAllData and mapped back to labels by
     * getStrText; "all" is the starting value of both and matches the radio buttons checked in
     * initView.
     */
    private String searchType = "all";
    private String searchDate = "all";
    private String keyword = "-";
    private LoadingView loadingView;
    private RadioGroup mRgDate;
    /**
     * True while mFooterView is attached to the list; updateFooterView reads it so the footer is
     * never added or removed twice.
     */
    private boolean footViewAddedFlag = false;

    /**
     * The page extra becomes mBasePage, which is passed as the page argument in tracking events
     * and to every detail screen opened from here.
     */
    public static void startActivity ( Context context, String page ){
        Intent intent = new Intent(context, SearchAllActivity.class);
        intent.putExtra("page", page);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_all, true);

        mBasePage = getIntent().getStringExtra("page");
        mList = new ArrayList<>();

        // initView must come first, because getSearchData reads the text field that it looks up;
        // the first search therefore runs with an empty keyword.
        initView();
        getSearchData();
    }

    private void initView(){
        mEtSearch = (EditText) findViewById(R.id.et_search);
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action starts a new search, and returning true consumes it.
                getSearchData();
                return true;
            }
        });
        findViewById(R.id.iv_search).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        tvFilter = (TextView) findViewById(R.id.tv_filter);
        tvFilter.setOnClickListener(this);

        ((RadioButton) findViewById(R.id.rb_type_all)).setChecked(true);
        ((RadioButton) findViewById(R.id.rb_date_all)).setChecked(true);
        ((RadioGroup) findViewById(R.id.rg_search_type)).setOnCheckedChangeListener(this);
        mRgDate = (RadioGroup) findViewById(R.id.rg_search_date);
        mRgDate.setOnCheckedChangeListener(this);

        loadingView = (LoadingView) findViewById(R.id.loading_view);
        mLvPtr = (PullToRefreshListView) findViewById(R.id.lv_ptr);
        initFooterView();
        mListAdapter = new MyListAdapter<ContentItem>(this, ContentItemSearch.class, mList);

        mLvPtr.setAdapter(mListAdapter);
        mLvPtr.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if ( view == mFooterView ){
                    return;
                }
                // Positions count the pull-to-refresh header views, so they are subtracted: with
                // one header, position 1 maps to mList index 0; the footer is filtered out above
                // because it lies past the data.
                toSummaryActivity(mList.get(position - mRefreshableView.getHeaderViewsCount()));
            }
        });
        mLvPtr.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                // Loads the next page only when the last reply reported one and no page request is
                // still pending, so repeated scroll events send one request.
                if ( isNextPage && !isLoadingMore )
                    getSearchMoreData();
            };
        });
    }

    private void initFooterView(){
        mRefreshableView = mLvPtr.getRefreshableView();
        // Inflated with no parent, so the list supplies the layout params when it is added as a
        // footer.
        mFooterView = LayoutInflater.from(this).inflate(R.layout.view_footer_loading, null);
        // The footer is added before setAdapter is called in initView, an order that older Android
        // ListView versions require.
        mRefreshableView.addFooterView(mFooterView);
        footViewAddedFlag = true;
    }

    @Override
    public void onClick( View v ) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_search:
                getSearchData();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_filter:
                // The selected state of the filter text mirrors whether the date group is showing,
                // and each click flips both.
                if ( tvFilter.isSelected() ){
                    mRgDate.setVisibility(View.GONE);
                } else {
                    mRgDate.setVisibility(View.VISIBLE);
                }
                tvFilter.setSelected(!tvFilter.isSelected());
                break;
        }
    }

    @Override
    public void onCheckedChanged( RadioGroup group, int checkedId ) {
        // One listener serves both groups; their ids are distinct, so one switch updates either
        // searchType or searchDate, and any change starts a new search using both current values.
        switch (checkedId) {
        //--------------范围
            case R.id.rb_type_all:
                searchType = "all";
                break;
            case R.id.rb_type_news:
                searchType = "article";
                break;
            case R.id.rb_type_diagram:
                searchType = "diagram";
                break;
            case R.id.rb_type_video:
                searchType = "video";
                break;
        //--------------时间段
            case R.id.rb_date_today:
                searchDate = "0";
                break;
            case R.id.rb_date_yesterday:
                searchDate = "-1";
                break;
            case R.id.rb_date_three:
                searchDate = "-3";
                break;
            case R.id.rb_date_seven:
                searchDate = "-7";
                break;
            case R.id.rb_date_thirty:
                searchDate = "-30";
                break;
            case R.id.rb_date_all:
                searchDate = "all";
                break;
        }

        getSearchData();
    }

    /**
     * Turns a type or date code into the label used in tracking events, e.g. "-7" becomes the
     * seven-day label. Null or empty input yields "-", and any other unknown code yields null,
     * which string concatenation prints as "null".
     */
    public String getStrText ( String keyword ){
        if ( "all".equals(keyword)){
            return "全部";
        }
        if ( "article".equals(keyword)){
            return "文稿";
        }
        if ( "diagram".equals(keyword)){
            return "图集";
        }
        if ( "video".equals(keyword)){
            return "视频";
        }
        if ( "0".equals(keyword)){
            return "今天";
        }
        if ( "-1".equals(keyword)){
            return "昨天";
        }
        if ( "-3".equals(keyword)){
            return "3日内";
        }
        if ( "-7".equals(keyword)){
            return "7日内";
        }
        if ( "-30".equals(keyword)){
            return "30日内";
        }
        if ( TextUtils.isEmpty(keyword)){
            return "-";
        }
        return null;
    }

    /**
     * Restarts paging at page 0 and bumps searchSeq so that a load-more reply still in flight is
     * thrown away; the keyword is reread and trimmed each time.
     */
    private void getSearchData(){
        UiUtil.hideSoftInput(this);
        curPage = "0";
        searchSeq++;

        keyword = mEtSearch.getText().toString().trim();
        mAPI.getSearchAllData(keyword, searchType, searchDate, curPage, mListener);
    }
    GetJsonListener<Content> mListener = new GetJsonListener<Content>() {
        @Override
        public void onSuccess(Content content) {
            if (content != null) {
                if (TextUtils.isEmpty(keyword)) {
                    BuryUtils.buryPoint(SearchAllActivity.this, "新闻", mPageTitle, "-", "点击", "-");
                } else {
                    BuryUtils.buryPoint(SearchAllActivity.this, "新闻", mPageTitle, getStrText(searchType) + "_" + getStrText(searchDate), "点击", keyword);
                }
                Log.d("flag--", "onSuccess(SearchAllActivity.java:262)-->>范围："+getStrText(searchType)+"_"+getStrText(searchDate));
                isNextPage = content.isNextPage();
                // The next page to request is one past the page just returned, e.g. currentPage 0
                // gives "1" for the first load-more.
                curPage = (content.getCurrentPage()+1) + "";
                // Footer visibility follows isNextPage even when this page has no items.
                updateFooterView();

                // Only a non-empty item array replaces the list; a null body, null items or zero
                // items set status 2 instead.
                if (content.getContent() != null && content.getContent().getItems() != null
                        && content.getContent().getItems().length > 0) {
                    dealData(content.getContent().getItems());
                    loadingView.setStatus(0);
                } else {
                    loadingView.setStatus(2);
                }
            } else {
                loadingView.setStatus(2);
            }
        }

        @Override
        public void onStart() {
            // Status 1 is set as the request starts, 0 once data arrives, 2 for no data and 3 for
            // a network error.
            loadingView.setStatus(1);
        }

        @Override
        public void onFailed(ProviderResult result) {
            // Statuses other than "no_data" and "net_error" leave the loading view as it was.
            if ( result.getStatus().equals("no_data")){
                loadingView.setStatus(2);
            } else if ("net_error".equals(result.getStatus())) {
                loadingView.setStatus(3);
            }
        }
    };

    /**
     * Reuses the keyword and filters saved by the last full search, not the current text in the
     * box, so paging stays on the same query; moreSeq records which search this page belongs to.
     */
    private void getSearchMoreData(){
        isLoadingMore = true;
        moreSeq = searchSeq;
        mAPI.getSearchAllData(keyword, searchType, searchDate, curPage, mListenerMore);
    }
    /**
     * Load-more appends only non-empty pages. Its start and failure callbacks leave the loading
     * view alone, so it is not touched during paging.
     */
    GetJsonListener<Content> mListenerMore = new GetJsonListener<Content>() {
        @Override
        public void onSuccess(Content content) {
            // The flag is cleared before the staleness check so that a dropped reply does not
            // block later loads.
            isLoadingMore = false;
            // E.g. a load-more sent while searchSeq is 3, followed by a new search that raises it
            // to 4, is ignored here and cannot append old results to the new list.
            if (moreSeq != searchSeq) {
                return;
            }
            if (content != null) {
                if (TextUtils.isEmpty(keyword)) {
                    BuryUtils.buryPoint(SearchAllActivity.this, "新闻", mPageTitle, "-", "点击", "-");
                } else {
                    BuryUtils.buryPoint(SearchAllActivity.this, "新闻", mPageTitle, getStrText(searchType) + "_" + getStrText(searchDate), "点击", keyword);
                }
                isNextPage = content.isNextPage();
                curPage = (content.getCurrentPage()+1) + "";
                updateFooterView();
                if (content.getContent() != null && content.getContent().getItems() != null
                        && content.getContent().getItems().length > 0) {

                    // Appends to the same list instance the adapter holds, then refreshes it.
                    mList.addAll(Arrays.asList(content.getContent().getItems()));
                    mListAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onFailed(ProviderResult result) {
            // Only the pending flag is released, so reaching the last row again retries the same
            // page.
            isLoadingMore = false;
        }
    };

    /**
     * Clears and refills mList rather than replacing it, because the adapter keeps a reference to
     * this list.
     */
    private void dealData ( ContentItem[] items ){
        mList.clear();
        mList.addAll(Arrays.asList(items));
        mListAdapter.notifyDataSetChanged();
    }

    /**
     * curPage holds the next page number as a string, and searchSeq counts full searches so
     * load-more replies can be matched against it.
     */
    private boolean isNextPage;
    private String curPage = "0";
    private boolean isLoadingMore;
    private int searchSeq;
    private int moreSeq;

    /**
     * The footer stays attached only while the server reports another page, so the loading row
     * vanishes on the last page and comes back after a new search that has more.
     */
    public void updateFooterView() {
        if (isNextPage) {
            if (!footViewAddedFlag && mFooterView != null) {
                mRefreshableView.addFooterView(mFooterView);
                footViewAddedFlag = true;
            }
        } else {
            if (footViewAddedFlag) {
                mRefreshableView.removeFooterView(mFooterView);
                footViewAddedFlag = false;
            }
        }
    }

    private String mBasePage;
    private String mPageTitle = "搜索";
    /**
     * Opens the detail screen that matches the target type of the tapped item, passing the page,
     * title and filter labels on for tracking. Nothing opens when the type is null, unknown, or
     * "player" with a show type other than "video" or "multiVideo". "web" is matched
     * case-sensitively, while the other types ignore case.
     */
    protected void toSummaryActivity(ContentItem item) {
        ContentTargetView targetView = item.getTargetView();
        String id = targetView.getId();
        String type = targetView.getType();
        String menuId = targetView.getMenuId();
        if (type == null) {
            return;
        }

        Log.d("flag--", "toSummaryActivity(SearchAllActivity.java:353)-->>搜索 "+
                "类型" + type +"\t "+
                "页面："+mBasePage+"\t "+
                "栏目："+mPageTitle+"\t "+
                "位置："+getStrText(searchType) + "_" + getStrText(searchDate)+"\t "+
                "事件名称："+item.getTitle());
        // The click is tracked before navigation, using the same page, title and filter labels
        // passed to the detail screen.
        BuryUtils.buryPoint(this, mBasePage, mPageTitle, getStrText(searchType) + "_" + getStrText(searchDate), "点击", item.getTitle());

        if (type.equalsIgnoreCase("news")) {
            SummaryNewsActivity1.gotoSummaryNewsActivity(this, id, menuId,
                    mBasePage, mPageTitle, getStrText(searchType) + "_" + getStrText(searchDate), false);
        } else if (type.equalsIgnoreCase("photo")) {
            SummaryImageActivity.gotoSummaryImageActivity(this, id, menuId,
                    mBasePage, mPageTitle, getStrText(searchType) + "_" + getStrText(searchDate));
        } else if (type.equalsIgnoreCase("player")) {
            if ("video".equals(item.getShowType())) {
                VodSingleSummaryActivity.goToVodSingleActivity(this, menuId, id,
                        mBasePage, mPageTitle, getStrText(searchType) + "_" + getStrText(searchDate));
            } else if ("multiVideo".equals(item.getShowType())) {// 多视频
                VodMultiSummaryActivity.goToVodMultiActivity(this, menuId, id,
                        mBasePage, mPageTitle, getStrText(searchType) + "_" + getStrText(searchDate));
            }
        } else if (type.equals("web")) {
            String[] thumbUrls = item.getThumbUrls();
            // The first thumbnail URL is passed when there is one, otherwise null.
            WebViewActivity.gotoWebActivity(this, (thumbUrls != null && thumbUrls.length > 0) ? thumbUrls[0] : null,
                    item.getTitle(), targetView.getLinkUrl(), targetView.getId(),
                    true, mBasePage, mPageTitle, getStrText(searchType) + "_" + getStrText(searchDate));
        } else if (type.equalsIgnoreCase("spotlight")) {
            // Unlike the other branches, spotlight passes neither a menu id nor the filter labels.
            SpecialSummaryActivity.gotoSpecialSummaryActivity(this, id, mBasePage, mPageTitle);
        } else if (type.equalsIgnoreCase("polling")) {
            PollingSummaryActivity.gotoPollingSummaryActivity(this, id, menuId,
                    mBasePage, mPageTitle, getStrText(searchType) + "_" + getStrText(searchDate));
        }
    }

}
