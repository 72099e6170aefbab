/*
 * Opens anekdots.db through SQLiteAssetHelper, which provides the database from the app's packaged
 * assets, with schema version 1.
 */
package com.syberen.anekdots;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class DBHelper extends SQLiteAssetHelper {

    private static final String DATABASE_NAME = "anekdots.db";
    private static final int DATABASE_VERSION = 1;

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

}
