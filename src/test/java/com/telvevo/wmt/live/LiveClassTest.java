/*
 * Drives the student live classroom against LiveCloud, a room and group-message service the test
 * can join, speak into and inspect, together with the backend's attendance and quiz records. Each
 * test joins a room through an app entry or a built intent. It then plays the teacher by sending
 * group texts, including ##..## control texts for hand-up, mic, quiz and silence, and checks both
 * the screen and LiveCloud. LiveCloud is process-wide, so emptyRooms clears both rooms before each
 * test. left() checks that the student is out of the group, the room and the backend's online
 * count.
 */
package com.telvevo.wmt.live;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/** J20 the live class: join, the teacher's video and the board, chat, hand up, quiz, leave. */
public class LiveClassTest extends AppCase {

    /**
     * The teacher and the demo student appear in LiveCloud and in group texts under these ids.
     */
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
        tap("同意");
        until("the guide", () -> device.find("vp_start") != null);
        tap("vp_start/2");
        device.answerPermissions(true);
        waitFor(MainActivity.class); // after the ad
        enrolAndJoin("home's open class");
        // online() reads the backend's attendance, which joining sets to 1.
        until("Live/addattend", () -> online() == 1);

        LiveCloud.setVideo(ROOM, TEACHER, true);
        // The teacher's video appears as one child of tx_paly_play_les labelled with the teacher
        // id, and the board's render view sits inside board_view_container.
        until("teacher's video", () -> view("tx_paly_play_na").getVisibility() == View.VISIBLE
                && ((ViewGroup) view("tx_paly_play_les")).getChildCount() == 1);
        assertEquals(TEACHER, ((TextView) ((ViewGroup) view("tx_paly_play_les")).getChildAt(0)).getText().toString());
        assertSame(view("board_view_container"),
                ((WmtApplication) context).getTICManager().getBoardController().getBoardRenderView().getParent());

        LiveCloud.sendGroupText(ROOM, TEACHER, "大家好");
        // The chat shows nicknames from the lesson's student list, such as 王老师 for teacher7 and 小明
        // for student1, while LiveCloud keeps the raw "id: text".
        until("teacher's line", () -> chat().contains("王老师:大家好"));
        type("ed_text_cent", "老师好");
        tap("tv_live_send_msg");
        until("my line", () -> LiveCloud.groupTexts(ROOM).contains(ME + ": 老师好") && chat().contains("小明:老师好"));
        // Sending clears the input box.
        assertEquals("", text("ed_text_cent"));

        LiveCloud.setVideo(ROOM, TEACHER, false);
        until("teacher's window closes", () -> view("tx_paly_play_na").getVisibility() == View.GONE);

