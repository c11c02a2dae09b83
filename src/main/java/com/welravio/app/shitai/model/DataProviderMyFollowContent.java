/*
 * Serves the stored user's Follow pages through the follow provider's base cache, with a body made
 * of the menu id, the user id and the page.
 */
package com.welravio.app.shitai.model;

import android.content.Context;

import com.welravio.app.shitai.MyApplication;
import com.welravio.app.shitai.api.FeedApi;
import com.welravio.app.shitai.bean.category.CategoryTargetView;
import com.welravio.app.shitai.bean.follow.Follow;
import com.welravio.app.shitai.common.PreferenceUtil;

public class DataProviderMyFollowContent extends DataProviderFollowContent {


    protected DataProviderMyFollowContent(Class<Follow> c) {
        super(c);
    }

    private static DataProviderMyFollowContent instance;

    public static DataProviderMyFollowContent getInstance() {
        if (instance == null) {
            instance = new DataProviderMyFollowContent(Follow.class);
        }
        return instance;
    }

    /**
     * Asks for the stored user's comments (mode myfollows) with the item's menu id and the page.
     * params are ignored; responses parse as Follow.
     */
    @Override
    protected String getJsonValue(CategoryTargetView item, int page,
                                  String... params) {

        Context context = MyApplication.getInstance();

        // Read from preferences on each request. A change of stored user does not drop cached
        // pages, since the base cache keys on item and params only.
        String userId = PreferenceUtil.getInstance(context).getString(
                "preference_user_id");
        String menuId = item.getMenuId();
        String cid = item.getId();
        String jsonValue = FeedApi.getMyFollowJsonValue(menuId, userId, page);
        return jsonValue;
    }


}
