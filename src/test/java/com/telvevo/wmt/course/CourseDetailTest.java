package com.telvevo.wmt.course;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.easefun.polyvsdk.video.PolyvVideoView;
import com.telvevo.wmt.host.Device;
import com.telvevo.wmt.ui.activity.AudioPlayActivity;
import com.telvevo.wmt.ui.activity.CourseDetailActivity;
import com.telvevo.wmt.ui.activity.LoginActivity;
import com.telvevo.wmt.ui.webkf.webkfActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** J18 course detail, and J21 free enrolment from it. */
public class CourseDetailTest extends CourseCase {

    /** Opens a course from the course selection list (Utils.intentCommon hands over its data). */
    private void openCourse(String user, String title) throws Exception {
        main(user, 2);
        see(title);
        tap(title);
        await(CourseDetailActivity.class);
        see("详 情");
        device.waitMs(800); // the page loads its detail twice (initData, onResume) and rebuilds its tabs each time
    }

    private PolyvVideoView video() {
        return (PolyvVideoView) device.find("polyv_video_view");
    }

    @Test
    public void detailShowsPricePromotionServicesAndPackages() throws Exception {
        openCourse("demo", "日语零基础入门");
        see("距结束 : 00天23时59分");
        String s = device.screen();
        for (String part : new String[]{"¥199.00", "原价：¥299.00", "有效期：365/4学时", "限时特价", "零基础三个月掌握日常会话",
                "直播答疑", "新人立减20元", "班主任督学  课后答疑", "日语N2冲刺班", "立即报名"}) {
            assertTrue(part + " in\n" + s, s.contains(part));
        }
        TextView countdown = (TextView) device.find("tv_special_endtime");
        String before = countdown.getText().toString();
        device.waitMs(1100);
        assertNotEquals(before, countdown.getText().toString());
        tap("all_special_service");
        see("专属班主任全程督学");
        tap("课后答疑");
        assertEquals("课后答疑", ((TextView) device.find("tv_special_service")).getText().toString());
        // another package of the set loads in place
        tap("日语N2冲刺班");
        see("¥599.00");
        assertTrue(device.screen().contains("#tv_course_classTitle \"日语N2冲刺班\""));
    }

    @Test
    public void catalogueTrialLessonAndTrailerPlay() throws Exception {
        openCourse("demo", "日语零基础入门");
        tap("btn_polyv_preview_play");
        assertTrue(device.waitUntil(() -> video().isPlaying(), 6000));
        int trailer = video().getDuration();
        tap("目 录");
        see("平假名");
        assertTrue(device.screen().contains("语法篇"));
        tap("平假名");
        // the lesson is another video (after its head ad)
        assertTrue(device.waitUntil(() -> video().isPlaying() && video().getDuration() != trailer, 6000));
        // the second unit's lessons
        tap("语法篇");
        see("は和が");
    }

    @Test
    public void freeAudioLessonOpensTheAudioPlayer() throws Exception {
        openCourse("demo", "英语口语30天");
        tap("目 录");
        see("自我介绍");
        press("自我介绍");
        // allowed as answerPermissions does, without building the player (another job's screen)
        ShadowActivity.PermissionsRequest request = device.permissionRequest();
        Device.shadowApp().grantPermissions(request.requestedPermissions);
        device.current().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        Intent audio = started(AudioPlayActivity.class);
        assertEquals("http://api.course-app.example/audio/en_001.wav", audio.getStringExtra("audioUrl"));
        assertEquals("自我介绍", audio.getStringExtra("lessonTitle"));
        assertEquals("英语口语30天", audio.getStringExtra("classname"));
    }

    @Test
    public void favouriteShareConsultAndHotline() throws Exception {
        openCourse("demo", "日语零基础入门");
        assertTrue(((CheckBox) device.find("cb_course_collection")).isChecked());
        tap("cb_course_collection");
        toasted("已取消收藏");
        tap("cb_course_collection");
        toasted("收藏成功");
        tap("iv_course_share");
        see("share_gridview");
        device.back();
        tap("rb_course_customer_service");
        see("400-800-1234");
        tap("呼叫");
        assertEquals("tel:400-800-1234", device.outside.get(device.outside.size() - 1).getDataString());
        tap("rb_course_consult");
        await(webkfActivity.class);
    }

    @Test
    public void freeCourseEnrolsOnceThenStudyIsOffered() throws Exception {
        openCourse("demo", "英语入门免费课");
        see("马上学习");
        tap("马上学习");
        toasted("报名成功");
        assertTrue(api("courseset/detail?setid=4&uid=1").contains("\"buy\":1"));
        tap("马上学习");
        toasted("您已报名该课程");
    }

    @Test
    public void signedOutUserIsSentToLogIn() throws Exception {
        openCourse(null, "日语零基础入门");
        tap("目 录");
        see("平假名");
        tap("平假名");
        await(LoginActivity.class);
        device.back();
        assertFalse(video().isPlaying());
        assertFalse(((CheckBox) device.find("cb_course_collection")).isChecked());
        tap("cb_course_collection");
        await(LoginActivity.class);
        device.back();
        tap("btn_polyv_preview_play");
        await(LoginActivity.class);
    }
}
