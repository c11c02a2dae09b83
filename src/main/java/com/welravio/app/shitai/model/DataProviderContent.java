/*
 * Serves paged Content lists through the base provider's per-item, per-page cache and its default
 * JSON body, from one lazily created shared instance.
 */
package com.welravio.app.shitai.model;

import com.welravio.app.shitai.bean.content.Content;

public class DataProviderContent extends BaseDataProviderContent<Content> {


    protected DataProviderContent(Class<Content> c) {
        super(c);
    }

    private static DataProviderContent instance;

    public static DataProviderContent getInstance() {
        if (instance == null) {
            instance = new DataProviderContent(Content.class);
        }
        return instance;
    }


}
