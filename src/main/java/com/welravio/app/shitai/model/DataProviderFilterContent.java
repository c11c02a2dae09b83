/*
 * Fetches Content pages with a body built from the item's menu id, three filter values taken from
 * params, and the page number.
 */
package com.welravio.app.shitai.model;

import com.welravio.app.shitai.api.FeedApi;
import com.welravio.app.shitai.bean.category.CategoryTargetView;
import com.welravio.app.shitai.bean.content.Content;

public class DataProviderFilterContent extends DataProviderContent {


    protected DataProviderFilterContent(Class<Content> c) {
        super(c);
    }

    private static DataProviderFilterContent instance;

    public static DataProviderFilterContent getInstance() {
        if (instance == null) {
            instance = new DataProviderFilterContent(Content.class);
        }
        return instance;
    }


    @Override
    protected String getJsonValue(CategoryTargetView item, int page,
                                  String... params) {
        String menuId = item.getMenuId();
        // params must hold at least three values (category id, from, web id); fewer throw
        // ArrayIndexOutOfBoundsException. Changing any of them drops the item's cached pages in
        // the base class.
        String categoryId = params[0];
        String from = params[1];
        String webId = params[2];
        String jsonValue = FeedApi.getContentFilterJsonValue(menuId, categoryId, from, webId, page);
        return jsonValue;
    }


}
