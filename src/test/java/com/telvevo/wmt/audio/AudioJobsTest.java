/*
 * Drives the audio lesson player end to end through the app's screens under Robolectric. Each test
 * first calls ready(), then reaches a playing lesson either from the course catalogue
 * (fromCatalogue) or from an enrolled class (fromClass). From there it acts through taps, seek-bar
 * drags and phone call-state changes. It then checks toasts, icons, the backend's lesson records
 * and the download folder. The player is a singleton reached through Player.getAudioPlayer(), and
 * the play list and download tables persist between tests, so ready() must clear them before any
 * navigation.
 */
package com.telvevo.wmt.audio;

import android.content.Context;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.easefun.polyv.mediasdk.player.IjkMediaPlayer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telvevo.wmt.AppCase;
import com.telvevo.wmt.R;
import com.telvevo.wmt.audioPlay.Player;
import com.telvevo.wmt.audioPlay.SoundService;
import com.telvevo.wmt.audioPlay.db.CacheFileInfo;
import com.telvevo.wmt.audioPlay.db.CacheFileInfoDao;
import com.telvevo.wmt.audioPlay.db.MusicPlayInfoListDao;
import com.telvevo.wmt.audioPlay.utils.Constants;
import com.telvevo.wmt.audioPlay.utils.ProxyFileUtils;
import com.telvevo.wmt.host.Backend;
import com.telvevo.wmt.ui.activity.AudioListActivity;
import com.telvevo.wmt.ui.activity.AudioPlayActivity;
import com.telvevo.wmt.ui.activity.MainActivity;
import com.telvevo.wmt.ui.activity.MyDownloadActivity;
import com.telvevo.wmt.ui.activity.PDFActivity;
import com.telvevo.wmt.ui.activity.StudyActivity;
import com.telvevo.wmt.utils.SPUtils;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J30: the audio lesson player, its service, the play list and the downloaded lessons. */
public class AudioJobsTest extends AppCase {

    /**
     * Lesson titles in list order. tap() and playing() match them against the text on screen, so
     * they must equal the backend's titles exactly.
     */
    private static final String FIRST = "自我介绍", SECOND = "点餐英语", THIRD = "问路";
    /**
     * name() turns these addresses into the file names that key CacheFileInfoDao rows and the
     * files in Constants.DOWNLOAD_PATH.
     */
    private static final String FIRST_URL = "http://api.course-app.example/audio/en_001.wav";
    private static final String SECOND_URL = "http://api.course-app.example/audio/en_002.wav";

    // ---- jobs ----

    @Test
    public void catalogueLessonPlaysInTheServicePausesForACallAndSeeks() throws Exception {
        ready();
        fromCatalogue(FIRST);
        SoundService service = device.service(SoundService.class);
        // Playback runs in SoundService as a foreground service, so a notification must have been
        // posted.
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        IjkMediaPlayer ijk = Player.getAudioPlayer().getPlayer();
        assertTrue(ijk.isPlaying());

        TelephonyManager phone = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The shadow TelephonyManager delivers the call state to the app's listener. device.idle()
        // then lets that callback run before the assertions.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
        device.idle();
        assertFalse(ijk.isPlaying());
        assertEquals(R.mipmap.audio_play_2, icon("iv_voice_play"));
        // Play resumes here only because the call caused the pause.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        device.idle();
        assertTrue(ijk.isPlaying());
        assertEquals(R.mipmap.audio_pasuse, icon("iv_voice_play"));

        tap("iv_voice_play");
        assertFalse(ijk.isPlaying());
        assertEquals(R.mipmap.audio_play_2, icon("iv_voice_play"));
        // The same ringing-then-idle cycle as above, but now after a pause by the user.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
        device.idle();
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        device.idle();
        assertFalse("paused by the user before the call: stays paused", ijk.isPlaying());
        drag(67);   // 2010 ms, sought to the whole second
        // 67% of the 3000 ms lesson is 2010 ms; the position check expects it cut to 2000.
        assertEquals(2000, ijk.getCurrentPosition());
        assertEquals("00:02", text("tv_voice_start"));
        tap("iv_voice_play");
        assertTrue(ijk.isPlaying());

        // the catalogue's play list holds its one free lesson; not enrolled: no download
        tap("iv_voice_left");
        assertEquals("当前已经是第一课", toast());
        tap("iv_voice_right");
        assertEquals("当前已经是最后一课", toast());
        tap("all_download");
        // A lesson that is not enrolled may not be downloaded: only a toast, and no download row
        // is written for its file.
        assertEquals("报名后在学习中心下载哦~", toast());
        assertNull(CacheFileInfoDao.getInstance().getDownloadInfo(name(FIRST_URL)));
    }

