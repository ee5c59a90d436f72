/*
 * Hosts the app's screens in a frame container, switches them from a left navigation drawer by
 * position, and keeps a right drawer of filters that are re-run whenever that drawer closes.
 * onCreate reads the pro flags, language, stats choice and stored product level from shared
 * preferences, builds the static ScreenState settings for that level, starts billing and
 * analytics, creates the static ad manager when allowed, and then shows a start fragment or
 * restores saved filters. Purchases raise the product level by rebuilding settings while keeping
 * the generation counts, and the new level is saved. DrawUpdateTask fetches new draws from a
 * server in the background, stores them through a parser in the local database, and then refreshes
 * stats, buttons or the current draw view plus the drawer counts. Push broadcasts trigger the same
 * view and drawer refresh, and many fields are static so other classes read them directly.
 */
package com.jallevo.plekstrapensja;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.multidex.MultiDex;

import com.jallevo.educatednumbers.AdManager;
import com.jallevo.educatednumbers.AdTypeResolver;
import com.jallevo.educatednumbers.AppHelper;
import com.jallevo.educatednumbers.BillingHelper;
import com.jallevo.educatednumbers.CommonUtils;
import com.jallevo.educatednumbers.DeviceHelper;
import com.jallevo.educatednumbers.DialogHelper;
import com.jallevo.educatednumbers.DateUtils;
import com.jallevo.educatednumbers.DrawDataHelper;
import com.jallevo.educatednumbers.DrawViewHelper;
import com.jallevo.educatednumbers.ExtendedStats;
import com.jallevo.educatednumbers.FilterSet;
import com.jallevo.educatednumbers.FragmentHost;
import com.jallevo.educatednumbers.NavDrawerItem;
import com.jallevo.educatednumbers.NavDrawerListAdapter;
import com.jallevo.educatednumbers.ScreenState;
import com.jallevo.educatednumbers.ServerClient;
import com.jallevo.educatednumbers.TitleHelper;
import com.jallevo.educatednumbers.UpgradeHelper;
import com.jallevo.educatednumbers.ViewHelper;
import com.jallevo.educatednumbers.stats.StatsRefreshTask;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;

import java.text.MessageFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main activity of the app; creates the fragments shown in the frame container.
 */
public class MainActivityFragment extends AppCompatActivity implements FragmentHost, View.OnClickListener {

    /**
     * Version code as a decimal string, set in onCreate; saveStatsChoice parses it back with
     * Integer.valueOf, and it is sent with feedback and data imports.
     */
    static public String versionNumber;
    /**
     * Shared screen configuration. applyPurchases and updateProductLevel replace the whole object
     * rather than editing it, so code must read this field again instead of keeping an old
     * reference.
     */
    static public ScreenState settings;
    SQLiteDatabase database;
    ViewHelper viewHelper;
    private String[] navItems;
    private LinearLayout leftDrawer;
    private LinearLayout rightDrawer;
    /**
     * Both drawer fields are static so the broadcast receiver and the draw task can reach them
     * through the static getters; they are assigned in onCreate.
     */
    static private ArrayList<NavDrawerItem> drawerItems;
    static private ListView drawerList;
    /**
     * Loaded from the "usrChooseStats" preference, default true. While false, navigation positions
     * 1, 3, 4, 5, 6 and 8 show a toast instead of their screen.
     */
    static public boolean statsChosen;
    private ActionBarDrawerToggle drawerToggle;
    private SpannableString titleText;
    /**
     * Static ad manager: created in onCreate only when none exists yet, and destroyed and set to
     * null both in onDestroy and when the level 4 purchase is applied.
     */
    public static AdManager adHelper;
    /**
     * Last filter task started; toggleDrawer and isFilterTaskRunning check its status so the
     * filter drawer is not toggled while a run is pending or running.
     */
    AppHelper.FilterTask filterTask;
    private DrawerLayout drawerLayout;
    private BillingHelper billingHelper;
    private LinearLayout adContainerLeft;
    private LinearLayout adContainerRight;
    /**
     * Root view of the main fragment, handed in through setMainActivityFragmentView; when it is
     * non-null it is used instead of the activity's content view for filtering.
     */
    View mainFragmentView;
    /**
     * MainFragment created on first selection of position 0 or by notification 0, then reused;
     * when non-null it is also treated as the current fragment for draw refreshes.
     */
    MainFragment defaultFragment;
    /**
     * Both flags come from CommonUtils.readProFlags in onCreate; the primary one is passed to the
     * purchase window.
     */
    static public boolean proFlagPrimary = false;
    static public boolean proFlagSecondary = false;
    /**
     * Assigned in onCreate; setScreenName uses it, so it must not be called before onCreate has
     * run.
     */
    private static FirebaseAnalytics analytics;

    /**
     * Written through setPurchaseEnabled; purchaseProduct only launches billing while this is
     * true.
     */
    static public boolean purchaseEnabled = false;

