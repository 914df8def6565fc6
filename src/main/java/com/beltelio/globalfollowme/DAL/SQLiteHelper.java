/*
 * Opens or creates globalfollowme.db at schema version 3 and creates the settings and print-job
 * tables. This happens when the database is first made and again when an older version is opened.
 */
package com.beltelio.globalfollowme.DAL;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteHelper extends SQLiteOpenHelper {

    static String DATABASE_NAME = "globalfollowme.db";
    static int version = 3;
    boolean create = false;

    public SQLiteHelper(Context context) {

        super(context, DATABASE_NAME, null, version);
    }



    @Override
    public void onCreate(SQLiteDatabase database) {

        CreateTables(database);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Upgrading only reruns the create-if-not-exists statements, so existing tables and their
        // rows stay as they are and only missing tables are created.
        CreateTables(database);
    }

    private void CreateTables(SQLiteDatabase database) {
        try {

            database.execSQL(DBTables.SETTINGS_PROPERTIES);
            database.execSQL(DBTables.JOB_PROPERTIES);

        } catch (Exception ex) {
            // Any SQL error is printed and swallowed, so it does not stop the database from
            // opening.
            ex.printStackTrace();
        }
    }

}