    @Test
    public void classAudioListGoesThroughTheLessonsAndReportsStudy() throws Exception {
        ready();
        fromClass(FIRST);
        tap("iv_voice_left");
        assertEquals("当前已经是第一课", toast());
        tap("iv_voice_right");
        playing(SECOND);
        // The second lesson has no handout, so all_ppt shows a toast instead of opening
        // PDFActivity.
        tap("all_ppt");
        assertEquals("本节课无讲义", toast());
        tap("iv_voice_right");
        playing(THIRD);
        tap("iv_voice_right");
        assertEquals("当前已经是最后一课", toast());
        // changing lessons sends the time studied (SoundService, CommTelShare.setLastAudioInfo)
        until("study time sent", () -> lesson(7).get("learn_num").getAsInt() == 1);
        assertEquals(0, lesson(7).get("learn_status").getAsInt());

        // dragged to the end: the lesson is reported finished and the next one follows
        tap("iv_voice_left");
        playing(SECOND);
        // 97% of 3000 ms is 2910 ms, close enough to the end that playback completes. The finish
        // report then sets learn_status on lesson 8 only, and the player moves on to THIRD.
        drag(97);
        until("lesson finished", () -> lesson(8).get("learn_status").getAsInt() == 1);
        assertEquals(0, lesson(7).get("learn_status").getAsInt());
        playing(THIRD);
    }

    @Test
    public void lessonHeardToItsEndMovesOnToTheNext() throws Exception {
        ready();
        // Only the class path gives a play list with a next lesson. From the catalogue, the end of
        // the lesson would have nowhere to go.
        fromClass(FIRST);
        playing(SECOND); // the first lesson's 3 s play to their end, with no drag
    }

    @Test
    public void playListPlaysTheChosenLesson() throws Exception {
        ready();
        fromClass(FIRST);
        tap("tv_common_right");
        AudioListActivity playList = (AudioListActivity) device.current();
        // The class list shows all three lessons, and its edit button is hidden in this mode.
        assertEquals(3, ((ListView) view("lv_audio_list")).getAdapter().getCount());
        assertEquals(View.GONE, view("tv_common_right").getVisibility());
        tap(THIRD);
        playing(THIRD);
        // Choosing a row closes the play list screen as well as starting the lesson.
        assertTrue(playList.isDestroyed());
        // still the enrolled course: its lesson may be downloaded
        tap("all_download");
        assertEquals("开始下载", toast());
        // The download runs in the background, so the label is polled until it reads done.
        until("downloaded", () -> "已下载".equals(text("tv_audio_download")));
    }

    @Test
    public void downloadedLessonsAreEncryptedPlayOfflineThroughTheProxyAndAreDeleted() throws Exception {
        ready();
        fromClass(FIRST);
        tap("iv_voice_right");
        playing(SECOND);
        tap("all_download");
        assertEquals("开始下载", toast());
        until("downloaded", () -> "已下载".equals(text("tv_audio_download")));
        byte[] wav = fetch(SECOND_URL);
        byte[] kept = Files.readAllBytes(new File(Constants.DOWNLOAD_PATH + name(SECOND_URL)).toPath());
        // The kept file has the served length, but its first 44 bytes (the size of a canonical WAV
        // header) differ, so the file on disk is not the plain download.
        assertEquals(wav.length, kept.length);
        assertFalse(Arrays.equals(Arrays.copyOf(wav, 44), Arrays.copyOf(kept, 44)));
        tap("all_download");
        // Tapping download on a lesson already kept only repeats the done text as a toast.
        assertEquals("已下载", toast());
        tap("iv_voice_left");
        playing(FIRST);
        tap("all_download");
        until("downloaded", () -> "已下载".equals(text("tv_audio_download")));
        // a row left without a file name is dropped from the list
        CacheFileInfoDao.getInstance().insertOrUpdate("", 0, "", "音频一班", "", "", SPUtils.getUid(context), 1);

        toCatalogue();   // the course's page puts its own free lesson in the play list
        // With the backend stopped, every network fetch fails, so the lesson below can only play
        // from its local file.
        Backend.stop();
        open(MyDownloadActivity.class);
        waitForText("音频一班");
        tap("音频一班");
        ListView list = (ListView) view("lv_audio_list");
        // Two rows remain: the row without a file name is left out, and only the two downloaded
        // lessons are listed.
        assertEquals(2, list.getAdapter().getCount());
        tap(SECOND);   // not in the play list now, not loaded: from its encrypted file, server down
        playing(SECOND);
        back();
        // back leaves the player for the downloaded-lessons screen, which is also an
        // AudioListActivity.
        assertTrue(device.current() instanceof AudioListActivity);
        tap("tv_common_right");
        tap("全选");
        // Select-all ticks every row currently laid out, and the button switches to its cancel
        // label.
        for (int i = 0; i < list.getChildCount(); i++) {
            assertTrue(((CheckBox) list.getChildAt(i).findViewById(R.id.cb_item_audio_list_true)).isChecked());
        }
        assertEquals("取消全选", text("btn_checkAll"));
        tapInRow(FIRST, "cb_item_audio_list_true"); // keeps the first
        tap("tv_common_right"); // 取消, then 编辑: the rows are drawn again
        tap("tv_common_right");
        // The ticks survive the rows being drawn again: FIRST was unticked, SECOND is still
        // ticked.
        assertFalse(ticked(list, FIRST));
        assertTrue(ticked(list, SECOND));
        tap("删除");
        // Deleting removes only the ticked row.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(FIRST, ((CacheFileInfo) list.getAdapter().getItem(0)).getLessonTitle());
        tap("tv_common_right");
        tap("全选");
        tap("删除");
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(CacheFileInfoDao.getInstance().getDownloadFiles().isEmpty());
        // Deleting everything empties the list and the download table, and removes the file from
        // disk.
        assertFalse(new File(Constants.DOWNLOAD_PATH + name(SECOND_URL)).exists());
    }

