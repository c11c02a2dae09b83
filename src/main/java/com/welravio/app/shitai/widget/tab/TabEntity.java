/*
 * Simple tab item whose getters return the public title and tabIcon fields, as set by the
 * constructor or reassigned later.
 */
package com.welravio.app.shitai.widget.tab;

public class TabEntity implements CustomTabEntity {
    public String title;
    public String tabIcon;

    public TabEntity(String title, String tabIcon) {
        this.title = title;
        this.tabIcon = tabIcon;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public String getTabIcon() {
        return tabIcon;
    }
}
