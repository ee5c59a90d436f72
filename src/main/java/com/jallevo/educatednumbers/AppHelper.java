/*
 * Screen helpers of the activity: fragments, the drawer, the toolbar, product levels, the filters
 * with the ticket generation, and the import of draw data.
 */
package com.jallevo.educatednumbers;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.jallevo.educatednumbers.stats.StatsRefreshTask;
import com.jallevo.plekstrapensja.DrawJsonParser;
import com.jallevo.plekstrapensja.R;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Static helpers the activity calls for its screen: putting fragments into the content frame,
 * building the navigation drawer and refreshing the counts on its entries 1 to 3, and showing
 * extended and ad views by product level. The filter part reads two seekbar counts into a
 * FilterSet and makes a random ticket whose count of low numbers and count of odd numbers match
 * them. It stores that ticket on the ViewHelper and writes it into the main view, either directly
 * in runFilters or off the UI thread in FilterTask. ImportDataTask stores draws from a JSON text,
 * rebuilds the statistics and then refreshes the drawer and the draw view. Each database use opens
 * its own connection and closes it before the helper returns.
 */
public class AppHelper {

    /**
     * One generator shared by runFilters and by FilterTask, which uses it on both the background
     * thread and the UI thread; java.util.Random is safe to share across threads.
     */
    private static final Random random = new Random();

    public static void showFragment(Activity activity, FragmentManager fm, Fragment fragment) {
        // Replaces whatever fragment sits in frame_container, so only one screen fragment is shown
        // at a time.
        commitTransaction(activity, fm.beginTransaction().replace(R.id.frame_container, fragment));
    }

    public static void commitTransaction(Activity activity, FragmentTransaction transaction) {
        // A finishing activity gets no commit at all. Otherwise commitAllowingStateLoss lets the
        // switch happen even after the state was saved, at the cost of losing it if the activity
        // is later restored.
        if (!activity.isFinishing())
            transaction.commitAllowingStateLoss();
    }

    public static void setSubtitle(ActionBar actionBar, CharSequence subtitle) {
        actionBar.setSubtitle(subtitle);
    }

    public static int getSelectedNavPosition(Activity activity, ActionBar actionBar) {
        // Finds which drawer entry is current by matching the toolbar subtitle against the drawer
        // titles. The titles may hold HTML markup, so each one is reduced to plain text by
        // Html.fromHtml before comparing. It returns -1 when there is no subtitle or no title
        // matches.
        CharSequence subtitle = actionBar.getSubtitle();
        String[] items = activity.getResources().getStringArray(R.array.nav_drawer_items);
        for (int i = 0; (subtitle != null) && (i < items.length); i++)
            if (Html.fromHtml(items[i]).toString().equals(subtitle.toString()))
                return i;
        return -1;
    }

    public static ArrayList<NavDrawerItem> buildDrawerItems(String[] titles, TypedArray icons) {
        ArrayList<NavDrawerItem> items = new ArrayList<>();
        for (int i = 0; i < titles.length; i++)
            items.add(new NavDrawerItem(titles[i], icons.getResourceId(i, -1)));
        // Recycling returns the TypedArray to the system, so the caller must not read icons after
        // this call. A title with no matching icon index gets resource id -1.
        icons.recycle();
        return items;
    }

    public static void refreshDrawer(Context ctx, ScreenState settings, String dbName,
            ArrayList<NavDrawerItem> items, ListView list, String selectionCount, String filterCount) {
        // Counts the stored draws on a short-lived connection that is closed before the views are
        // touched.
        SQLiteDatabase db = CommonUtils.openDatabase(ctx, settings, dbName);
        long draws = DrawViewHelper.countDraws(db);
        db.close();
        // Writes by fixed position: entry 1 gets the selection count, entry 2 the filter count and
        // entry 3 the draw total. The list therefore needs at least four items, and its adapter
        // must be a NavDrawerListAdapter for the redraw call.
        items.get(1).count = selectionCount;
        items.get(2).count = filterCount;
        items.get(3).count = String.valueOf(draws);
        ((NavDrawerListAdapter) list.getAdapter()).notifyDataSetChanged();
    }

