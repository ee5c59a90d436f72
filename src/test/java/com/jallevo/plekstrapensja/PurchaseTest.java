/*
 * Tests how purchase ids become the stored savedUserLevel and what each level shows, calling
 * applyPurchases, showPurchaseWindow and purchaseProduct on the activity directly. levelAfter
 * seeds a starting level, applies a list of ids and reads the level back, with 1 as the default
 * when none is stored. Results are also read from the activity's static settings, adHelper and
 * purchaseEnabled.
 */
package com.jallevo.plekstrapensja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;

import com.jallevo.educatednumbers.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    private MainActivityFragment activity;
    private SharedPreferences sp;

    @Before
    public void openMainScreen() {
        activity = TestSupport.launchWithDraws().get();
        sp = AppUtils.getPreferences(activity);
    }

    /**
     * commit() writes synchronously, so applyPurchases reads the seeded level and not an earlier
     * one.
     */
    private int levelAfter(int savedLevel, String... purchases) {
        sp.edit().putInt("savedUserLevel", savedLevel).commit();
        activity.applyPurchases(purchases);
        return sp.getInt("savedUserLevel", 1);
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void eachPurchaseRaisesTheLevelInItsOrder() {
        activity.applyPurchases(new String[0]);
        // An empty purchase list stores no level at all.
        assertFalse(sp.contains("savedUserLevel"));
        assertEquals(2, levelAfter(1, "remove_ads_simple"));
        assertFalse(MainActivityFragment.settings.display.adsEnabled);
        // Order does not decide the result: remove_ads_simple with either filters id gives 4, and
        // a stored 3 with a stats id stays 3.
        assertEquals(3, levelAfter(1, "enable_extended_stats_update_ads"));
        assertEquals(4, levelAfter(1, "remove_ads_simple", "enable_extended_filters"));
        assertEquals(4, levelAfter(1, "enable_extended_filters_update_stats", "remove_ads_simple"));
        assertEquals(3, levelAfter(3, "enable_extended_stats"));
    }

    @Test
    public void levelFourShowsTheExtendedViewsAndDropsTheAds() {
        // At the default level ads are on and both extended views are hidden.
        assertNotNull(MainActivityFragment.adHelper);
        assertEquals(View.GONE, visibility(R.id.filterExtendedView));
        assertEquals(View.GONE, visibility(R.id.mainExtendedView));
        assertEquals(View.VISIBLE, visibility(R.id.adBanner));

        activity.applyPurchases(new String[]{"enable_extended_filters"});
        // Reaching level 4 clears the shared adHelper and shows both extended views.
        assertNull(MainActivityFragment.adHelper);
        assertEquals(View.VISIBLE, visibility(R.id.filterExtendedView));
        assertEquals(View.VISIBLE, visibility(R.id.mainExtendedView));

        // The level is refreshed before opening screen 5, where the banner and the upgrade message
        // must both be hidden.
        activity.updateProductLevel();
        activity.selectNavItem(5);
        TestSupport.idle();
        assertEquals(View.GONE, visibility(R.id.adBanner));
        assertEquals(View.GONE, visibility(R.id.upgradeMsgContainer));
    }

    @Test
    public void theDialogOffersWhatIsLeftAndNothingIsGrantedUnpaid() {
        activity.showPurchaseWindow(null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // At level 1 the dialog lists four entries; choosing the first one alone does not raise
        // the stored level.
        assertEquals(4, dialog.getListView().getAdapter().getCount());
        Shadows.shadowOf(dialog).clickOnItem(0);
        assertEquals(1, sp.getInt("savedUserLevel", 1));

        activity.showPurchaseWindow(null);
        // Entry 3 asks for a video, and with none available the user gets a toast.
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        assertEquals("No video available right now.", ShadowToast.getTextOfLatestToast());

        MainActivityFragment.purchaseEnabled = false;
        // With purchaseEnabled false, a purchase request ends in a toast instead of a purchase.
        activity.purchaseProduct("remove_ads_simple", null, null, false);
        assertEquals("Purchases are not available.", ShadowToast.getTextOfLatestToast());

        // With the last argument true and no product id, the stored level moves from 1 to 2, and
        // the dialog then offers three entries.
        activity.purchaseProduct(null, null, null, true);
        assertEquals(2, sp.getInt("savedUserLevel", 1));
        activity.showPurchaseWindow(null);
        assertEquals(3, ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getCount());
    }
}
