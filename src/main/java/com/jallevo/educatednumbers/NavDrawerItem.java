/*
 * One entry of the navigation drawer: title, icon and an optional counter.
 */
package com.jallevo.educatednumbers;

public class NavDrawerItem {

    public final String title;
    public final int icon;
    public String count = "";

    public NavDrawerItem(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }
}
