/*
 * Reads and writes download records in the downloadinfo table as PolyvDownloadInfo objects. Every
 * method first takes the database from the shared PolyvDBOpenHepler, opened at version 6 by the
 * constructor, and stores it in the db field, then runs one statement. State, percent and total
 * lookups match rows on vid alone. Progress updates and per-entry deletes match vid, bitrate and
 * speed together. Course listing and end-time updates match on cname.
 */
package com.telvevo.wmt.polyvsdk;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.LinkedList;

public class PolyvDBservice {

    private static final String TAG = "DBservice";

    private PolyvDBOpenHepler dbOpenHepler;
    /**
     * Each method assigns this before using it, so no method depends on a handle left over from an
     * earlier call.
     */
    private SQLiteDatabase db;


    public PolyvDBservice(Context context) {
        // Version 6 matches the threshold in PolyvDBOpenHepler.onUpgrade, so a database made under
        // an earlier version gains end_time the first time it is opened here.
        dbOpenHepler = PolyvDBOpenHepler.getInstance(context, 6);
    }


    /**
     * 获取视频的下载状态
     *
     * @param downloadInfo
     * @return
     */
    public int selectDownloadState(PolyvDownloadInfo downloadInfo) {
        // Stays 0 when no row has this vid, which is also the column default. If several rows
        // share the vid with different bitrate or speed, the loop ends holding the last row's
        // value.
        int video_state = 0;
        db = dbOpenHepler.getWritableDatabase();
        Cursor cursor = db.rawQuery("select video_state from downloadinfo where vid=?", new String[]{downloadInfo.getVid()});

        while (cursor.moveToNext()) {
            video_state = cursor.getInt(cursor.getColumnIndex("video_state"));
        }
        cursor.close();
        return video_state;
    }

    /**
     * 下载初始化或者添加下载的时候需要持久化的信息
     *
     * @param info
     */
    public void addDownloadFile(PolyvDownloadInfo info) {
        db = dbOpenHepler.getWritableDatabase();
        // Only ten columns are set. list_id comes from AUTOINCREMENT, video_state, percent and
        // total take their default 0, and current and current_progress stay NULL. All values are
        // bound as parameters.
        db.execSQL("insert into downloadinfo(uid,cid,cname,c_image_url,vid,vname,filesize,speed,bitrate,end_time) values(?,?,?,?,?,?,?,?,?,?)",
                new Object[]{info.getUid(), info.getCid(), info.getCname(),info.getC_image_url(),info.getVid(), info.getVname(), info.getFilesize(), info.getSpeed(), info.getBitrate(),info.getEnd_time()});
    }


    /**
     * 删除下载
     *
     * @param info
     */
    public void deleteDownloadFile(PolyvDownloadInfo info) {
        db = dbOpenHepler.getWritableDatabase();
        // Only the row with this exact vid, bitrate and speed is removed; copies of the same video
        // at other bitrates or speeds remain.
        db.execSQL("delete from downloadinfo where vid=? and bitrate=? and speed=?", new Object[]{info.getVid(), info.getBitrate(), info.getSpeed()});//这里按vid、bitrate和speed进行删除操作
    }

    /**
     * 删除没有被本地下载但是下载数据库中记录的视频
     *
     * @param vid
     */
    public void deleteNoLocalDownloadFile(String vid) {
        db = dbOpenHepler.getWritableDatabase();
        // Removes every row with this vid, whatever its bitrate and speed.
        db.execSQL("delete from downloadinfo where vid=?", new Object[]{vid});//这里进行vid的删除操作
    }


    /**
     * 修改 下载进度 百分比
     */
    public void updatePercent(PolyvDownloadInfo info, long percent, long total, int video_state) {

        db = dbOpenHepler.getWritableDatabase();

        // Rows are found by the same three keys as in deleteDownloadFile. If none match, nothing
        // changes and no error is raised.
        db.execSQL("update downloadinfo set percent=?,total=?,video_state=? where vid=? and bitrate=? and speed=?",
                new Object[]{percent, total, video_state, info.getVid(), info.getBitrate(), info.getSpeed()});

    }

    /**
     * 按课程名更新下载结束时间
     */
    public void updateEndTime(String cname, String endTime) {
        db = dbOpenHepler.getWritableDatabase();
        // Sets the same end time on every row of that course name at once.
        db.execSQL("update downloadinfo set end_time=? where cname=?", new Object[]{endTime, cname});

    }

