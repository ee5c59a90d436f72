/*
 * Layout choices of the screens: the main layout of a configuration and the layout info of a
 * product level.
 */
package com.jallevo.educatednumbers;

public class ScreenLayouts {

    /**
     * The main screen inflates the layout given here.
     */
    public static int forLayout(int layoutId) {
        return layoutId;
    }

    /**
     * Levels run from 1 (ads, no extras) to 4 (everything bought). Level 1 requires ads, and
     * every level below 4 offers the next one.
     */
    public static ScreenState.LayoutInfo resolve(int level, ScreenState.Config config) {
        ScreenState.LayoutInfo info = new ScreenState.LayoutInfo();
        info.upgradeLevel = (level >= 4) ? 0 : level + 1;
        info.adsRequired = (level <= 1);
        info.adPlacement = info.adsRequired ? 1 : 0;
        return info;
    }

    /**
     * Extended statistics views show from level 3, extended filters from level 4.
     */
    public static boolean hasExtendedStats(ScreenState settings) {
        return settings.layoutInfo.upgradeLevel == 0 || settings.layoutInfo.upgradeLevel > 3;
    }

    public static boolean hasExtendedFilters(ScreenState settings) {
        return settings.layoutInfo.upgradeLevel == 0;
    }
}
