/*
 * Rebuilds the allocations and combinations tables from the stored draws.
 */
package com.jallevo.educatednumbers.stats;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.view.View;

import com.jallevo.educatednumbers.CommonUtils;
import com.jallevo.educatednumbers.DialogHelper;
import com.jallevo.educatednumbers.DrawListListener;
import com.jallevo.educatednumbers.ScreenState;
import com.jallevo.plekstrapensja.R;

import java.text.MessageFormat;

/**
 * Runs rebuildStatistics off the main thread. Back on the main thread it reloads the draw list
 * attached to anchorView and can report the draw count in a dialog.
 */
public class StatsRefreshTask extends AsyncTask<int[], Void, Integer> {

    private final Context context;
    private final ScreenState settings;
    private final String dbName;
    private final View anchorView;
    private final boolean showResultDialog;

    public StatsRefreshTask(Context context, ScreenState settings, String dbName, boolean silent,
            View anchorView, Object listener, boolean showResultDialog) {
        this.context = context;
        this.settings = settings;
        this.dbName = dbName;
        this.anchorView = anchorView;
        this.showResultDialog = showResultDialog;
    }

    /**
     * Empties both tables and recounts them from every draw inside one transaction, returning how
     * many draws were read. If any step throws, endTransaction runs without
     * setTransactionSuccessful, so the old counts come back.
     */
    public static int rebuildStatistics(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            db.delete("allocations", null, null);
            db.delete("combinations", null, null);
            // Ascending drawID order matters because count overwrites lastAppearDrawID on each
            // hit, so the last value written is the highest draw that holds the key.
            Cursor c = db.rawQuery("select drawID, numbers from draws order by drawID", null);
            int draws = 0;
            while (c.moveToNext()) {
                // numbers is the comma-joined text the parser stores, such as "3,7,12". An entry
                // that is not an integer makes Integer.valueOf throw and rolls back the whole
                // rebuild.
                String[] numbers = c.getString(1).split(",");
                Object drawId = c.getInt(0);
                for (int i = 0; i < numbers.length; i++) {
                    count(db, "allocations", "number", Integer.valueOf(numbers[i]), drawId);
                    // Starting j above i yields each unordered pair once. For "3,7,12" the pairs
                    // are 3-7, 3-12 and 7-12, keyed as text in stored order, which DrawJsonParser
                    // sorts ascending.
                    for (int j = i + 1; j < numbers.length; j++)
                        count(db, "combinations", "combination", numbers[i] + "-" + numbers[j], drawId);
                }
                draws++;
            }
            c.close();
            db.setTransactionSuccessful();
            return draws;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Upserts a counter row in two steps: the insert creates the key at zero only when it is
     * missing, and the update adds one and records the draw. Skipping a duplicate insert depends
     * on a unique constraint on keyColumn.
     */
    private static void count(SQLiteDatabase db, String table, String keyColumn, Object key, Object drawId) {
        db.execSQL("insert or ignore into " + table + "(" + keyColumn + ", appearances, lastAppearDrawID) values (?, 0, 0)",
                new Object[]{key});
        db.execSQL("update " + table + " set appearances = appearances + 1, lastAppearDrawID = ? where " + keyColumn + " = ?",
                new Object[]{drawId, key});
    }

    @Override
    protected Integer doInBackground(int[]... filterValues) {
        // The task opens its own connection and closes it in finally, even when the rebuild
        // throws.
        SQLiteDatabase db = CommonUtils.openDatabase(context, settings, dbName);
        try {
            return rebuildStatistics(db);
        } finally {
            db.close();
        }
    }

    @Override
    protected void onPostExecute(Integer draws) {
        // The view may be detached by the time the task ends. The reload runs only while the view
        // is attached and its drawListContainer tag is a DrawListListener.
        if ((anchorView != null) && anchorView.isAttachedToWindow()
                && (anchorView.getTag(R.id.drawListContainer) instanceof DrawListListener))
            ((DrawListListener) anchorView.getTag(R.id.drawListContainer)).loadDraws();
        // draws fills placeholder {0} of statsRefreshedText through MessageFormat, which groups
        // large counts with the locale's separator, for example 1,234.
        if (showResultDialog)
            DialogHelper.showMessageDialog(context, context.getString(R.string.statsRefreshedTitle),
                    MessageFormat.format(context.getString(R.string.statsRefreshedText), draws),
                    R.drawable.warning, context.getString(R.string.wordAcceptValueWindowButton));
    }
}
