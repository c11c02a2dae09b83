/*
 * Contract for a tab item: a title and an icon, both given as strings.
 */
package com.welravio.app.shitai.widget.tab;

public interface CustomTabEntity {
    String getTabTitle();

    String getTabIcon();
}
