/*
 * The purchase dialog: the products above the saved level and a rewarded video.
 */
package com.jallevo.educatednumbers;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;

import com.jallevo.plekstrapensja.R;

import java.util.ArrayList;
import java.util.List;

public class UpgradeHelper {

    /**
     * Indexed by level minus two: level 2 is the first entry and level 4 the last.
     * purchase_products is read with the same index, so its labels must follow the same order.
     */
    static final String[] PRODUCTS = {"remove_ads_simple", "enable_extended_stats", "enable_extended_filters"};

    /**
     * Holds what a purchase popup needs in one immutable bundle. DrawResultHandler.getPopupParams
     * fills it from its own fields.
     */
    public static class PopupParams {
        public final Activity activity;
        public final FragmentHost host;
        public final boolean purchaseEnabled;
        public final View rootView;
        public final String dbName;

        public PopupParams(Activity activity, FragmentHost host, boolean purchaseEnabled, View rootView, String dbName) {
            this.activity = activity;
            this.host = host;
            this.purchaseEnabled = purchaseEnabled;
            this.rootView = rootView;
            this.dbName = dbName;
        }
    }

    /**
     * Lists every product above userProductLevel, starting no lower than level 2, and adds a
     * rewarded video entry at the end. It returns the shown dialog, or null when there is nothing
     * left to buy.
     */
    public static AlertDialog startPurchase(Activity activity, final FragmentHost host, boolean inAppOption,
            boolean purchaseEnabled, final LinearLayout contentContainer,
            int userProductLevel, View anchorView) {
        final String[] labels = activity.getResources().getStringArray(R.array.purchase_products);
        final List<String> offered = new ArrayList<>();
        List<String> texts = new ArrayList<>();
        // Worked cases: level 0 or 1 starts at 2 and offers three products, level 2 offers 3 and
        // 4, level 3 offers only 4, and level 4 or more gives an empty list.
        for (int level = Math.max(userProductLevel + 1, 2); level <= 4; level++) {
            offered.add(PRODUCTS[level - 2]);
            texts.add(labels[level - 2]);
        }
        if (offered.isEmpty())
            return null;
        // The video entry always comes last, so its index equals offered.size(), and the click
        // handler uses that to tell it from a product.
        texts.add(activity.getString(R.string.purchaseWatchRewardedVideo));
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.purchaseTitle)
                .setItems(texts.toArray(new String[0]), (dialog, which) -> {
                    // Indexes below offered.size() map straight to products in the order of texts.
                    // With two products offered, taps 0 and 1 buy and tap 2 starts the video.
                    if (which < offered.size())
                        host.purchaseProduct(offered.get(which), contentContainer, contentContainer, false);
                    else
                        host.showRewardedVideo(contentContainer, contentContainer);
                })
                .show();
    }
}
