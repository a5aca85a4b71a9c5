/*
 * Robolectric tests of the video course player opened through StudyCase.openPlayer: playing
 * lessons past their head ad, switching orientation, the study time reported to the backend, touch
 * gestures, the player's menu, and the cases where no chapters load. The helper play taps a
 * lesson, confirms the mobile network prompt when it appears, and waits for real playback. The
 * helper swipe sends a timed touch sequence to the video view. Both helpers act on the player
 * field that openPlayer sets. The tests then read backend state back through lessons and api to
 * check what the app sent.
 */
package com.telvevo.wmt.study;

import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.easefun.polyvsdk.video.PolyvVideoView;
import com.telvevo.wmt.R;
import com.telvevo.wmt.ui.activity.ClassPlayActivitysss;
import com.telvevo.wmt.ui.activity.DownloadCentreActivity;
import com.telvevo.wmt.ui.activity.PostponeActivity;
import com.telvevo.wmt.ui.webkf.webkfActivity;
import com.telvevo.wmt.utils.SPUtils;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J28 the video course player: class N2冲刺 (unit 103) in 冲刺一班 (1004), lessons N2文法一 and N2文法二. */
public class PlayerTest extends StudyCase {

    /**
     * Looked up on every call through player, so it follows whichever ClassPlayActivitysss was
     * last stored there.
     */
    private PolyvVideoView video() {
        return player.findViewById(R.id.polyv_video_view);
    }

    /** Plays a lesson from a list on a mobile network (confirmed), through its 3 s head ad. */
    private void play(String lesson) {
        tap(lesson);
        // The prompt appears only on some taps, so it is confirmed only when found.
        if (device.find("当前是移动网络,要继续播放吗?") != null) tap("确定");
        device.waitMs(500);
        // Half a second in, the view is not yet in its playback state, which shows that the ad
        // runs first.
        assertFalse("the head ad plays first", video().isInPlaybackState());
        // The wait allows 5 s, longer than the 3 s ad.
        assertTrue(device.waitUntil(() -> video().isPlaying(), 5000));
        device.waitMs(1200);
    }

    @Test
    public void playLessonsInBothOrientationsAndSendStudyTime() throws Exception {
        openPlayer(true);
        play("N2文法一");
        assertTrue(shown().contains("N2文法一|"));
        find("tv_polyv_controller_total");
        play("N2文法二"); // the time sent is the lesson's that was playing
        // Leaving N2文法一 reported its time, so the first lesson's learn_num is 1; N2文法二 is still
        // playing, so its learn_num is still 0.
        assertEquals(1, lessons(1004).get(0).get("learn_num").getAsInt());
        assertEquals(0, lessons(1004).get(1).get("learn_num").getAsInt());

        tap("全屏");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        tap("目录");
        play("N2文法一"); // from the landscape catalogue
        // Leaving N2文法二 from the landscape catalogue reports its time in turn.
        assertEquals(1, lessons(1004).get(1).get("learn_num").getAsInt());

        // Advancing the main looper by 6 minutes runs the lesson to its end without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6)); // to the end
        assertTrue(video().isCompletedState());
        // Reaching the end marks N2文法一 as learned, while N2文法二, which was left midway, keeps
        // learn_status 0.
        until("lesson finished", () -> lessons(1004).get(0).get("learn_status").getAsInt() == 1);
        assertEquals(0, lessons(1004).get(1).get("learn_status").getAsInt());
        // A swipe that starts and ends at the same point acts as a tap on the video, with nothing
        // to check before the finger lifts.
        swipe(0.5f, 0.5f, 0.5f, 0.5f, () -> { }); // a tap shows the controls
        tap("退出全屏");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
        // Back in portrait, the landscape catalogue list is gone and the portrait list is shown.
        assertTrue(device.find("elv_classplay_catalog") == null && device.find("el_class_twolist") != null);
    }

