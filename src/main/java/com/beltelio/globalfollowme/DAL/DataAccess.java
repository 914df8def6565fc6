/*
 * Wraps one writable SQLiteDatabase from SQLiteHelper behind query, insert, update and delete
 * calls that pass the table, where clause and ? arguments straight through. open() must run before
 * any other call, since each method uses the database field directly.
 */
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

    public void open() throws SQLException {
        // Fetches a handle only when there is none or the last one was closed, so repeated open()
        // calls reuse the same connection.
        if (database == null || !database.isOpen()) {
            database = dbHelper.getWritableDatabase();
        }
    }

    public void close() {
        // Closing the helper closes the database it handed out, so the next open() sees isOpen()
        // false and fetches a fresh one.
        dbHelper.close();
    }

    /**
     * A null column list selects all columns; the selection's ? placeholders are filled from
     * selectionArgs.
     */
    public Cursor getResults(String table, String[] columns, String selection, String[] selectionArgs) {
        return database.query(table, columns, selection, selectionArgs, null, null, null);
    }

    /**
     * orderBy is passed as ORDER BY, e.g. "ID DESC".
     */
    public Cursor getResults(String table, String[] columns, String selection, String[] selectionArgs, String orderBy) {
        return database.query(table, columns, selection, selectionArgs, null, null, orderBy);
    }

    public int deleteEntry(String table, String whereClause, String[] whereArgs) {
        return database.delete(table, whereClause, whereArgs);
    }

    public long insertEntry(String tableName, String nullColumnHack,
                            ContentValues values) {
        return database.insert(tableName, nullColumnHack, values);
    }

    public Cursor getLastId(String table, String key) {
        // Gives a one-row cursor whose only column is MAX(key), e.g. IDs 1, 4 and 7 give 7; on an
        // empty table that value is SQL NULL.
        String[] columns = {"MAX(" + key + ")"};
        return getResults(table, columns, null, null);
    }

    public int updateEntry(String table, ContentValues values,
                           String whereClause, String[] whereArgs) {
        return database.update(table, values, whereClause, whereArgs);
    }

}
