/*
 * Robolectric tests that launch the activity through TestSupport, with the DrawData rule supplying
 * a server whose received requests can be inspected. They check the start screen, the first
 * import, every drawer position and the toasts shown without statistics. Steps that start fragment
 * transactions or background tasks are followed by idle or await before the current fragment or
 * visible text is asserted.
 */
package com.jallevo.plekstrapensja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;
import android.widget.TextView;

import com.jallevo.educatednumbers.AppUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * A JUnit rule wraps each test, so every test gets its own DrawData and server.
     */
    @Rule
    public final TestSupport.DrawData drawData = new TestSupport.DrawData();

    @Test
    public void startShowsDrawerTitleVersionAndStartScreen() {
        MainActivityFragment activity = TestSupport.launch().get();
        assertEquals("Plekstra Pensja for Numbers 5/35", activity.getActionBarCompat().getTitle().toString());
        // Fourteen drawer entries, matching positions 0 to 13 walked in the navigation test.
        assertEquals(14, ((ListView) activity.findViewById(R.id.list_slidermenu)).getAdapter().getCount());
        assertEquals("Version: 9.1", ((TextView) activity.findViewById(R.id.drawer_slidermenu_versionDescr)).getText().toString());
        assertEquals(2, MainActivityFragment.settings.layoutInfo.upgradeLevel);
        // A fresh launch stops on the start screen, where the user picks with or without
        // statistics.
        assertTrue(TestSupport.current(activity) instanceof StartFragment);
    }

    @Test
    public void withStatisticsOnAFreshInstallStoresTheBundledDrawsAndOpensTheMainScreen() {
        MainActivityFragment activity = TestSupport.launchWithDraws().get();
        // await polls because the import runs on background tasks; the check ends once the
        // latest-draw line names draw 339.
        TestSupport.await(() -> ((TextView) activity.findViewById(R.id.tvLatestDraw)).getText().toString()
                .startsWith("Draw 339, 05.12.2026"));
        assertEquals("Generate", activity.getActionBarCompat().getSubtitle().toString());
    }

    @Test
    public void drawerPositionsOpenTheirScreens() {
        MainActivityFragment activity = TestSupport.launchWithDraws().get();
        ListView drawer = (ListView) activity.findViewById(R.id.list_slidermenu);
        // Indexed by drawer position. null marks position 11, which opens no screen of its own and
        // is checked separately below.
        Class<?>[] screens = {MainFragment.class, NumberSelectionFragment.class, FilterLimitsFragment.class,
                DrawStatsFragment.class, StatisticsFragment.class, AllocationsFragment.class, CombinationsFragment.class,
                LanguageFragment.class, DrawResultsFragment.class, DataInfoFragment.class, SimilaritySearchFragment.class,
                null, AboutFragment.class, SettingsFragment.class};
        // Walks from 13 down to 0, so position 0, the main screen, is the last one opened in the
        // loop.
        for (int position = 13; position >= 0; position--) {
            if (screens[position] == null)
                continue;
            drawer.performItemClick(null, position, position);
            // idle lets the pending fragment transaction run before the current fragment is read.
            TestSupport.idle();
            assertEquals(screens[position], TestSupport.current(activity).getClass());
        }

        // Position 11 must send a /feedback request carrying the language "en" to the server and
        // leave the main screen showing.
        drawer.performItemClick(null, 11, 11);
        TestSupport.await(() -> drawData.server.received.stream().anyMatch(r -> r.startsWith("/feedback ") && r.contains("\"language\":\"en\"")));
        assertTrue(TestSupport.current(activity) instanceof MainFragment);

        // With the draws table emptied, selecting position 99, which no drawer entry uses, must
        // refill it to 40 draws.
        SQLiteDatabase db = AppUtils.openDatabase(activity, null, "jallevo.plekstrapensja.db");
        db.delete("draws", null, null);
        db.close();
        activity.selectNavItem(99);
        TestSupport.await(() -> TestSupport.drawCount(activity) == 40);
    }

    @Test
    public void statisticsScreensOnlyToastWithoutStatistics() {
        MainActivityFragment activity = TestSupport.launch().get();
        activity.findViewById(R.id.btnWithoutStats).performClick();
        TestSupport.idle();
        assertTrue(TestSupport.current(activity) instanceof MainFragment);
        // Positions 1, 3, 4, 5, 6 and 8 are the statistics screens; without statistics each must
        // show noDataChosenMsg and stay on the main screen.
        for (int position : new int[]{1, 3, 4, 5, 6, 8}) {
            // Reset so the toast read below comes only from this position.
            ShadowToast.reset();
            activity.selectNavItem(position);
            TestSupport.idle();
            assertEquals(activity.getString(R.string.noDataChosenMsg), ShadowToast.getTextOfLatestToast());
            assertTrue(TestSupport.current(activity) instanceof MainFragment);
        }
    }
}
