/*
 * A statistics table screen: the allocations (one row a number) or the combinations (one row a
 * pair drawn together), each row with its appearances and the last draw it appeared in. A header
 * tap sorts by that column; a row keeps the id the row popup reads: the number, or a * 100 + b
 * for the pair a-b.
 */
package com.jallevo.educatednumbers;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallevo.educatednumbers.stats.StatsRefreshTask;
import com.jallevo.plekstrapensja.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the rows and key column of the last load; handleClick starts a LoadTask, which refills
 * them and rebuilds the table views. Row listeners are kept as tags on the statsTable container,
 * so rows built by each new load pick them up.
 */
public class StatsTable {

    /**
     * The three sortable headers; handleClick maps each id to its sort column.
     */
    private static final int[] HEADERS = {R.id.headerNumber, R.id.headerAppearances, R.id.headerLastDraw};

    final Activity activity;
    /**
     * Becomes "combination" after a combinations load and "number" after an allocations load.
     */
    String keyColumn = "number";
    List<String[]> rows = new ArrayList<>();

    public StatsTable(Activity activity) {
        this.activity = activity;
    }

    /**
     * Kept by the caller between taps: each table has its own sort clause and reversed flag, and
     * sortCombinations picks which table is loaded and which pair of fields a header tap changes.
     */
    public static class Query {
        public Activity activity;
        public ScreenState screenState;
        public String dbName;
        public View rootView;
        public boolean sortAllocations;
        public String allocationsSortClause;
        public boolean allocationsSortReversed;
        public boolean sortCombinations;
        public String combinationsSortClause;
        public boolean combinationsSortReversed;
    }

    /**
     * loading is true from LoadTask's constructor until onPostExecute, and handleClick ignores
     * header taps meanwhile.
     */
    public static class State {
        boolean loading;
    }

    public static class LoadTask extends AsyncTask<Query, Void, List<String[]>> {
        private final StatsTable table;
        private final Query query;
        private final State state;

        /**
         * Marks the load as running in the constructor, before execution starts, so a tap that
         * comes before the background work begins is ignored as well.
         */
        public LoadTask(StatsTable table, Query query, State state, Object listener) {
            this.table = table;
            this.query = query;
            this.state = state;
            state.loading = true;
        }

        @Override
        protected List<String[]> doInBackground(Query... queries) {
            // Reads the query given to the constructor, not the queries argument. The sort clause
            // is appended to the select as raw SQL, and a reversed flag adds " desc" after it.
            String select = query.sortCombinations
                    ? "select combination, appearances, lastAppearDrawID from combinations "
                    + query.combinationsSortClause + (query.combinationsSortReversed ? " desc" : "")
                    : "select number, appearances, lastAppearDrawID from allocations "
                    + query.allocationsSortClause + (query.allocationsSortReversed ? " desc" : "");
            List<String[]> rows = new ArrayList<>();
            SQLiteDatabase db = CommonUtils.openDatabase(query.activity, query.screenState, query.dbName);
            try {
                // The statistics are rebuilt on every load, before the select, on the same
                // connection; the database is closed in finally even if either step throws.
                StatsRefreshTask.rebuildStatistics(db);
                Cursor c = db.rawQuery(select, null);
                while (c.moveToNext())
                    rows.add(new String[]{c.getString(0), c.getString(1), c.getString(2)});
                c.close();
            } finally {
                db.close();
            }
            return rows;
        }

