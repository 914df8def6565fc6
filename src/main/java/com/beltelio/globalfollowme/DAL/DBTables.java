/*
 * Holds the table and column names of the local SQLite database and the two CREATE statements
 * built from them. SQLiteHelper runs those statements, and DataAccess and DataInterface query by
 * the same names. Print jobs go in PRINTJOBINFO, one row per saved job, and name/value settings go
 * in SETTINGSINFO.
 */
package com.beltelio.globalfollowme.DAL;

public class DBTables {
    public static final String UPLOADJOBID = "UPLOADJOBID";
    public static final String DOCUMENTID = "DOCUMENTID";
    public static final String JOBNAME = "JOBNAME";
    public static final String PASSWORD = "PASSWORD";


    public static final String PRINTOPTIONS = "PRINTOPTIONS";

    public static final String TOKEN = "TOKEN";
    public static final String FILEURL = "FILEURL";

    public static final String PRINTEDTIME = "PRINTEDTIME";
    public static final String CURRENCYSYMBOL = "CURRENCYSYMBOL";
    public static final String JOBCOST = "JOBCOST";

    public static final String ID = "ID";
    public static final String PRINTJOBINFO = "PRINTJOBINFO";
    public static final String FINISHINGOPIONS = "FINISHINGOPIONS";
    public static final String STATUS = "STATUS";

    public static final String MIMETYPE = "MIMETYPE";
    /**
     * Only ID, FILEURL, JOBNAME, UPLOADJOBID and DOCUMENTID are NOT NULL, so an insert lacking any
     * of them fails. "if not exists" lets the statement run again on upgrade without touching a
     * table that is already there.
     */
    public static final String JOB_PROPERTIES = "create table if not exists " + PRINTJOBINFO + "(" + ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT," + FILEURL + " text not null," + JOBNAME
            + " text not null," + UPLOADJOBID + " INTEGER not null," + DOCUMENTID + " INTEGER not null," + PRINTOPTIONS + " text null,"
            + FINISHINGOPIONS + " text null," + PRINTEDTIME + " text null," + PASSWORD
            + " text null," + TOKEN + " text null," + MIMETYPE + " text null,"
            + JOBCOST + " real null," + CURRENCYSYMBOL + " text null,"
            + STATUS + " INTEGER null );";


    public static final String SETTINGSINFO = "SETTINGSINFO";
    public static final String SETTINGNAME = "SETTINGNAME";
    public static final String SETTINGVALUE = "SETTINGVALUE";
    /**
     * There is no key or unique constraint on SETTINGNAME, so only DataInterface.saveConfigKey, by
     * updating before it inserts, keeps one row per name.
     */
    public static final String SETTINGS_PROPERTIES = "create table if not exists " + SETTINGSINFO + "(" + SETTINGNAME
            + " text not null," + SETTINGVALUE + " text null );";
}
