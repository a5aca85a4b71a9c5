/*
 * Robolectric tests of the study centre list, the e-contract form, opening and closing classes,
 * the extend route and the live spectator screen. Each test runs as the StudyCase user unless it
 * signs in again. The tests buy courses and set backend state through bought, api, call,
 * signContract, backend and LiveCloud, then check the screens' texts, the extras passed to the
 * next screen, and the toasts. Expected dates are built from LocalDate.now, so an expiry of 365
 * days is counted from the day of the run.
 */
package com.telvevo.wmt.study;

import android.widget.ProgressBar;

import com.telvevo.wmt.R;
import com.telvevo.wmt.audioPlay.utils.Constants;
import com.telvevo.wmt.host.Backend;
import com.telvevo.wmt.live.activity.SpectatorActivity;
import com.telvevo.wmt.ui.activity.AgreementActivity;
import com.telvevo.wmt.ui.activity.ClassOpenActivity;
import com.telvevo.wmt.ui.activity.PostponeActivity;
import com.telvevo.wmt.ui.activity.SelectTeacherActivity;
import com.telvevo.wmt.ui.activity.StudyActivity;
import com.telvevo.wmt.utils.SPUtils;
import com.tencent.liveclass.LiveCloud;

import org.junit.Test;

import java.io.File;
import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J26 study centre and e-contract, J27 opening a class, J31 the spectator screen. */
public class StudyCentreTest extends StudyCase {

    @Test
    public void studyCentreShowsProgressAndExpiryAndSignsTheContract() throws Exception {
        bought(1);
        // currentTimes equal to duration records the lesson as fully watched, which the centre
        // then shows as 25.0% progress.
        call("study/setpace?course=101&course_lesson=1&currentTimes=60&duration=60&version=1");
        open(StudyActivity.class);
        waitForText("日语零基础入门");
        assertTrue(shown(), shown().contains("日语零基础入门|到期时间：" + LocalDate.now().plusDays(365) + "|学习进度：25.0%"));
        // The progress bar holds the same percent as an integer.
        assertEquals(25, ((ProgressBar) device.find("progress_bar_study")).getProgress());

        // The signed contract is saved as 1_1.jpg under CONTRACT_PATH; deleting it first means the
        // isFile check below can pass only if this run wrote it.
        File contract = new File(Constants.CONTRACT_PATH + "1_1.jpg");
        contract.delete(); // the card outlives a test
        tap("日语零基础入门");
        waitFor(AgreementActivity.class);
        // The service period runs from today to 365 days on, the same end date the list shows.
        waitForText("服务期限：" + LocalDate.now() + " 至 " + LocalDate.now().plusDays(365));
        type("et_name", "张三");
        type("et_name_two", "张三");
        type("et_people_number", "110101199001011234");
        // With both names equal and an 18-character id number, submitting goes straight on to the
        // classes page.
        tap("提交");
        waitFor(ClassOpenActivity.class);
        assertTrue(contract.isFile());
        waitForText("入门篇");

        // signed: the course now opens its classes at once
        back();
        back();
        classes("日语零基础入门");
    }

    @Test
    public void contractFormRulesAndASignedContract() throws Exception {
        String[] order = bought(1);
        open(StudyActivity.class);
        waitForText("日语零基础入门");
        tap("日语零基础入门");
        waitFor(AgreementActivity.class);
        waitForText("课程服务协议");
        // The rules are checked one at a time in this order: an empty name, a repeat that differs,
        // an empty id number, then an id number of 17 characters.
        tap("提交");
        assertEquals("姓名不能为空！", toast());
        type("et_name", "张三");
        type("et_name_two", "张四");
        tap("提交");
        assertEquals("姓名两次输入不一致！", toast());
        type("et_name_two", "张三");
        tap("提交");
        assertEquals("身份证号不能为空！", toast());
        type("et_people_number", "11010119900101123");
        tap("提交");
        assertEquals("身份证号有误！", toast());
        back();

        // signed elsewhere meanwhile: the contract page says so (status 0) and closes
        signContract(order[1]);
        // Tapping the course again now returns straight to StudyActivity with a toast instead of
        // the form.
        tap("日语零基础入门");
        waitFor(StudyActivity.class);
        assertEquals("您已签署过该协议", toast());
    }

