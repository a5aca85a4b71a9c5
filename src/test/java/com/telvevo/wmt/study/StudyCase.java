package com.telvevo.wmt.study;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telvevo.wmt.AppCase;
import com.telvevo.wmt.polyvsdk.PolyvDBOpenHepler;
import com.telvevo.wmt.ui.activity.ClassOpenActivity;
import com.telvevo.wmt.ui.activity.ClassPlayActivitysss;
import com.telvevo.wmt.ui.activity.StudyActivity;
import com.telvevo.wmt.utils.SPUtils;

import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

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
        waitShown("日语N2冲刺班");
        device.tap("日语N2冲刺班");
        top(ClassOpenActivity.class);
        waitShown("冲刺一班");
        device.tap("冲刺一班");
        player = top(ClassPlayActivitysss.class);
        device.answerPermissions(allowStorage);
    }

    JsonObject api(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.backend.example/index.php/index/" + path).openConnection();
        c.setRequestMethod("POST");
        try (InputStream in = c.getInputStream()) {
            return new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    String me() {
        return "uid=" + SPUtils.getUid(context) + "&token=" + SPUtils.getToken(context);
    }

    /** Orders the course and has the payment service confirm it; the order's {ordersn, order_id}. */
    String[] buy(int setid) throws Exception {
        JsonObject info = api("coursemember/add?setid=" + setid + "&" + me()).getAsJsonObject("info");
        backend.markPaid(info.get("ordersn").getAsString());
        return new String[]{info.get("ordersn").getAsString(), info.get("order_id").getAsString()};
    }

    void openClass(String orderId, int unit, int classid) throws Exception {
        api("Study/open_class?uid=" + SPUtils.getUid(context) + "&orderid=" + orderId + "&setid=" + unit + "&classid=" + classid);
    }

    /** The lessons of a class as the backend has them (learn_num: users who sent study time). */
    JsonObject lesson(int classid, int index) throws Exception {
        List<JsonObject> all = new ArrayList<>();
        api("Order/detailStudy?classid=" + classid + "&" + me()).getAsJsonArray("info")
                .forEach(c -> c.getAsJsonObject().getAsJsonArray("lesson").forEach(l -> all.add(l.getAsJsonObject())));
        return all.get(index);
    }

    private View find(View v, String what) {
        if (v.getVisibility() != View.VISIBLE) return null;
        String id = v.getId() > 0 && v.getId() >>> 24 != 0 ? v.getResources().getResourceEntryName(v.getId()) : null;
        if (what.equals(id) || v instanceof TextView && what.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), what);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps the view with this id in the list row that shows rowText. */
    void tapInRow(String rowText, String id) {
        for (View p = device.find(rowText); p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            View b = find(p, id);
            if (b != null) {
                b.performClick();
                device.sync();
                return;
            }
        }
        throw new IllegalArgumentException("no " + id + " by '" + rowText + "':\n" + shown());
    }

    /** The texts shown on screen (the top activity's windows). */
    String shown() {
        StringBuilder out = new StringBuilder();
        for (View root : device.roots()) texts(root, out);
        return out.toString();
    }

    private void texts(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.append(((TextView) v).getText()).append('|');
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    void waitShown(String text) {
        assertTrue("'" + text + "' never showed:\n" + shown(), device.waitUntil(() -> shown().contains(text), 5000));
    }

    /** The latest toast's text, also for the app's own-layout toasts. */
    String toastText() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) return "";
        if (ShadowToast.getTextOfLatestToast() != null) return ShadowToast.getTextOfLatestToast();
        StringBuilder out = new StringBuilder();
        texts(t.getView(), out);
        return out.toString().replace("|", "");
    }

    <T extends Activity> T top(Class<T> type) {
        assertTrue("not on " + type.getSimpleName() + ": " + device.current(), device.waitUntil(() -> type.isInstance(device.current()), 5000));
        return type.cast(device.current());
    }
}
