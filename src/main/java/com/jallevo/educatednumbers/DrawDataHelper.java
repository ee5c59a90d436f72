/*
 * A screen whose buttons follow the draw data, and the filter that asks the server only for the
 * draws missing here.
 */
package com.jallevo.educatednumbers;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Button;

public interface DrawDataHelper {

    void refreshButtons(Button btn1, Button btn2, Button btn3);

    class FilterColumns {
        public String[] columnNames;
        public String[] columnValues;
    }

    static FilterColumns getFilterColumns(SQLiteDatabase db, ScreenState settings) {
        FilterColumns columns = new FilterColumns();
        Cursor c = db.rawQuery("select max(drawID) from draws", null);
        c.moveToFirst();
        columns.columnNames = new String[]{"lastDrawID"};
        columns.columnValues = new String[]{String.valueOf(c.isNull(0) ? 0 : c.getInt(0))};
        c.close();
        return columns;
    }
}