        @Override
        protected void onPostExecute(List<String[]> rows) {
            // Runs on the main thread: rows and keyColumn are replaced and loading is cleared
            // before the views are rebuilt.
            table.rows = rows;
            table.keyColumn = query.sortCombinations ? "combination" : "number";
            state.loading = false;
            ViewGroup container = (ViewGroup) query.rootView.findViewById(R.id.statsTable);
            container.removeAllViews();
            for (String[] row : rows) {
                LinearLayout line = new LinearLayout(table.activity);
                // A combination "15-7" gets id 1507 and a number "15" gets id 15, the encoding
                // RowPopup decodes; the pair form holds only while the second number stays below
                // 100.
                String[] pair = row[0].split("-");
                line.setId((pair.length == 2) ? Integer.parseInt(pair[0]) * 100 + Integer.parseInt(pair[1])
                        : Integer.parseInt(row[0]));
                for (String cell : row) {
                    TextView tv = new TextView(table.activity);
                    tv.setText(cell);
                    // Width 0 with weight 1 splits each row evenly among its three cells.
                    line.addView(tv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                }
                // The listeners come from the container tags that setClickListeners and
                // setLongClickListeners store; until those run, the tags are null and rows get no
                // listener.
                line.setOnClickListener((View.OnClickListener) container.getTag(R.id.headerNumber));
                line.setOnLongClickListener((View.OnLongClickListener) container.getTag(R.id.headerAppearances));
                container.addView(line);
            }
        }
    }

    /**
     * Maps a header id to its sort column and returns null for any other id. While a load is
     * running it returns query unchanged and starts nothing. Pairs "a-b" sort by number:
     * cast(combination as integer) reads the leading digits, so "15-7" gives 15, and the part
     * after '-' gives 7.
     */
    public static Query handleClick(int ctlId, Query query, StatsTable table, State state) {
        String column = null;
        if (ctlId == R.id.headerNumber)
            column = query.sortCombinations
                    ? "cast(combination as integer), cast(substr(combination, instr(combination, '-') + 1) as integer)"
                    : "number";
        else if (ctlId == R.id.headerAppearances)
            column = "appearances";
        else if (ctlId == R.id.headerLastDraw)
            column = "lastAppearDrawID";
        if (column == null)
            return null;
        if (state.loading)
            return query;
        String clause = "order by " + column;
        // Tapping the same header again flips the direction, and a different header sorts
        // ascending: appearances, then appearances again, gives desc, and a third tap gives
        // ascending again.
        if (query.sortCombinations) {
            query.combinationsSortReversed = clause.equals(query.combinationsSortClause) && !query.combinationsSortReversed;
            query.combinationsSortClause = clause;
        } else {
            query.allocationsSortReversed = clause.equals(query.allocationsSortClause) && !query.allocationsSortReversed;
            query.allocationsSortClause = clause;
        }
        // Runs on the thread pool rather than the default serial executor, so it does not wait
        // behind other AsyncTasks.
        new LoadTask(table, query, state, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, query);
        return query;
    }

    /**
     * Stores the listener on the container under the headerNumber tag for rows built by later
     * loads, and sets it on the three headers and on the rows shown now.
     */
    public static void setClickListeners(View rootView, View.OnClickListener listener) {
        rootView.findViewById(R.id.statsTable).setTag(R.id.headerNumber, listener);
        for (int header : HEADERS)
            rootView.findViewById(header).setOnClickListener(listener);
        ViewGroup container = (ViewGroup) rootView.findViewById(R.id.statsTable);
        for (int i = 0; i < container.getChildCount(); i++)
            container.getChildAt(i).setOnClickListener(listener);
    }

    /**
     * Stores the listener under the headerAppearances tag for later loads and sets it on the rows
     * shown now; headers get no long-click listener.
     */
    public static void setLongClickListeners(View rootView, View.OnLongClickListener listener) {
        ViewGroup container = (ViewGroup) rootView.findViewById(R.id.statsTable);
        container.setTag(R.id.headerAppearances, listener);
        for (int i = 0; i < container.getChildCount(); i++)
            container.getChildAt(i).setOnLongClickListener(listener);
    }

    public static void createOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.statistics, menu);
    }

    /**
     * With adPlacement 0 the banner gets hiddenVisibility; otherwise it is left as it is.
     * ScreenLayouts.resolve sets adPlacement 0 when ads are not required.
     */
    public static void placeAd(View rootView, int adPlacement, int hiddenVisibility) {
        if (adPlacement == 0)
            rootView.findViewById(R.id.adBanner).setVisibility(hiddenVisibility);
    }
}
