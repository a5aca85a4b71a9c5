package com.telvevo.wmt.audioPlay.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telvevo.wmt.app.WmtApplication;

import java.util.LinkedList;

/**
 * The musicplayinfo table: the play list of the audio course last opened, one row per lesson
 * keyed by its ProxyFileUtils file name, in catalogue order. learn_num is the lesson id that the
 * study progress is reported with; pdf_url is the lesson's handout list as text.
 */
public class MusicPlayInfoListDao {

    private static MusicPlayInfoListDao instance;

    private MusicPlayInfoDBOpenHelper dbOpenHelper;

    public MusicPlayInfoListDao() {
        // WmtApplication.mContext must be set before the first getInstance().
        dbOpenHelper = MusicPlayInfoDBOpenHelper.getInstance(WmtApplication.mContext);
    }

    public static MusicPlayInfoListDao getInstance() {
        if (instance == null) {
            synchronized (MusicPlayInfoListDao.class) {
                if (instance == null) {
                    instance = new MusicPlayInfoListDao();
                }
            }
        }
        return instance;
    }

    /**
     * 添加或更新一节课; an existing row keeps its place in the list.
     */
    public void insertOrUpdate(String fileName, String audioUrl, String className, String lessonTitle, String pdfUrl, int learnNum) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        // Checks for the row directly, because the getters return 0 or null both for a missing row
        // and for an empty column.
        Cursor cursor = db.rawQuery("select file_name from musicplayinfo where file_name=?", new String[]{fileName});
        boolean exists = cursor.moveToNext();
        cursor.close();
        // Updating in place keeps the rowid, so the lesson keeps its place in catalogue order.
        if (exists) {
            db.execSQL("update musicplayinfo set audio_url=?,class_name=?,lesson_title=?,pdf_url=?,learn_num=? where file_name=?",
                    new Object[]{audioUrl, className, lessonTitle, pdfUrl, learnNum, fileName});
        } else {
            db.execSQL("insert into musicplayinfo(file_name,audio_url,class_name,lesson_title,pdf_url,learn_num) values(?,?,?,?,?,?)",
                    new Object[]{fileName, audioUrl, className, lessonTitle, pdfUrl, learnNum});
        }
    }

    public void delete(String fileName) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        // A name with no row is a no-op.
        db.execSQL("delete from musicplayinfo where file_name=?", new Object[]{fileName});
    }

    /**
     * The whole play list, in the order the lessons were added.
     */
    public LinkedList<CacheFileInfo> getDownloadFiles() {
        LinkedList<CacheFileInfo> infos = new LinkedList<>();
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        // rowid order is insertion order, which is catalogue order when lessons are added in
        // order.
        Cursor cursor = db.rawQuery("select * from musicplayinfo order by rowid", null);
        while (cursor.moveToNext()) {
            // This uses CacheFileInfo's six-argument form; file size, end time, uid and free are
            // not set here.
            infos.add(new CacheFileInfo(
                    cursor.getString(cursor.getColumnIndex("file_name")),
                    cursor.getString(cursor.getColumnIndex("audio_url")),
                    cursor.getString(cursor.getColumnIndex("class_name")),
                    cursor.getString(cursor.getColumnIndex("lesson_title")),
                    cursor.getString(cursor.getColumnIndex("pdf_url")),
                    cursor.getInt(cursor.getColumnIndex("learn_num"))));
        }
        cursor.close();
        return infos;
    }

    public String getLessonTitle(String fileName) {
        return getString("lesson_title", fileName);
    }

    public String getClassName(String fileName) {
        return getString("class_name", fileName);
    }

    /**
     * "" when the lesson is not in the list (a downloaded lesson of another list): the player
     * keys its download lookup on this URL's hash code.
     */
    public String getAudioUrl(String fileName) {
        String audioUrl = getString("audio_url", fileName);
        return audioUrl == null ? "" : audioUrl;
    }

    public String getPDFUrl(String fileName) {
        return getString("pdf_url", fileName);
    }

    /**
     * 0 when the lesson is not in the list.
     */
    public int getLearnNum(String fileName) {
        int learnNum = 0;
        // A null name returns 0 without querying.
        if (fileName == null) {
            return learnNum;
        }
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select learn_num from musicplayinfo where file_name=?", new String[]{fileName});
        if (cursor.moveToNext()) {
            // A null learn_num reads as 0, the same as a missing row.
            learnNum = cursor.getInt(0);
        }
        cursor.close();
        return learnNum;
    }

    /**
     * One text column of the lesson's row, or null when the lesson is not in the list (or the
     * name is null). column is one of this class's own column names.
     */
    private String getString(String column, String fileName) {
        String value = null;
        if (fileName == null) {
            return value;
        }
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select " + column + " from musicplayinfo where file_name=?", new String[]{fileName});
        if (cursor.moveToNext()) {
            // A null column value and a missing row both give null.
            value = cursor.getString(0);
        }
        cursor.close();
        return value;
    }

    /**
     * Singleton helper for musicplayinfo.db.
     */
    private static class MusicPlayInfoDBOpenHelper extends SQLiteOpenHelper {

        private static MusicPlayInfoDBOpenHelper helper;

        static synchronized MusicPlayInfoDBOpenHelper getInstance(Context context) {
            if (helper == null) {
                helper = new MusicPlayInfoDBOpenHelper(context.getApplicationContext());
            }
            return helper;
        }

        private MusicPlayInfoDBOpenHelper(Context context) {
            super(context, "musicplayinfo.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // learn_num defaults to 0, which getLearnNum also returns for a missing row.
            db.execSQL("CREATE TABLE IF NOT EXISTS musicplayinfo(" +
                    "file_name VARCHAR PRIMARY KEY, " +
                    "audio_url VARCHAR, " +
                    "class_name VARCHAR, " +
                    "lesson_title VARCHAR, " +
                    "pdf_url VARCHAR, " +
                    "learn_num INTEGER DEFAULT 0)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
