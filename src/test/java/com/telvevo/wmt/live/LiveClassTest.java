package com.telvevo.wmt.live;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.telvevo.wmt.AppCase;
import com.telvevo.wmt.app.WmtApplication;
import com.telvevo.wmt.host.Backend;
import com.telvevo.wmt.live.activity.StudentLiveActivity;
import com.telvevo.wmt.ui.activity.CourseDetailActivity;
import com.telvevo.wmt.ui.activity.MainActivity;
import com.telvevo.wmt.ui.activity.OpenClassActivity;
import com.telvevo.wmt.ui.activity.StartActivity;
import com.tencent.liveclass.LiveCloud;

import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** J20 the live class: join, the teacher's video and the board, chat, hand up, quiz, leave. */
public class LiveClassTest extends AppCase {

    private static final int ROOM = 10001; // lesson 9001, live in the seed
    private static final String TEACHER = "teacher7", ME = "student1";

    @Before
    public void emptyRooms() {
        // the live cloud is process-wide: nobody stays in a room from an earlier test
        for (int room : new int[]{ROOM, 10002}) {
            for (String user : LiveCloud.room(room).keySet()) LiveCloud.exitRoom(room, user);
        }
    }

    @Test
    public void fromHomeSeeTeacherAndBoardChatAndLeave() throws Exception {
        signIn("demo", "123456");
        LiveCloud.enterRoom(ROOM, TEACHER);
        open(StartActivity.class); // first launch: the agreement starts the SDKs, the TIC among them
        waitForText("隐私政策及服务协议概要");
        device.tap("同意");
        device.waitMs(2100);
        device.tap("vp_start/2");
        device.answerPermissions(true);
        assertTrue(device.screen(), device.waitUntil(() -> device.current() instanceof MainActivity, 8000)); // after the ad
        until("home's open class", () -> "预约".equals(text("open_make")));
        device.tap("open_make"); // free enrolment, then the list shows it live
        until("直播中", () -> "直播中".equals(text("open_make")));
        device.waitMs(1000); // OnclickUtils lets one click a second through
        device.tap("open_make");
        joined();
        until("Live/addattend", () -> online() == 1);

        LiveCloud.setVideo(ROOM, TEACHER, true);
        until("teacher's video", () -> view("tx_paly_play_na").getVisibility() == View.VISIBLE
                && ((ViewGroup) view("tx_paly_play_les")).getChildCount() == 1);
        assertEquals(TEACHER, ((TextView) ((ViewGroup) view("tx_paly_play_les")).getChildAt(0)).getText().toString());
        assertSame(view("board_view_container"),
                ((WmtApplication) context).getTICManager().getBoardController().getBoardRenderView().getParent());

        LiveCloud.sendGroupText(ROOM, TEACHER, "大家好");
        until("teacher's line", () -> chat().contains("王老师:大家好"));
        device.type("ed_text_cent", "老师好");
        tapIn("tv_live_send_msg");
        until("my line", () -> LiveCloud.groupTexts(ROOM).contains(ME + ": 老师好") && chat().contains("小明:老师好"));
        assertEquals("", text("ed_text_cent"));

        LiveCloud.setVideo(ROOM, TEACHER, false);
        until("teacher's window closes", () -> view("tx_paly_play_na").getVisibility() == View.GONE);

        Activity live = device.current();
        live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        left(MainActivity.class);
    }

    @Test
    public void fromOpenClassesThenFromCourseDetail() throws Exception {
        demoStarts();
        joinFromOpenClasses();
        tapIn("iv_student_live__back");
        left(OpenClassActivity.class);
        device.waitMs(1000); // OnclickUtils lets one click a second through
        device.tap("公开课：日语五十音速记");
        until("course detail", () -> device.current() instanceof CourseDetailActivity && "直播中".equals(text("bt_gkk_type")));
        tapIn("bt_gkk_type");
        joined();
        tapIn("iv_student_live__back");
        left(CourseDetailActivity.class);
    }