    /**
     * 判断同一vid、speed、bitrate的记录是否恰好存在一条
     */
    public boolean isAdd(PolyvDownloadInfo info) {
        String sql = "select vid, vname, filesize, bitrate from downloadinfo where vid=? ";

        db = dbOpenHepler.getWritableDatabase();
        Cursor cursor = null;

        sql += " and speed=?";
        // bitrate is an int and is joined into the SQL text, so only vid and speed are passed as
        // bound arguments.
        sql += " and bitrate=" + info.getBitrate();

        try {
            cursor = db.rawQuery(sql, new String[]{info.getVid(), info.getSpeed()});
            int count = cursor.getCount();
            // Returns true only for exactly one match. Zero rows, and also two or more duplicate
            // rows, both return false.
            if (count == 1) {
                return true;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return false;
    }

    /**
     * 获取downloadinfo 信息
     *
     * @return
     */
    public LinkedList<PolyvDownloadInfo> getDownloadFiles() {

        LinkedList<PolyvDownloadInfo> downloadInfos = new LinkedList<PolyvDownloadInfo>();
        PolyvDownloadInfo info;

        db = dbOpenHepler.getWritableDatabase();

        Cursor cursor = null;
        try {
            // Reads every row with no filter. video_state, current_progress and list_id are not
            // selected, so the built entries keep their defaults for those fields.
            cursor = db.rawQuery("select uid,cid,cname,c_image_url,vid,vname,filesize,current,speed,bitrate,percent,total,end_time from downloadinfo", null);
            while (cursor.moveToNext()) {

                int cid = cursor.getInt(cursor.getColumnIndex("cid"));
                int bitrate = cursor.getInt(cursor.getColumnIndex("bitrate"));

                long percent = cursor.getInt(cursor.getColumnIndex("percent"));
                long total = cursor.getInt(cursor.getColumnIndex("total"));
                // filesize is declared as a text column, but getLong reads it here as a number.
                Long filesize = cursor.getLong(cursor.getColumnIndex("filesize"));

                String vid = cursor.getString(cursor.getColumnIndex("vid"));
                String uid = cursor.getString(cursor.getColumnIndex("uid"));
                String vname = cursor.getString(cursor.getColumnIndex("vname"));
                String cname = cursor.getString(cursor.getColumnIndex("cname"));
                String current = cursor.getString(cursor.getColumnIndex("current"));
                String c_image_url = cursor.getString(cursor.getColumnIndex("c_image_url"));
                String speed = cursor.getString(cursor.getColumnIndex("speed"));
                String end_time = cursor.getString(cursor.getColumnIndex("end_time"));
                // The nine-argument constructor fills the identifying fields. The progress fields
                // are then set one by one, and addLast keeps the cursor's row order.
                info = new PolyvDownloadInfo(uid, cid, cname, c_image_url, vid, vname, filesize, bitrate, end_time);
                info.setCurrent(current);
                info.setTotal(total);
                info.setSpeed(speed);
                info.setPercent(percent);
                downloadInfos.addLast(info);
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return downloadInfos;
    }

    /**
     * 按课程名获取downloadinfo 信息
     *
     * @return
     */
    public LinkedList<PolyvDownloadInfo> getDownLoadFilesWithCname(String cname) {

        LinkedList<PolyvDownloadInfo> downloadInfos = new LinkedList<PolyvDownloadInfo>();
        PolyvDownloadInfo info;

        db = dbOpenHepler.getWritableDatabase();

        Cursor cursor = null;
        try {
            // select * fetches all columns, but only the same subset as in getDownloadFiles is
            // copied into each entry.
            cursor = db.rawQuery("select * from downloadinfo where cname=?", new String[]{cname});
            while (cursor.moveToNext()) {
                int cid = cursor.getInt(cursor.getColumnIndex("cid"));
                int bitrate = cursor.getInt(cursor.getColumnIndex("bitrate"));
                long percent = cursor.getInt(cursor.getColumnIndex("percent"));
                long total = cursor.getInt(cursor.getColumnIndex("total"));
                Long filesize = cursor.getLong(cursor.getColumnIndex("filesize"));

                String vid = cursor.getString(cursor.getColumnIndex("vid"));
                String uid = cursor.getString(cursor.getColumnIndex("uid"));
                String vname = cursor.getString(cursor.getColumnIndex("vname"));
                // A separate name avoids hiding the cname parameter; the where clause means it
                // holds the same value.
                String cname2 = cursor.getString(cursor.getColumnIndex("cname"));
                String current = cursor.getString(cursor.getColumnIndex("current"));
                String c_image_url = cursor.getString(cursor.getColumnIndex("c_image_url"));
                String speed = cursor.getString(cursor.getColumnIndex("speed"));
                String end_time = cursor.getString(cursor.getColumnIndex("end_time"));
                info = new PolyvDownloadInfo(uid, cid, cname2, c_image_url, vid, vname, filesize, bitrate, end_time);
                info.setCurrent(current);
                info.setTotal(total);
                info.setSpeed(speed);
                info.setPercent(percent);
                downloadInfos.addLast(info);
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return downloadInfos;
    }

    /**
     * 获取进度信息
     */
    public long getPercent(PolyvDownloadInfo info) {
        // Same rule as selectDownloadState: 0 when no row matches, and the last matching row's
        // value when several do.
        int percent = 0;
        db = dbOpenHepler.getWritableDatabase();
        Cursor cursor = db.rawQuery("select percent from downloadinfo where vid=?", new String[]{info.getVid()});
        while (cursor.moveToNext()) {
            percent = cursor.getInt(cursor.getColumnIndex("percent"));
        }

        cursor.close();
        return percent;
    }

    /**
     * 获取下载的总大小
     */
    public long getTotal(PolyvDownloadInfo info) {
        // For example, two rows with this vid whose totals come back as 100 and then 200 make this
        // return 200. No matching row returns 0.
        int total = 0;
        db = dbOpenHepler.getWritableDatabase();
        Cursor cursor = db.rawQuery("select total from downloadinfo where vid=?", new String[]{info.getVid()});
        while (cursor.moveToNext()) {
            total = cursor.getInt(cursor.getColumnIndex("total"));
        }

        cursor.close();


        return total;
    }

}
