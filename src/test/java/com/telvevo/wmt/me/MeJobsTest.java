/*
 * Robolectric tests that walk the account tab's entries as a user would: favourites, messages,
 * sharing, customer service with its phone line, and agreements. Each test starts the main screen
 * through the AppCase helpers, either signed in as demo or as a guest, and finds views by resource
 * id name or by shown text. Server replies arrive asynchronously, so every step that depends on
 * one is guarded by until or a waitFor helper before the assertions read views, toasts, stored
 * preferences or a WebView shadow. The private steps meTab and toCourse are shared starting
 * points, and toCourse needs the account tab already shown.
 */
package com.telvevo.wmt.me;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.telvevo.wmt.AppCase;
import com.telvevo.wmt.R;
import com.telvevo.wmt.host.Backend;
import com.telvevo.wmt.ui.activity.CourseDetailActivity;
import com.telvevo.wmt.ui.activity.LoginActivity;
import com.telvevo.wmt.ui.activity.MainActivity;
import com.telvevo.wmt.ui.activity.MyAgreementActivity;
import com.telvevo.wmt.ui.activity.MyCollectionActivity;
import com.telvevo.wmt.ui.activity.MyMessagesActivity;
import com.telvevo.wmt.ui.activity.WebViewActivity;
import com.telvevo.wmt.ui.webkf.webkfActivity;
import com.telvevo.wmt.utils.SPUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J32 favourites, J33 messages, J34 share, J35 customer service and hotline, J36 my agreements. */
public class MeJobsTest extends AppCase {

