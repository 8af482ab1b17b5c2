/*
 * Creates the one table that keeps a row per ad request, with flags and times for each stage.
 * ReporterManager lets the open helper create the table and also calls onCreate itself. Because
 * the statement uses create table if not exists, the repeat call is harmless.
 */
package com.platform.library.report.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ReporterDbHelper extends SQLiteOpenHelper {

    private Context context;

    /**
     * The database opens lazily on the first getReadableDatabase or getWritableDatabase. For a new
     * file, that is when onCreate first runs.
     */
    public ReporterDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // requestId is UNIQUE ON CONFLICT REPLACE. Any insert with an existing requestId deletes
        // the old row and adds a new one with a fresh autoincrement id, so a column missing from
        // the new values ends up null. Stage flags are integers. All times, update_time_long
        // included, are stored as text; error_code is an integer.
        db.execSQL(new StringBuilder()
            .append("create table if not exists ")
            .append("reporter")
            .append("(id integer primary key autoincrement, ")
            .append("token")
            .append(" text, ")
            .append("requestId")
            .append(" text UNIQUE ON CONFLICT REPLACE, ")
            .append("placeId")
            .append(" text, ")
            .append("unitRId")
            .append(" text, ")
            .append("unitId")
            .append(" text, ")
            .append("placementid")
            .append(" text, ")
            .append("solt_id")
            .append(" text, ")
            .append("adType")
            .append(" text, ")
            .append("adFrom")
            .append(" text, ")
            .append("networkType")
            .append(" text, ")
            .append("appVersion")
            .append(" text, ")
            .append("preEcpm")
            .append(" text, ")
            .append("request")
            .append(" integer, ")
            .append("fill")
            .append(" integer, ")
            .append("show")
            .append(" integer, ")
            .append("valid")
            .append(" integer, ")
            .append("click")
            .append(" integer, ")
            .append("finish")
            .append(" integer, ")
            .append("request_time")
            .append(" text, ")
            .append("fill_time")
            .append(" text, ")
            .append("impress_time")
            .append(" text, ")
            .append("click_time")
            .append(" text, ")
            .append("fail_time")
            .append(" text, ")
            .append("error_code")
            .append(" integer, ")
            .append("update_time_long")
            .append(" text)")
            .toString());
    }

    /**
     * A version change leaves the existing table untouched.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
}
