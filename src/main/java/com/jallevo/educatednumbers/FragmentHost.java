/*
 * The activity as the library's screens, purchases and ads see it.
 */
package com.jallevo.educatednumbers;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Also a TextViewHelper, so a host offers that interface's members too; RowPopup's upgrade button
 * calls showPurchaseWindow through its popup parameters.
 */
public interface FragmentHost extends TextViewHelper {

    /**
     * Takes the ad frequency and delay pair of ScreenState.
     */
    void setAdOptions(ScreenState.AdOptions adOptions);

    void setPurchaseEnabled(boolean purchaseEnabled);

    void updateProductLevel();

    void applyPurchases(String[] purchases);

    void showRewardedVideo(LinearLayout contentContainerLeft, LinearLayout contentContainerRight);

    void showNotificationFragment(Bundle bundle, int notifId);

    void purchaseProduct(String productId, LinearLayout contentContainerLeft,
            LinearLayout contentContainerRight, boolean commingFromAdMobRewardedVideo);

    void showPurchaseWindow(View v);
}