    @Test
    public void raiseHandGoOnMicAndOff() throws Exception {
        demoStarts();
        joinFromOpenClasses();
        tapIn("bt_oval"); // Live/getUserInfo: not raised yet → Live/updateUserInfo → the hand-up text
        until("hand-up text", () -> handUps() == 1);
        tapIn("bt_oval");
        until("raised already", () -> "您已申请上麦，请勿重复申请".equals(toast()));
        assertEquals(1, handUps());

        backend.approveHandUp(1);
        LiveCloud.sendGroupText(ROOM, TEACHER, "##31#playing_y##");
        waitForText("老师已同意举手，请做好准备");
        device.tap("确定");
        until("on the mic", () -> LiveCloud.hasVideo(ROOM, ME) && LiveCloud.room(ROOM).get(ME).audio);
        assertEquals(1, ((ViewGroup) view("livePlayerView")).getChildCount());
        tapIn("bt_oval");
        until("on the mic already", () -> "您已在麦上".equals(toast()));

        backend.endMic(1);
        LiveCloud.sendGroupText(ROOM, TEACHER, "##32#playing_n##");
        until("off the mic", () -> !LiveCloud.room(ROOM).get(ME).anchor && !LiveCloud.hasVideo(ROOM, ME));
        assertEquals(0, ((ViewGroup) view("livePlayerView")).getChildCount());
        assertEquals("control texts stay out of the chat", 0, ((ViewGroup) view("rv_im_item")).getChildCount());
        tapIn("bt_oval");
        until("may raise a hand again", () -> handUps() == 2);
        tapIn("iv_student_live__back");
        left(OpenClassActivity.class);
    }

    @Test
    public void quizOnTeachersStartText() throws Exception {
        demoStarts();
        joinFromOpenClasses();
        LiveCloud.sendGroupText(ROOM, TEACHER, "##41#start_test##"); // Testpaper/classTest
        waitForText("“こんにちは”是什么意思？");
        device.tap("你好"); // Testpaper/markEachItem, then the answer text
        until("answer sent", () -> LiveCloud.groupTexts(ROOM).contains(ME + ": ##42#answer##"));
        Map<String, String> answer = backend.answers().get(0);
        assertEquals("你好 1 1 11 9001 1", answer.get("answer") + " " + answer.get("right") + " " + answer.get("test_id")
                + " " + answer.get("question") + " " + answer.get("lesson_id") + " " + answer.get("uid"));
        waitForText("答案: 你好");
        device.tap("再见"); // answered: further taps send nothing
        device.waitMs(500);
        assertEquals(1, backend.answers().size());
        device.tap("iv_pop_clos");
        assertNull(device.find("tv_pop_title"));
        tapIn("iv_student_live__back");
        left(OpenClassActivity.class);
    }

    @Test
    public void noClassBeforeTeacherNoQuizSilenceAndNoNetwork() throws Exception {
        demoStarts();
        // lesson 9002 (room 10002), opened with the extras the entries give it
        Intent intent = new Intent(context, StudentLiveActivity.class).putExtra("roomid", "10002")
                .putExtra("lesson_id", 9002).putExtra("techerid", "teacher8");
        open(intent);
        device.answerPermissions(true);
        until("no class yet", () -> String.valueOf(toast()).startsWith("课堂不存在:10002 err:10015"));
        device.type("ed_text_cent", "有人吗");
        tapIn("tv_live_send_msg");
        device.waitMs(300);
        assertEquals(Collections.emptyList(), LiveCloud.groupTexts(10002));
        tapIn("iv_student_live__back"); // leaving a class never joined still closes the page
        assertTrue(device.screen(), device.waitUntil(() -> device.current() == null, 5000));

        LiveCloud.enterRoom(10002, "teacher8");
        open(intent);
        until("in class 10002", () -> LiveCloud.inGroup("10002", ME));
        LiveCloud.sendGroupText(10002, "teacher8", "##41#start_test##"); // this lesson has no quiz: status 0
        LiveCloud.sendGroupText(10002, "teacher8", "##01#silence_y##");
        until("silenced", () -> "禁言中".equals(text("tv_live_send_msg")));
        assertFalse(view("tv_live_send_msg").isClickable());
        device.waitMs(500);
        assertNull("no quiz dialog", device.find("tv_pop_title"));
        LiveCloud.sendGroupText(10002, "teacher8", "##02#silence_n##");
        until("may speak", () -> "发送".equals(text("tv_live_send_msg")) && view("tv_live_send_msg").isClickable());
        tapIn("tv_live_send_msg");
        assertEquals("请输入内容", toast());

        Backend.stop();
        try {
            tapIn("bt_oval");
            until("network toast", () -> "请检查当前网络".equals(toast()));
        } finally {
            Backend.start();
        }
        device.waitMs(300);
        assertEquals(Collections.emptyList(), LiveCloud.groupTexts(10002).stream().filter(t -> t.startsWith(ME)).toList());
        tapIn("iv_student_live__back");
    }