    /**
     * Push broadcasts refresh the draw view of the current screen and the drawer counts.
     */
    private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Picks the cached MainFragment if one exists, otherwise whatever fragment sits in
            // frame_container; when neither exists a null view is passed to the refresh.
            Fragment current = (defaultFragment == null) ? getFragmentManager().findFragmentById(R.id.frame_container) : defaultFragment;
            DrawViewHelper.refreshDrawView(MainActivityFragment.this, settings, "jallevo.plekstrapensja.db",
                    (current == null) ? null : current.getView(), getFragmentHost(), statsChosen);
            // Drawer counts are refreshed on every broadcast, whether or not a fragment view was
            // found above.
            AppHelper.refreshDrawer(context, settings, "jallevo.plekstrapensja.db",
                    getDrawerItems(), getDrawerList(), "", "");
        }
    };

    /**
     * Turns a saved filter string back into a FilterSet. For the checkbox screen the filters are
     * re-run through a new filter task with the given counts, no reset and no target fragment;
     * otherwise they are written straight into the views.
     */
    private void restoreFilters(String restoreString, ViewHelper viewHelper, boolean isCheckBoxFragment, int smallBigCount, int oddEvenCount) {
        // onCreate passes true for the checkbox flag, so the restore after recreation always goes
        // through the filter task.
        FilterSet filter = AppHelper.parseFilters(settings, restoreString, isCheckBoxFragment);
        if (isCheckBoxFragment)
            startFilterTask(smallBigCount, oddEvenCount, filter, false, null, true);
        else
            AppHelper.applyFiltersToView(settings, filter, viewHelper);
    }

    /**
     * Returns an empty string rather than null while Firebase has no token yet, so callers can
     * send it to the server unchanged.
     */
    public static String getPushToken() {
        String token = FirebaseInstanceId.getInstance().getToken();
        return ((token==null) ? "" : token);
    }

    public static ListView getDrawerList() {
        return drawerList;
    }

    public static ArrayList<NavDrawerItem> getDrawerItems() {
        return drawerItems;
    }

    /**
     * Shows the data import page. The drawer indicator is switched off so the user cannot navigate
     * away mid-import; selectNavItem re-enables it on the next screen change.
     */
    private void showDataImport(boolean importNewData) {
        drawerToggle.setDrawerIndicatorEnabled(false);
        Fragment startFragment = new DataImportFragment();
        Bundle args = new Bundle();
        // false when reached from navigation position 99, true when handleDataResult receives a
        // null code.
        args.putBoolean("reImportData", importNewData);
        startFragment.setArguments(args);

        AppHelper.showFragment(this, getFragmentManager(), startFragment);
        AppHelper.setSubtitle(getActionBarCompat(), Html.fromHtml(getString(R.string.initialDbInserMsg)));
    }

    /**
     * The three fetch methods below do nothing at all when this returns false.
     */
    public static boolean hasPushToken() {
        String token = FirebaseInstanceId.getInstance().getToken();
        return token != null;
    }

    /**
     * Depends on analytics having been assigned in onCreate.
     */
    public static void setScreenName(Activity activity, String screenName) {
        analytics.setCurrentScreen(activity, screenName, null);
    }

    /**
     * Background fetch of new draws. The constructor used decides the follow-up after success: the
     * third one refreshes stats through StatsRefreshTask, the second refreshes three buttons
     * through the given helper, the first refreshes the current draw view. Progress is published
     * as a pair {parsed so far, total}.
     */
    public class DrawUpdateTask extends AsyncTask<Void, Integer[], DrawJsonParser.DrawResult> {
        private boolean refreshStats = false, showButtons = false;

        Context context;
        ProgressDialog progressDialog;
        DrawDataHelper drawHandler;
        Button button1;
        Button button2;
        Button button3;
        int filterValues[];
        View anchorView;
        boolean showResultDialog;

        /**
         * Plain refresh: neither flag is set, so onPostExecute redraws the current fragment's draw
         * view.
         */
        DrawUpdateTask(Context c) {
            this.context = c;
            refreshStats = false;
            progressDialog = new ProgressDialog(c);
        }

        /**
         * Button refresh: only showButtons is set, so the three buttons are redrawn through the
         * helper.
         */
        DrawUpdateTask(Context c, DrawDataHelper h, Button btn1, Button btn2, Button btn3) {
            this.context = c;
            this.drawHandler = h;
            this.button1 = btn1;
            this.button2 = btn2;
            this.button3 = btn3;
            progressDialog = new ProgressDialog(c);
            showButtons = true;
        }

        /**
         * Stats refresh: refreshStats wins over every other follow-up, and filterValues,
         * anchorView and showResultDialog are handed to StatsRefreshTask.
         */
        DrawUpdateTask(Context c, int filterValues[], View anchorView,
                       boolean showResultDialog) {
            this.context = c;
            this.filterValues = filterValues;
            this.anchorView = anchorView;
            this.showResultDialog = showResultDialog;
            refreshStats = true;
            progressDialog = new ProgressDialog(c);
        }


        @Override
        protected DrawJsonParser.DrawResult doInBackground(Void... unused) {

            DrawJsonParser.DrawResult result = null;
            // Each task opens its own connection and closes it at the end of this method; the
            // filter column names and values read from it are sent to the server along with the
            // push token.
            SQLiteDatabase database = CommonUtils.openDatabase(context, settings, "jallevo.plekstrapensja.db");
            DrawDataHelper.FilterColumns filterColumns = DrawDataHelper.getFilterColumns(database, settings);

            JSONObject jsonResponse = ServerClient.fetchDraws(context,
                    "https://numbers.example",
                    MainActivityFragment.getPushToken(), filterColumns.columnNames, null,
                    filterColumns.columnValues, false);
            // result stays null if the server gives no answer or a SQLite or JSON exception is
            // thrown, and onPostExecute then shows the unknown-problem dialog. An empty drawIds
            // string instead means the server had no new draws.
            try {
                // Example: an array of three draws publishes {0,3} and then {1,3}, {2,3}, {3,3}.
                // result ends up holding only the last parsed draw, so its ids and date are what
                // the success toast shows.
                if ((jsonResponse != null)
                        && (jsonResponse.getJSONArray("JsonRespDrawData").length() > 0)) {
                    DrawJsonParser jsonParse = new DrawJsonParser(
                            database);
                    // The same array instance is reused for every publish, so the UI thread reads
                    // whatever counts it holds when each update is delivered.
                    Integer[] data = new Integer[2];
                    JSONArray jarray = jsonResponse
                            .getJSONArray("JsonRespDrawData");
                    data[0] = 0;
                    data[1] = jarray.length();
                    publishProgress(data);
                    for (int i = 0; i < jarray.length(); i++) {
                        JSONObject object = jarray.getJSONObject(i);
                        result = jsonParse.parseDraw(object);
                        data[0]++;
                        publishProgress(data);
                    }
                } else if (jsonResponse != null) {
                    // A server answer with an empty draw array yields a result whose empty drawIds
                    // means no new data, which onPostExecute tells apart from a null result.
                    result = new DrawJsonParser.DrawResult();
                    result.drawIds = "";
                }
            } catch (SQLiteException e) {
                CommonUtils.log("GetDrawData SQLiteException", e.toString());
            } catch (JSONException e) {
                CommonUtils.log("GetDrawData JSONException", e.toString());
            }
            // Closed after the parse, including after a caught SQLite or JSON exception.
            database.close();
            return result;
        }

        /**
         * The progress dialog is dismissed first; then a null result, an empty drawIds and real
         * new draws lead to a warning dialog, a no-new-data toast and a refresh, respectively.
         */
        protected void onPostExecute(DrawJsonParser.DrawResult result) {
            super.onPostExecute(result);
            progressDialog.dismiss();

            if (result == null) {
                DialogHelper.showMessageDialog(context, context.getResources()
                                .getString(R.string.unknownProblemTitle),
                        context.getResources()
                                .getString(R.string.unknownProblemText),
                        R.drawable.warning,
                        context.getResources()
                                .getString(R.string.wordAcceptValueWindowButton));
            } else if (result.drawIds.length() == 0) {
                // Nothing is refreshed in this case; only the user is told that no new draws
                // exist.
                Toast.makeText(
                        context,
                        context.getResources()
                                .getString(
                                        R.string.checkForDrawsUpdateNoNewData),
                        Toast.LENGTH_LONG).show();
            } else {
                // Only the third constructor sets refreshStats; StatsRefreshTask receives
                // filterValues as its first parameter and null for the other two.
                if (refreshStats) { // refresh Stats filters
                    new StatsRefreshTask(
                            context,
                            settings,
                            "jallevo.plekstrapensja.db",
                            false,
                            anchorView,
                            null,
                            showResultDialog).executeOnExecutor(
                            AsyncTask.THREAD_POOL_EXECUTOR,
                            filterValues, null, null);
                } else if (showButtons)
                    drawHandler.refreshButtons(button1, button2,
                            button3);
                else { // refresh the draw view of the current fragment
                    // Uses the cached MainFragment's view if present, otherwise the view of the
                    // fragment in frame_container.
                    DrawViewHelper.refreshDrawView(MainActivityFragment.this,
                        settings, "jallevo.plekstrapensja.db",
                        ((defaultFragment == null) ? getFragmentManager().findFragmentById(R.id.frame_container).getView() : defaultFragment.getView()),
                            getFragmentHost(), statsChosen);
                }

                // Runs after each of the three refresh kinds so the drawer counts match the new
                // draws.
                AppHelper.refreshDrawer(context, settings, "jallevo.plekstrapensja.db",
                        getDrawerItems(), getDrawerList(),"","");

                // drawIds and the formatted draw date are joined with ", " into a single format
                // argument.
                Toast.makeText(
                        context,
                        MessageFormat
                                .format(
                                        context.getResources()
                                                .getString(
                                                        R.string.checkForDrawsUpdateSuccess),
                                        result.drawIds
                                                + ", "
                                                + DateUtils
                                                .formatDrawDate(
                                                        result.drawDate)),
                        Toast.LENGTH_LONG).show();
            }
            // Re-enables input blocked in onPreExecute, for every result including failures.
            DialogHelper.setInputEnabled(context, true);
        }

        /**
         * Setting the max from the first publish replaces the 100 placeholder from onPreExecute
         * with the real draw count.
         */
        protected void onProgressUpdate(Integer[]... values) {
            progressDialog.setProgress(values[0][0]);
            progressDialog.setMax(values[0][1]);
        }

        /**
         * Blocks input and shows a non-cancelable horizontal dialog at 0 of 100 until the first
         * published total arrives.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            DialogHelper.setInputEnabled(context, false);
            progressDialog
                    .setTitle(context.getString(R.string.genMsgReadData));
            progressDialog
                    .setMessage(context.getString(R.string.readingDataPleaseWait));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setProgress(0);
            progressDialog.setMax(100);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Starts a plain draw refresh on the thread pool, so it can run alongside other AsyncTasks;
     * nothing happens without a push token.
     */
    public void fetchDrawData(Context ctx) {
        if (hasPushToken()) {
            new DrawUpdateTask(ctx).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Same as fetchDrawData but redraws the three given buttons after new draws arrive.
     */
    public void fetchDrawDataWithButtons(Context ctx, DrawDataHelper h, Button btn1, Button btn2, Button btn3) {
        if (hasPushToken()) {
            new DrawUpdateTask(ctx, h, btn1, btn2, btn3).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Same as fetchDrawData but re-runs the stats with filterValues after new draws arrive.
     */
    public void fetchDrawDataWithProgress(Context ctx, int[] filterValues, View anchorView, boolean showResultDialog) {
        if (hasPushToken()) {
            new DrawUpdateTask(ctx, filterValues, anchorView, showResultDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * When showNotUsingStatsMsg is false, stores the choice together with the current version
     * code, applies it and goes to the main screen; otherwise nothing is stored and the reserved
     * position 99 opens the data import page.
     */
    public void saveStatsChoice(boolean useStats, boolean showNotUsingStatsMsg) {
        if (!showNotUsingStatsMsg) {
            SharedPreferences sp = CommonUtils.getPreferences(this);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("usrChooseStats", useStats);
            editor.putInt("storedVersionNumber",
                    Integer.valueOf(versionNumber));
            editor.apply();
            statsChosen = useStats;
            AppHelper.applyStatsChoice(this, settings, getViewHelper(), CommonUtils.getPreferences(this));
            // selectNavItem only switches screens when 0 differs from the current position, so
            // calling this from the main screen just closes the drawer.
            selectNavItem(0);
        } else {
            selectNavItem(99);
        }
    }

    @Override
    public void setAdOptions(ScreenState.AdOptions adOptions) {
        settings.adOptions = adOptions;
    }

    /**
     * True only while the last filter task is PENDING or RUNNING; no task or a FINISHED task gives
     * false.
     */
    public boolean isFilterTaskRunning() {
        if (filterTask != null)
            if ((filterTask.getStatus() == AsyncTask.Status.PENDING)
                    || (filterTask.getStatus() == AsyncTask.Status.RUNNING))
                return true;
            else
                return false;
        else
            return false;
    }

    public void setDrawTask(AsyncTask<Void, String, DataImportFragment.ImportResult> drawTask) {
        this.drawTask = drawTask;
    }

    private AsyncTask<Void, String, DataImportFragment.ImportResult> drawTask;

    /**
     * Shows navItems[position] as HTML subtitle; position must be a valid index into the drawer
     * item array.
     */
    public void showNavMessage(int position, boolean fromDataImport) {
        AppHelper.setSubtitle(getActionBarCompat(), Html.fromHtml(navItems[position]));
    }

    /**
     * Updates the static flag read by purchaseProduct and showPurchaseWindow.
     */
    @Override
    public void setPurchaseEnabled(boolean purchaseEnabled) {
        MainActivityFragment.purchaseEnabled = purchaseEnabled;
    }

    @Override
    public void updateProductLevel() {
        // change the level of app functionality to the stored user level
        SharedPreferences sp = CommonUtils.getPreferences(this);
        // Reads the stored level (default 1) and resolves it with the flag set to true, unlike the
        // false used in onCreate and applyPurchases.
        int userProductLevel = AppHelper.resolveProductLevel(getApplicationContext(),sp.getInt(
                "savedUserLevel", 1), true);

        // upgradeSettings receives both the current and a freshly built ScreenState, and its
        // return value replaces settings; the main fragment view is passed only when the
        // MainFragment exists.
        settings = AppHelper.upgradeSettings(this.getApplicationContext(), settings
                , (new NumbersScreenFactory()).createScreenState(userProductLevel,this.getApplicationContext(),this)
                , userProductLevel
                , getContentView()
                , ((defaultFragment == null) ? null : mainFragmentView)
                , adContainerLeft, adContainerRight, false);
    }

    /**
     * Reads the filter values currently shown into a fresh FilterSet and runs them against the
     * main fragment view, or the content view when no main fragment view was set; toggleDrawer
     * calls it with (false, true).
     */
    public void refreshFilters(boolean newTickets, boolean extendedFilters) {
        FilterSet f = AppHelper.readFilters(getViewHelper(), new FilterSet(settings), newTickets);
        AppHelper.runFilters(this, settings, ((mainFragmentView == null)?getContentView():mainFragmentView), f, extendedFilters);
    }

    /**
     * The list position is passed straight through, so drawer order must match the position
     * numbers used in selectNavItem.
     */
    private class DrawerItemClickListener implements
            ListView.OnItemClickListener {

        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            selectNavItem(position);
        }

    }

    /**
     * Resets the title, then acts only when the position differs from the current one: 99 opens
     * the data import page, 11 sends feedback without leaving the screen, any other value prepares
     * an ad and shows the matching fragment. The drawer list is updated and the left drawer closed
     * in every case.
     */
    void selectNavItem(int position) {
        getActionBarCompat().setTitle(titleText);
        int oldPosition = AppHelper.getSelectedNavPosition(this, getActionBarCompat());
        if (oldPosition != position) {

            if (position == 99) { //reserved value, show data import page
                showDataImport(false);
            } else {

                // Undoes the indicator switch-off made by showDataImport.
                drawerToggle.setDrawerIndicatorEnabled(true);

                if (position == 11) { //reserved value
                    String currentLang = DeviceHelper.getCurrentLanguage(this);

                    ServerClient serverClient = new ServerClient();
                    serverClient.sendFeedback(this,
                            "https://numbers.example",
                            currentLang,
                            getPushToken(),
                            versionNumber);

                    // Example: on screen 2, tapping 11 sends feedback and resets position to 2, so
                    // the checked drawer item stays on 2.
                    position = oldPosition; // keep the current selection
                } else {

                    // prepare the ad for the selected screen
                    int adType = AdTypeResolver
                            .getAdType(this, position);

                    // does the screen have an ad?
                    if (settings.display.adsEnabled) {
                        // An ad is prepared for the target screen only while ads are enabled and a
                        // manager exists; onCreate creates none in a pro build or at level 4 and
                        // above.
                        if (adHelper != null)
                            adHelper.prepareAd(position, adType);
                    }

                    // these screens need the statistics data
                    if ((!statsChosen)
                            && ((position == 1) || (position == 3)
                            || (position == 4) || (position == 5)
                            || (position == 6) || (position == 8)))
                        Toast.makeText(
                                this,
                                getResources().getString(
                                        R.string.noDataChosenMsg),
                                Toast.LENGTH_LONG).show();
                    else
                        switch (position) {
                            // Positions 1, 3, 4, 5, 6 and 8 reach this switch only while
                            // statsChosen is true; otherwise a toast is shown, no fragment
                            // changes, but the item is still checked below.
                            case 0:
                                // Position 0 reuses one MainFragment instance; every other case
                                // below creates a new fragment each time.
                                if (defaultFragment == null)
                                    defaultFragment = new MainFragment();
                                AppHelper.showFragment(this, getFragmentManager(),
                                        defaultFragment);
                                break;

                            case 1:
                                AppHelper.showFragment(this, getFragmentManager(),
                                        new NumberSelectionFragment());
                                break;

                            case 2:
                                AppHelper.showFragment(this, getFragmentManager(),
                                        new FilterLimitsFragment());
                                break;

                            case 3:
                                AppHelper.showFragment(this, getFragmentManager(),
                                        new DrawStatsFragment());
                                break;

                            case 10:
                                AppHelper.showFragment(this, getFragmentManager(),
                                        new SimilaritySearchFragment());
                                break;

                            case 4:
                                AppHelper.showFragment(this, getFragmentManager(),
                                        new StatisticsFragment());
                                break;

                            case 5:
                                AppHelper.showFragment(this, getFragmentManager(),
                                        new AllocationsFragment());
                                break;

                            case 6:
                                AppHelper.showFragment(this, getFragmentManager(),
                                        new CombinationsFragment());
                                break;

                            case 8:
                                AppHelper.showFragment(this, getFragmentManager(),
                                        new DrawResultsFragment());
                                break;

                            case 7:
                                AppHelper.showFragment(this, getFragmentManager(),
                                        new LanguageFragment());
                                break;

                            case 9:
                                AppHelper.showFragment(this, getFragmentManager(),
                                        new DataInfoFragment());
                                break;


                            case 12:
                                AppHelper.showFragment(this, getFragmentManager(),
                                        new AboutFragment());
                                break;

                            case 13:
                                AppHelper.showFragment(this, getFragmentManager(),
                                        new SettingsFragment());
                                break;

                            // Any other number shows nothing, yet the drawer still marks that
                            // position as checked.
                            default:
                                break;
                        }


                }
            }
        }

        // update selected item, then close the drawer
        drawerList.setItemChecked(position, true);
        drawerList.setSelection(position);
        // The left drawer is closed on every call, including when the position did not change.
        drawerLayout.closeDrawer(leftDrawer);
    }

    /**
     * called from Fragment to toggle the drawer menu
     */
    public void toggleDrawer() {
        // Ignored entirely while a filter task is pending or running, so filters are not re-run on
        // top of an unfinished run.
        if ((filterTask == null)
                || ((filterTask.getStatus() != AsyncTask.Status.PENDING) && (filterTask
                .getStatus() != AsyncTask.Status.RUNNING))) {
            // Closing the right drawer re-runs the filters with extended filters on; this is how
            // the apply button takes effect.
            if (drawerLayout.isDrawerOpen(rightDrawer)) {
                drawerLayout.closeDrawer(rightDrawer);
                refreshFilters(false, true);
            } else {
                // The left drawer is closed before the right one opens, so only one drawer is open
                // at a time.
                if (drawerLayout.isDrawerOpen(leftDrawer)) {
                    drawerLayout.closeDrawer(leftDrawer);
                }
                drawerLayout.openDrawer(rightDrawer);
            }
        }
    }

    public ActionBar getActionBarCompat() {
        return this.getSupportActionBar();
    }

    /**
     * Root view of the activity's own layout, used whenever no main fragment view is available.
     */
    public View getContentView() {
        return getWindow().getDecorView().findViewById(android.R.id.content);
    }

    /**
     * Created once, bound to the content view and to the settings object current at first call.
     */
    public ViewHelper getViewHelper() {
        if (viewHelper == null)
            viewHelper = new ViewHelper(getContentView(), settings);
        return viewHelper;
    }



    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Installed right after the base context is attached so classes in secondary dex files can
        // be loaded later.
        MultiDex.install(this);
    }

    @Override
    public void applyPurchases(String[] purchases) {
        // The level starts at 1 for this call and only rises. Each branch runs only if both this
        // local level and the saved level are below its target. Example: purchases
        // {"enable_extended_filters", "remove_ads_simple"} with saved level 1 reach level 4 first,
        // so the ad branch is skipped because 4 is not below 2.
        int userProductLevel = 1;
        SharedPreferences sp = CommonUtils.getPreferences(this);

        if (purchases != null) {
            for (int i = 0; i < purchases.length; i++) {

                // the first case is to check if the purchase of the remove ads
                // have been done
                if (purchases[i].equals("remove_ads_simple")) {
                    // Ad removal alone switches ads off and hides the ad containers without
                    // rebuilding settings.
                    if ((userProductLevel < 2)
                            && (sp.getInt("savedUserLevel", 1) < 2)) {
                        settings.display.adsEnabled = false;
                        AppHelper.updateAdContainers(this, adContainerLeft, adContainerRight, false);
                        userProductLevel = 2;
                    }
                } else if (purchases[i].equals("enable_extended_stats")
                        || purchases[i].equals("enable_extended_stats_update_ads")) {
                    if ((userProductLevel < 3)
                            && (sp.getInt("savedUserLevel", 1) < 3)) {

                        // The generation counts are carried over because the settings object built
                        // below starts with the factory defaults.
                        int currentSmall = settings.generation.numbersToGenerate;
                        int currentOdd = settings.generation.jokersToGenerate;

                        // The main screen's extended views become visible only when the
                        // MainFragment and its view both exist.
                        if ((defaultFragment != null) && (mainFragmentView != null) )
                            AppHelper.setViewsVisibility(mainFragmentView
                                    , settings.display.mainExtendedViews, View.VISIBLE, settings.display.mainExtendedViewGroups);

                        settings = (new NumbersScreenFactory()).createScreenState(AppHelper.resolveProductLevel(this.getApplicationContext()
                                , 3, false), this.getApplicationContext(), this);

                        settings.generation.numbersToGenerate = currentSmall;
                        settings.generation.jokersToGenerate = currentOdd;

                        AppHelper.updateAdContainers(this, adContainerLeft, adContainerRight, false);
                        userProductLevel = 3;
                    }
                } else if (purchases[i].equals("enable_extended_filters")
                        || purchases[i].equals("enable_extended_filters_update_ads")
                        || purchases[i].equals("enable_extended_filters_update_stats")) {
                    if ((userProductLevel < 4)
                            && (sp.getInt("savedUserLevel", 1) < 4)) {
                        // The level 4 purchase drops the ad manager entirely, matching onCreate,
                        // which creates none at level 4.
                        if (adHelper != null) {
                            adHelper.destroy();
                            adHelper = null;
                        }

                        int currentSmall = settings.generation.numbersToGenerate;
                        int currentOdd = settings.generation.jokersToGenerate;

                        View contentView = getContentView();
                        // Shows the extended filter views that onCreate hid with View.GONE.
                        AppHelper.setViewsVisibility(contentView, settings.display.filterExtendedViews, View.VISIBLE, settings.display.filterExtendedViewGroups);
                        if ((defaultFragment != null) && (mainFragmentView != null) )
                            AppHelper.setViewsVisibility(mainFragmentView
                                    , settings.display.mainExtendedViews, View.VISIBLE, settings.display.mainExtendedViewGroups);

                        settings = (new NumbersScreenFactory()).createScreenState(AppHelper.resolveProductLevel(this.getApplicationContext()
                                , 4, false), this.getApplicationContext(), this);

                        settings.generation.numbersToGenerate = currentSmall;
                        settings.generation.jokersToGenerate = currentOdd;

                        AppHelper.updateAdContainers(this, adContainerLeft, adContainerRight, false);
                        userProductLevel = 4;
                    }

                }

            }
        }

        // Saved only when a branch fired, and each branch needs the saved level below its target,
        // so the stored level never goes down.
        if (userProductLevel > 1) { // save the new level

            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("savedUserLevel", userProductLevel);
            editor.apply();
        }

    }

    /**
     * Returns the maxima of the small/big and joker seek bars as strings, at index 0 and 1. Before
     * the view helper exists the bars are looked up by id in the layout.
     */
    public String[] getSeekBarMaxValues() {
        if (viewHelper == null)

            return new String[] {
                    String.valueOf(((SeekBar) findViewById(R.id.sbSmallBig)).getMax()),
                    String.valueOf(((SeekBar) findViewById(R.id.sbSmallBigJoker)).getMax()) };

        else

            return new String[] { String.valueOf(viewHelper.smallBigSeekBar.getMax()),
                    String.valueOf(viewHelper.smallBigJokerSeekBar.getMax()) };
    }

    public FragmentHost getFragmentHost() {
        return this;
    }

    /**
     * Keeps the containers so a later purchase can update them, then shows a toast if no rewarded
     * video is available. Does nothing when there is no ad manager.
     */
    @Override
    public void showRewardedVideo(LinearLayout contentContainerLeft,
                  LinearLayout contentContainerRight) {
        if (adHelper != null) {
            adContainerLeft = contentContainerLeft;
            adContainerRight = contentContainerRight;
            if (!adHelper.showRewardedVideo())

                Toast.makeText(
                        getApplicationContext(),
                        getResources()
                                .getString(
                                        R.string.purchaseWatchRewardedVideoAdNOVideoAdAvailable),
                        Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A null code opens the import page with re-import set. Otherwise new draw data starts an
     * import on the thread pool, stats are applied or the drawer refreshed, and the code is then
     * used as the navigation position to show.
     */
    public void handleDataResult(Integer code, String drawData,
                                 FilterSet filter, ExtendedStats extendedStats) {

        if (code == null) { // show the data import page
            showDataImport(true);
        } else { // import the data into the local DB and show the selected screen
            if (drawData != null) {
                AppHelper.ImportDataTask importData = new AppHelper.ImportDataTask(this, settings, "jallevo.plekstrapensja.db",
                        "https://numbers.example", drawData,
                        versionNumber, DeviceHelper.getDeviceId(this),
                        findViewById(android.R.id.content), getPushToken(), false);
                importData.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                // Applied right away, without waiting for the import task started above to finish.
                AppHelper.applyExtendedStats(this, settings, getViewHelper(), extendedStats, null);
            }

            if (code == 0) {
                AppHelper.applyStatsChoice(this, settings, getViewHelper(), CommonUtils.getPreferences(this));
                // The outer test can pass through the ad counter alone, so the manager is checked
                // again before its frequency and delay are set from the ad options.
                if (((settings.display.adsEnabled) && (adHelper != null)) || (AppHelper.getAdCounter(this, null) > 0)) {
                    if (adHelper != null) {
                        adHelper.setFrequency(settings.adOptions.frequency);
                        adHelper.setDelay(settings.adOptions.delay);
                    }
                }
            } else {
                // Any non-zero code refreshes the drawer counts instead of applying the stats
                // choice.
                AppHelper.refreshDrawer(this, settings, "jallevo.plekstrapensja.db",
                        drawerItems, drawerList, "", "");
            }
            selectNavItem(code);

        }

    }

    /**
     * Notification 0 replaces the cached MainFragment with one carrying the bundle, so later
     * selections of position 0 reuse it; 1 opens number selection; other ids show no fragment but
     * still check that drawer item.
     */
    @Override
    public void showNotificationFragment(Bundle bundle, int notifId) {
        Fragment fr = null;
        switch (notifId) {
            case 0:
                defaultFragment = new MainFragment();
                defaultFragment.setArguments(bundle);
                fr = defaultFragment;
                break;

            case 1:
                fr = new NumberSelectionFragment();
                fr.setArguments(bundle);
                break;
        }

        if (fr != null)
            AppHelper.showFragment(this, getFragmentManager(), fr);
        drawerList.setItemChecked(notifId, true);
        drawerList.setSelection(notifId);

    }

    public void startFilterTask(int smallBigCount, int oddEvenCount,
                                FilterSet filter, boolean isResetFilters,
                                Integer viewFragment, boolean callComesFromMainActivity) {

        // The task is kept in filterTask so toggleDrawer refuses to toggle while it is pending or
        // running. A null list of extended filter views is passed as an empty list.
        filterTask = new AppHelper.FilterTask(
                this,
                settings,
                "jallevo.plekstrapensja.db",
                drawerLayout,
                leftDrawer,
                rightDrawer, findViewById(R.id.pBFilters),
                findViewById(R.id.scrollViewFilterContainer),
                mainFragmentView == null ? getContentView() : mainFragmentView, viewHelper,
                callComesFromMainActivity, viewFragment, smallBigCount,
                oddEvenCount, filter, isResetFilters,
                (settings.display.filterExtendedViews == null) ? (new ArrayList()) : settings.display.filterExtendedViews);
        filterTask
                .executeOnExecutor(AppHelper.FilterTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Runs the filters with the given counts and passes the counts to the
     * main fragment.
     */
    public void applyFilterRange(int smallBigCount, int oddEvenCount,
                                 Integer viewFragment) {

        // Runs with the reset flag set, using the filter values currently shown, then hands the
        // counts to the main fragment. When no MainFragment is cached, the fragment in
        // frame_container must be a MainFragment for the cast below.
        startFilterTask(
                smallBigCount,
                oddEvenCount,
                AppHelper.readFilters(getViewHelper(),
                        new FilterSet(settings), false), true, viewFragment, true);

        ((MainFragment) ((defaultFragment == null) ? getFragmentManager().findFragmentById(
                R.id.frame_container) : defaultFragment)).updateGenerationCounts(
                smallBigCount, oddEvenCount);
    }

    @Override
    public void purchaseProduct(String productId, LinearLayout contentContainerLeft,
            LinearLayout contentContainerRight, boolean commingFromAdMobRewardedVideo) {
        // The stored ad containers change only when both new ones are given.
        if ((contentContainerLeft != null) && (contentContainerRight != null)) {
            adContainerLeft = contentContainerLeft;
            adContainerRight = contentContainerRight;
        }

        DeviceHelper.getDeviceId(this);

        // A reward from a rewarded video applies the fixed reward products directly, with no
        // billing flow.
        if (commingFromAdMobRewardedVideo)
            applyPurchases(ScreenState.REWARDED_VIDEO_PRODUCTS);
        else {
            // Billing is launched only when purchases are enabled and the billing helper exists;
            // otherwise the user gets a failure toast.
            if ((purchaseEnabled) && (billingHelper != null))
                billingHelper.launchPurchase(productId);
            else {
                String message = getString(R.string.IABFailure);
                Toast.makeText(getApplicationContext(), message,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void showPurchaseWindow(View v) {
        int userProductLevel = 1;
        SharedPreferences sp = CommonUtils.getPreferences(this);
        // The purchase window receives the stored level (default 1) together with the primary pro
        // flag and the purchase switch.
        userProductLevel = sp.getInt("savedUserLevel", 1);
        UpgradeHelper.startPurchase(this, getFragmentHost(), proFlagPrimary, purchaseEnabled, null, userProductLevel
                , v);
    }

    public void setMainActivityFragmentView(View mainFragmentView) {
        this.mainFragmentView = mainFragmentView;
    }

    /** load language,
     * create the settings for the stored product level, start the billing helper
     * and read the saved values from the shared preferences */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The pro flags and the version are read before the layout is set.
        boolean[] proValues = CommonUtils.readProFlags(
                this, NumbersScreenFactory.proKeys);
        proFlagPrimary = proValues[0];
        proFlagSecondary = proValues[1];

        String versionDescr = getText(R.string.action_settings).toString()
                + ": " + CommonUtils.getVersionName(this);
        versionNumber = String.valueOf(CommonUtils.getVersionCode(this));

        //set locale
        SharedPreferences sp = CommonUtils.getPreferences(this);
        String storedLanguage = sp.getString("usrChooseLanguage","");
        // Runs before setContentView below; an empty string is passed when no language was ever
        // stored.
        DeviceHelper.applyLanguage(MainActivityFragment.this, storedLanguage);

        // load saved value stats choice from shared preferences
        statsChosen = sp.getBoolean("usrChooseStats", true); //defaultMode
        setContentView(R.layout.activity_main_frame);
        CommonUtils.initialize(this);
        // Registered here and unregistered in onDestroy; broadcasts with this action refresh the
        // draw view and drawer.
        registerReceiver(messageReceiver, new IntentFilter(
                "com.jallevo.plekstrapensja.DISPLAY_MESSAGE"));

        // Billing connection started here and ended in onDestroy.
        billingHelper = new BillingHelper(this, this);
        billingHelper.startSetup();

        analytics = FirebaseAnalytics.getInstance(this);

        // A pro build always resolves level 4 and leaves the ad and analytics switches as the
        // factory set them. Other builds use the saved level; an ad-free device turns off ads and
        // analytics, and any other device enables analytics with the level and game ID as user
        // properties.
        if (DeviceHelper.isProBuild(false, null)) {
            versionDescr = CommonUtils.buildVersionDescription(this,
                    versionDescr, versionNumber);
            int userProductLevel = 4;
            settings = (new NumbersScreenFactory()).createScreenState(AppHelper.resolveProductLevel(getApplicationContext(), userProductLevel, false), getApplicationContext(), this);
        } else {
            int userProductLevel = sp.getInt("savedUserLevel", 1);
            settings = (new NumbersScreenFactory()).createScreenState(AppHelper.resolveProductLevel(getApplicationContext()
                    , userProductLevel, false)
                    , getApplicationContext(), this);

            if (DeviceHelper.isAdFreeDevice(this, null)) {
                settings.display.adsEnabled = false;
                analytics.setAnalyticsCollectionEnabled(false);
            }
            else {
                analytics.setAnalyticsCollectionEnabled(true);
                analytics.setUserProperty("productFunctionsLevel",
                        String.valueOf(userProductLevel));
                String appID = getResources().getString(R.string.gameID);
                analytics.setUserProperty("appGameID", appID);
            }
        }


        TextView tv = findViewById(R.id.drawer_slidermenu_versionDescr);
        tv.setText(Html.fromHtml(versionDescr));

        // default counts to generate, from the shared preferences
        settings.generation.numbersToGenerate = sp.getInt("defaultNumbersToGenerate", settings.generation.numbersToGenerate);
        settings.generation.jokersToGenerate = sp.getInt("defaultJokersToGenerate", settings.generation.jokersToGenerate);

        View contentView = getContentView();
        // Extended filter views start hidden; in this class only the level 4 purchase makes them
        // visible again.
        AppHelper.setViewsVisibility(contentView, settings.display.filterExtendedViews, View.GONE, settings.display.filterExtendedViewGroups);

        // Assigned before initViews and the filter restore below, which use the field.
        viewHelper = getViewHelper();

        // initialise general value
        AppHelper.initViews(settings, viewHelper, this);

        // The ad manager is static and released when its activity is destroyed. It is created
        // only below level 4, and never in a pro build.
        if (!DeviceHelper.isProBuild(false, null) && (sp.getInt("savedUserLevel", 1) < 4) && (adHelper == null)) {
            // The null check keeps one manager when the activity is recreated without onDestroy
            // having cleared it.
            adHelper = new AdManager(this, false, settings, this);
            adHelper.load();
        }

        // The title joins the app name, a connecting word and the game name, with the game name
        // passed Color.YELLOW.
        titleText = TitleHelper.buildTitle(getString(R.string.app_name), getString(R.string.wordFOR)
                , CommonUtils.getGameName(getApplicationContext()),
                Color.YELLOW);

        // load slide menu items
        navItems = getResources().getStringArray(R.array.nav_drawer_items);

        drawerLayout = findViewById(R.id.drawer_layout);

        drawerList = findViewById(R.id.list_slidermenu);

        leftDrawer = findViewById(R.id.drawer_container);
        rightDrawer = findViewById(R.id.drawer_containerRight);

        // Items are built from the text and icon arrays, which must be in the same order as the
        // positions used in selectNavItem.
        drawerItems = AppHelper.buildDrawerItems(navItems,
                getResources().obtainTypedArray(R.array.nav_drawer_icons));

        // Set the list's click listener
        drawerList.setOnItemClickListener(new DrawerItemClickListener());
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The toggle also gets the right drawer, view helper and settings, not only the left list.
        drawerToggle = AppHelper.createDrawerToggle(this,
                getActionBarCompat(), toolbar, drawerList, new NavDrawerListAdapter(
                        getApplicationContext(), drawerItems), titleText, navItems[0],
                drawerLayout, rightDrawer, viewHelper, settings, getContentView());


        // show the start fragment, or restore the saved filters
        if (savedInstanceState == null) {
            // Fresh start: no drawer indicator, left drawer closed, empty subtitle and a
            // StartFragment whose arguments are built from the launching intent's extras.
            drawerToggle.setDrawerIndicatorEnabled(false);
            drawerLayout.closeDrawer(leftDrawer);
            getActionBarCompat().setTitle(titleText);
            AppHelper.setSubtitle(getActionBarCompat(), new SpannableString(""));
            Fragment startFragment = new StartFragment();

            Bundle args = AppHelper.buildStartArguments(this, settings, "jallevo.plekstrapensja.db", drawerItems, drawerList, getIntent().getExtras());

            startFragment.setArguments(args);

            AppHelper.commitTransaction(this, getFragmentManager().beginTransaction().setCustomAnimations(
                    R.animator.fragment_slide_in_left,
                    R.animator.fragment_slide_in_right).replace(R.id.frame_container, startFragment));

        } else {
            // On recreation the fragment manager restores the shown fragment itself, so only the
            // filters saved in onSaveInstanceState are re-applied here.
            restoreFilters(savedInstanceState.getString("savedFilters"),
                    viewHelper, true, settings.generation.numbersToGenerate, settings.generation.jokersToGenerate);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Serialises the filter values currently shown under "savedFilters", the key onCreate
        // reads after recreation.
        outState.putString("savedFilters", AppHelper.readFilters(getViewHelper(),
                new FilterSet(settings), false).toSavedString());
    }

    /**
     * The apply button of the filter drawer closes it, which re-applies the filters.
     */
    @Override
    public void onClick(View v) {
        toggleDrawer();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu visible.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    protected void onDestroyHelperPlaceholder() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(messageReceiver);
        billingHelper.endConnection();
        // The static field is cleared so the next onCreate creates a fresh ad manager.
        if (adHelper != null) {
            adHelper.destroy();
            adHelper = null;
        }
    }

}
