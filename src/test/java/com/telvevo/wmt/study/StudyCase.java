package com.telvevo.wmt.study;

import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telvevo.wmt.AppCase;
import com.telvevo.wmt.polyvsdk.PolyvDBOpenHepler;
import com.telvevo.wmt.ui.activity.ClassOpenActivity;
import com.telvevo.wmt.ui.activity.ClassPlayActivitysss;
import com.telvevo.wmt.ui.activity.StudyActivity;
import com.telvevo.wmt.utils.SPUtils;

import org.junit.Before;

import java.util.ArrayList;
import java.util.List;

/** The study jobs' set-up: a signed-in user with bought courses and opened classes, and the screen's texts. */
abstract class StudyCase extends AppCase {

    @Before
    public void setUpStudy() throws Exception {
        returningUser();
        signIn("demo", "123456");
        // the download table is a static helper's database: empty it for this test
        PolyvDBOpenHepler.getInstance(context, 6).getWritableDatabase().delete("downloadinfo", null, null);
    }

    ClassPlayActivitysss player;
    String orderId;

    /** The study centre, course 日语N2冲刺班, class 冲刺一班: the player with its chapters. */
    void openPlayer(boolean allowStorage) throws Exception {
        orderId = buy(2)[1];
        openClass(orderId, 103, 1004);
        open(StudyActivity.class);
        waitForText("日语N2冲刺班");
        tap("日语N2冲刺班");
        waitFor(ClassOpenActivity.class);
        waitForText("冲刺一班");
        tap("冲刺一班");
        player = waitFor(ClassPlayActivitysss.class);
        device.answerPermissions(allowStorage);
    }

    /** The backend's answer to a path, as JSON. */
    static JsonObject json(String path) throws Exception {
        return new JsonParser().parse(api(path)).getAsJsonObject();
    }

    String me() {
        return "uid=" + SPUtils.getUid(context) + "&token=" + SPUtils.getToken(context);
    }

    /** Orders the course and has the payment service confirm it; the order's {ordersn, order_id}. */
    String[] buy(int setid) throws Exception {
        JsonObject info = json("coursemember/add?setid=" + setid + "&" + me()).getAsJsonObject("info");
        backend.markPaid(info.get("ordersn").getAsString());
        return new String[]{info.get("ordersn").getAsString(), info.get("order_id").getAsString()};
    }

    void openClass(String orderId, int unit, int classid) throws Exception {
        api("Study/open_class?uid=" + SPUtils.getUid(context) + "&orderid=" + orderId + "&setid=" + unit + "&classid=" + classid);
    }

    /** The lessons of a class as the backend has them (learn_num: users who sent study time). */
    JsonObject lesson(int classid, int index) throws Exception {
        List<JsonObject> all = new ArrayList<>();
        json("Order/detailStudy?classid=" + classid + "&" + me()).getAsJsonArray("info")
                .forEach(c -> c.getAsJsonObject().getAsJsonArray("lesson").forEach(l -> all.add(l.getAsJsonObject())));
        return all.get(index);
    }

    /** The texts shown on screen (the current activity's windows), each followed by '|'. */
    String shown() {
        StringBuilder out = new StringBuilder();
        for (View root : device.roots()) out.append(texts(root));
        return out.toString();
    }
}
