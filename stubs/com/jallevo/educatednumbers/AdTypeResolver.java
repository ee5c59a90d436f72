/*
 * Stand-in for the ad network's placement rules: every screen gets a banner.
 */
package com.jallevo.educatednumbers;

import android.content.Context;

public class AdTypeResolver {

    public static final int BANNER = 1;

    public static int getAdType(Context ctx, int position) {
        return BANNER;
    }
}
