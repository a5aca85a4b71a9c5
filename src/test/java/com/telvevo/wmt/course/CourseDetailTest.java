/*
 * Checks the course detail page reached from the course selection tab: price, promotion countdown,
 * services and packages; catalogue lessons and the trailer video; favourites and contact actions;
 * free enrolment; and sign-in redirects. openCourse opens the main screen on pageType 2 as the
 * given user, with null for signed out. It then waits until the detail has rendered its tabs, and
 * each test acts from there. Playback is read straight from the Polyv player view.
 */
package com.telvevo.wmt.course;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.easefun.polyvsdk.video.PolyvVideoView;
import com.telvevo.wmt.host.Backend;
import com.telvevo.wmt.ui.activity.AudioPlayActivity;
import com.telvevo.wmt.ui.activity.CourseDetailActivity;
import com.telvevo.wmt.ui.activity.LoginActivity;
import com.telvevo.wmt.ui.webkf.webkfActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J18 course detail, and J21 free enrolment from it. */
public class CourseDetailTest extends CourseCase {

    /** Opens a course from the course selection list (Utils.intentCommon hands over its data). */
    private void openCourse(String user, String title) throws Exception {
        main(user, 2);
        waitForText(title);
        tap(title);
        waitFor(CourseDetailActivity.class);
        waitForText("详 情");
        device.waitMs(800); // the page loads its detail twice (initData, onResume) and rebuilds its tabs each time
    }

    private PolyvVideoView video() {
        return (PolyvVideoView) device.find("polyv_video_view");
    }

    @Test
    public void detailShowsPricePromotionServicesAndPackages() throws Exception {
        openCourse("demo", "日语零基础入门");
        waitForText("距结束 : 00天23时59分");
        String s = device.screen();
        for (String part : new String[]{"¥199.00", "原价：¥299.00", "有效期：365/4学时", "限时特价", "零基础三个月掌握日常会话",
                "直播答疑", "新人立减20元", "班主任督学  课后答疑", "日语N2冲刺班", "立即报名"}) {
            assertTrue(part + " in\n" + s, s.contains(part));
        }
        // The countdown must tick: read once, then after a little over a second, the two texts
        // must differ.
        TextView countdown = (TextView) device.find("tv_special_endtime");
        String before = countdown.getText().toString();
        device.waitMs(1100);
        assertNotEquals(before, countdown.getText().toString());
        // The service picker copies the chosen item into tv_special_service.
        tap("all_special_service");
        waitForText("专属班主任全程督学");
        tap("课后答疑");
        assertEquals("课后答疑", text("tv_special_service"));
        // another package of the set loads in place
        tap("日语N2冲刺班");
        waitForText("¥599.00");
        assertTrue(device.screen().contains("#tv_course_classTitle \"日语N2冲刺班\""));
        // one that cannot load leaves no spinner behind
        Backend.stop();
        tap("日语零基础入门");
        waitForToast("请检查当前网络");
        assertFalse(device.screen().contains("加载中"));
    }

    @Test
    public void catalogueTrialLessonAndTrailerPlay() throws Exception {
        openCourse("demo", "日语零基础入门");
        tap("btn_polyv_preview_play");
        // The trailer's duration is kept so that the lesson can be told apart from it below by a
        // different duration.
        until("the trailer playing", () -> video().isPlaying());
        int trailer = video().getDuration();
        tap("目 录");
        waitForText("平假名");
        assertTrue(device.screen().contains("语法篇"));
        tap("平假名");
        // the lesson is another video (after its head ad)
        until("the lesson playing", () -> video().isPlaying() && video().getDuration() != trailer);
        // the second unit's lessons
        tap("语法篇");
        waitForText("は和が");
    }

    @Test
    public void freeAudioLessonOpensTheAudioPlayer() throws Exception {
        openCourse("demo", "英语口语30天");
        // a set with no other package still shows its description page
        until("description page", () -> String.valueOf(shadowOf((WebView) device.find("webview")).getLastLoadedUrl()).endsWith("course_description?setid=3"));
        tap("目 录");
        waitForText("自我介绍");
        tap("自我介绍");
        // The audio lesson asks for permissions first; once granted, the audio player gets the
        // file URL, lesson title and course name as extras.
        device.answerPermissions(true);
        Intent audio = waitFor(AudioPlayActivity.class).getIntent();
        assertEquals("http://api.course-app.example/audio/en_001.wav", audio.getStringExtra("audioUrl"));
        assertEquals("自我介绍", audio.getStringExtra("lessonTitle"));
        assertEquals("英语口语30天", audio.getStringExtra("classname"));
    }

    @Test
    public void favouriteShareConsultAndHotline() throws Exception {
        openCourse("demo", "日语零基础入门");
        // The demo user already has this course as a favourite, so the first tap removes it and
        // the second adds it back.
        assertTrue(((CheckBox) device.find("cb_course_collection")).isChecked());
        tap("cb_course_collection");
        waitForToast("已取消收藏");
        tap("cb_course_collection");
        waitForToast("收藏成功");
        // The screen dump names views by id, so waiting for the grid's id shows the share sheet is
        // up.
        tap("iv_course_share");
        waitForText("share_gridview");
        back();
        tap("rb_course_customer_service");
        waitForText("400-800-1234");
        tap("呼叫");
        // The dial intent from 呼叫 is the last one the app sent outside.
        assertEquals("tel:400-800-1234", device.outside.get(device.outside.size() - 1).getDataString());
        tap("rb_course_consult");
        waitFor(webkfActivity.class);
    }

    @Test
    public void freeCourseEnrolsOnceThenStudyIsOffered() throws Exception {
        openCourse("demo", "英语入门免费课");
        waitForText("马上学习");
        tap("马上学习");
        waitForToast("报名成功");
        // Enrolment is checked through the backend's buy flag for uid 1; a second tap is told the
        // course is already joined.
        assertTrue(api("courseset/detail?setid=4&uid=1").contains("\"buy\":1"));
        tap("马上学习");
        waitForToast("您已报名该课程");
    }

    @Test
    public void signedOutUserIsSentToLogIn() throws Exception {
        // Signed out, the trial lesson, the favourite box and the trailer button each lead to
        // LoginActivity, and the video must not have started.
        openCourse(null, "日语零基础入门");
        tap("目 录");
        waitForText("平假名");
        tap("平假名");
        waitFor(LoginActivity.class);
        back();
        assertFalse(video().isPlaying());
        assertFalse(((CheckBox) device.find("cb_course_collection")).isChecked());
        tap("cb_course_collection");
        waitFor(LoginActivity.class);
        back();
        tap("btn_polyv_preview_play");
        waitFor(LoginActivity.class);
    }
}