    /**
     * Coordinates are fractions of the view's width and height, and the events are 50 ms apart;
     * beforeUp runs between the move and the up, while a gesture overlay is still on screen.
     */
    private void swipe(float x0, float y0, float x1, float y1, Runnable beforeUp) {
        View v = video();
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0 * v.getWidth(), y0 * v.getHeight(), 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x1 * v.getWidth(), y1 * v.getHeight(), 0));
        beforeUp.run();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1 * v.getWidth(), y1 * v.getHeight(), 0));
    }

    @Test
    public void gesturesShowTheirOverlays() throws Exception {
        openPlayer(true);
        play("N2文法一");
        int brightness = video().getBrightness(player);
        // An upward swipe on the left quarter raises the brightness, and the overlay, read before
        // the finger lifts, shows 5 points more than before.
        swipe(0.25f, 0.8f, 0.25f, 0.2f, () -> assertTrue(shown(), shown().contains("亮度 " + (brightness + 5) + "%")));
        // The overlay disappears once the finger is up.
        assertTrue(device.find("polyv_player_light_view") == null);
        int volume = video().getVolume();
        // A downward swipe on the right lowers the volume; at a volume of 10 or less the overlay
        // shows 静音 instead of a level.
        swipe(0.75f, 0.2f, 0.75f, 0.8f, () -> assertTrue(shown(), shown().contains(volume <= 10 ? "静音" : "音量 ")));
        // A volume of 0 cannot drop further, so it may stay the same.
        assertTrue(video().getVolume() < volume || volume == 0);
        int at = video().getCurrentPosition();
        // A rightward swipe across 40% of the width seeks forward by at least 10 s.
        swipe(0.2f, 0.5f, 0.6f, 0.5f, () -> assertTrue(shown(), shown().contains("快进 >>")));
        assertTrue(device.find("polyv_player_progress_view") == null);
        assertTrue(video().getCurrentPosition() >= at + 10000);

        tap("tv_polyv_controller_play"); // pause
        assertFalse(video().isPlaying());
        tap("tv_polyv_controller_play");
        assertTrue(video().isPlaying());
    }

    @Test
    public void menuContactDownloadsExtendAndShare() throws Exception {
        openPlayer(true);
        tap("iv_class_menu");
        tap("联系班主任");
        waitFor(webkfActivity.class);
        back();
        tap("iv_class_menu");
        tap("申请延期");
        waitFor(PostponeActivity.class);
        waitForText("N2冲刺"); // the sub-course's title, not the class's name
        assertEquals(60, device.current().getIntent().getIntExtra("maxPostPone", 0));
        back();
        tap("iv_class_menu");
        tap("下载中心");
        waitFor(DownloadCentreActivity.class);
        // The download table was emptied before this test and nothing was downloaded, so the
        // centre is empty.
        waitForText("暂无下载任务");
        back();
        tap("iv_class_menu");
        tap("分享");
        tap("微信");
        waitForToast("分享成功");
    }

    @Test
    public void noChaptersWhenDeniedClosedOrLoggedOut() throws Exception {
        openPlayer(false);
        device.tap("取消"); // the dialog asking to allow storage in the settings
        device.waitMs(500);
        assertTrue(device.find("第一章 文法") == null);
        assertTrue("the loading dialog closes after a denial", device.find("加载中...") == null);
        device.back();

        // the class was closed meanwhile: the catalogue answers status 0, nothing loads
        api("Study/close_class?uid=1&orderid=" + orderId + "&setid=103&classid=1004");
        // Reopening the closed class loads no chapters, even with storage allowed.
        tap("冲刺一班");
        player = waitFor(ClassPlayActivitysss.class);
        device.answerPermissions(true);
        device.waitMs(1500);
        assertTrue(device.find("第一章 文法") == null);
        device.back();

        backend.reset(); // the session is gone: status 2
        tap("冲刺一班");
        waitFor(ClassPlayActivitysss.class);
        waitForToast("请重新登录");
        // A status 2 answer logs the user out, leaving the stored uid at 0.
        assertEquals(0, SPUtils.getUid(context));
    }

    @Test
    public void studyTimeWithAnEndedSessionAsksToLogIn() throws Exception {
        openPlayer(true);
        play("N2文法一");
        // Resetting the backend ends the session, so the study time sent on leaving N2文法一 gets the
        // status 2 answer.
        backend.reset();
        tap("N2文法二");
        // 确定 confirms the mobile network prompt for the new lesson.
        tap("确定");
        waitForToast("请重新登录");
        assertEquals(0, SPUtils.getUid(context));
    }
}