    @Test
    public void handoutsAndShare() throws Exception {
        ready();
        fromCatalogue(FIRST);
        tap("all_ppt");
        assertTrue(device.current() instanceof PDFActivity);
        ViewPager pages = (ViewPager) view("pdf_Banner");
        assertEquals(2, pages.getAdapter().getCount());
        // The pages are rendered asynchronously, so the test waits until both ImageViews hold a
        // drawable.
        until("both pages drawn", () -> pages.getChildCount() == 2
                && ((ImageView) pages.getChildAt(0)).getDrawable() != null
                && ((ImageView) pages.getChildAt(1)).getDrawable() != null);
        settle(); // the page's progress dialog stays 2 s; back would only close it
        back();
        tap("all_share");
        // Choosing the share target's item is answered with a success toast.
        tap("微信");
        waitForToast("分享成功");
    }

    @Test
    public void miniBarOnTheMainScreen() throws Exception {
        ready();
        fromCatalogue(FIRST);
        back();
        back();
        assertTrue(device.current() instanceof MainActivity);
        // After backing out of the player and the course, the main screen's mini bar shows the
        // lesson's title and its 3 s length.
        assertEquals(View.VISIBLE, view("arl_audioplay").getVisibility());
        assertEquals(FIRST, text("tv_audio_title"));
        assertEquals("00:03", text("tv_audio_time"));
        IjkMediaPlayer ijk = Player.getAudioPlayer().getPlayer();
        tap("iv_audio_play");
        assertFalse(ijk.isPlaying());
        // Each tap on the mini bar flips the player, and the icon follows the player's state.
        assertEquals(R.mipmap.audio_play_bg, icon("iv_audio_play"));
        tap("iv_audio_play");
        assertTrue(ijk.isPlaying());
        assertEquals(R.mipmap.audio_pasuse_bg, icon("iv_audio_play"));

        // Waits 300 ms so the position moves. Reopening the full player must keep the same
        // IjkMediaPlayer and must not rewind it.
        device.waitMs(300);
        long before = ijk.getCurrentPosition();
        tap("tv_audio_title");
        assertTrue(device.current() instanceof AudioPlayActivity);
        assertEquals(FIRST, text("tv_voice_title"));
        assertTrue(ijk == Player.getAudioPlayer().getPlayer() && ijk.getCurrentPosition() >= before);
        back();
        tap("iv_audio_stop");
        // The stop button ends SoundService, halts playback and hides the mini bar.
        assertNull(device.service(SoundService.class));
        assertFalse(ijk.isPlaying());
        assertEquals(View.GONE, view("arl_audioplay").getVisibility());
    }

    // ---- rules and error paths ----

    @Test
    public void unreachableAudioShowsThePlayError() throws Exception {
        ready();
        toCatalogue();
        // The backend is down before the tap, so fetching the audio fails once permissions are
        // granted, and the play error toast appears.
        Backend.stop();
        tap(FIRST);
        device.answerPermissions(true);
        waitForToast("播放出现错误,请退出重试哦~");
    }

    @Test
    public void failedDownloadCanBeRestarted() throws Exception {
        ready();
        fromClass(FIRST);
        Backend.stop();
        tap("all_download");
        // The failed download leaves the label in its paused state and writes no download row,
        // which is why the next tap restarts it.
        until("download stopped", () -> "暂停".equals(text("tv_audio_download")));
        assertNull(CacheFileInfoDao.getInstance().getDownloadInfo(name(FIRST_URL)));
        Backend.start();
        tap("all_download");
        assertEquals("重新开始下载", toast());
        until("downloaded", () -> "已下载".equals(text("tv_audio_download")));
    }