    public static ActionBarDrawerToggle createDrawerToggle(Activity activity, ActionBar actionBar,
            Toolbar toolbar, ListView list, NavDrawerListAdapter adapter, SpannableString titleText,
            String drawerTitle, DrawerLayout drawerLayout, LinearLayout rightDrawer,
            ViewHelper vh, ScreenState settings, View contentView) {
        // Attaches the adapter and registers the toggle as a drawer listener, so the toolbar icon
        // follows the drawer opening and closing. Both accessibility texts are the app name.
        list.setAdapter(adapter);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(activity, drawerLayout, toolbar,
                R.string.app_name, R.string.app_name);
        drawerLayout.addDrawerListener(toggle);
        return toggle;
    }

    public static Bundle buildStartArguments(Activity activity, ScreenState settings, String dbName,
            ArrayList<NavDrawerItem> items, ListView list, Bundle extras) {
        // Copies the extras into a new Bundle, so the flag added below does not change the
        // Intent's own extras.
        Bundle args = (extras == null) ? new Bundle() : new Bundle(extras);
        SQLiteDatabase db = CommonUtils.openDatabase(activity, settings, dbName);
        // noDrawsStored is true only when the draws table is empty, which tells the first screen
        // that no data has been imported yet.
        args.putBoolean("noDrawsStored", DrawViewHelper.countDraws(db) == 0);
        db.close();
        // Blank counts are passed for the selection and filter entries; only the draw total is
        // filled in at start.
        refreshDrawer(activity, settings, dbName, items, list, "", "");
        return args;
    }

    public static void applyStatsChoice(Activity activity, ScreenState settings, ViewHelper vh,
            SharedPreferences sp) {
        View latest = activity.findViewById(R.id.tvLatestDraw);
        // The latest-draw line is shown unless the user has turned off usrChooseStats; it is
        // visible by default. Screens without tvLatestDraw are left alone.
        if (latest != null)
            latest.setVisibility(sp.getBoolean("usrChooseStats", true) ? View.VISIBLE : View.GONE);
    }

    public static void applyExtendedStats(Activity activity, ScreenState settings, ViewHelper vh,
            ExtendedStats extendedStats, View view) {
    }

    public static int getAdCounter(Context ctx, String key) {
        // A null key falls back to the shared "adCounter" entry, and a counter never written reads
        // as 0.
        return CommonUtils.getPreferences(ctx).getInt((key == null) ? "adCounter" : key, 0);
    }

    public static int resolveProductLevel(Context ctx, int level, boolean logLevel) {
        // Clamps the level into 1..4; for example 0 becomes 1 and 7 becomes 4.
        int resolved = Math.max(1, Math.min(4, level));
        if (logLevel)
            CommonUtils.log("AppHelper", "product level " + resolved);
        return resolved;
    }

    public static ScreenState upgradeSettings(Context ctx, ScreenState oldSettings, ScreenState newSettings,
            int level, View contentView, View mainView,
            LinearLayout adContainerLeft, LinearLayout adContainerRight, boolean showAds) {
        // The new settings object keeps the user's chosen counts of numbers and jokers from the
        // old one.
        newSettings.generation.numbersToGenerate = oldSettings.generation.numbersToGenerate;
        newSettings.generation.jokersToGenerate = oldSettings.generation.jokersToGenerate;
        // Ads stay on only if they were on before and the level is below 2. So level 2 and above
        // always turns adsEnabled off, while level 1 keeps the old value.
        newSettings.display.adsEnabled = oldSettings.display.adsEnabled && (level < 2);
        if (ScreenLayouts.hasExtendedFilters(newSettings))
            setViewsVisibility(contentView, newSettings.display.filterExtendedViews, View.VISIBLE, newSettings.display.filterExtendedViewGroups);
        if ((mainView != null) && ScreenLayouts.hasExtendedStats(newSettings))
            setViewsVisibility(mainView, newSettings.display.mainExtendedViews, View.VISIBLE, newSettings.display.mainExtendedViewGroups);
        // The ad containers are changed only from level 2 up, and then to whatever showAds says.
        // Below level 2 their visibility is left as it was.
        if (level >= 2)
            setContainersVisibility(adContainerLeft, adContainerRight, showAds);
        return newSettings;
    }

