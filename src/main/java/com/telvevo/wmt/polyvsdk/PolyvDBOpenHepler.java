/*
 * Opens the downloadinfo.db SQLite database through one shared helper. On first open it creates
 * the downloadinfo table, and on an upgrade from an older schema it adds the end_time column.
 * Callers get the helper from getInstance. The platform then runs onCreate when the file has no
 * schema yet, and onUpgrade when the version given at construction is higher than the stored one.
 */
package com.telvevo.wmt.polyvsdk;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PolyvDBOpenHepler extends SQLiteOpenHelper {

    private static final String DATEBASENAME = "downloadinfo.db";
    /**
     * Shared instance. Only the first call's version argument takes effect; later calls get this
     * object back whatever version they pass.
     */
    private static PolyvDBOpenHepler instance;

    /**
     * The outer null test skips the lock once the helper exists. The inner test, run under the
     * class lock, keeps two threads that both saw null from building two helpers. The helper holds
     * the application context rather than the caller's context.
     */
    public static PolyvDBOpenHepler getInstance(Context context, int version) {
        if (instance == null) {
            synchronized (PolyvDBOpenHepler.class) {
                if (instance == null) {
                    instance = new PolyvDBOpenHepler(context.getApplicationContext(), version);
                }
            }
        }
        return instance;
    }

    public PolyvDBOpenHepler(Context context, int version) {
        this(context, DATEBASENAME, null, version);
    }

    public PolyvDBOpenHepler(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // video_state, percent and total default to 0, so a newly inserted row reads as not
        // started. end_time is included so a fresh database needs no upgrade step.
        db.execSQL("CREATE TABLE IF NOT EXISTS downloadinfo(" +
                "list_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "uid VARCHAR, " +
                "cid INTEGER, " +
                "cname VERCHAR, " +
                "c_image_url VERCHAR, " +
                "vid VERCHAR, " +
                "vname VERCHAR, " +
                "filesize VERCHAR, " +
                "current VERCHAR, " +
                "video_state INTEGER DEFAULT 0, " +
                "current_progress VERCHAR, " +
                "speed VERCHAR, " +
                "bitrate INTEGER, " +
                "percent INTEGER DEFAULT 0, " +
                "total INTEGER DEFAULT 0," +
                "end_time VERCHAR) ");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // For example, a database stored at version 5 and opened at version 6 runs this ALTER
        // once, keeping its rows. Its stored version then becomes 6, so the ALTER is not run
        // again.
        if (oldVersion < 6){
            db.execSQL("ALTER TABLE downloadinfo ADD COLUMN end_time text");
        }
    }
}
