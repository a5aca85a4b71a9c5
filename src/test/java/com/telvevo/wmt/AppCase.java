package com.telvevo.wmt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.telvevo.wmt.app.WmtApplication;
import com.telvevo.wmt.bean.UserBean;
import com.telvevo.wmt.host.Backend;
import com.telvevo.wmt.host.Device;
import com.telvevo.wmt.utils.LoginUtils;
import com.telvevo.wmt.utils.MD5Utils;
import com.telvevo.wmt.utils.OnclickUtils;
import com.telvevo.wmt.utils.SPUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertTrue;

/** What the job tests share: the backend stand-in with its seed data, and the device. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {

    protected Backend backend;
    protected Device device;
    protected Context context;

    @Before
    public void setUpApp() {
        backend = Backend.start();
        backend.reset();
        device = new Device();
        context = device.app();
        // the fast-click guard keeps its last click in a static field, on a clock each test restarts
        try {
            java.lang.reflect.Field last = OnclickUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A returning user: agreement given and guide seen, as StartActivity stores them, and the SDK
     * set-up that WmtApplication.onCreate then runs (the application exists before the test).
     */
    protected void returningUser() {
        SPUtils.putData(context, "isagree", 1);
        context.getSharedPreferences("navigationConfig", Context.MODE_PRIVATE).edit().putBoolean("navigationFlag", true).commit();
        ((WmtApplication) context).initSdk();
        device.idle();
    }

    /** Logs in through the backend's log-in path and stores the user as LoginActivity does. */
    protected void signIn(String username, String password) throws Exception {
        URL url = new URL("http://api.backend.example/index.php/index/user/newlogin?username=" + username
                + "&password=" + MD5Utils.getMd5Value(password));
        try (InputStream in = url.openStream()) {
            String json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            LoginUtils.setUserInfo(context, new Gson().fromJson(json, UserBean.class));
        }
    }

    protected <T extends Activity> T open(Class<T> type) {
        return device.start(new Intent(context, type));
    }

    protected <T extends Activity> T open(Intent intent) {
        return device.start(intent);
    }

    /** Waits (running the looper) until the screen shows the text. */
    protected void waitForText(String text) {
        assertTrue("'" + text + "' never showed:\n" + device.screen(),
                device.waitUntil(() -> device.screen().contains(text), 5000));
    }

    protected String toast() {
        return device.toast();
    }
}