    @Test
    public void favouritesListThenUnfavouriteInCourse() throws Exception {
        meTab();
        tap("rel_collection_me");
        // Both conditions are polled together, because the activity can be current before the list
        // reply has filled its first row.
        until("favourites", () -> device.current() instanceof MyCollectionActivity && "日语零基础入门".equals(text("tv_xuanke_class_name")));
        assertEquals("¥199.00| ¥299.00 |主讲教师: 王老师|4课时|已有128人学", text("tv_course_price") + "|" + text("tv_price") + "|"
                + text("tv_type") + "|" + text("tv_xuanke_class_total_lesson") + "|" + text("tv_people_study"));
        // The old price must be drawn struck through; the flags are masked with
        // STRIKE_THRU_TEXT_FLAG instead of being compared whole, since other paint flags may also
        // be set.
        assertTrue((((TextView) view("tv_price")).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);

        tap("日语零基础入门");
        // Waiting until the checkbox is checked makes sure the detail reply has marked the course
        // as favourited before the tap toggles it.
        until("course detail, favourite", () -> device.current() instanceof CourseDetailActivity
                && ((CheckBox) view("cb_course_collection")).isChecked());
        tap("cb_course_collection"); // user/addFavorite toggles it off
        waitForToast("已取消收藏");
        tap("iv_course_back");
        // The list reloads on return, and the empty-state layout becoming visible shows that the
        // reload finished with no favourites.
        until("list reloaded empty", () -> device.current() instanceof MyCollectionActivity
                && view("layout_normal_data").getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view("lv_collection").getVisibility());
        assertEquals("您还没有收藏哦", text("tv_normal_data"));
    }

    @Test
    public void messagesUnreadDotListAndPage() throws Exception {
        main("demo", 1);
        // The dot is waited for rather than asserted at once, because it only shows after an
        // asynchronous reply.
        until("unread dot", () -> view("iv_red").getVisibility() == View.VISIBLE);
        tap("iv_common_back"); // the home's message icon
        until("messages", () -> device.current() instanceof MyMessagesActivity && device.screen().contains("您的课程即将开课"));
        assertTrue(device.screen().contains("欢迎来到好课学堂"));
        ViewGroup list = (ViewGroup) view("lv_message");
        // Both rows' visibilities are joined into one string, so a failure shows both: the first
        // row (VISIBLE) has a picture and the second (GONE) does not.
        assertEquals("picture only where the message has one", View.VISIBLE + " " + View.GONE,
                list.getChildAt(0).findViewById(R.id.iv).getVisibility() + " " + list.getChildAt(1).findViewById(R.id.iv).getVisibility());
        tap("您的课程即将开课");
        waitFor(WebViewActivity.class);
        String page = "https://api.learnapp.example/index.php/index/user/msgdet?uid=1&id=2&clicksource=1";
        // The shadow WebView only records the URL it was asked to load, which here carries uid 1,
        // message id 2 and clicksource 1.
        assertEquals(page, shadowOf((WebView) view("base_webview")).getLastLoadedUrl());
        assertEquals("消息详情", device.current().getIntent().getStringExtra("title"));

        fetch(page); // what the page's WebView fetches marks the message read
        // The closing check needs every unread message read, so both ids 2 and 1 are fetched.
        fetch(page.replace("id=2", "id=1"));
        back();
        back();
        // The two backs leave the page and the list; the dot is read again once the main screen is
        // current.
        until("no unread left", () -> device.current() instanceof MainActivity && view("iv_red").getVisibility() == View.GONE);
    }

    @Test
    public void meEntriesAskGuestsToLogIn() throws Exception {
        // A null user opens the main screen as a guest, on the same tab 4 that meTab uses for the
        // account tab.
        main(null, 4);
        waitForText("请登录");
        for (String entry : new String[]{"rel_collection_me", "rel_message_me", "rel_agreement_me"}) {
            tap(entry);
            assertTrue(entry + "\n" + device.screen(), device.current() instanceof LoginActivity);
            // Going back returns to the account tab, so the next entry in the loop can be tapped.
            back();
        }
        // a guest sent from the favourites to log in finds them listed on the way back
        open(MyCollectionActivity.class);
        waitFor(LoginActivity.class);
        tap("iv_ck");
        type("et_login_name", "demo");
        type("et_login_pass", "123456");
        tap("bt_login");
        until("favourites", () -> device.current() instanceof MyCollectionActivity && "日语零基础入门".equals(text("tv_xuanke_class_name")));
        assertEquals(View.VISIBLE, view("lv_collection").getVisibility());
    }

    @Test
    public void favouritesAndMessagesOnExpiredSessionOrNoNetwork() throws Exception {
        meTab();
        // The token is overwritten with one the backend rejects, so the favourites request ends in
        // the re-login toast, the uid becomes 0 and the list gets no adapter.
        SPUtils.putData(context, "UserInfo", "token", "expired");
        tap("rel_collection_me");
        waitForToast("请重新登录");
        assertEquals(0, SPUtils.getUid(context));
        assertNull(((ListView) view("lv_collection")).getAdapter());
        back();

        signIn("demo", "123456");
        // With the backend stopped the message request fails, and the wait also requires the
        // progress view tv_my_progress_msg to be gone.
        Backend.stop();
        tap("rel_message_me");
        until("network toast", () -> "请检查当前网络".equals(toast()) && device.find("tv_my_progress_msg") == null);
        assertNull(((ListView) view("lv_message")).getAdapter());
    }

    @Test
    public void shareAppAndCourse() throws Exception {
        meTab();
        tap("tv_share_me");
        waitForText("朋友圈");
        // The open share panel dims the window to alpha 0.4; the delta of 0 demands the exact
        // value.
        assertEquals(0.4f, device.current().getWindow().getAttributes().alpha, 0);
        tap("微信");
        until("shared", () -> "分享成功".equals(toast()) && device.find("share_gridview") == null);
        assertEquals(1f, device.current().getWindow().getAttributes().alpha, 0);

        toCourse();
        tap("iv_course_share");
        waitForText("QQ空间");
        tap("btn_cancel");
        assertNull(device.find("share_gridview"));
        // Cancelling must restore full alpha just as a completed share does.
        assertEquals(1f, device.current().getWindow().getAttributes().alpha, 0);
        tap("iv_course_share");
        tap("微博");
        until("shared the course", () -> "分享成功".equals(toast()) && device.find("share_gridview") == null);
    }

    @Test
    public void customerServicePageAndHotline() throws Exception {
        meTab();
        toCourse();
        tap("rb_course_consult");
        waitFor(webkfActivity.class);
        WebView page = (WebView) view("kf_webview");
        String url = shadowOf(page).getLastLoadedUrl();
        // The token is read from storage so the check follows whatever the sign-in stored.
        String token = (String) SPUtils.getData(context, "UserInfo", "token", "");
        assertTrue(url, url.startsWith("https://tb.53kf.com/code/client/") && url.contains("device=android&token=" + token
                + "&nickname=小明&mobile=13800000001&email=demo@course-app.example"));
        // the page's script calls the bridge (Robolectric's WebView runs no script)
        webkfActivity.JSAndroid bridge = (webkfActivity.JSAndroid) shadowOf(page).getJavascriptInterface("Android");
        // writeData followed by giveInformation round-trips a value through the bridge;
        // openAndroid then returns to the course once device.sync has run the pending work.
        bridge.writeData("hum-42");
        assertEquals("hum-42", bridge.giveInformation(""));
        bridge.openAndroid("");
        device.sync();
        assertTrue(device.current() instanceof CourseDetailActivity);

        tap("rb_course_customer_service"); // index/getPhone, then the call dialog
        waitForText("400-800-1234");
        tap("呼叫");
        // device.outside collects intents sent outside the app, and the dial intent is the last
        // one.
        Intent call = device.outside.get(device.outside.size() - 1);
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals(Uri.parse("tel:400-800-1234"), call.getData());
    }

    @Test
    public void myAgreementsOpensEmpty() throws Exception {
        meTab();
        tap("rel_agreement_me");
        waitFor(MyAgreementActivity.class);
        assertEquals("我的协议", text("tv_common_title"));
        // A null adapter shows that the screen opens with nothing bound to its list.
        assertNull(((RecyclerView) view("rv")).getAdapter()); // its _ViewBinding binds R.id.rv
    }

    // ---- steps ----

    private void meTab() throws Exception {
        // Waiting for the user name 小明 makes sure the profile reply has been shown before any
        // entry is tapped.
        main("demo", 4);
        waitForText("小明");
    }

    /** My favourites, then its course. */
    private void toCourse() {
        tap("rel_collection_me");
        // Only the first row's text is awaited, which also proves that the favourites list reply
        // has arrived.
        until("favourites", () -> "日语零基础入门".equals(text("tv_xuanke_class_name")));
        tap("日语零基础入门");
        waitFor(CourseDetailActivity.class);
    }
}
