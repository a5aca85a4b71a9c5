package com.telvevo.wmt.study;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telvevo.wmt.AppCase;
import com.telvevo.wmt.polyvsdk.PolyvDBOpenHepler;
import com.telvevo.wmt.ui.activity.ClassOpenActivity;
import com.telvevo.wmt.ui.activity.ClassPlayActivitysss;
import com.telvevo.wmt.ui.activity.StudyActivity;
import com.telvevo.wmt.utils.SDKinitUtils;
import com.telvevo.wmt.utils.SPUtils;

import org.junit.Before;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

/** The study jobs' set-up: a signed-in user with bought courses, and a finger for the top activity. */
abstract class StudyCase extends AppCase {

    @Before
    public void setUpStudy() throws Exception {
        returningUser();
        signIn("demo", "123456");
        // the download table is a static helper's database: empty it for this test
        PolyvDBOpenHepler.getInstance(context, 6).getWritableDatabase().delete("downloadinfo", null, null);
    }

    /** What a returning user's start does (WmtApplication/StartActivity): the SDKs, with a card in. */
    void sdkWithCard() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SDKinitUtils.initSdk(device.app());
        device.waitMs(100);
    }

    ClassPlayActivitysss player;
    String orderId;

    /** The study centre, course 日语N2冲刺班, class 冲刺一班: the player with its chapters. */
    void openPlayer(boolean allowStorage) throws Exception {
        orderId = buy(2)[1];
        openClass(orderId, 103, 1004);
        open(StudyActivity.class);
        waitShown("日语N2冲刺班");
        tap("日语N2冲刺班");
        top(ClassOpenActivity.class);
        waitShown("冲刺一班");
        tap("冲刺一班");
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

    /** The windows of the top activity (its own and its dialogs and pop-ups), top first. */
    List<View> windows() {
        Activity top = device.current();
        List<View> out = new ArrayList<>();
        for (View root : device.roots()) {
            if (root == top.getWindow().getDecorView() || owner(root) == top) out.add(0, root);
        }
        return out;
    }

    private static Object owner(View root) {
        Context c = root.getContext();
        while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        return c;
    }

    View find(String what) {
        for (View root : windows()) {
            View found = find(root, what);
            if (found != null) return found;
        }
        return null;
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

    /** Taps the view (id name or text) on the top activity, as Device.tap does. */
    void tap(String what) {
        View v = find(what);
        if (v == null) throw new IllegalArgumentException("no view '" + what + "' on screen:\n" + shown());
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p.hasOnClickListeners() || p.isClickable() && !(p instanceof ViewGroup)) {
                p.performClick();
                break;
            }
            if (p.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) p.getParent();
                int at = list.getPositionForView(p);
                list.performItemClick(p, at, list.getItemIdAtPosition(at));
                break;
            }
        }
        device.sync();
    }

    /** Taps the view with this id in the list row that shows rowText. */
    void tapInRow(String rowText, String id) {
        for (View p = find(rowText); p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            View b = find(p, id);
            if (b != null) {
                b.performClick();
                device.sync();
                return;
            }
        }
        throw new IllegalArgumentException("no " + id + " by '" + rowText + "':\n" + shown());
    }

    /** Back on the top activity's topmost window (Device.back may reach a window below). */
    void back() {
        View top = windows().isEmpty() ? null : windows().get(0);
        if (top != null && top != device.current().getWindow().getDecorView()) {
            top.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
            top.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        } else {
            device.current().onBackPressed();
        }
        device.sync();
    }

    /** The texts shown by the top activity's windows. */
    String shown() {
        StringBuilder out = new StringBuilder();
        for (View root : windows()) texts(root, out);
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
