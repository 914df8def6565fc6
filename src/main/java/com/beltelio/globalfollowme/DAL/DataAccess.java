package com.beltelio.globalfollowme.DAL;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class DataAccess {

    // Database fields
    private SQLiteDatabase database;
    private SQLiteHelper dbHelper;

    public DataAccess(Context context) {
        dbHelper = new SQLiteHelper(context);
    }

    /**
     * Reuses the handle while it is open. After close(), the next call asks the helper for a new
     * one.
     */
    public void open() throws SQLException {
        if (database == null || !database.isOpen()) {
            database = dbHelper.getWritableDatabase();
        }
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * where is the column list (null selects all), and whereone is the selection whose ?
     * placeholders are filled from args.
     */
    public Cursor getResults(String table, String[] where, String whereone, String[] args) {
        return database.query(table, where, whereone, args, null, null, null);
    }

    /**
     * columns is passed as ORDER BY, e.g. "ID DESC".
     */
    public Cursor getResults(String table, String[] where, String whereone, String[] args, String columns) {
        return database.query(table, where, whereone, args, null, null, columns);
    }

    public int deleteEntry(String table, String whereClause, String[] whereArgs) {
        return database.delete(table, whereClause, whereArgs);
    }

    public long insertEntry(String tableName, String nullColumnHack,
                            ContentValues values) {
        // Returns the new row id, or -1 when the insert fails.
        return database.insert(tableName, nullColumnHack, values);
    }

    public Cursor getLastId(String table, String key) {
        String[] whereArgs = {"MAX(" + key + ")"};
        return getResults(table, whereArgs, null, null);
    }

    public int updateEntry(String table, ContentValues values,
                           String whereClause, String[] whereArgs) {
        return database.update(table, values, whereClause, whereArgs);
    }

}
