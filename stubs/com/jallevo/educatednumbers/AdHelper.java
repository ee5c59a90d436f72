/*
 * Stand-in for the ad network's banner unit: no ad service is reachable here, so the banner is
 * the plain container of each screen, shown or hidden.
 */
package com.jallevo.educatednumbers;

import android.view.View;

import com.jallevo.plekstrapensja.R;

public class AdHelper {

    public static AdHelper prepare(TextViewHelper host) {
        return new AdHelper();
    }

    public static void showBanner(boolean adsRequired, AdHelper bannerHelper, View rootView) {
        View banner = rootView.findViewById(R.id.adBanner);
        if (banner != null)
            banner.setVisibility(adsRequired ? View.VISIBLE : View.GONE);
    }
}
