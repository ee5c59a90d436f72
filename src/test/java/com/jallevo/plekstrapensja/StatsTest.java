/*
 * Checks the statistics tables against counts made by hand from the raw draws table. Setup splits
 * each draw's stored numbers and counts every number and every pair "a-b" into counted. The
 * allocation screen (item 5) must then list one row per single number, and the combination screen
 * (item 6) one row per pair. Rows hold key, appearances and last draw, and the tests also check
 * row ids, sorting by header taps, the row popup, the CSV export and the upgrade offer.
 */
package com.jallevo.plekstrapensja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallevo.educatednumbers.AppUtils;
import com.jallevo.educatednumbers.StatsTable;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StatsTest {

    private MainActivityFragment activity;
    /**
     * Keys are single numbers such as "8" or pairs such as "3-17"; a pair key follows the order
     * the two numbers have in the stored draw.
     */
    private final Map<String, Integer> counted = new HashMap<>();

    @Before
    public void countTheStoredDrawsByHand() {
        activity = TestSupport.launchWithDraws().get();
        SQLiteDatabase db = AppUtils.openDatabase(activity, null, "jallevo.plekstrapensja.db");
        Cursor c = db.rawQuery("select numbers from draws", null);
        while (c.moveToNext()) {
            String[] n = c.getString(0).split(",");
            for (int i = 0; i < n.length; i++) {
                // For a draw stored as "3,8,17" this adds one to 3, 8, 17, 3-8, 3-17 and 8-17.
                counted.merge(n[i], 1, Integer::sum);
                for (int j = i + 1; j < n.length; j++)
                    counted.merge(n[i] + "-" + n[j], 1, Integer::sum);
            }
        }
        c.close();
        db.close();
    }

    private ViewGroup open(int position) {
        activity.selectNavItem(position);
        TestSupport.idle();
        ViewGroup table = (ViewGroup) activity.findViewById(R.id.statsTable);
        // The table fills asynchronously, so the test waits for its first row.
        TestSupport.await(() -> table.getChildCount() > 0);
        return table;
    }

    private String cell(ViewGroup table, int row, int column) {
        return ((TextView) ((ViewGroup) table.getChildAt(row)).getChildAt(column)).getText().toString();
    }

    private void assertCounted(ViewGroup table, int keys) {
        assertEquals(keys, table.getChildCount());
        for (int row = 0; row < table.getChildCount(); row++)
            assertEquals(counted.get(cell(table, row, 0)), Integer.valueOf(cell(table, row, 1)));
        // The third column must never decrease from one row to the next.
        for (int row = 1; row < table.getChildCount(); row++)
            assertTrue(Integer.parseInt(cell(table, row - 1, 2)) <= Integer.parseInt(cell(table, row, 2)));
    }

    @Test
    public void allocationsCountEachNumberOpenARowsPopupAndExport() throws Exception {
        ViewGroup table = open(5);
        assertCounted(table, (int) counted.keySet().stream().filter(k -> !k.contains("-")).count());
        View row = table.getChildAt(0);
        // A single-number row uses the number as its id; a pair uses a*100+b, so "3-17" has id
        // 317.
        assertEquals(Integer.parseInt(cell(table, 0, 0)), row.getId());
        // Called with a new StatsTable, Query and State, handleClick returns null for this row's
        // id.
        assertNull(StatsTable.handleClick(row.getId(), new StatsTable.Query(), new StatsTable(activity), new StatsTable.State()));
        assertTrue(row.performLongClick());
        assertEquals("Appearances: " + cell(table, 0, 1) + "\nLast draw: " + cell(table, 0, 2) + "\nIn your ticket: no",
                Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        TestSupport.current(activity).onOptionsItemSelected(new RoboMenuItem(R.id.actionBar_exportData));
        // The CSV holds one line more than the table has rows.
        assertEquals(table.getChildCount() + 1, Files.readAllLines(new File(activity.getFilesDir(), "statistics.csv").toPath()).size());
    }

    @Test
    public void combinationsCountEachPairAndOfferTheUpgrade() {
        ViewGroup table = open(6);
        assertCounted(table, (int) counted.keySet().stream().filter(k -> k.contains("-")).count());
        String[] pair = cell(table, 0, 0).split("-");
        assertEquals(Integer.parseInt(pair[0]) * 100 + Integer.parseInt(pair[1]), table.getChildAt(0).getId());

        // At the default level the combination screen offers level 2, and its button opens the
        // four-entry purchase dialog.
        assertEquals("Upgrade to level 2 for more.", ((TextView) activity.findViewById(R.id.popupWindowTvUpgrade)).getText().toString());
        activity.findViewById(R.id.popupWindowBtnUpgrade).performClick();
        assertEquals(4, ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getCount());
    }

    @Test
    public void headerTapsSortAndASecondTapReverses() {
        ViewGroup table = open(5);
        View header = activity.findViewById(R.id.headerAppearances);
        header.performClick();
        // The first tap sorts appearances ascending; waiting for click listeners on the first row
        // makes sure the table has been rebuilt before the second tap reverses it.
        TestSupport.await(() -> sortedByAppearances(table, 1) && table.getChildAt(0).hasOnClickListeners());
        header.performClick();
        TestSupport.await(() -> sortedByAppearances(table, -1));
    }

    /**
     * A direction of 1 rejects any row smaller than the one above it, and -1 any larger; equal
     * neighbours pass either way, so 3, 5, 5 is ascending.
     */
    private boolean sortedByAppearances(ViewGroup table, int direction) {
        for (int row = 1; row < table.getChildCount(); row++)
            if (Integer.compare(Integer.parseInt(cell(table, row, 1)), Integer.parseInt(cell(table, row - 1, 1))) == -direction)
                return false;
        return true;
    }
}
