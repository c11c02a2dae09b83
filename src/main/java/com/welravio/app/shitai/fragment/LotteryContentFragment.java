/*
 * Shows a lottery content list by replacing only how ListContentFragment fetches pages. Instead of
 * the shared data provider, it posts a JSON request to the URL configured as "feed.pre.api.url".
 * The request carries the category id, page number and the user id stored in preferences.
 * Responses still go through the parent's getAllListener and getMoreListener, so paging, error
 * flags and list updates behave as in the parent.
 */
package com.welravio.app.shitai.fragment;

import com.welravio.app.shitai.MyApplication;
import com.welravio.app.shitai.api.ConfigManager;
import com.welravio.app.shitai.api.FeedApi;
import com.welravio.app.shitai.base.BaseViewGroup;
import com.welravio.app.shitai.bean.content.Content;
import com.welravio.app.shitai.bean.content.ContentItem;
import com.welravio.app.shitai.common.PreferenceUtil;
import com.welravio.app.shitai.net.GetJsonData;
import com.welravio.app.shitai.ui.ContentItemLottery;

/**
 * 抽奖内容列表Fragment
 *
 */
public class LotteryContentFragment extends ListContentFragment {

    @Override
    public void getAllData(boolean isPreference) {
        // Clears the paging error like the parent does, but with no mParams null check, and
        // isPreference is not used.
        errorFlag = false;
        GetJsonData<Content> data = new GetJsonData<Content>();
        data.setOnGetDataListener(getAllListener());
        String url = ConfigManager.instance().getUrlById("feed.pre.api.url");
        String userId = PreferenceUtil.getInstance(MyApplication.getInstance()).getString("preference_user_id");
        // Always asks for page 0 on a full load.
        String paramContent = FeedApi.getMyContentByMode(mParams.getId(), 0, userId);
        data.post(mQueue, url, GetJsonData.getPostParam("json", paramContent), Content.class);
    }

    @Override
    public void getMoreData() {
        // Uses the same single-request guard as the parent; getMoreListener clears it when the
        // response arrives.
        if (!isGetingMoreFlag) {
            isGetingMoreFlag = true;
            GetJsonData<Content> data = new GetJsonData<Content>();
            data.setOnGetDataListener(getMoreListener());
            String url = ConfigManager.instance().getUrlById("feed.pre.api.url");
            String userId = PreferenceUtil.getInstance(MyApplication.getInstance()).getString("preference_user_id");
            // Asks for page mCurPage + 1, as the parent does.
            String paramContent = FeedApi.getMyContentByMode(mParams.getId(), mCurPage + 1, userId);
            data.post(mQueue, url, GetJsonData.getPostParam("json", paramContent), Content.class);
        }
    }

    /**
     * Every row uses the lottery view whatever the template id, so initListViewData never stops on
     * an unknown type.
     */
    @Override
    public Class<? extends BaseViewGroup<ContentItem>> getViewClass(String type) {
        return ContentItemLottery.class;
    }
}
