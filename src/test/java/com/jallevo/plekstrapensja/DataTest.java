/*
 * Robolectric tests of the screen at navigation item 9. Each test starts from an app holding the
 * 40 bundled draws, with a local draw-data server set up by the DrawData rule. They check the info
 * text and that a backup creates an archive whose presence enables the restore and delete buttons.
 * They also check that an update needs an active network and that re-inserting refills an emptied
 * draw table. Rows are removed straight through SQLite, so the screen's own buttons have something
 * to put back.
 */
package com.jallevo.plekstrapensja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.jallevo.educatednumbers.AppUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DataTest {

    @Rule
    public final TestSupport.DrawData drawData = new TestSupport.DrawData();
    private MainActivityFragment activity;

    @Before
    public void openDataScreen() {
        // launchWithDraws returns only once 40 draws are stored and MainFragment is shown, so the
        // navigation switch acts on a settled screen.
        activity = TestSupport.launchWithDraws().get();
        activity.selectNavItem(9);
        TestSupport.idle();
    }

    private View button(int id) {
        return activity.findViewById(id);
    }

    /**
     * Writes to the app's database directly, outside the app's own code paths; a null where clause
     * removes every row.
     */
    private void deleteDraws(String where) {
        SQLiteDatabase db = AppUtils.openDatabase(activity, null, "jallevo.plekstrapensja.db");
        db.delete("draws", where, null);
        db.close();
    }

    @Test
    public void backupThenRestoreBringsBackADeletedDrawWhileTheButtonsFollowTheArchive() {
        String info = ((TextView) activity.findViewById(R.id.tvDataInfo)).getText().toString();
        // Only the prefix is compared, so whatever follows "iid-" in the push token is left
        // unchecked.
        assertTrue(info, info.startsWith("Stored draws: 40\nLast draw: 339, 05.12.2026\nServer: " + drawData.server.getUrl() + "\nPush token: iid-"));
        assertFalse(button(R.id.btnRestore).isEnabled() || button(R.id.btnDeleteUserArchive).isEnabled());

        button(R.id.btnBackup).performClick();
        assertTrue(button(R.id.btnRestore).isEnabled() && button(R.id.btnDeleteUserArchive).isEnabled());
        // Removing draw 339 leaves 39 rows, so a count of 40 after the restore shows that the
        // backup put it back.
        deleteDraws("drawID = 339");
        button(R.id.btnRestore).performClick();
        assertEquals(40, TestSupport.drawCount(activity));
        assertEquals("Backup restored.", ShadowToast.getTextOfLatestToast());

        button(R.id.btnDeleteUserArchive).performClick();
        assertFalse(button(R.id.btnRestore).isEnabled() || button(R.id.btnDeleteUserArchive).isEnabled());
        assertEquals("Backup deleted.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateRunsOnlyWithAConnection() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network is how the app sees "offline"; the original info is kept so it can
        // be set back below.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        button(R.id.doInternetUpdate).performClick();
        assertEquals("No internet connection\nConnect to the internet to update the draws.", ShadowToast.getTextOfLatestToast());
        // An empty request log proves that the refusal happened before any network call.
        assertTrue(drawData.server.received.isEmpty());

        Shadows.shadowOf(cm).setActiveNetworkInfo(online);
        // The backup made here is what keeps the restore button enabled at the end, after the
        // update has grown the table from 40 to 46 draws.
        button(R.id.btnBackup).performClick();
        button(R.id.doInternetUpdate).performClick();
        TestSupport.await(() -> TestSupport.drawCount(activity) == 46);
        assertTrue(button(R.id.btnRestore).isEnabled());
    }

    @Test
    public void reInsertingStoresTheBundledDrawsAgain() {
        // With every row gone, a count of 40 afterwards can only come from the bundled data.
        deleteDraws(null);
        button(R.id.btnReInsertDrawData).performClick();
        TestSupport.await(() -> (TestSupport.drawCount(activity) == 40) && (TestSupport.current(activity) instanceof MainFragment));
    }
}
