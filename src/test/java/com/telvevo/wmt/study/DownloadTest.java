/*
 * Robolectric tests of lesson video downloads. Each test drives the app's screens through the
 * StudyCase helpers and reads or seeds the PolyvDBservice download table, then checks rows,
 * progress, files in the Polyv download directory and toasts. StudyCase empties the download table
 * before every test, so rows come only from the player's download button or from rows a test adds
 * itself. The helper row is shared by all tests and looks a row up by vid.
 */
package com.telvevo.wmt.study;

import android.Manifest;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Environment;
import android.widget.ListView;

import com.easefun.polyvsdk.PolyvSDKClient;
import com.easefun.polyvsdk.video.PolyvVideoView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.telvevo.wmt.R;
import com.telvevo.wmt.bean.StudyMsgBean;
import com.telvevo.wmt.host.Device;
import com.telvevo.wmt.polyvsdk.PolyvDBservice;
import com.telvevo.wmt.polyvsdk.PolyvDownloadInfo;
import com.telvevo.wmt.ui.activity.ClassPlayActivitysss;
import com.telvevo.wmt.ui.activity.DownloadCentreActivity;
import com.telvevo.wmt.ui.activity.MyDownloadActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J29 video downloads: the player's download button, the download centre, my downloads, offline replay. */
public class DownloadTest extends StudyCase {

    /**
     * Reads the whole table again on each call and returns the first row with this vid, or null
     * when none matches, so a deleted row reads back as null.
     */
    private PolyvDownloadInfo row(String vid) {
        for (PolyvDownloadInfo info : new PolyvDBservice(context).getDownloadFiles()) if (info.getVid().equals(vid)) return info;
        return null;
    }

    @Test
    public void downloadALessonThenReplayItOffline() throws Exception {
        // Deleting the file first means the isFile check below can pass only if this run's
        // download wrote it.
        File file = new File(PolyvSDKClient.getInstance().getDownloadDir(), "vid_ja_101_2.mp4");
        file.delete(); // the card outlives a test
        openPlayer(true);
        tapInRow("N2文法一", "circleProgressBar");
        tap("确定"); // download on the mobile network
        assertEquals("(N2文法一)已加入下载列表", toast());
        waitForToast("(N2文法一) 下载成功");
        assertTrue(file.isFile());
        PolyvDownloadInfo done = row("vid_ja_101");
        // A finished row holds the file's length both as its total and as its progress, so both
        // must equal the bytes on disk.
        assertTrue(done.getTotal() == file.length() && done.getPercent() == file.length());
        open(MyDownloadActivity.class); // 我的下载 on the me tab
        // shown joins every text with '|', so the course title must be followed directly by its
        // count of one cached lesson.
        assertTrue(shown(), shown().contains("冲刺一班|缓存1节课"));
        tap("冲刺一班");
        waitFor(DownloadCentreActivity.class);
        waitForText("N2文法一");
        tap("circularButton"); // a finished one: only says so
        assertEquals("已完成", toast());
        // A tap on a finished row must neither restart nor reset it: both counts still equal the
        // file's length.
        assertEquals(file.length(), row("vid_ja_101").getTotal());
        assertEquals(file.length(), row("vid_ja_101").getPercent());

        tap("编辑"); // ticking rows: a tap on the finished row plays nothing
        tap("N2文法一");
        assertTrue(device.current() instanceof DownloadCentreActivity);
        // 取消 leaves edit mode, so the next tap on the row opens the player instead of ticking it.
        tap("取消");

        tap("N2文法一");
        ClassPlayActivitysss replay = waitFor(ClassPlayActivitysss.class);
        PolyvVideoView video = replay.findViewById(R.id.polyv_video_view);
        assertTrue(device.waitUntil(video::isPlaying, 3000)); // from the file, without the ad
        // device.find gives null here because the replay screen offers no 目录 control.
        assertTrue(device.find("目录") == null);
    }

