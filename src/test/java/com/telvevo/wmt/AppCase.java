package com.telvevo.wmt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telvevo.wmt.app.WmtApplication;
import com.telvevo.wmt.bean.UserBean;
import com.telvevo.wmt.host.Backend;
import com.telvevo.wmt.host.Device;
import com.telvevo.wmt.ui.activity.MainActivity;
import com.telvevo.wmt.utils.LoginUtils;
import com.telvevo.wmt.utils.MD5Utils;
import com.telvevo.wmt.utils.OnclickUtils;
import com.telvevo.wmt.utils.SPUtils;
import com.telvevo.wmt.utils.volley.VolleyManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** What the job tests share: the backend stand-in with its seed data, the device, and the finger's steps. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {

    /** How long a wait for something the app is about to show may take. */
    protected static final long WAIT = 8000;

    protected Backend backend;
    protected Device device;
    protected Context context;

    @Before
    public void setUpApp() {
        backend = Backend.start();
        // Reset after start, so each test begins from the seed data rather than what an earlier
        // test changed.
        backend.reset();
        device = new Device();
        context = device.app();
        // the fast-click guard keeps its last click in a static field, which outlives a test
        try {
            // Zero makes the next click look a full second or more after the last one, so the
            // guard lets it through.
            lastClick().setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The app's one Volley queue is static and outlives a test: a reply still on its way would reach
     * a screen of this test while the next one sets up, so every request left is cancelled.
     */
    @After
    public void cancelRequestsInFlight() throws ReflectiveOperationException {
        // Reflection is used because both fields are private; these names must follow
        // VolleyManager's own.
        Field instance = VolleyManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // No queue was ever built. getInstance() is not called here, because it would build one.
        if (instance.get(null) == null) return;
        Field queue = VolleyManager.class.getDeclaredField("requestQueue");
        queue.setAccessible(true);
        ((RequestQueue) queue.get(instance.get(null))).cancelAll(request -> true);
    }

    private static Field lastClick() throws ReflectiveOperationException {
        Field last = OnclickUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        return last;
    }

    /** Waits until the app's fast-click guard (OnclickUtils: one click a second) lets the next click through. */
    protected void clickGuardOpen() {
        // 1000 ms is the guard's one second.
        until("the fast-click guard", () -> System.currentTimeMillis() - lastClick().getLong(null) >= 1000);
    }

    /**
     * A returning user: agreement given and guide seen, as StartActivity stores them, and the SDK
     * set-up that WmtApplication.onCreate then runs (the application exists before the test).
     */
    protected void returningUser() {
        agreedAndGuided(context);
        ((WmtApplication) context).initSdk();
        // Runs the work the set-up posted before the test goes on.
        device.idle();
    }

    /** What an earlier run stored: the agreement given and the guide seen, as StartActivity stores them. */
    protected static void agreedAndGuided(Context context) {
        SPUtils.putData(context, "isagree", 1);
        // commit writes synchronously, so the value is stored before the app reads it.
        context.getSharedPreferences("navigationConfig", Context.MODE_PRIVATE).edit().putBoolean("navigationFlag", true).commit();
    }

    /** A returning user, signed in if one is named (demo, lisi or wangfang, who owns nothing). */
    protected void returningUser(String user) throws IOException {
        returningUser();
        // The seed passwords: demo 123456, lisi 654321, and 666666 for any other name.
        if (user != null) signIn(user, "demo".equals(user) ? "123456" : "lisi".equals(user) ? "654321" : "666666");
    }

    /** A returning user, signed in if one is named, on the main screen's tab (1 home, 2 courses, 3 free study, 4 me). */
    protected MainActivity main(String user, int pageType) throws IOException {
        returningUser(user);
        return open(new Intent(context, MainActivity.class).putExtra("pageType", pageType));
    }

    /** Logs in through the backend's log-in path and stores the user as LoginActivity does. */
    protected void signIn(String username, String password) throws IOException {
        LoginUtils.setUserInfo(context, new Gson().fromJson(logIn(username, password), UserBean.class));
    }

    /** The backend's answer to a log-in (user/newlogin) with this name and password. */
    protected static String logIn(String username, String password) throws IOException {
        // The password goes as its MD5, as the app sends it. Neither value is URL-encoded, so both
        // must be plain characters.
        return api("user/newlogin?username=" + username + "&password=" + MD5Utils.getMd5Value(password));
    }

    /** The body at the URL (the backend stand-in answers every host the app names). */
    protected static byte[] fetch(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** What the backend answers now to a path under /index.php/index/. */
    protected static String api(String path) throws IOException {
        return new String(fetch("http://api.backend.example/index.php/index/" + path), StandardCharsets.UTF_8);
    }

    /** A reply body read as JSON. */
    protected static JsonObject json(String reply) {
        return new JsonParser().parse(reply).getAsJsonObject();
    }

    /** A backend call as the app makes it (for set-up), with the signed-in uid and token; the reply body. */
    protected String call(String pathAndQuery) throws IOException {
        String sep = pathAndQuery.contains("?") ? "&" : "?";
        // For example, "a?x=1" gets "&uid=…" and "a" gets "?uid=…".
        return api(pathAndQuery + sep + "uid=" + SPUtils.getUid(context) + "&token=" + SPUtils.getToken(context));
    }

    /** An order of the signed-in user's for the course, left unpaid; its {ordersn, order_id}. */
    protected String[] order(int setid) throws IOException {
        JsonObject info = json(call("coursemember/add?setid=" + setid)).getAsJsonObject("info");
        return new String[]{info.get("ordersn").getAsString(), info.get("order_id").getAsString()};
    }

    /** A paid order for the course, as after a payment; its {ordersn, order_id}. */
    protected String[] bought(int setid) throws IOException {
        String[] order = order(setid);
        // The order is found by its ordersn, element 0.
        backend.markPaid(order[0]);
        return order;
    }

    /** Opens the class (classid) of the order's sub-course (unit), as SelectTeacherActivity does. */
    protected void openClass(String orderId, int unit, int classid) throws IOException {
        api("Study/open_class?uid=" + SPUtils.getUid(context) + "&orderid=" + orderId + "&setid=" + unit + "&classid=" + classid);
    }

    /** The lessons of an opened class, chapter by chapter, as the backend has them now (learn_num: users who sent study time; learn_status). */
    protected List<JsonObject> lessons(int classid) throws IOException {
        List<JsonObject> all = new ArrayList<>();
        json(call("Order/detailStudy?classid=" + classid)).getAsJsonArray("info")
                .forEach(c -> c.getAsJsonObject().getAsJsonArray("lesson").forEach(l -> all.add(l.getAsJsonObject())));
        return all;
    }

    protected <T extends Activity> T open(Class<T> type) {
        return device.start(new Intent(context, type));
    }

    protected <T extends Activity> T open(Intent intent) {
        return device.start(intent);
    }

    /** The current activity's view with this id name, shown or not; null if it has none. */
    protected View view(String id) {
        Activity a = device.current();
        return a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
    }

    /** The shown view with this id name or text (topmost window first); fails if there is none. */
    protected View find(String what) {
        View v = device.find(what);
        assertNotNull("'" + what + "' not on\n" + device.screen(), v);
        return v;
    }

    /** The text of the shown view with this id name; null if none is shown. */
    protected String text(String id) {
        View v = device.find(id);
        return v instanceof TextView ? ((TextView) v).getText().toString() : null;
    }

    /** The texts shown in the view and the views in it, each followed by '|'. */
    protected static String texts(View v) {
        // A hidden or gone view hides its whole subtree, even children marked visible.
        if (v.getVisibility() != View.VISIBLE) return "";
        StringBuilder out = new StringBuilder();
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.append(((TextView) v).getText()).append('|');
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) out.append(texts(((ViewGroup) v).getChildAt(i)));
        return out.toString();
    }

    protected String toast() {
        return device.toast();
    }

    /** A check that may throw while the app is not there yet (a view not built, a request failing). */
    protected interface Check {
        boolean holds() throws Exception;
    }

    /** Waits (running the looper) until the check holds. */
    protected void until(String what, Check check) {
        until(what, check, WAIT);
    }

    /** Waits, as until does, at most ms. */
    protected void until(String what, Check check, long ms) {
        assertTrue(what + " never came:\n" + device.screen(), device.waitUntil(() -> {
            try {
                return check.holds();
            } catch (Exception e) {
                // An exception counts as "not yet", so the wait keeps polling until it times out.
                return false;
            }
        }, ms));
    }

    protected <T extends Activity> T waitFor(Class<T> type) {
        // Waits for the type first, so the cast below cannot fail.
        until(type.getSimpleName(), () -> type.isInstance(device.current()));
        return type.cast(device.current());
    }

    /** Waits until the screen (the current activity's windows) shows the text. */
    protected void waitForText(String text) {
        until("'" + text + "'", () -> device.screen().contains(text));
    }

    /** Waits until the latest toast is this one. */
    protected void waitForToast(String text) {
        until("toast '" + text + "'", () -> text.equals(toast()));
    }

    /** Waits until no progress dialog (MyProgressDialog) is up: the request it stood for is answered. */
    protected void settle() {
        until("the progress dialog's end", () -> device.find("tv_my_progress_msg") == null);
    }

    /** Taps once no progress dialog covers the screen (a user cannot reach past it) and the view is laid out. */
    protected void tap(String what) {
        // A progress dialog covers the screen, so a tap made under it would not reach the view.
        settle();
        until("'" + what + "'", () -> device.find(what) != null);
        device.tap(what);
    }

    protected void type(String what, String text) {
        device.type(what, text);
    }

    /** Goes back once no progress dialog is up (the back key would only close the dialog). */
    protected void back() {
        settle();
        device.back();
    }

    /** Taps, as tap does, the view with this id in the list row that shows the text (past the fast-click guard). */
    protected void tapInRow(String rowText, String id) {
        settle();
        // Row buttons go through the fast-click guard, so a click too soon after the last would be
        // dropped.
        clickGuardOpen();
        int target = context.getResources().getIdentifier(id, "id", context.getPackageName());
        // Walks up from the text's view through its ancestors, so the nearest enclosing row
        // holding the id wins.
        for (View v = find(rowText); v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            View button = v.findViewById(target);
            if (button != null) {
                button.performClick();
                // performClick bypasses the touch path, and sync then runs what the click posted.
                device.sync();
                return;
            }
        }
        throw new AssertionError("no " + id + " beside '" + rowText + "':\n" + device.screen());
    }
}
