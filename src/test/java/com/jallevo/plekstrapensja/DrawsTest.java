/*
 * Tests the draw list at navigation item 3 by calling DrawStatsFragment's options handler and
 * filling the dialogs it opens. Results are read back as the TextViews in drawListContainer, one
 * line per draw, in the form "id  date: numbers + bonus". addDraw chains menu and dialogInput, and
 * awaitToast and TestSupport.await poll for the work the app does in the background. The DrawData
 * rule's server holds draws newer than the bundled 339, up to 345, which the remote check fetches.
 */
package com.jallevo.plekstrapensja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DrawsTest {

    @Rule
    public final TestSupport.DrawData drawData = new TestSupport.DrawData();
    private MainActivityFragment activity;
    private DrawStatsFragment screen;

    @Before
    public void openDrawList() {
        activity = TestSupport.launchWithDraws().get();
        activity.selectNavItem(3);
        TestSupport.idle();
        screen = (DrawStatsFragment) TestSupport.current(activity);
        // The list fills asynchronously, and with 40 stored draws it shows 30 lines, from 339 at
        // the top down to 310.
        TestSupport.await(() -> lines() == 30);
    }

    private int lines() {
        return ((ViewGroup) activity.findViewById(R.id.drawListContainer)).getChildCount();
    }

    private String line(int i) {
        return ((TextView) ((ViewGroup) activity.findViewById(R.id.drawListContainer)).getChildAt(i)).getText().toString();
    }

    private void menu(int item) {
        // Calls the fragment's handler directly with a RoboMenuItem, so no visible menu is needed;
        // idling afterwards lets posted dialogs and toasts appear.
        screen.onOptionsItemSelected(new RoboMenuItem(item));
        TestSupport.idle();
    }

    private void awaitToast(String text) {
        // String.valueOf turns a missing toast into the text "null", so polling before any toast
        // does not throw.
        TestSupport.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(text));
    }

    /**
     * A field id of 0 means the dialog's own view is the EditText, as with the one-field search
     * dialog. Any other id is looked up inside the dialog, and values match fields by index.
     */
    private void dialogInput(int[] fields, String... values) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        for (int i = 0; i < fields.length; i++)
            ((EditText) (fields[i] == 0 ? Shadows.shadowOf(dialog).getView() : dialog.findViewById(fields[i]))).setText(values[i]);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
    }

    private void addDraw(String... values) {
        // Clearing earlier toasts makes sure the toast checked afterwards comes from this attempt.
        ShadowToast.reset();
        menu(R.id.actionBar_addNewDraw);
        dialogInput(new int[]{R.id.etDrawId, R.id.etDrawDate, R.id.etNumbers, R.id.etBonus}, values);
    }

    @Test
    public void listShowsTheStoredDrawsNewestFirstAndExportsThem() throws Exception {
        assertTrue(line(0).startsWith("339  05.12.2026: "));
        assertTrue(line(29).startsWith("310  "));
        menu(R.id.actionBar_exportData);
        File csv = new File(activity.getFilesDir(), "draws.csv");
        // 41 lines for 40 stored draws, so the export holds one line beyond the draws themselves.
        assertEquals(41, Files.readAllLines(csv.toPath()).size());
        assertEquals("Exported to " + csv.getPath(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addDrawRefusesBadInputAndStoresAGoodDraw() {
        // Cases in order: four numbers, 36 out of range, a repeated 4, bonus 5, and an empty date
        // and bonus with a single number.
        String[][] bad = {{"350", "2027-02-01", "1 2 3 4", "1"}, {"350", "2027-02-01", "1 2 3 4 36", "1"},
                {"350", "2027-02-01", "1 2 3 4 4", "1"}, {"350", "2027-02-01", "1 2 3 4 5", "5"}, {"350", "", "1", ""}};
        for (String[] values : bad) {
            addDraw(values);
            assertEquals(activity.getString(R.string.invalidDrawInput), ShadowToast.getTextOfLatestToast());
        }
        // Draw 339 is already stored, so it is refused with its own message and the count stays
        // 40.
        addDraw("339", "2026-12-05", "1 2 3 4 5", "1");
        assertEquals(activity.getString(R.string.userDrawExists), ShadowToast.getTextOfLatestToast());
        assertEquals(40, TestSupport.drawCount(activity));

        // Mixed commas and spaces in any order are accepted: "33, 5 ,1 20 9" is listed as 1 5 9 20
        // 33, and 2027-02-01 is shown as 01.02.2027.
        addDraw("350", "2027-02-01", "33, 5 ,1 20 9", "4");
        TestSupport.await(() -> line(0).equals("350  01.02.2027: 1 5 9 20 33 + 4"));
        assertEquals(41, TestSupport.drawCount(activity));
    }

    @Test
    public void searchShowsOnlyTheDrawsHoldingTheNumber() {
        menu(R.id.actionBar_search);
        dialogInput(new int[]{0}, "7");
        TestSupport.await(() -> lines() < 30);
        for (int i = 0; i < lines(); i++)
            assertTrue(Arrays.asList(line(i).split(": ")[1].split(" \\+ ")[0].split(" ")).contains("7"));
        assertEquals("Draws holding 7", ((TextView) activity.findViewById(R.id.drawListInfo)).getText().toString().split("\n")[0]);

        menu(R.id.actionBar_search);
        // An empty search term brings back the full 30-line list.
        dialogInput(new int[]{0}, "");
        TestSupport.await(() -> lines() == 30);
    }

    @Test
    public void checkingTheServerStoresNewDrawsThenFindsNoneThenReportsAnUnreachableServer() throws Exception {
        menu(R.id.actionBar_checkRemoteForNewDraw);
        // The first check stores draws 340 to 345 (40 to 46). The request body names 339, the
        // newest draw held before the check.
        awaitToast("New draws stored, the last: 345, 16.01.2027");
        assertEquals(46, TestSupport.drawCount(activity));
        TestSupport.await(() -> line(0).startsWith("345  16.01.2027"));
        assertTrue(drawData.server.received.get(0).contains("\"values\":[\"339\"]"));

        menu(R.id.actionBar_checkRemoteForNewDraw);
        awaitToast("No new draws.");

        // Nothing listens on the new URL, so the check fails and the generic problem dialog is
        // expected.
        TestSupport.pointAtClosedPort();
        menu(R.id.actionBar_checkRemoteForNewDraw);
        TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .equals(activity.getString(R.string.unknownProblemText)));
    }

    @Test
    public void mainScreenCheckShowsTheLatestDraw() {
        // Item 0 is the main screen; its check button shows the newest draw, which is 345 once the
        // server has supplied it.
        activity.selectNavItem(0);
        TestSupport.idle();
        activity.findViewById(R.id.btnCheckDraws).performClick();
        TestSupport.await(() -> ((TextView) activity.findViewById(R.id.tvLatestDraw)).getText().toString()
                .startsWith("Draw 345, 16.01.2027"));
    }
}
