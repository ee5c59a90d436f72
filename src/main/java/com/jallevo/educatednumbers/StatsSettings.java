/*
 * Whether the extended statistics are owned.
 */
package com.jallevo.educatednumbers;

import android.content.Context;

public class StatsSettings {

    public static boolean isEnabled(Context ctx) {
        return CommonUtils.getPreferences(ctx).getInt("savedUserLevel", 1) >= 3;
    }
}
