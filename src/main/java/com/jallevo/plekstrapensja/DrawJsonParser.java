/*
 * Turns a draw in JSON into a row of the draws table, replacing a draw with the same drawID.
 */
package com.jallevo.plekstrapensja;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Wraps a database and writes each parsed draw into its draws table.
 */
public class DrawJsonParser {

    private final SQLiteDatabase db;

    public DrawJsonParser(SQLiteDatabase db) {
        this.db = db;
    }

    public static class DrawResult {
        public String drawIds;
        public String drawDate;
        public int[] numbers;
        public int bonusNumber;
    }

    /**
     * Missing fields fall back to 0 or "" through the opt getters, so an object without drawID is
     * stored under drawID 0.
     */
    public DrawResult parseDraw(JSONObject draw) {
        DrawResult result = new DrawResult();
        result.drawIds = String.valueOf(draw.optInt("drawID"));
        result.drawDate = draw.optString("drawDate");
        JSONArray numbers = draw.optJSONArray("numbers");
        // A missing numbers array gives an empty array here and an empty numbers column.
        result.numbers = new int[(numbers == null) ? 0 : numbers.length()];
        for (int i = 0; i < result.numbers.length; i++)
            result.numbers[i] = numbers.optInt(i);
        // Sorted so the stored text is ascending: [12, 3, 7] becomes "3,7,12". The statistics
        // rebuild keys its pairs in this order.
        Arrays.sort(result.numbers);
        result.bonusNumber = draw.optInt("bonusNumber");

        StringBuilder joined = new StringBuilder();
        for (int n : result.numbers)
            joined.append((joined.length() == 0) ? "" : ",").append(n);
        ContentValues row = new ContentValues();
        row.put("drawID", draw.optInt("drawID"));
        row.put("drawDate", result.drawDate);
        row.put("numbers", joined.toString());
        row.put("bonusNumber", result.bonusNumber);
        // CONFLICT_REPLACE deletes the conflicting row and inserts the new one, so storing the
        // same drawID again overwrites that draw rather than failing.
        db.insertWithOnConflict("draws", null, row, SQLiteDatabase.CONFLICT_REPLACE);
        return result;
    }
}