        back();
        left(MainActivity.class);
    }

    @Test
    public void fromOpenClassesThenFromCourseDetail() throws Exception {
        demoStarts();
        joinFromOpenClasses();
        tap("iv_student_live__back");
        left(OpenClassActivity.class);
        clickGuardOpen();
        tap("公开课：日语五十音速记");
        // The detail is only ready once its button reads 直播中, so the tap enters the class.
        until("course detail", () -> device.current() instanceof CourseDetailActivity && "直播中".equals(text("bt_gkk_type")));
        tap("bt_gkk_type");
        joined();
        tap("iv_student_live__back");
        left(CourseDetailActivity.class);
    }

    @Test
    public void raiseHandGoOnMicAndOff() throws Exception {
        demoStarts();
        joinFromOpenClasses();
        tap("bt_oval"); // Live/getUserInfo: not raised yet → Live/updateUserInfo → the hand-up text
        until("hand-up text", () -> handUps() == 1);
        tap("bt_oval");
        // A second request is refused with a toast, and the hand-up count stays at 1.
        waitForToast("您已申请上麦，请勿重复申请");
        assertEquals(1, handUps());

        // The backend records the approval and the teacher's ##31## text tells the app; confirming
        // the prompt publishes the student's video and audio.
        backend.approveHandUp(1);
        LiveCloud.sendGroupText(ROOM, TEACHER, "##31#playing_y##");
        waitForText("老师已同意举手，请做好准备");
        tap("确定");
        until("on the mic", () -> LiveCloud.hasVideo(ROOM, ME) && LiveCloud.room(ROOM).get(ME).audio);
        assertEquals(1, ((ViewGroup) view("livePlayerView")).getChildCount());
        tap("bt_oval");
        waitForToast("您已在麦上");

        // Ending the mic on the backend and ##32## take the student off: anchor cleared, no video,
        // player view emptied.
        backend.endMic(1);
        LiveCloud.sendGroupText(ROOM, TEACHER, "##32#playing_n##");
        until("off the mic", () -> !LiveCloud.room(ROOM).get(ME).anchor && !LiveCloud.hasVideo(ROOM, ME));
        assertEquals(0, ((ViewGroup) view("livePlayerView")).getChildCount());
        assertEquals("control texts stay out of the chat", 0, ((ViewGroup) view("rv_im_item")).getChildCount());
        tap("bt_oval");
        // Off the mic, raising a hand is allowed again and adds a second hand-up text.
        until("may raise a hand again", () -> handUps() == 2);
        tap("iv_student_live__back");
        left(OpenClassActivity.class);
    }

    @Test
    public void quizOnTeachersStartText() throws Exception {
        demoStarts();
        joinFromOpenClasses();
        LiveCloud.sendGroupText(ROOM, TEACHER, "##41#start_test##"); // Testpaper/classTest
        waitForText("“こんにちは”是什么意思？");
        tap("你好"); // Testpaper/markEachItem, then the answer text
        until("answer sent", () -> LiveCloud.groupTexts(ROOM).contains(ME + ": ##42#answer##"));
        Map<String, String> answer = backend.answers().get(0);
        // The stored answer's fields, joined by spaces: chosen text, right flag, test id,
        // question, lesson 9001 and uid 1.
        assertEquals("你好 1 1 11 9001 1", answer.get("answer") + " " + answer.get("right") + " " + answer.get("test_id")
                + " " + answer.get("question") + " " + answer.get("lesson_id") + " " + answer.get("uid"));
        waitForText("答案: 你好");
        tap("再见"); // answered: further taps send nothing
        device.waitMs(500);
        assertEquals(1, backend.answers().size());
        tap("iv_pop_clos");
        // Closing the pop-up removes the quiz title view.
        assertNull(device.find("tv_pop_title"));
        tap("iv_student_live__back");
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
        // With no teacher in room 10002, joining fails with the class-not-found toast, and text
        // typed then reaches no group.
        until("no class yet", () -> String.valueOf(toast()).startsWith("课堂不存在:10002 err:10015"));
        type("ed_text_cent", "有人吗");
        tap("tv_live_send_msg");
        device.waitMs(300);
        assertEquals(Collections.emptyList(), LiveCloud.groupTexts(10002));
        tap("iv_student_live__back"); // leaving a class never joined still closes the page
        until("the page closed", () -> device.current() == null);

        // With the teacher in, the same intent joins group 10002.
        LiveCloud.enterRoom(10002, "teacher8");
        open(intent);
        until("in class 10002", () -> LiveCloud.inGroup("10002", ME));
        LiveCloud.sendGroupText(10002, "teacher8", "##41#start_test##"); // this lesson has no quiz: status 0
        LiveCloud.sendGroupText(10002, "teacher8", "##01#silence_y##");
        // ##01## silences the student: the button reads 禁言中 and cannot be tapped until ##02##
        // restores 发送.
        until("silenced", () -> "禁言中".equals(text("tv_live_send_msg")));
        assertFalse(view("tv_live_send_msg").isClickable());
        device.waitMs(500);
        assertNull("no quiz dialog", device.find("tv_pop_title"));
        LiveCloud.sendGroupText(10002, "teacher8", "##02#silence_n##");
        until("may speak", () -> "发送".equals(text("tv_live_send_msg")) && view("tv_live_send_msg").isClickable());
        tap("tv_live_send_msg");
        // Sending an empty input gives a toast instead.
        assertEquals("请输入内容", toast());

        // With the backend down, raising a hand fails at its first request, and no text from the
        // student reaches the group.
        Backend.stop();
        tap("bt_oval");
        waitForToast("请检查当前网络");
        Backend.start();
        device.waitMs(300);
        assertEquals(Collections.emptyList(), LiveCloud.groupTexts(10002).stream().filter(t -> t.startsWith(ME)).toList());
        tap("iv_student_live__back");
    }

    @Test
    public void chatWhenTheClassListDidNotCome() throws Exception {
        demoStarts();
        LiveCloud.enterRoom(ROOM, TEACHER);
        Backend.stop(); // Live/getLessonStudent gets no answer: nobody's name or role is known
        open(new Intent(context, StudentLiveActivity.class).putExtra("roomid", String.valueOf(ROOM))
                .putExtra("lesson_id", 9001).putExtra("techerid", TEACHER));
        if (device.permissionRequest() != null) device.answerPermissions(true);
        until("in class", () -> LiveCloud.inGroup(String.valueOf(ROOM), ME));
        LiveCloud.sendGroupText(ROOM, TEACHER, "大家好");
        // Without the student list, lines show the raw sender id, so only the text after the colon
        // is checked for the student's own line.
        until("teacher's line", () -> chat().contains(TEACHER + ":大家好"));
        type("ed_text_cent", "老师好");
        tap("tv_live_send_msg");
        until("my line", () -> LiveCloud.groupTexts(ROOM).contains(ME + ": 老师好") && chat().contains(":老师好"));
        Backend.start();
        tap("iv_student_live__back");
        until("left", () -> !LiveCloud.inGroup(String.valueOf(ROOM), ME));
    }

    // ---- steps ----

    /** A returning demo user's start (WmtApplication's SDK set-up ends in initTIC). */
    private void demoStarts() throws Exception {
        returningUser("demo");
    }

    private void joinFromOpenClasses() {
        LiveCloud.enterRoom(ROOM, TEACHER);
        open(OpenClassActivity.class);
        enrolAndJoin("open classes");
    }

    /** The listed open class: 预约 (free enrolment), then, once the list shows it live, 直播中 into the class. */
    private void enrolAndJoin(String list) {
        // The button turns from 预约 to 直播中 once the list reloads; the row is then found by that
        // label.
        until(list, () -> "预约".equals(text("open_make")));
        tap("open_make");
        until("直播中", () -> "直播中".equals(text("open_make")));
        tapInRow("直播中", "open_make");
        joined();
    }

    private void joined() {
        waitFor(StudentLiveActivity.class);
        // The permission request may not appear, so it is answered only when present.
        if (device.permissionRequest() != null) device.answerPermissions(true);
        // Joined means in the group, in the room, and the board's view attached.
        until("joined", () -> LiveCloud.inGroup(String.valueOf(ROOM), ME) && LiveCloud.room(ROOM).containsKey(ME)
                && ((ViewGroup) view("board_view_container")).getChildCount() == 1);
    }

    private void left(Class<? extends Activity> back) {
        // The page left to must be the one the class was entered from; group and room are checked
        // at once, while attendance is polled until it drops to 0.
        until("left", () -> back.isInstance(device.current()));
        assertFalse(LiveCloud.inGroup(String.valueOf(ROOM), ME));
        assertFalse(LiveCloud.room(ROOM).containsKey(ME));
        until("Live/quitattend", () -> online() == 0);
    }

    // ---- reading the screen and the cloud ----

    /** The chat lines on screen, "name:text" each. */
    private String chat() {
        StringBuilder out = new StringBuilder();
        ViewGroup list = (ViewGroup) view("rv_im_item");
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Builds each row as nickname, ':' and text, then a newline, which is LiveCloud's
            // format without the space.
            out.append(((TextView) row.findViewById(com.telvevo.wmt.R.id.user_mikname)).getText()).append(':')
                    .append(((TextView) row.findViewById(com.telvevo.wmt.R.id.tv_im_cent)).getText()).append('\n');
        }
        return out.toString();
    }

    private long handUps() {
        // Counts the student's hand-up control texts in room 10001.
        return LiveCloud.groupTexts(ROOM).stream().filter((ME + ": ##11#hand_up##")::equals).count();
    }

    /** Live/getUserInfo's "online": whether the backend counts demo as attending a lesson. */
    private int online() throws IOException {
        // uid 1 is the demo user.
        return json(api("Live/getUserInfo?uid=1")).getAsJsonObject("info").get("online").getAsInt();
    }
}
