/*
 * Stand-in for the app store's billing service: setup reports billing enabled and nothing owned,
 * and every purchase ends unpaid. Only code among the tests may mark a product owned.
 */
package com.jallevo.educatednumbers;

import android.app.Activity;
import android.util.Log;

import java.util.LinkedHashSet;
import java.util.Set;

public class BillingHelper {

    static final Set<String> owned = new LinkedHashSet<>();

    private final FragmentHost host;

    public BillingHelper(Activity activity, FragmentHost host) {
        this.host = host;
    }

    public void startSetup() {
        host.setPurchaseEnabled(true);
        host.applyPurchases(owned.toArray(new String[0]));
    }

    public void launchPurchase(String productId) {
        Log.i("BillingHelper", productId + " not paid");
        host.applyPurchases(owned.toArray(new String[0]));
    }

    public void endConnection() {
    }
}
