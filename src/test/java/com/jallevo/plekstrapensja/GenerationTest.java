/*
 * Tests ticket generation: the shown ticket "a b c d e + bonus" is parsed by ticketHolds and
 * checked against the counts of small numbers and odd numbers. Those counts are set on sbSmallBig
 * and sbSmallBigJoker, in the filter drawer, on the limits screen (item 2) and as start-up
 * defaults on the settings screen (item 13). The tests also check that the counts and the
 * generated ticket survive recreation, that leaving and re-entering the main screen keeps the
 * drawer values, and that a language change recreates the activity. The controller is kept so the
 * activity can be recreated.
 */
package com.jallevo.plekstrapensja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jallevo.educatednumbers.AppUtils;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class GenerationTest {

    /**
     * The controller, not the activity, is kept because recreate() swaps the instance; activity()
     * always returns the current one.
     */
    private ActivityController<MainActivityFragment> controller;

    @Before
    public void openMainScreen() {
        controller = TestSupport.launchWithDraws();
    }

    private MainActivityFragment activity() {
        return controller.get();
    }

    private SeekBar seekBar(int id) {
        return (SeekBar) activity().findViewById(id);
    }

    // Five distinct numbers of 1..35 with the small (up to 17) and odd counts, unless below 0, and a bonus of 1..4.
    private boolean ticketHolds(int small, int odd) {
        // A text without exactly one " + " separator, for example before any ticket is shown,
        // makes the check false rather than throwing.
        String[] parts = ((TextView) activity().findViewById(R.id.tvGeneratedNumbers)).getText().toString().split(" \\+ ");
        if (parts.length != 2)
            return false;
        int[] numbers = Arrays.stream(parts[0].split(" ")).mapToInt(Integer::parseInt).toArray();
        int bonus = Integer.parseInt(parts[1]);
        // Dropping duplicates and then out-of-range values before counting catches both faults in
        // one test: "1 1 2 3 4" leaves 4 distinct numbers and fails.
        return (numbers.length == 5) && (Arrays.stream(numbers).distinct().filter(n -> n >= 1 && n <= 35).count() == 5)
                && (bonus >= 1) && (bonus <= 4)
                && ((small < 0) || (Arrays.stream(numbers).filter(n -> n <= 17).count() == small))
                && ((odd < 0) || (Arrays.stream(numbers).filter(n -> n % 2 == 1).count() == odd));
    }

    @Test
    public void generateMakesATicketWithTheDrawerCounts() {
        // The counts line below confirms the mapping: sbSmallBig sets 4 small numbers and
        // sbSmallBigJoker sets 1 odd number, as in "2 4 6 8 21".
        seekBar(R.id.sbSmallBig).setProgress(4);
        seekBar(R.id.sbSmallBigJoker).setProgress(1);
        // Generation is random, so twenty tickets are checked rather than one.
        for (int i = 0; i < 20; i++) {
            activity().findViewById(R.id.btnGenerate).performClick();
            assertTrue(ticketHolds(4, 1));
        }
        assertEquals("Small numbers: 4, odd numbers: 1", countsLine());
    }

    private void applyInDrawer(int small, int odd) {
        activity().findViewById(R.id.btnFilters).performClick();
        // btnFilters opens the right drawer. Applying must close it and regenerate a ticket that
        // already respects the new counts.
        assertEquals(android.view.View.VISIBLE, activity().findViewById(R.id.drawer_containerRight).getVisibility());
        seekBar(R.id.sbSmallBig).setProgress(small);
        seekBar(R.id.sbSmallBigJoker).setProgress(odd);
        activity().findViewById(R.id.btnApplyFilters).performClick();
        assertFalse(activity().findViewById(R.id.drawer_containerRight).isShown());
        assertTrue(ticketHolds(small, odd));
    }

    private String countsLine() {
        return ((TextView) activity().findViewById(R.id.tvGenerationCounts)).getText().toString();
    }

    @Test
    public void theFilterDrawerAndTheLimitsScreenApplyTheirCounts() {
        applyInDrawer(0, 5);
        assertEquals("Small numbers: 0, odd numbers: 5", countsLine());
        // After recreation the ticket is rebuilt by a filter task, so the test waits until that
        // task has finished before reading the counts.
        controller.recreate();
        TestSupport.await(() -> ticketHolds(0, 5) && !activity().isFilterTaskRunning());
        assertEquals("Small numbers: 0, odd numbers: 5", countsLine());

        activity().selectNavItem(2);
        TestSupport.idle();
        // Five small numbers and no odd ones means all five are even and at most 17, for example
        // "2 4 6 8 10".
        seekBar(R.id.sbLimitSmall).setProgress(5);
        seekBar(R.id.sbLimitOdd).setProgress(0);
        activity().findViewById(R.id.btnApplyLimits).performClick();
        TestSupport.await(() -> !activity().isFilterTaskRunning());
        assertTrue(TestSupport.current(activity()) instanceof MainFragment);
        assertTrue(ticketHolds(5, 0));
        assertEquals("Small numbers: 5, odd numbers: 0", countsLine());

        applyInDrawer(2, 2);
        // A trip to the limits screen and back must leave the drawer's 2 and 2 in force, not the
        // limits just applied.
        activity().selectNavItem(2);
        TestSupport.idle();
        activity().selectNavItem(0);
        TestSupport.idle();
        assertTrue(ticketHolds(2, 2));
        assertEquals("Small numbers: 2, odd numbers: 2", countsLine());
    }

    @Test
    public void theFiltersComeBackAfterRecreation() {
        seekBar(R.id.sbSmallBig).setProgress(1);
        seekBar(R.id.sbSmallBigJoker).setProgress(4);
        // The old adHelper is kept so the test can show that recreation builds a new, non-null
        // one.
        Object ads = MainActivityFragment.adHelper;
        controller.recreate();
        TestSupport.await(() -> (seekBar(R.id.sbSmallBig).getProgress() == 1) && ticketHolds(1, 4));
        assertEquals(4, seekBar(R.id.sbSmallBigJoker).getProgress());
        assertNotSame(ads, MainActivityFragment.adHelper);
        assertNotNull(MainActivityFragment.adHelper);
    }

    @Test
    @Config(qualifiers = "de")
    public void theLanguageAndSettingsScreensStoreWhatTheNextStartReads() {
        activity().selectNavItem(13);
        TestSupport.idle();
        seekBar(R.id.sbDefaultSmall).setProgress(3);
        seekBar(R.id.sbDefaultOdd).setProgress(1);
        activity().findViewById(R.id.btnSaveSettings).performClick();

        activity().selectNavItem(7);
        TestSupport.idle();
        assertEquals("de", activity().getResources().getConfiguration().getLocales().get(0).getLanguage());
        MainActivityFragment before = activity();
        ((ListView) activity().findViewById(R.id.languageList)).performItemClick(null, 1, 1);
        assertEquals("en", AppUtils.getPreferences(activity()).getString("usrChooseLanguage", ""));
        TestSupport.idle();
        assertTrue(before != activity());
        assertEquals("en", activity().getResources().getConfiguration().getLocales().get(0).getLanguage());

        // A fresh launch reads the saved defaults: numbersToGenerate becomes 3 from
        // sbDefaultSmall, and sbSmallBigJoker starts at 1 from sbDefaultOdd.
        MainActivityFragment next = TestSupport.launch().get();
        assertEquals(3, MainActivityFragment.settings.generation.numbersToGenerate);
        assertEquals(1, ((SeekBar) next.findViewById(R.id.sbSmallBigJoker)).getProgress());
    }
}
