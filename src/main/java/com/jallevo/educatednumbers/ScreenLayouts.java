/*
 * Layout choices of the screens: the main layout of a configuration and the layout info of a
 * product level.
 */
package com.jallevo.educatednumbers;

public class ScreenLayouts {

    public static int forLayout(int layoutId) {
        return layoutId;
    }

    public static ScreenState.LayoutInfo resolve(int level, ScreenState.Config config) {
        ScreenState.LayoutInfo info = new ScreenState.LayoutInfo();
        info.upgradeLevel = (level >= 4) ? 0 : level + 1;
        info.adsRequired = (level <= 1);
        info.adPlacement = info.adsRequired ? 1 : 0;
        return info;
    }

    public static boolean hasExtendedStats(ScreenState settings) {
        return settings.layoutInfo.upgradeLevel == 0 || settings.layoutInfo.upgradeLevel > 3;
    }

    public static boolean hasExtendedFilters(ScreenState settings) {
        return settings.layoutInfo.upgradeLevel == 0;
    }
}
