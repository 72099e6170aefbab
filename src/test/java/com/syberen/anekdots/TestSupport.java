package com.syberen.anekdots;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** What the tests share: running the main looper, reading the app's database, opening a row. */
final class TestSupport {

    private TestSupport() {
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first row of a query, each column as text, or null when there is none. */
    static String[] query(Context context, String sql) {
        SQLiteDatabase db = new DBHelper(context).getReadableDatabase();
        Cursor c = db.rawQuery(sql, null);
        String[] row = null;
        if (c.moveToFirst()) {
            row = new String[c.getColumnCount()];
            for (int i = 0; i < row.length; i++) {
                row[i] = c.getString(i);
            }
        }
        c.close();
        db.close();
        return row;
    }

    /** Taps row i of the category list and opens the reader it starts. */
    static ActivityController<ShowActivity> openRow(ListActivity list, int i) {
        list.catList.performItemClick(null, i, i);
        return Robolectric.buildActivity(ShowActivity.class,
                shadowOf(list.getApplication()).getNextStartedActivity()).setup();
    }
}