    @Test
    public void centreWithoutCourseNameResumeDeleteAndFreeSpace() throws Exception {
        // ShadowStatFs counts 4096-byte blocks, so 262144 available blocks make 1 GiB free, which
        // the centre shows as 剩余1.00GB; the 524288 blocks in all make 2 GiB.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 524288, 262144, 262144);
        // The second element of bought(2) is the order id, which openClass and the study_detail
        // call below both use; openClass opens class 1004 of unit 103 for it.
        orderId = bought(2)[1];
        openClass(orderId, 103, 1004);
        // an earlier session paused this lesson at 30000 bytes
        PolyvDownloadInfo paused = new PolyvDownloadInfo("1", 1004, "冲刺一班", "", "vid_ja_102", "N2文法二", 34000, 2, "0");
        paused.setSpeed("1x");
        PolyvDBservice db = new PolyvDBservice(context);
        db.addDownloadFile(paused);
        // The row starts at 30000 of its 34000 bytes; 34000 / 1024 = 33.20, the total in the shown
        // text below.
        db.updatePercent(paused, 30000, 34000, 2);

        // the player of a class whose name did not come: its download centre lists every download
        JsonObject data = json(api("order/study_detail?uid=1&orderid=" + orderId)).getAsJsonArray("info").get(0).getAsJsonObject();
        // The JSON is the real study_detail answer, so classname is the only field that differs
        // from what the player is usually given.
        data.remove("classname");
        // The bean is rebuilt through Gson from the edited JSON, so it carries no classname from
        // the answer.
        open(new Intent(context, ClassPlayActivitysss.class).putExtra("playMode", 4).putExtra("playType", 1)
                .putExtra("data", new Gson().fromJson(data, StudyMsgBean.class)));
        // Storage has to be allowed for the chapters to load, as PlayerTest shows for a denial.
        device.answerPermissions(true);
        waitForText("第一章 文法");
        tap("iv_class_menu");
        tap("下载中心");
        waitFor(DownloadCentreActivity.class);
        waitForText("N2文法二");
        // The paused row shows its partial and total sizes and a 开始 button, because it waits for a
        // tap before it resumes.
        assertTrue(shown(), shown().contains("下载中心|编辑|N2文法二|29.22KB/33.20KB|开始|剩余1.00GB"));
        ListView list = (ListView) device.find("lv_download_list");
        // A one-element array, so the anonymous observer can count into it.
        int[] changes = {0};
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        tap("编辑");
        device.waitMs(300);
        // Entering edit mode may notify the adapter once; a second notification would mean that
        // binding the rows triggered one too.
        assertEquals("binding the rows changes nothing", 1, changes[0]);
        tap("取消");

        tap("circularButton"); // resume: the stored progress stays
        // Checked right after the tap: resuming keeps the stored 30000 bytes instead of starting
        // again from zero.
        assertTrue(row("vid_ja_102").getPercent() >= 30000);
        waitForToast("下载成功");

        tap("编辑");
        tap("全选");
        tap("删除");
        // Deleting every row empties the list, removes the table row, and deletes the file named
        // after the vid.
        assertEquals(0, list.getCount());
        assertEquals(null, row("vid_ja_102"));
        assertFalse(new File(PolyvSDKClient.getInstance().getDownloadDir(), "vid_ja_102_2.mp4").exists());
    }

    @Test
    public void tickedRowIsDeletedAfterARedrawAndLaterRowsKeepTheirProgress() throws Exception {
        // With both storage permissions granted beforehand, no prompt appears before the centre
        // loads.
        Device.shadowApp().grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE); // allowed earlier
        // an earlier session put three lessons of 冲刺一班 in the download list, none started
        PolyvDBservice db = new PolyvDBservice(context);
        // The three rows keep this order, so once N2文法一 is deleted, N2文法三 moves from the third
        // position to the second.
        String[][] lessons = {{"vid_ja_101", "N2文法一"}, {"vid_ja_102", "N2文法二"}, {"vid_ja_103", "N2文法三"}};
        for (String[] lesson : lessons) {
            // Each lesson's file is deleted, so every download starts with no file on disk.
            new File(PolyvSDKClient.getInstance().getDownloadDir(), lesson[0] + "_3.mp4").delete();
            PolyvDownloadInfo info = new PolyvDownloadInfo("1", 1004, "冲刺一班", "", lesson[0], lesson[1], 50000, 3, "0");
            info.setSpeed("1x");
            db.addDownloadFile(info);
        }
        // Opening the centre directly with cname 冲刺一班 lists the three rows added above.
        open(new Intent(context, DownloadCentreActivity.class).putExtra("cname", "冲刺一班")); // 我的下载's course row
        waitForText("N2文法三");
        // N2文法二 is started so that its completion redraws the list while another row is ticked.
        tapInRow("N2文法二", "circularButton");
        tap("编辑");
        // The tick is set before the redraw; the delete below checks that the tick survives the
        // redraw.
        tapInRow("N2文法一", "cb_download_check_true");
        waitForToast("下载成功"); // N2文法二's end redraws the rows
        tap("删除");
        // Only the ticked N2文法一 goes: it is gone from the table and from the screen, while both
        // other rows remain.
        assertEquals(null, row("vid_ja_101"));
        assertTrue(shown(), shown().contains("N2文法二|") && shown().contains("N2文法三|") && !shown().contains("N2文法一"));

        tapInRow("N2文法三", "circularButton"); // now the second row: its download still reports to it
        // 下载中 shows that the tap on the moved row started its own download.
        assertEquals("下载中", toast());
        waitForToast("下载成功");
    }

    @Test
    public void myDownloadsKeepACourseWithoutEndAndDropOneWhoseRowsAreDeleted() throws Exception {
        // a lesson of 冲刺一班 downloaded in an earlier session; the class has no end (end time 0)
        PolyvDownloadInfo done = new PolyvDownloadInfo("1", 1004, "冲刺一班", "", "vid_ja_101", "N2文法一", 34000, 2, "0");
        done.setSpeed("1x");
        PolyvDBservice db = new PolyvDBservice(context);
        db.addDownloadFile(done);
        // The row is stored at 34000 of 34000 bytes, so it counts as a finished lesson and 我的下载
        // lists its course.
        db.updatePercent(done, 34000, 34000, 3);
        open(MyDownloadActivity.class);
        assertTrue(shown(), shown().contains("冲刺一班|缓存1节课"));
        tap("冲刺一班");
        waitFor(DownloadCentreActivity.class);
        waitForText("N2文法一");
        tap("编辑");
        tap("全选");
        tap("删除");
        back();
        waitFor(MyDownloadActivity.class);
        // Once every row of the course is deleted, going back to 我的下载 drops the course from its
        // list.
        assertFalse(shown(), shown().contains("冲刺一班"));
    }
}