    // ---- steps ----

    /** A returning demo user's start: WmtApplication.onCreate runs initSdk, which ends in initTIC. */
    private void demoStarts() throws Exception {
        returningUser();
        signIn("demo", "123456");
        // initSdk stops at Umeng's MobclickAgent (VerifyError without -XX:-BytecodeVerificationRemote
        // in this JVM; reported), so its last step is called here
        ((WmtApplication) context).initTIC();
        device.idle();
    }

    private void joinFromOpenClasses() {
        LiveCloud.enterRoom(ROOM, TEACHER);
        open(OpenClassActivity.class);
        until("open classes", () -> "预约".equals(text("open_make")));
        device.tap("open_make");
        until("直播中", () -> "直播中".equals(text("open_make")));
        device.waitMs(1000); // OnclickUtils lets one click a second through
        device.tap("open_make");
        joined();
    }

    private void joined() {
        until("live class", () -> device.current() instanceof StudentLiveActivity);
        if (device.permissionRequest() != null) device.answerPermissions(true);
        until("joined", () -> LiveCloud.inGroup(String.valueOf(ROOM), ME) && LiveCloud.room(ROOM).containsKey(ME)
                && ((ViewGroup) view("board_view_container")).getChildCount() == 1);
    }

    private void left(Class<? extends Activity> back) {
        until("left", () -> back.isInstance(device.current()));
        assertFalse(LiveCloud.inGroup(String.valueOf(ROOM), ME));
        assertFalse(LiveCloud.room(ROOM).containsKey(ME));
        until("Live/quitattend", () -> online() == 0);
    }

    // ---- reading the screen and the cloud ----

    private View view(String id) {
        Activity a = device.current();
        return a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
    }

    private String text(String id) {
        View v = view(id);
        return v instanceof TextView ? ((TextView) v).getText().toString() : null;
    }

    private void tapIn(String id) {
        view(id).performClick();
        device.sync();
    }

    /** The chat lines on screen, "name:text" each. */
    private String chat() {
        StringBuilder out = new StringBuilder();
        ViewGroup list = (ViewGroup) view("rv_im_item");
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            out.append(((TextView) row.findViewById(com.telvevo.wmt.R.id.user_mikname)).getText()).append(':')
                    .append(((TextView) row.findViewById(com.telvevo.wmt.R.id.tv_im_cent)).getText()).append('\n');
        }
        return out.toString();
    }

    private long handUps() {
        return LiveCloud.groupTexts(ROOM).stream().filter((ME + ": ##11#hand_up##")::equals).count();
    }

    private void until(String what, BooleanSupplier condition) {
        assertTrue(what + "\n" + device.screen(), device.waitUntil(() -> {
            try {
                return condition.getAsBoolean();
            } catch (RuntimeException e) {
                return false;
            }
        }, 5000));
    }

    /** Live/getUserInfo's "online": whether the backend counts demo as attending a lesson. */
    private int online() {
        try (InputStream in = new URL("http://api.lessons.example/index.php/index/Live/getUserInfo?uid=1").openStream()) {
            return new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonObject("info").get("online").getAsInt();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
