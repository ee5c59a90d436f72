/*
 * The draw list screen: loading a page of the stored draws, newest first (only those holding the
 * searched number while a search is set), adding a draw by hand and the screen's menu.
 */
package com.jallevo.educatednumbers;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jallevo.educatednumbers.stats.StatsRefreshTask;
import com.jallevo.plekstrapensja.DrawJsonParser;
import com.jallevo.plekstrapensja.R;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen logic for the draw list. LoadTask reads one page of draws, newest id first, optionally
 * only those holding the search number, and hands them to the DrawListListener. The search term
 * lives on a Controller held by the listener: the search dialog sets it and asks the listener to
 * reload. The add dialog checks the input, refuses a draw id that already exists, stores the draw
 * through DrawJsonParser, rebuilds the statistics and reloads. Each database step opens its own
 * connection and closes it.
 */
public class DrawList {

    /**
     * An empty searchTerm means no search filter.
     */
    public static class Controller {
        public String searchTerm = "";
    }

    /**
     * The page is passed as {offset, limit}: element 0 is the offset and element 1 is the row
     * limit.
     */
    public static class LoadTask extends AsyncTask<int[], Void, Map<Integer, String>> {
        private final Activity activity;
        private final ScreenState settings;
        private final String dbName;
        private final String sourceUrl;
        private final View rootView;
        private final DrawListListener listener;
        private final ArrayList<NavDrawerItem> drawerItems;
        private final ListView drawerList;
        private final String searchTerm;

        public LoadTask(Activity activity, ScreenState settings, String dbName, String sourceUrl, View rootView,
                DrawListListener listener, ArrayList<NavDrawerItem> drawerItems, ListView drawerList,
                boolean hasPushToken, boolean purchaseEnabled, boolean statsChosen, boolean inAppOption,
                boolean statsEnabled, boolean compactLayout) {
            this.activity = activity;
            this.settings = settings;
            this.dbName = dbName;
            this.sourceUrl = sourceUrl;
            this.rootView = rootView;
            this.listener = listener;
            this.drawerItems = drawerItems;
            this.drawerList = drawerList;
            // The search term is read once here, so changing it while the task runs does not
            // affect this load.
            this.searchTerm = (listener.getController() == null) ? "" : listener.getController().searchTerm;
            // Stores the listener on the root view under the drawListContainer key.
            rootView.setTag(R.id.drawListContainer, listener);
        }

        @Override
        protected Map<Integer, String> doInBackground(int[]... pages) {
            // The numbers are wrapped in commas and matched against ",term,", so only whole
            // entries count: for "3,7,17", searching 7 matches ",3,7,17," while searching 1 does
            // not. An empty term uses "%" and matches every draw.
            String[] args = {(searchTerm.length() == 0) ? "%" : "%," + searchTerm + ",%",
                    String.valueOf(pages[0][1]), String.valueOf(pages[0][0])};
            // LinkedHashMap keeps the query's newest-first order for the listener.
            Map<Integer, String> draws = new LinkedHashMap<>();
            SQLiteDatabase db = CommonUtils.openDatabase(activity, settings, dbName);
            // Bound arguments arrive as text, so the cast turns the limit and offset into integers
            // for LIMIT and OFFSET.
            Cursor c = db.rawQuery("select drawID, drawDate, numbers, bonusNumber from draws where (',' || numbers || ',') like ?"
                    + " order by drawID desc limit cast(? as integer) offset cast(? as integer)", args);
            // Each entry maps the draw id to display text of the form "formatted date: n n n +
            // bonus".
            while (c.moveToNext())
                draws.put(c.getInt(0), DateUtils.formatDrawDate(c.getString(1)) + ": "
                        + c.getString(2).replace(",", " ") + " + " + c.getString(3));
            c.close();
            db.close();
            return draws;
        }

        @Override
        protected void onPostExecute(Map<Integer, String> draws) {
            // The result is dropped if the screen's view has been detached from the window in the
            // meantime.
            if (!rootView.isAttachedToWindow())
                return;
            AppHelper.refreshDrawer(activity, settings, dbName, drawerItems, drawerList, "", "");
            // The title count is the number of rows on this page, not the total stored. The search
            // line stays empty when no search is set.
            listener.onDrawsResult(draws, sourceUrl,
                    MessageFormat.format(activity.getString(R.string.drawListTitle), draws.size()), "",
                    (searchTerm.length() == 0) ? "" : MessageFormat.format(activity.getString(R.string.drawListSearch), searchTerm),
                    false);
        }
    }

