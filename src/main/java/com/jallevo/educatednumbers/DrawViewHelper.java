/*
 * Shows the latest stored draw on a screen.
 */
package com.jallevo.educatednumbers;

import android.app.Activity;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import com.jallevo.plekstrapensja.R;

import java.text.MessageFormat;

/**
 * Fills the latest-draw text of a screen from the local database and offers small reads on the
 * draws table.
 */
public class DrawViewHelper {

    public static void refreshDrawView(Activity activity, ScreenState settings, String dbName, View view,
            FragmentHost host, boolean statsChosen) {
        // Returns early when there is no view or the view has no latest-draw field, so no database
        // is opened for a screen without it.
        TextView latest = (view == null) ? null : (TextView) view.findViewById(R.id.tvLatestDraw);
        if (latest == null)
            return;
        // Hidden unless statsChosen, but the text is still refreshed, so the field is current when
        // it is shown later.
        latest.setVisibility(statsChosen ? View.VISIBLE : View.GONE);
        SQLiteDatabase db = CommonUtils.openDatabase(activity, settings, dbName);
        String[] draw = latestDraw(db);
        db.close();
        // draw holds drawID, drawDate, numbers and bonusNumber in that order; the stored numbers
        // are comma-separated and are shown space-separated.
        latest.setText((draw == null) ? activity.getString(R.string.noDrawsStored)
                : MessageFormat.format(activity.getString(R.string.latestDraw), draw[0],
                        DateUtils.formatDrawDate(draw[1]), draw[2].replace(",", " "), draw[3]));
    }

    /**
     * Reads only the row with the highest drawID and returns null when the draws table is empty;
     * the cursor is closed in finally even if reading fails.
     */
    static String[] latestDraw(SQLiteDatabase db) {
        Cursor c = db.rawQuery("select drawID, drawDate, numbers, bonusNumber from draws order by drawID desc limit 1", null);
        try {
            return c.moveToFirst() ? new String[]{c.getString(0), c.getString(1), c.getString(2), c.getString(3)} : null;
        } finally {
            c.close();
        }
    }

    static long countDraws(SQLiteDatabase db) {
        return DatabaseUtils.queryNumEntries(db, "draws");
    }
}
