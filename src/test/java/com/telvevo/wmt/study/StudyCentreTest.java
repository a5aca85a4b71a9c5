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
        buy(1);
        api("study/setpace?" + me() + "&course=101&course_lesson=1&currentTimes=60&duration=60&version=1");
        open(StudyActivity.class);
        waitShown("日语零基础入门");
        assertTrue(shown(), shown().contains("日语零基础入门|到期时间：" + LocalDate.now().plusDays(365) + "|学习进度：25.0%"));
        assertEquals(25, ((ProgressBar) device.find("progress_bar_study")).getProgress());

        File contract = new File(Constants.CONTRACT_PATH + "1_1.jpg");
        contract.delete(); // the card outlives a test
        device.tap("日语零基础入门");
        top(AgreementActivity.class);
        waitShown("服务期限：" + LocalDate.now() + " 至 " + LocalDate.now().plusDays(365));
        device.type("et_name", "张三");
        device.type("et_name_two", "张三");
        device.type("et_people_number", "110101199001011234");
        device.tap("提交");
        top(ClassOpenActivity.class);
        assertTrue(contract.isFile());
        waitShown("入门篇");

        // signed: the course now opens its classes at once
        device.back();
        device.back();
        open(StudyActivity.class);
        waitShown("日语零基础入门");
        device.tap("日语零基础入门");
        top(ClassOpenActivity.class);
    }

    @Test
    public void contractFormRulesAndASignedContract() throws Exception {
        String[] order = buy(1);
        open(StudyActivity.class);
        waitShown("日语零基础入门");
        device.tap("日语零基础入门");
        top(AgreementActivity.class);
        waitShown("课程服务协议");
        device.tap("提交");
        assertEquals("姓名不能为空！", toast());
        device.type("et_name", "张三");
        device.type("et_name_two", "张四");
        device.tap("提交");
        assertEquals("姓名两次输入不一致！", toast());
        device.type("et_name_two", "张三");
        device.tap("提交");
        assertEquals("身份证号不能为空！", toast());
        device.type("et_people_number", "11010119900101123");
        device.tap("提交");
        assertEquals("身份证号有误！", toast());
        device.back();

        // signed elsewhere meanwhile: the contract page says so (status 0) and closes
        api("Study/addContract?orderid=" + order[1] + "&uid=1&user_account=demo&sign_name=张三&id_card=110101199001011234&setid=1");
        device.tap("日语零基础入门");
        assertTrue(device.waitUntil(() -> device.current() instanceof StudyActivity, 5000));
        assertEquals("您已签署过该协议", toast());
    }

    @Test
    public void studyCentreEmptyLoggedOutExpiredReloginAndOffline() throws Exception {
        signIn("lisi", "654321");
        open(StudyActivity.class);
        device.waitUntil(() -> device.find("net_disabled") != null, 5000);
        assertTrue(device.find("lv_study") == null && device.find("btn_gologin") == null);
        device.back();

        signIn("demo", "123456");
        backend.expire(buy(2)[0]);
        open(StudyActivity.class);
        waitShown("日语N2冲刺班");
        assertTrue(shown(), shown().contains("日语N2冲刺班|已到期|"));
        device.tap("日语N2冲刺班");
        waitShown("课程已过期");
        device.tap("看看再说");
        assertTrue(device.current() instanceof StudyActivity);
        device.back();

        backend.reset(); // the session is gone: status 2
        open(StudyActivity.class);
        assertTrue(device.waitUntil(() -> "请重新登录".equals(toast()), 5000));
        assertEquals(0, SPUtils.getUid(context));
        device.back();
        open(StudyActivity.class);
        assertTrue(device.find("btn_gologin") != null && device.find("lv_study") == null);
        device.back();

        signIn("demo", "123456");
        Backend.stop();
        open(StudyActivity.class);
        assertTrue(device.waitUntil(() -> "请检查当前网络".equals(toast()), 8000));
        assertTrue(((android.widget.ListView) device.find("lv_study")).getAdapter() == null);
    }

    @Test
    public void openAClassThenCloseTheVipClass() throws Exception {
        buy(2);
        open(StudyActivity.class);
        waitShown("日语N2冲刺班");
        device.tap("日语N2冲刺班");
        top(ClassOpenActivity.class);
        waitShown("N2模考");
        device.tap("N2冲刺");
        assertEquals(" 该课程未开通 ", toastText());

        tapInRow("N2冲刺", "btn_open");
        top(SelectTeacherActivity.class);
        device.tap("确定");
        assertEquals("你还没有选择班级！", toast());
        device.tap("冲刺一班");
        device.tap("确定");
        top(ClassOpenActivity.class);
        waitShown("冲刺一班");
        tapInRow("冲刺一班", "btn_open");
        waitShown("关闭已开通");
        device.tap("关闭已开通");
        assertTrue(device.waitUntil(() -> !shown().contains("冲刺一班"), 5000));
        assertTrue(shown().contains("N2冲刺|"));

        // a sub-course with no class to pick: the backend says so (status 0), a notice shows
        tapInRow("N2模考", "btn_open");
        waitShown("知道了");
        device.tap("知道了");
        assertTrue(device.current() instanceof ClassOpenActivity);
    }

    @Test
    public void newCourseClassesAndTheExtendRoute() throws Exception {
        String[] order = buy(1);
        api("Study/addContract?orderid=" + order[1] + "&uid=1&user_account=demo&sign_name=张三&id_card=110101199001011234&setid=1");
        open(StudyActivity.class);
        waitShown("日语零基础入门");
        device.tap("日语零基础入门");
        top(ClassOpenActivity.class);
        waitShown("3课时");
        device.tap("延期");
        PostponeActivity postpone = top(PostponeActivity.class);
        assertEquals(LocalDate.now().plusDays(365).toString(), postpone.getIntent().getStringExtra("postponeEndTime"));
        assertEquals("日语零基础入门", postpone.getIntent().getStringExtra("postponeTitle"));
        assertEquals(30, postpone.getIntent().getIntExtra("postpone_time", 0));
    }

    @Test
    public void spectatorFollowsTheTeachersCamera() throws Exception {
        String[] order = buy(2);
        openClass(order[1], 106, 1007);
        open(StudyActivity.class);
        waitShown("日语N2冲刺班");
        device.tap("日语N2冲刺班");
        top(ClassOpenActivity.class);
        waitShown("直播答疑班");
        device.tap("直播答疑班");
        SpectatorActivity live = top(SpectatorActivity.class);
        waitShown("老师暂未开播");
        LiveCloud.enterRoom(1007, "teacher7");
        LiveCloud.setVideo(1007, "teacher7", true);
        waitShown("直播中");
        assertFalse(live.findViewById(R.id.iv_spectator_cover).isShown());
        LiveCloud.setVideo(1007, "teacher7", false);
        waitShown("老师暂未开播");
        assertTrue(live.findViewById(R.id.iv_spectator_cover).isShown());
        LiveCloud.exitRoom(1007, "teacher7");
    }
}