    public static void setupView(Activity activity, ScreenState settings, View rootView, boolean inAppOption,
            boolean displayOption, boolean statsEnabled) {
        ((TextView) rootView.findViewById(R.id.drawListTitle)).setText(R.string.readingDataPleaseWait);
    }

    public static void createOptionsMenu(Activity activity, Menu menu, ScreenState settings, MenuInflater inflater) {
        inflater.inflate(R.menu.draw_list, menu);
    }

    public static int[] getSelectedDraws(View rootView) {
        // Reads the tag of the drawListContainer view as an int array, with an empty array when no
        // tag is set.
        Object shown = rootView.findViewById(R.id.drawListContainer).getTag();
        return (shown == null) ? new int[0] : (int[]) shown;
    }

    public static void showAddDrawDialog(final Activity activity, final ScreenState settings, final String dbName,
            final ArrayList<NavDrawerItem> drawerItems, final ListView drawerList,
            final String selectionCount, final String filterCount, View rootView,
            final DrawListListener listener, boolean statsEnabled) {
        // The form is inflated once, so the button handler reads the values the user typed into
        // this same view.
        final View form = LayoutInflater.from(activity).inflate(R.layout.dialog_add_draw, null);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.addDrawTitle)
                .setView(form)
                .setPositiveButton(R.string.wordAcceptValueWindowButton, (dialog, which) -> {
                    NumberHelper numberHelper = new NumberHelper(settings);
                    Integer drawId = NumberHelper.parseInt(text(form, R.id.etDrawId));
                    String drawDate = text(form, R.id.etDrawDate);
                    int[] numbers = numberHelper.parseNumbers(text(form, R.id.etNumbers));
                    Integer bonus = numberHelper.parseBonus(text(form, R.id.etBonus));
                    // The date check covers only the shape of four, two and two digits, not
                    // whether the day exists. Ids below 1 are rejected, and a null from any
                    // NumberHelper parse marks its field as invalid.
                    if ((drawId == null) || (drawId < 1) || !drawDate.matches("\\d{4}-\\d{2}-\\d{2}")
                            || (numbers == null) || (bonus == null)) {
                        Toast.makeText(activity, R.string.invalidDrawInput, Toast.LENGTH_LONG).show();
                        return;
                    }
                    SQLiteDatabase db = CommonUtils.openDatabase(activity, settings, dbName);
                    try {
                        // A duplicate draw id returns from inside the try, so the finally block
                        // still closes the connection but the drawer refresh and reload below do
                        // not run.
                        Cursor c = db.rawQuery("select 1 from draws where drawID = ?", new String[]{String.valueOf(drawId)});
                        boolean exists = c.moveToFirst();
                        c.close();
                        if (exists) {
                            Toast.makeText(activity, R.string.userDrawExists, Toast.LENGTH_LONG).show();
                            return;
                        }
                        JSONArray drawn = new JSONArray();
                        for (int n : numbers)
                            drawn.put(n);
                        // Builds the same object shape (drawID, drawDate, numbers array,
                        // bonusNumber) that imported draws have, so manual and imported draws are
                        // stored by the same parser.
                        new DrawJsonParser(db).parseDraw(new JSONObject().put("drawID", drawId).put("drawDate", drawDate)
                                .put("numbers", drawn).put("bonusNumber", bonus));
                        // Statistics are rebuilt right after the single insert, so the counts
                        // include the new draw.
                        StatsRefreshTask.rebuildStatistics(db);
                    } catch (JSONException e) {
                        // A JSONException is only logged; the drawer refresh and list reload still
                        // follow.
                        CommonUtils.log("DrawList", e.toString());
                    } finally {
                        db.close();
                    }
                    AppHelper.refreshDrawer(activity, settings, dbName, drawerItems, drawerList, selectionCount, filterCount);
                    listener.loadDraws();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private static String text(View form, int id) {
        // Returns the trimmed text of an EditText in the form, so surrounding spaces never fail
        // the checks.
        return ((EditText) form.findViewById(id)).getText().toString().trim();
    }

    public static void showSearchDialog(Activity activity, ScreenState settings, String dbName, View rootView,
            final DrawListListener listener) {
        final EditText input = new EditText(activity);
        // The number input type gives a digit keyboard for entering the number to search for.
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.searchTitle)
                .setView(input)
                .setPositiveButton(R.string.wordAcceptValueWindowButton, (dialog, which) -> {
                    // Reuses the listener's controller or creates one, then stores it back, so the
                    // next LoadTask reads the new term. Confirming with an empty field clears the
                    // search.
                    Controller controller = (listener.getController() == null) ? new Controller() : listener.getController();
                    controller.searchTerm = input.getText().toString().trim();
                    listener.setController(controller);
                    listener.loadDraws();
                })
                .show();
    }
}
