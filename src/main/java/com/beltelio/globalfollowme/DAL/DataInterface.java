/*
 * Static layer that stores print jobs and named string settings through one shared DataAccess.
 * getConnection(context) must be called first, because it creates and opens the connection that
 * every other method reads from the dal field. Jobs become ContentValues in getContent on the way
 * in and are rebuilt from cursor rows by getJob on the way out, both keyed by the DBTables column
 * names. Settings such as the default print options, default job settings and email are rows in
 * SETTINGSINFO, written by saveConfigKey and read by getConfigKey.
 */
package com.beltelio.globalfollowme.DAL;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.beltelio.globalfollowme.Models.PrintJob;

import java.util.ArrayList;
import java.util.List;

import static com.beltelio.globalfollowme.DAL.DBTables.*;

public class DataInterface {
    static DataAccess dal;

    /**
     * synchronized so that concurrent first calls build a single instance; the helper keeps the
     * context of that first call, and later contexts are ignored.
     */
    public static synchronized DataAccess getConnection(Context context) {
        if (dal == null) {
            dal = new DataAccess(context);
            dal.open();
        }
        return dal;
    }

    public static List<PrintJob> getAllJobs(PrintJob.JOBSTATUS status) {
        List<PrintJob> jobs = new ArrayList<>();
        Cursor cursor = null;
        try {
            // A null status lists every job; otherwise only rows whose STATUS equals
            // status.getValue() are listed. Both orders are by ID descending, newest insert first.
            if (status == null) {
                cursor = dal.getResults(PRINTJOBINFO, null, null, null,
                        DBTables.ID + " DESC");
            } else {

                String[] args = {status.getValue() + ""};

                cursor = dal.getResults(PRINTJOBINFO, null, DBTables.STATUS
                                + " = ?",
                        args, DBTables.ID + " DESC");


            }

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                do {
                    jobs.add(getJob(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            // Any failure, including a connection that was never opened, is logged, and the jobs
            // read so far are returned, so callers get a possibly empty list rather than an
            // exception.
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        return jobs;
    }

    public static long saveJob(PrintJob job) {

        // Returns the new row ID from insert, or -1 when SQLite rejects the row, e.g. one with a
        // null file URL or job name.
        return dal.insertEntry(PRINTJOBINFO, null, getContent(job));
    }

    public static long clearJobs() {
        // A null where clause deletes every job row; the result is how many rows were removed.
        return dal.deleteEntry(PRINTJOBINFO, null, null);
    }

    public static long deleteJob(int uploadJobId) {
        // Matches the upload job ID, not the table's own ID, so every row sharing that upload ID
        // is deleted.
        String whereClause = UPLOADJOBID + "=?";

        String[] whereArgs = {uploadJobId + ""};

        return dal.deleteEntry(PRINTJOBINFO, whereClause, whereArgs);
    }

    /**
     * Setting names, stored as SETTINGNAME values in SETTINGSINFO.
     */
    static String DEFAULT_PRINT_OPTIONS = "DEFAULT_PRINT_OPTIONS";

    public static void setDefaultPrintOptions(String json) {

        saveConfigKey(DEFAULT_PRINT_OPTIONS, json);
    }

    public static void updateDefaultPrintOptions(String json) {

        // Same as setDefaultPrintOptions, since saveConfigKey already updates an existing row or
        // inserts a new one.
        saveConfigKey(DEFAULT_PRINT_OPTIONS, json);
    }

    public static String getDefaultJobSettings() {
        return getConfigKey(DEFAULT_JOB_SETTINGS);
    }

    static String DEFAULT_JOB_SETTINGS = "DEFAULT_JOB_SETTINGS";

    public static void setDefaultJobSettings(String json) {

        saveConfigKey(DEFAULT_JOB_SETTINGS, json);
    }

    public static void updateDefaultJobSettings(String json) {

        saveConfigKey(DEFAULT_JOB_SETTINGS, json);
    }

    public static String getDefaultPrintOptions() {
        return getConfigKey(DEFAULT_PRINT_OPTIONS);
    }


    private static ContentValues getContent(PrintJob job) {
        ContentValues content = new ContentValues();
        content.put(DOCUMENTID, job.getDocumentId());
        content.put(UPLOADJOBID, job.getJobId());
        content.put(JOBNAME, job.getJobName());
        content.put(FILEURL, job.getFileUrl());
        content.put(TOKEN, job.getToken());
        // PASSWORD here resolves to this class's own field, which shadows the static import but
        // holds the same column name.
        content.put(PASSWORD, job.getPassword());
        content.put(PRINTEDTIME, job.getSubmittedTime());
        // STATUS is written as the text of getValue(). getJob parses it back and uses the number
        // as an index into JOBSTATUS.values().
        content.put(STATUS, job.getStatus().getValue() + "");
        content.put(PRINTOPTIONS, job.getPrintOptionsAsString());
        content.put(MIMETYPE, job.getMimeType());
        content.put(JOBCOST, job.getJobCost());
        content.put(CURRENCYSYMBOL, job.getCurrencySymbol());

        return content;
    }

    private static PrintJob getJob(Cursor cursor) {
        PrintJob job = new PrintJob();
        job.setId(cursor.getInt(cursor.getColumnIndex(ID)));
        job.setDocumentId(cursor.getInt(cursor.getColumnIndex(DOCUMENTID)));
        job.setJobId(cursor.getInt(cursor.getColumnIndex(UPLOADJOBID)));
        job.setJobName(cursor.getString(cursor.getColumnIndex(JOBNAME)));
        job.setFileUrl(cursor.getString(cursor.getColumnIndex(FILEURL)));
        job.setPassword(cursor.getString(cursor.getColumnIndex(PASSWORD)));
        job.setToken(cursor.getString(cursor.getColumnIndex(TOKEN)));
        job.setSubmittedTime(cursor.getLong(cursor.getColumnIndex(PRINTEDTIME)));
        job.setJobCost(cursor.getDouble(cursor.getColumnIndex(JOBCOST)));
        job.setCurrencySymbol(cursor.getString(cursor.getColumnIndex(CURRENCYSYMBOL)));

        // e.g. a stored STATUS of "2" yields 2, which selects values()[2], the third constant.
        int jobStatus = Integer.valueOf(cursor.getString(cursor.getColumnIndex(STATUS)));

        job.setStatus(PrintJob.JOBSTATUS.values()[jobStatus]);
        job.setPrintOptionsAsString(cursor.getString(cursor.getColumnIndex(PRINTOPTIONS)));
        job.setMimeType(cursor.getString(cursor.getColumnIndex(MIMETYPE)));
        return job;
    }


    public static String getEmail() {
        return getConfigKey(EMAIL_ADDRESS);
    }

    static String EMAIL_ADDRESS = "EMAIL_ADDRESS";

    public static void saveEmail(String email) {
        saveConfigKey(EMAIL_ADDRESS, email);
    }

    public static String getConfigKey(String key) {
        // Returns "" when the key has no row or the lookup fails, and returns only the first row's
        // value when several rows match.
        String settingsValue = "";

        Cursor cursor = null;
        try {

            cursor = dal.getResults(SETTINGSINFO, null, DBTables.SETTINGNAME
                    + "=?", new String[]{key});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();

                settingsValue = cursor.getString(cursor
                        .getColumnIndex(DBTables.SETTINGVALUE));
            }
        } catch (Exception ex) {
            // a failed lookup yields the value read so far
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return settingsValue;
    }

    public static void saveConfigKey(String key, String value) {
        ContentValues content = new ContentValues();
        content.put(SETTINGNAME, key);
        content.put(SETTINGVALUE, value);
        // The key's row is updated, whatever it holds, and a row is inserted only when none
        // was there.
        String[] whereArgs = {key};
        // update returns the number of rows changed, and 0 means the key is new. e.g. the first
        // save of EMAIL_ADDRESS updates 0 rows and inserts one; a second save updates that row.
        if (dal.updateEntry(SETTINGSINFO, content, SETTINGNAME + "=?", whereArgs) == 0) {
            dal.insertEntry(SETTINGSINFO, null, content);
        }
    }

    public static PrintJob getPrintJob(int uploadJobId) {
        // If no row matches or the query fails, this empty PrintJob is returned, so the result is
        // never null.
        PrintJob job = new PrintJob();
        Cursor cursor = null;
        try {


            String where = UPLOADJOBID + " = ?";

            String[] args = {String.valueOf(uploadJobId)};

            cursor = dal.getResults(PRINTJOBINFO, null, where, args,
                    ID + " DESC");

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                // Rows come newest first and each one overwrites job, so the job kept is the
                // oldest. e.g. IDs 9 and 5 with the same upload ID return ID 5.
                do {
                    job = getJob(cursor);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        return job;
    }


    public static void updateJobStatus(int uploadJobId,
                                       PrintJob.JOBSTATUS printJobStatus) {
        ContentValues args = new ContentValues();
        args.put(STATUS, printJobStatus.getValue());
        // Sets STATUS on every row with this upload ID. The row count from update is dropped, so
        // an unknown ID changes nothing and reports nothing.
        dal.updateEntry(PRINTJOBINFO, args, UPLOADJOBID + "=?", new String[]{uploadJobId + ""});
    }

    public static String TOKENTYPE = "TOKENTYPE";
    public static String ACCESSTOKEN = "ACCESSTOKEN";
    public static String REFRESHTOKEN = "REFRESHTOKEN";
    public static String EXPIRESIN = "EXPIRESIN";
    public static String SERVERURL = "SERVERURL";
    public static String LASTACCESSED = "LASTACCESSED";
    public static String FIRST_TIME_USER = "FIRST_TIME_USER";
    public static String TOKENURL = "TOKENURL";

    public static String MAX_FILE_LIMIT = "MAX_FILE_LIMIT";
    public static String MAX_FILE_LIMIT_VALUE = "MAX_FILE_LIMIT_VALUE";

    public static String USERNAME = "USERNAME";
    public static String PASSWORD = "PASSWORD";

}