    @Test
    public void studyCentreEmptyLoggedOutExpiredReloginAndOffline() throws Exception {
        signIn("wangfang", "666666");
        open(StudyActivity.class);
        // wangfang has no courses, so the empty view shows, with neither the list nor the log-in
        // button.
        until("no courses", () -> device.find("net_disabled") != null);
        assertTrue(device.find("lv_study") == null && device.find("btn_gologin") == null);
        back();

        signIn("demo", "123456");
        // expire takes element 0 of bought(2), while other tests pass element 1 as the order id to
        // api calls.
        backend.expire(bought(2)[0]);
        open(StudyActivity.class);
        waitForText("日语N2冲刺班");
        // An expired course is still listed, marked 已到期.
        assertTrue(shown(), shown().contains("日语N2冲刺班|已到期|"));
        tap("日语N2冲刺班");
        waitForText("课程已过期");
        // 看看再说 closes the notice and stays on the list.
        tap("看看再说");
        assertTrue(device.current() instanceof StudyActivity);
        back();

        backend.reset(); // the session is gone: status 2
        open(StudyActivity.class);
        // With the session gone, the list request gets status 2, and the app logs out and clears
        // the stored uid.
        waitForToast("请重新登录");
        assertEquals(0, SPUtils.getUid(context));
        back();
        // Opened again while logged out, the centre shows the log-in button and no list.
        open(StudyActivity.class);
        find("btn_gologin");
        assertTrue(device.find("lv_study") == null);
        back();

        signIn("demo", "123456");
        // With the backend stopped, the request fails: a network toast shows and the list gets no
        // adapter.
        Backend.stop();
        open(StudyActivity.class);
        waitForToast("请检查当前网络");
        assertTrue(((android.widget.ListView) device.find("lv_study")).getAdapter() == null);
    }

    @Test
    public void openAClassThenCloseTheVipClass() throws Exception {
        bought(2);
        classes("日语N2冲刺班");
        waitForText("N2模考");
        // Tapping an unopened sub-course only gives a toast; the btn_open in its row is what opens
        // a class.
        tap("N2冲刺");
        // The spaces at both ends are part of the expected text.
        assertEquals(" 该课程未开通 ", toast());

        tapInRow("N2冲刺", "btn_open");
        waitFor(SelectTeacherActivity.class);
        tap("确定");
        // 确定 is refused until a class has been picked.
        assertEquals("你还没有选择班级！", toast());
        tap("冲刺一班");
        tap("确定");
        waitFor(ClassOpenActivity.class);
        waitForText("冲刺一班");
        tapInRow("冲刺一班", "btn_open");
        waitForText("关闭已开通");
        // Closing the class removes its row, and the sub-course N2冲刺 is listed again in its place.
        tap("关闭已开通");
        until("the class closed", () -> !shown().contains("冲刺一班"));
        assertTrue(shown().contains("N2冲刺|"));

        // a sub-course with no class to pick: the backend says so (status 0), a notice shows
        tapInRow("N2模考", "btn_open");
        waitForText("知道了");
        tap("知道了");
        assertTrue(device.current() instanceof ClassOpenActivity);
    }

    @Test
    public void newCourseClassesAndTheExtendRoute() throws Exception {
        // The contract is signed right after buying, so classes can reach the class list without
        // the contract form.
        signContract(bought(1)[1]);
        classes("日语零基础入门");
        waitForText("3课时");
        tap("延期");
        PostponeActivity postpone = waitFor(PostponeActivity.class);
        // The extras carry the end date 365 days on, the course title and a postpone_time of 30.
        assertEquals(LocalDate.now().plusDays(365).toString(), postpone.getIntent().getStringExtra("postponeEndTime"));
        assertEquals("日语零基础入门", postpone.getIntent().getStringExtra("postponeTitle"));
        assertEquals(30, postpone.getIntent().getIntExtra("postpone_time", 0));
    }

    @Test
    public void spectatorFollowsTheTeachersCamera() throws Exception {
        // openClass with unit 106 and class 1007 makes 直播答疑班 available in the course's list.
        openClass(bought(2)[1], 106, 1007);
        classes("日语N2冲刺班");
        waitForText("直播答疑班");
        tap("直播答疑班");
        SpectatorActivity live = waitFor(SpectatorActivity.class);
        waitForText("老师暂未开播");
        // The LiveCloud calls play the teacher in room 1007: entering alone keeps the waiting
        // text, and only turning the camera on shows 直播中 and hides the cover.
        LiveCloud.enterRoom(1007, "teacher7");
        LiveCloud.setVideo(1007, "teacher7", true);
        waitForText("直播中");
        assertFalse(live.findViewById(R.id.iv_spectator_cover).isShown());
        LiveCloud.setVideo(1007, "teacher7", false);
        waitForText("老师暂未开播");
        assertTrue(live.findViewById(R.id.iv_spectator_cover).isShown());
        LiveCloud.exitRoom(1007, "teacher7");
    }
}
