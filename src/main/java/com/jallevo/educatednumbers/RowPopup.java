/*
 * The popup of a statistics row: its appearances, its last draw, whether it is in the current
 * ticket, and an upgrade button while a level is left to buy.
 */
package com.jallevo.educatednumbers;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jallevo.plekstrapensja.R;

import java.text.MessageFormat;

public class RowPopup {

    public static AlertDialog show(Activity activity, ScreenState settings, final UpgradeHelper.PopupParams params,
            int rowId, int[] selection, ViewHelper vh, Object listener) {
        // Ids of 100 and above are pairs encoded as a * 100 + b: 1507 becomes key "15-7" and is
        // looked up in combinations; lower ids are single numbers looked up in allocations.
        boolean pair = rowId >= 100;
        String key = pair ? (rowId / 100) + "-" + (rowId % 100) : String.valueOf(rowId);
        SQLiteDatabase db = CommonUtils.openDatabase(activity, settings, params.dbName);
        Cursor c = pair
                ? db.rawQuery("select appearances, lastAppearDrawID from combinations where combination = ?", new String[]{key})
                : db.rawQuery("select appearances, lastAppearDrawID from allocations where number = ?", new String[]{key});
        // A row missing from its table shows 0 appearances and "-" as last draw.
        boolean found = c.moveToFirst();
        String appearances = found ? c.getString(0) : "0";
        String lastDraw = found ? c.getString(1) : "-";
        c.close();
        db.close();
        // A pair counts as in the ticket only when both numbers are: for 1507, both 15 and 7 must
        // be in selection.
        boolean inSelection = contains(selection, pair ? rowId / 100 : rowId) && (!pair || contains(selection, rowId % 100));
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(key)
                .setMessage(MessageFormat.format(activity.getString(R.string.rowPopupText), appearances, lastDraw,
                        activity.getString(inSelection ? R.string.wordYes : R.string.wordNo)))
                .setPositiveButton(R.string.wordAcceptValueWindowButton, null);
        // upgradeLevel is 0 once nothing is left to buy (ScreenLayouts.resolve sets that from
        // level 4 up), so the upgrade button shows only above 0.
        if (settings.layoutInfo.upgradeLevel > 0)
            builder.setNeutralButton(R.string.purchaseTitle, (dialog, which) -> params.host.showPurchaseWindow(params.rootView));
        // The positive button has no listener and only closes the dialog.
        return builder.show();
    }

    private static boolean contains(int[] numbers, int number) {
        for (int n : numbers)
            if (n == number)
                return true;
        return false;
    }
}