    public static void updateAdContainers(Activity activity, LinearLayout adContainerLeft,
            LinearLayout adContainerRight, boolean visible) {
        setContainersVisibility(adContainerLeft, adContainerRight, visible);
    }

    private static void setContainersVisibility(LinearLayout left, LinearLayout right, boolean visible) {
        // Either container may be null, for layouts that have only one side or none.
        for (LinearLayout container : new LinearLayout[]{left, right})
            if (container != null)
                container.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static void setViewsVisibility(View root, List<Integer> views, int visibility, List<Integer> groups) {
        // Walks the plain view ids first and then the group ids. A null list is skipped, and so is
        // any id not found under root.
        for (List<Integer> ids : Arrays.asList(views, groups)) {
            if (ids == null)
                continue;
            for (int id : ids) {
                View v = root.findViewById(id);
                if (v != null)
                    v.setVisibility(visibility);
            }
        }
    }

    public static void initViews(ScreenState settings, ViewHelper vh, View.OnClickListener listener) {
        // Both seekbars run from 0 to pickedNumbers, since a ticket can hold at most that many low
        // or odd numbers. The maximum is set before the filter values are applied, because a
        // SeekBar clamps its progress to the current maximum.
        vh.smallBigSeekBar.setMax(settings.config.pickedNumbers);
        vh.smallBigJokerSeekBar.setMax(settings.config.pickedNumbers);
        // Starts from a fresh FilterSet built from the settings, not from any saved filter.
        applyFiltersToView(settings, new FilterSet(settings), vh);
        vh.root.findViewById(R.id.btnApplyFilters).setOnClickListener(listener);
        if (ScreenLayouts.hasExtendedFilters(settings))
            setViewsVisibility(vh.root, settings.display.filterExtendedViews, View.VISIBLE, settings.display.filterExtendedViewGroups);
    }

    public static FilterSet parseFilters(ScreenState settings, String savedFilters, boolean isCheckBoxFragment) {
        // The saved string is turned into a FilterSet by FilterSet itself, whatever the kind of
        // fragment.
        return FilterSet.fromSavedString(settings, savedFilters);
    }

    public static FilterSet readFilters(ViewHelper vh, FilterSet filter, boolean newTickets) {
        // The first seekbar gives the wanted count of low numbers and the second the count of odd
        // numbers. The passed filter is changed in place and returned.
        filter.smallCount = vh.smallBigSeekBar.getProgress();
        filter.oddCount = vh.smallBigJokerSeekBar.getProgress();
        filter.newTickets = newTickets;
        return filter;
    }

    public static void applyFiltersToView(ScreenState settings, FilterSet filter, ViewHelper vh) {
        // The reverse of readFilters, so both directions use the same bar for each count.
        vh.smallBigSeekBar.setProgress(filter.smallCount);
        vh.smallBigJokerSeekBar.setProgress(filter.oddCount);
    }

    public static void runFilters(Activity activity, ScreenState settings, View mainView, FilterSet filter,
            boolean extendedFilters) {
        // The activity must implement TextViewHelper, since the ViewHelper is taken from it
        // through a cast.
        ViewHelper vh = ((TextViewHelper) activity).getViewHelper();
        int[] current = vh.getTicket();
        // The current ticket is kept only if no new tickets were asked for, it is not empty, and
        // it still has the wanted counts. Any other case gets a new ticket with a bonus number
        // from 1 to groupSize.
        if (filter.newTickets || (current.length == 0)
                || (countSmall(settings.config, current) != filter.smallCount) || (countOdd(current) != filter.oddCount))
            setTicket(vh, generateTicket(settings.config, filter.smallCount, filter.oddCount, random),
                    1 + random.nextInt(settings.config.groupSize));
        // The ticket is shown in every case, so an unchanged ticket is redrawn as well.
        showTicket(settings, vh, mainView);
    }

    /**
     * Random tickets until one holds exactly the counts; where none can, the last one made.
     */
    static int[] generateTicket(ScreenState.Config config, int smallCount, int oddCount, Random rnd) {
        // Candidate pool of 1..maxNumber. A ticket takes the first pickedNumbers of a shuffle,
        // which needs pickedNumbers <= maxNumber.
        List<Integer> all = new ArrayList<>();
        for (int n = 1; n <= config.maxNumber; n++)
            all.add(n);
        int[] numbers = new int[0];
        // tries == 0 forces at least one draw, because the empty start array would otherwise match
        // when both wanted counts are 0. The loop stops at the first match or after 200000
        // shuffles.
        for (int tries = 0; (tries < 200000) && ((tries == 0) || (countSmall(config, numbers) != smallCount)
                || (countOdd(numbers) != oddCount)); tries++) {
            Collections.shuffle(all, rnd);
            // Sorted ascending, so the shown ticket and any later comparisons see the numbers in
            // order.
            numbers = all.subList(0, config.pickedNumbers).stream().mapToInt(Integer::intValue).sorted().toArray();
        }
        return numbers;
    }

    static long countSmall(ScreenState.Config config, int[] numbers) {
        // Low means at most half of maxNumber, with integer division. For example, with maxNumber
        // 35 the limit is 17, so 17 counts as low and 18 does not.
        return Arrays.stream(numbers).filter(n -> n <= config.maxNumber / 2).count();
    }

    static long countOdd(int[] numbers) {
        // n % 2 == 1 marks odd numbers; this works here because ticket numbers are never below 1.
        return Arrays.stream(numbers).filter(n -> n % 2 == 1).count();
    }

    static void setTicket(ViewHelper vh, int[] numbers, int bonusNumber) {
        // The ticket lives on the ViewHelper, so showTicket and the next runFilters read the same
        // array.
        vh.ticket = numbers;
        vh.bonusNumber = bonusNumber;
    }

    public static void showTicket(ScreenState settings, ViewHelper vh, View view) {
        TextView tv = (view == null) ? null : (TextView) view.findViewById(R.id.tvGeneratedNumbers);
        // Nothing is written when there is no view, no number field, or no ticket yet.
        if ((tv == null) || (vh.ticket.length == 0))
            return;
        StringBuilder text = new StringBuilder();
        for (int n : vh.ticket)
            text.append(n).append(' ');
        // Numbers are separated by spaces and then the bonus is added. For example, ticket {3, 8,
        // 20} with bonus 4 shows "3 8 20 + 4".
        tv.setText(text.append("+ ").append(vh.bonusNumber).toString());
        // The counts shown come from the ticket itself, so they stay right even when
        // generateTicket gave up without a match.
        showGenerationCounts(view, countSmall(settings.config, vh.ticket), countOdd(vh.ticket));
    }

    /**
     * The generationCounts resource receives the low count as argument {0} and the odd count as
     * {1}.
     */
    public static void showGenerationCounts(View view, long small, long odd) {
        ((TextView) view.findViewById(R.id.tvGenerationCounts)).setText(MessageFormat.format(
                view.getContext().getString(R.string.generationCounts), small, odd));
    }

    /**
     * Makes a ticket for the filter off the UI thread, hiding the filter panel behind a progress
     * bar while it runs. The filter object is shared with the caller and changed by this task.
     */
    public static class FilterTask extends AsyncTask<Void, Void, int[]> {
        private final ScreenState settings;
        private final ProgressBar progressBar;
        private final ScrollView filterContainer;
        private final View mainView;
        private final ViewHelper vh;
        private final FilterSet filter;

        public FilterTask(Activity activity, ScreenState settings, String dbName, DrawerLayout drawerLayout,
                LinearLayout leftDrawer, LinearLayout rightDrawer, ProgressBar progressBar,
                ScrollView filterContainer, View mainView, ViewHelper vh,
                boolean callComesFromMainActivity, Integer viewFragment, int smallBigCount,
                int oddEvenCount, FilterSet filter, boolean isResetFilters, List extendedViews) {
            this.settings = settings;
            this.progressBar = progressBar;
            this.filterContainer = filterContainer;
            this.mainView = mainView;
            this.vh = vh;
            this.filter = filter;
            // When resetting, the given counts overwrite the filter before execution, so the
            // background search and the seekbars both use the reset values.
            if (isResetFilters) {
                filter.smallCount = smallBigCount;
                filter.oddCount = oddEvenCount;
            }
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            filterContainer.setVisibility(View.GONE);
        }

        @Override
        protected int[] doInBackground(Void... unused) {
            // Runs in the background and only reads config and filter; all view work waits for
            // onPostExecute.
            return generateTicket(settings.config, filter.smallCount, filter.oddCount, random);
        }

        @Override
        protected void onPostExecute(int[] numbers) {
            // Back on the UI thread, the panel is restored and the seekbars, the ticket and its
            // bonus (1..groupSize) are updated in this order, so showTicket sees the new ticket.
            progressBar.setVisibility(View.GONE);
            filterContainer.setVisibility(View.VISIBLE);
            applyFiltersToView(settings, filter, vh);
            setTicket(vh, numbers, 1 + random.nextInt(settings.config.groupSize));
            showTicket(settings, vh, mainView);
        }
    }

    /**
     * Stores draws from a JSON array text in the database and rebuilds the statistics, then
     * refreshes the drawer and the draw view on the UI thread.
     */
    public static class ImportDataTask extends AsyncTask<Void, Void, Integer> {
        private final Activity activity;
        private final ScreenState settings;
        private final String dbName;
        private final String drawData;
        private final View contentView;

        public ImportDataTask(Activity activity, ScreenState settings, String dbName, String serverUrl,
                String drawData, String versionNumber, String deviceId, View contentView,
                String pushToken, boolean silent) {
            this.activity = activity;
            this.settings = settings;
            this.dbName = dbName;
            this.drawData = drawData;
            this.contentView = contentView;
        }

        @Override
        protected Integer doInBackground(Void... unused) {
            SQLiteDatabase db = CommonUtils.openDatabase(activity, settings, dbName);
            try {
                // Every element must be a JSON object; each one is handed to DrawJsonParser on the
                // same connection.
                JSONArray draws = new JSONArray(drawData);
                DrawJsonParser parser = new DrawJsonParser(db);
                for (int i = 0; i < draws.length(); i++)
                    parser.parseDraw(draws.getJSONObject(i));
                // Statistics are rebuilt once, after the whole array has been parsed. A
                // JSONException skips the rebuild and gives a null result.
                StatsRefreshTask.rebuildStatistics(db);
                return draws.length();
            } catch (JSONException e) {
                CommonUtils.log("ImportDataTask", e.toString());
                return null;
            } finally {
                // The connection is closed on both the success path and the error path.
                db.close();
            }
        }

        @Override
        protected void onPostExecute(Integer stored) {
            ListView list = (ListView) activity.findViewById(R.id.list_slidermenu);
            // Runs whatever the result was, null included, so the draw total in the drawer always
            // shows what is stored now. It uses the adapter's own item list.
            refreshDrawer(activity, settings, dbName, ((NavDrawerListAdapter) list.getAdapter()).items, list, "", "");
            // The draw view is rebuilt using the saved usrChooseStats choice, which is true by
            // default.
            DrawViewHelper.refreshDrawView(activity, settings, dbName, contentView, (FragmentHost) activity,
                    CommonUtils.getPreferences(activity).getBoolean("usrChooseStats", true));
        }
    }
}