    @Test
    public void finishReportWithAnExpiredSessionAsksToLogInAgain() throws Exception {
        ready();
        fromClass(FIRST);
        // Clearing the backend drops the session token. The finish report after the drag is
        // rejected, and the app signs the user out, leaving uid 0.
        backend.reset();   // the server forgot the session
        drag(97);
        waitForToast("请重新登录");
        assertEquals(0, SPUtils.getUid(context));
    }

    // ---- the way there ----

    /** A returning, signed-in user; no lesson left loaded, listed or kept by an earlier test. */
    private void ready() throws Exception {
        returningUser("demo");
        // The player is stopped first so that no lesson stays loaded. Then the play list rows and
        // the downloaded files, with their rows, are removed so they cannot leak into the next
        // test.
        Player.getAudioPlayer().stop();
        for (CacheFileInfo f : MusicPlayInfoListDao.getInstance().getDownloadFiles()) {
            MusicPlayInfoListDao.getInstance().delete(f.getFileName());
        }
        for (CacheFileInfo f : CacheFileInfoDao.getInstance().getDownloadFiles()) {
            ProxyFileUtils.deleteFile(f.getFileName());
        }
    }

    /** Home, the audio course, its catalogue. */
    private void toCatalogue() {
        open(MainActivity.class);
        waitForText("英语口语30天");
        tap("英语口语30天");
        waitForText("目 录");
        tap("目 录");
        waitForText(FIRST);
    }

    /** The catalogue's free lesson. */
    private void fromCatalogue(String lesson) {
        toCatalogue();
        tap(lesson);
        // The first play asks for runtime permissions; granting them lets the lesson start.
        device.answerPermissions(true);
        playing(lesson);
    }

    /** The study centre, the bought audio course, its class (opened through the backend's path, as SelectTeacherActivity does), a lesson of its list. */
    private void fromClass(String lesson) throws Exception {
        // Finds the bought course whose target_id is 3 and opens its class through openClass. The
        // same class number 1005 is what lesson() reads back.
        for (JsonElement course : json(call("order/study_index")).getAsJsonArray("info")) {
            if (course.getAsJsonObject().get("target_id").getAsInt() == 3) {
                openClass(course.getAsJsonObject().get("order_id").getAsString(), 104, 1005);
            }
        }
        open(StudyActivity.class);
        waitForText("英语口语30天");
        tap("英语口语30天");
        waitForText("音频一班");
        tap("音频一班");
        device.answerPermissions(true);
        waitForText(lesson);
        tap(lesson);
        playing(lesson);
    }

    private void playing(String lesson) {
        // A lesson counts as playing only when all of these hold: the player screen is current,
        // the title matches, the 3 s length "00:03" has loaded, and the IjkMediaPlayer is running.
        until(lesson + " playing", () -> device.current() instanceof AudioPlayActivity
                && lesson.equals(text("tv_voice_title")) && "00:03".equals(text("tv_voice_finsh"))
                && Player.getAudioPlayer().getPlayer().isPlaying());
    }

    /** Drags the seek bar's thumb to percent and lets go. */
    private void drag(int percent) {
        SeekBar bar = (SeekBar) view("seek_bar_voice");
        // Touch x is measured inside the padding. For example, with left 10, a track width of 300
        // and 97%, the drag ends at 10 + 291 = 301.
        float left = bar.getPaddingLeft(), width = bar.getWidth() - left - bar.getPaddingRight(), y = bar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The press starts at the thumb's current progress so the bar grabs it. The move and
        // release then set the new value, and sync lets the seek and its callbacks run.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, left + width * bar.getProgress() / 100f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, left + width * percent / 100f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, left + width * percent / 100f, y, 0));
        assertEquals(percent, bar.getProgress());
        device.sync();
    }

    /** The lesson as the class's catalogue gives it now (learn_num, learn_status). */
    private JsonObject lesson(int id) throws Exception {
        // Reads the class catalogue fresh on each call and returns null when no lesson has the id.
        for (JsonObject lesson : lessons(1005)) {
            if (lesson.get("lesson_id").getAsInt() == id) return lesson;
        }
        return null;
    }

    private static String name(String url) {
        // Uses the app's own file-name rule, so the test finds the same rows and files the app
        // writes.
        return ProxyFileUtils.getValidFileName(java.net.URI.create(url));
    }

    /** Whether the row of the downloaded lesson is ticked. */
    private static boolean ticked(ListView list, String lesson) {
        // Only rows currently laid out are searched; a lesson with no visible row fails the test.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (lesson.equals(((android.widget.TextView) row.findViewById(R.id.tv_item_audio_list_title)).getText().toString())) {
                return ((CheckBox) row.findViewById(R.id.cb_item_audio_list_true)).isChecked();
            }
        }
        throw new AssertionError("no row " + lesson);
    }

    private int icon(String id) {
        // The Robolectric shadow keeps the resource id a drawable was made from, so icons can be
        // compared with R.mipmap ids.
        return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
    }
}
