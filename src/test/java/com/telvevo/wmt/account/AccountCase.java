package com.telvevo.wmt.account;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telvevo.wmt.AppCase;
import com.telvevo.wmt.ui.activity.MainActivity;
import com.telvevo.wmt.utils.SPUtils;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** What the account tests share. */
abstract class AccountCase extends AppCase {

    /**
     * The view with this id on the current activity's own window. (Device.find also searches the
     * windows of the stopped activities below, and those first.)
     */
    View view(String id) {
        Activity a = device.current();
        View v = a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
        assertNotNull(id + " not on\n" + device.screen(), v);
        return v;
    }

    void tapIn(String id) {
        view(id).performClick();
        device.sync();
    }

    void typeIn(String id, String text) {
        ((EditText) view(id)).setText(text);
        device.sync();
    }

    /** Back on the current activity (Device.back sends the key to the topmost window it finds, which may be a stopped activity's). */
    void back() {
        device.current().onBackPressed();
        device.sync();
    }

    String text(String id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Waits until the progress dialog (MyProgressDialog) is gone: the request has been answered. */
    void settle() {
        device.waitMs(100);
        assertTrue(device.screen(), device.waitUntil(() -> device.find("tv_my_progress_msg") == null, 5000));
    }

    void waitFor(Class<? extends Activity> type) {
        assertTrue(device.screen(), device.waitUntil(() -> type.isInstance(device.current()), 5000));
    }

    void waitForToast(String text) {
        assertTrue("toast " + text + "\n" + device.screen(), device.waitUntil(() -> text.equals(toast()), 5000));
    }

    /** The main screen on the "me" tab, as a returning user sees it. */
    MainActivity meTab() {
        returningUser();
        MainActivity main = open(MainActivity.class);
        device.tap("rb_me");
        return main;
    }

    /** Asks for an SMS code with the screen's button and types the code the backend sent. */
    void smsCode(String button, String mobile, String field) {
        tapIn(button);
        settle();
        String code = backend.lastSmsCode(mobile);
        assertNotNull("no SMS code for " + mobile, code);
        typeIn(field, code);
    }

    boolean loggedIn() {
        return (boolean) SPUtils.getData(context, "UserInfo", "loginstatus", false);
    }

    String user(String key) {
        return (String) SPUtils.getData(context, "UserInfo", key, "");
    }

    /** The backend's answer to a path, read straight from it. */
    static String get(String path) throws Exception {
        try (InputStream in = new URL("http://api.backend.example/index.php/index/" + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
