/*
 * Wraps a single SQLite table through a process-wide DAO and open helper, both created lazily from
 * the application context. Writes go through execSQL with bound arguments. Reads go through the
 * private query method, which maps every column into a CacheFileInfo. The single-field getters
 * each run a full-row lookup by file name and fall back to 0 or null when no row matches.
 * insertOrUpdate reads the row first to choose between update and insert.
 */
package com.telvevo.wmt.audioPlay.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telvevo.wmt.app.WmtApplication;

import java.util.LinkedList;

/**
 * The cachefileinfo table: one row per downloaded (or downloading) audio lesson, keyed by its
 * ProxyFileUtils file name. file_size stays 0 until the download has finished; uid is the user
 * who downloaded it and is returned in CacheFileInfo's learn_num slot.
 */
public class CacheFileInfoDao {

    /**
     * Instance returned by getInstance; the public constructor can still create others, and they
     * all share one helper.
     */
    private static CacheFileInfoDao instance;

    private CacheFileInfoDBOpenHelper dbOpenHelper;

    public CacheFileInfoDao() {
        // Uses the application context held by WmtApplication, so that must be set before the
        // first DAO is created.
        dbOpenHelper = CacheFileInfoDBOpenHelper.getInstance(WmtApplication.mContext);
    }

    public static CacheFileInfoDao getInstance() {
        if (instance == null) {
            synchronized (CacheFileInfoDao.class) {
                if (instance == null) {
                    instance = new CacheFileInfoDao();
                }
            }
        }
        return instance;
    }

