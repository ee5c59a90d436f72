/*
 * Writes the draws and the statistics rows as CSV files into the app's files folder.
 */
package com.jallevo.educatednumbers;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Toast;

import com.jallevo.plekstrapensja.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes rows of text as comma-joined lines into a file in the app's files folder, replacing any
 * earlier export of the same name. Draws come straight from the draws table, oldest id first,
 * while statistics rows come from an already filled StatsTable. Both exports start with a header
 * row and end with a toast naming the file path, or a generic problem toast on an IOException.
 */
public class DataExporter {

    public static void exportDraws(Activity activity, ScreenState settings, String dbName) {
        List<String[]> rows = new ArrayList<>();
        rows.add(new String[]{"drawID", "drawDate", "numbers", "bonusNumber"});
        SQLiteDatabase db = CommonUtils.openDatabase(activity, settings, dbName);
        // Rows are ordered by drawID, so the file lists draws from the lowest id upward.
        Cursor c = db.rawQuery("select drawID, drawDate, numbers, bonusNumber from draws order by drawID", null);
        while (c.moveToNext())
            rows.add(new String[]{c.getString(0), c.getString(1), c.getString(2).replace(",", " "), c.getString(3)});
        c.close();
        db.close();
        write(activity, "draws.csv", rows);
    }

    public static void exportStatistics(Activity activity, StatsTable table, View rootView) {
        List<String[]> rows = new ArrayList<>();
        // The first column is named after the table's own key column, followed by the two count
        // columns.
        rows.add(new String[]{table.keyColumn, "appearances", "lastAppearDrawID"});
        rows.addAll(table.rows);
        write(activity, "statistics.csv", rows);
    }

    private static void write(Activity activity, String fileName, List<String[]> rows) {
        File file = new File(activity.getFilesDir(), fileName);
        // FileOutputStream truncates an existing file, and try-with-resources closes the writer
        // whether or not writing succeeds.
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            for (String[] row : rows)
                out.write(String.join(",", row) + "\n");
            Toast.makeText(activity, MessageFormat.format(activity.getString(R.string.exportDone), file.getPath()),
                    Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            CommonUtils.log("DataExporter", e.toString());
            Toast.makeText(activity, R.string.unknownProblemText, Toast.LENGTH_LONG).show();
        }
    }
}
