/*
 * Stand-in for the ad network's manager, also the banner unit of the screens: it keeps the ad
 * timing it is given and hands the network's default timing to the host, but no ad network is
 * reachable, so no full-screen or rewarded video ad is ever available.
 */
package com.jallevo.educatednumbers;

import android.app.Activity;
import android.util.Log;

public class AdManager extends AdHelper {

    private final FragmentHost host;
    private int frequency;
    private int delay;

    public AdManager(Activity activity, boolean testAds, ScreenState settings, FragmentHost host) {
        this.host = host;
    }

    public void load() {
        host.setAdOptions(new ScreenState.AdOptions(3, 60));
    }

    public void prepareAd(int position, int adType) {
        Log.i("AdManager", "ad type " + adType + " for screen " + position + " every " + frequency + " after " + delay + " s");
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public boolean showRewardedVideo() {
        return false;
    }

    public void destroy() {
    }
}