    /**
     * 添加或更新一条缓存记录; an existing row keeps its place in the list.
     */
    public void insertOrUpdate(String fileName, int fileSize, String audioUrl, String classTitle, String lessonTitle, String endTime, int uid, int free) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        // Updating in place keeps the row's rowid, which is what the rowid-ordered lists sort by.
        if (getDownloadInfo(fileName) != null) {
            db.execSQL("update cachefileinfo set file_size=?,audio_url=?,class_title=?,lesson_title=?,end_time=?,uid=?,free=? where file_name=?",
                    new Object[]{fileSize, audioUrl, classTitle, lessonTitle, endTime, uid, free, fileName});
        } else {
            db.execSQL("insert into cachefileinfo(file_name,file_size,audio_url,class_title,lesson_title,end_time,uid,free) values(?,?,?,?,?,?,?,?)",
                    new Object[]{fileName, fileSize, audioUrl, classTitle, lessonTitle, endTime, uid, free});
        }
    }

    /**
     * 下载完成后记录文件大小
     */
    public void upateFileSize(String fileName, int fileSize) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        // Changes nothing when the file has no record; it never creates one.
        db.execSQL("update cachefileinfo set file_size=? where file_name=?", new Object[]{fileSize, fileName});
    }

    /**
     * 按课程名更新结束时间
     */
    public void upateEndTime(String classTitle, String endTime) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        // Matches by class title, so every lesson row of that class gets the same end time.
        db.execSQL("update cachefileinfo set end_time=? where class_title=?", new Object[]{endTime, classTitle});
    }

    /**
     * 给没有uid的记录补上uid和结束时间
     */
    public void upateEndTimeWithUidisNull(int uid, String classTitle, String endTime) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        // Only rows whose uid is still NULL or 0 are claimed; rows already tied to a user are left
        // alone.
        db.execSQL("update cachefileinfo set uid=?,end_time=? where class_title=? and (uid is null or uid=0)",
                new Object[]{uid, endTime, classTitle});
    }

    public void delete(String fileName) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        // Removes only the database record; this method does nothing to any file on disk.
        db.execSQL("delete from cachefileinfo where file_name=?", new Object[]{fileName});
    }

    /**
     * The row of this file, or null.
     */
    public CacheFileInfo getDownloadInfo(String fileName) {
        LinkedList<CacheFileInfo> infos = query("select * from cachefileinfo where file_name=?", new String[]{fileName});
        // file_name is the primary key, so at most one row can come back.
        return infos.isEmpty() ? null : infos.getFirst();
    }

    /**
     * All rows, in the order they were added.
     */
    public LinkedList<CacheFileInfo> getDownloadFiles() {
        // Updates keep each row's rowid, so this order follows when rows were first inserted.
        return query("select * from cachefileinfo order by rowid", null);
    }

    /**
     * The rows of one class, in the order they were added.
     */
    public LinkedList<CacheFileInfo> getDownloadFilesWithClassTitle(String classTitle) {
        return query("select * from cachefileinfo where class_title=? order by rowid", new String[]{classTitle});
    }

    /**
     * 0 when there is no row or no size yet.
     */
    public int getFileSize(String fileName) {
        CacheFileInfo info = getDownloadInfo(fileName);
        // Rows inserted before a download finishes hold 0 here, from the column default or an
        // explicit 0.
        return info == null ? 0 : info.getFileSize();
    }

    /**
     * 0 when there is no row or its uid is empty.
     */
    public int getUid(String fileName) {
        CacheFileInfo info = getDownloadInfo(fileName);
        return info == null ? 0 : info.getLearn_num();
    }

    public String getLessonTitle(String fileName) {
        CacheFileInfo info = getDownloadInfo(fileName);
        return info == null ? null : info.getLessonTitle();
    }

    public String getClassTitle(String fileName) {
        CacheFileInfo info = getDownloadInfo(fileName);
        return info == null ? null : info.getClassTitle();
    }

    public String getAudioUrl(String fileName) {
        CacheFileInfo info = getDownloadInfo(fileName);
        return info == null ? null : info.getAudioUrl();
    }

    /**
     * A null key matches no row, as in SQL, so it gives an empty list.
     */
    private LinkedList<CacheFileInfo> query(String sql, String[] args) {
        LinkedList<CacheFileInfo> infos = new LinkedList<>();
        // Only the first argument is checked, which covers every caller here since each passes one
        // argument at most; rawQuery throws on a null bind value.
        if (args != null && args[0] == null) {
            return infos;
        }
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        // Every matching row is copied into a CacheFileInfo before the cursor is closed, so the
        // list stays usable afterwards.
        Cursor cursor = db.rawQuery(sql, args);
        while (cursor.moveToNext()) {
            // Columns are looked up by name, so their order in the table does not matter; a NULL
            // integer column reads as 0.
            infos.add(new CacheFileInfo(
                    cursor.getString(cursor.getColumnIndex("file_name")),
                    cursor.getInt(cursor.getColumnIndex("file_size")),
                    cursor.getString(cursor.getColumnIndex("audio_url")),
                    cursor.getString(cursor.getColumnIndex("class_title")),
                    cursor.getString(cursor.getColumnIndex("lesson_title")),
                    cursor.getString(cursor.getColumnIndex("end_time")),
                    cursor.getInt(cursor.getColumnIndex("uid")),
                    cursor.getInt(cursor.getColumnIndex("free"))));
        }
        cursor.close();
        return infos;
    }

    /**
     * Singleton helper for cachefileinfo.db.
     */
    private static class CacheFileInfoDBOpenHelper extends SQLiteOpenHelper {

        /**
         * One helper per process means a single database connection shared by all DAO instances.
         */
        private static CacheFileInfoDBOpenHelper helper;

        static synchronized CacheFileInfoDBOpenHelper getInstance(Context context) {
            if (helper == null) {
                // The application context keeps the helper from holding an Activity for the life
                // of the process.
                helper = new CacheFileInfoDBOpenHelper(context.getApplicationContext());
            }
            return helper;
        }

        private CacheFileInfoDBOpenHelper(Context context) {
            // Version 1 with an empty onUpgrade: raising this number would leave the existing
            // table unchanged.
            super(context, "cachefileinfo.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // file_name as primary key makes lookups by name unique; file_size and free default to
            // 0 when an insert does not supply them.
            db.execSQL("CREATE TABLE IF NOT EXISTS cachefileinfo(" +
                    "file_name VARCHAR PRIMARY KEY, " +
                    "file_size INTEGER DEFAULT 0, " +
                    "audio_url VARCHAR, " +
                    "class_title VARCHAR, " +
                    "lesson_title VARCHAR, " +
                    "end_time VARCHAR, " +
                    "uid INTEGER, " +
                    "free INTEGER DEFAULT 0)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
