/*
 * Serves paged Follow lists for a category item through the base provider's cache, asking with
 * only the item and the page.
 */
package com.welravio.app.shitai.model;

import com.welravio.app.shitai.api.FeedApi;
import com.welravio.app.shitai.bean.category.CategoryTargetView;
import com.welravio.app.shitai.bean.follow.Follow;

public class DataProviderFollowContent extends BaseDataProviderContent<Follow> {


    protected DataProviderFollowContent(Class<Follow> c) {
        super(c);
    }

    private static DataProviderFollowContent instance;

    public static DataProviderFollowContent getInstance() {
        if (instance == null) {
            instance = new DataProviderFollowContent(Follow.class);
        }
        return instance;
    }

    @Override
    protected String getJsonValue(CategoryTargetView item, int page,
                                  String... params) {
        // params stay out of the body yet still key the base cache, so new params drop the item's
        // cached pages.
        return FeedApi.getFollowJsonValue(item, page);
    }


}
