package com.telvevo.wmt.study;

import android.view.View;

import com.telvevo.wmt.AppCase;
import com.telvevo.wmt.polyvsdk.PolyvDBOpenHepler;
import com.telvevo.wmt.ui.activity.ClassOpenActivity;
import com.telvevo.wmt.ui.activity.ClassPlayActivitysss;
import com.telvevo.wmt.ui.activity.StudyActivity;

import org.junit.Before;

import java.io.IOException;

/** The study jobs' set-up: a signed-in user with bought courses and opened classes, and the screen's texts. */
abstract class StudyCase extends AppCase {

    @Before
    public void setUpStudy() throws Exception {
        returningUser("demo");
        // the download table is a static helper's database: empty it for this test
        PolyvDBOpenHepler.getInstance(context, 6).getWritableDatabase().delete("downloadinfo", null, null);
    }

    ClassPlayActivitysss player;
    String orderId;

    /** The study centre, course 日语N2冲刺班, class 冲刺一班: the player, with its chapters when storage is allowed. */
    void openPlayer(boolean allowStorage) throws Exception {
        // Element 1 of the bought order is what the calls take as orderid.
        orderId = bought(2)[1];
        openClass(orderId, 103, 1004);
        classes("日语N2冲刺班");
        waitForText("冲刺一班");
        tap("冲刺一班");
        player = waitFor(ClassPlayActivitysss.class);
        // Chapters load only once storage is allowed. A denial leaves the player without them.
        device.answerPermissions(allowStorage);
        if (allowStorage) waitForText("第一章 文法");
    }

    /** The study centre, then the bought course's page of classes. */
    ClassOpenActivity classes(String course) {
        open(StudyActivity.class);
        waitForText(course);
        tap(course);
        return waitFor(ClassOpenActivity.class);
    }

    /** demo signs the e-contract of 日语零基础入门 (setid 1) for the order, as AgreementActivity sends it. */
    static void signContract(String orderId) throws IOException {
        api("Study/addContract?orderid=" + orderId + "&uid=1&user_account=demo&sign_name=张三&id_card=110101199001011234&setid=1");
    }

    /** The texts shown on screen (the current activity's windows), each followed by '|'. */
    String shown() {
        // Each text is followed by '|', so contains("a|b") proves two texts are adjacent.
        StringBuilder out = new StringBuilder();
        for (View root : device.roots()) out.append(texts(root));
        return out.toString();
    }
}
