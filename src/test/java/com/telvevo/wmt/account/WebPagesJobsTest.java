package com.telvevo.wmt.account;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.telvevo.wmt.ui.activity.CourseDetailActivity;
import com.telvevo.wmt.ui.activity.LoginActivity;
import com.telvevo.wmt.ui.activity.MainActivity;
import com.telvevo.wmt.ui.activity.MyCouponActivity;
import com.telvevo.wmt.ui.activity.MyMessagesActivity;
import com.telvevo.wmt.ui.activity.WebViewActivity;
import com.telvevo.wmt.utils.Utils;

import org.junit.Test;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J13 web pages: agreement and privacy pages, message details, ad targets, the page's JS calls. */
public class WebPagesJobsTest extends AccountCase {

    private static final String PAGE = "http://api.course-app.example/page/activity.html";

    private String url() {
        waitFor(WebViewActivity.class);
        // The URL the app asked the WebView to load, not a rendered page.
        return shadowOf((WebView) view("base_webview")).getLastLoadedUrl();
    }

    /** Calls a method of the page's "control" object, as the page's script does. */
    private void js(String name, Object... args) throws Exception {
        Object control = shadowOf((WebView) view("base_webview")).getJavascriptInterface("control");
        // Every declared method of that name is invoked with the same arguments; setAccessible
        // allows a non-public class.
        for (Method m : control.getClass().getDeclaredMethods()) {
            if (m.getName().equals(name)) {
                m.setAccessible(true);
                m.invoke(control, args);
            }
        }
        // Runs work the call posted to the main thread before the test checks the screen.
        device.sync();
    }

    @Test
    public void agreementAndPrivacyPages() {
        open(LoginActivity.class);
        tap("tv_ys");
        assertEquals("https://www.policy.example/special/wxapp_ys.html", url());
        assertEquals("隐私政策", text("tv_common_title"));
        tap("iv_common_back");
        waitFor(LoginActivity.class);
        tap("tv_register_a");
        assertEquals("https://docs.terms.example/xieyi.html", url());
        assertEquals("用户协议", text("tv_common_title"));
        // a phone link on a page: asks for the call permission, then opens the dialer with the number
        WebView page = (WebView) view("base_webview");
        // Only a URL that starts with "tel:" is taken over; one that merely contains it loads as
        // usual.
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://docs.terms.example/help?tel:4001234567"));
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "tel:4001234567"));
        // The dialer intent goes out only once the permission is granted.
        device.answerPermissions(true);
        Intent call = device.outside.get(device.outside.size() - 1);
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:4001234567", call.getDataString());
        // keys other than back go on to the system
        assertFalse(device.current().onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
    }

    @Test
    public void messageDetailsAndAdTargets() throws Exception {
        signIn("demo", "123456");
        meTab();
        tap("我的消息");
        waitFor(MyMessagesActivity.class);
        waitForText("欢迎来到好课学堂");
        tap("欢迎来到好课学堂");
        assertEquals("https://api.learnapp.example/index.php/index/user/msgdet?uid=1&id=1&clicksource=1", url());
        assertEquals("消息详情", text("tv_common_title"));
        // ad targets: a page (with uid, or uid and phone, by param), a course, a tab, the messages
        Utils.setIntent(device.current(), PAGE, "限时活动", "", 0, 0, 1);
        device.sync();
        assertEquals(PAGE + "?uid=1", url());
        // A last argument of 2 appends uid and mobile, joined with "&" after an existing query.
        Utils.setIntent(device.current(), PAGE + "?a=1", "限时活动", "", 0, 0, 2);
        device.sync();
        assertEquals(PAGE + "?a=1&uid=1&mobile=13800000001", url());
        // A fourth argument of 1 opens the course given as the fifth, passed on as setid.
        Utils.setIntent(device.current(), "", "", "", 1, 1, 0);
        waitFor(CourseDetailActivity.class);
        assertEquals(1, device.current().getIntent().getIntExtra("setid", 0));
        // A fourth argument of 2 goes where the third names: a tab or the messages.
        Utils.setIntent(device.current(), "", "", "xuanke", 2, 0, 0);
        waitFor(MainActivity.class);
        assertTrue(((android.widget.RadioButton) view("rb_xuanke")).isChecked());
        Utils.setIntent(device.current(), "", "", "message", 2, 0, 0);
        waitFor(MyMessagesActivity.class);
    }

    @Test
    public void jsCallsOfThePage() throws Exception {
        MainActivity main = main(null, 1);
        Utils.setIntent(main, PAGE, "限时活动", "", 0, 0, 1);
        device.sync();
        // Opened logged out, so no uid is appended.
        assertEquals(PAGE, url());
        // log in from the page: it reloads with the uid, once, however often it comes back
        js("nologin");
        waitFor(LoginActivity.class);
        type("et_login_name", "demo");
        type("et_login_pass", "123456");
        tap("iv_ck");
        tap("bt_login");
        assertEquals(PAGE + "?uid=1", url());
        js("nologin");
        waitFor(LoginActivity.class);
        tap("iv_common_back");
        // Backing out of a second log-in keeps the URL; uid is not appended twice.
        assertEquals(PAGE + "?uid=1", url());
        // coupons, a course, sharing the page's picture
        js("kqcard", false);
        assertTrue(device.current() instanceof WebViewActivity);
        js("kqcard", true);
        waitFor(MyCouponActivity.class);
        waitForText("未使用");
        back();
        js("lesson", "2");
        waitFor(CourseDetailActivity.class);
        assertEquals(2, device.current().getIntent().getIntExtra("setid", 0));
        waitForText("日语N2冲刺班");
        back();
        js("postMessage", "http://api.course-app.example/img/poster.png");
        assertNotNull(device.find("share_gridview"));
        // The first share target; the share reports success by toast.
        tap("share_gridview/0");
        waitForToast("分享成功");
        // the study tab: the page closes and the main screen opens on it
        js("study", true);
        waitFor(MainActivity.class);
        // A new MainActivity opens rather than returning to the first one.
        assertTrue(device.current() != main);
        assertTrue(((android.widget.RadioButton) view("rb_study")).isChecked());
    }
}
