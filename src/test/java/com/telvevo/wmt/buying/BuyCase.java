package com.telvevo.wmt.buying;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.telvevo.wmt.AppCase;
import com.telvevo.wmt.ui.activity.MainActivity;
import com.telvevo.wmt.utils.SPUtils;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.After;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the buying tests share. Device.find and Device.back also reach the windows of the stopped
 * activities below (their decor views do not name their activity), so taps and back here stay on
 * the current activity's window and its own pop-ups.
 */
abstract class BuyCase extends AppCase {

    @After
    public void unpaid() {
        PayTask.setTestPaid(false);
    }

    /** demo (uid 1) signed in, on the main screen. */
    MainActivity demoOnMain() throws Exception {
        returningUser();
        signIn("demo", "123456");
        MainActivity main = open(MainActivity.class);
        waitForText("日语零基础入门");
        return main;
    }

    /** A backend call as the app makes it (for set-up), with the signed-in uid and token; the reply body. */
    String call(String pathAndQuery) throws Exception {
        String sep = pathAndQuery.contains("?") ? "&" : "?";
        URL url = new URL("http://api.course-app.example/index.php/index/" + pathAndQuery + sep + "uid="
                + SPUtils.getUid(context) + "&token=" + SPUtils.getToken(context));
        try (InputStream in = url.openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** An order of the signed-in user's for the course, left unpaid; its ordersn. */
    String order(int setid) throws Exception {
        return call("coursemember/add?setid=" + setid).replaceAll("(?s).*\"ordersn\":\"([^\"]+)\".*", "$1");
    }

    /** A paid order for the course, as after a payment. */
    String bought(int setid) throws Exception {
        String ordersn = order(setid);
        backend.markPaid(ordersn);
        return ordersn;
    }

    /** The screen's text without the windows after the current activity's own. */
    String here() {
        return device.screen().replaceAll("(?s)\npop-up:.*", "");
    }

    /** WeChat's public signing certificate: the WeChat SDK talks only to an app signed with it. */
    private static final String WECHAT_CERT = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";

    /** A WeChat app on the device, as the WeChat SDK looks for it (signature, pay entry). */
    void wechatInstalled() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature(WECHAT_CERT)};
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = wechat.packageName;
        wechat.applicationInfo.metaData = new Bundle();
        wechat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayUI");
        shadowOf(context.getPackageManager()).installPackage(wechat);
    }

    /** WeChat hands the app a request or a response: through the SDK's own channel, to the activity. */
    void fromWechat(Class<? extends Activity> target, Object message) {
        Bundle bundle = new Bundle();
        if (message instanceof BaseResp) ((BaseResp) message).toBundle(bundle);
        else ((BaseReq) message).toBundle(bundle);
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = context.getPackageName();
        args.targetClassName = target.getName();
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.bundle = bundle;
        assertTrue(MMessageActV2.send(context, args));
        device.sync();
    }

    /** The view with this id name or text on the current activity's window or its pop-ups. */
    View view(String what) {
        View found = null;
        for (View root : device.roots()) {
            if (root.getContext().getClass().getSimpleName().equals("DecorContext")
                    && root != device.current().getWindow().getDecorView()) continue;
            View v = find(root, what);
            if (v != null) found = v;
        }
        assertNotNull("'" + what + "' not on\n" + device.screen(), found);
        return found;
    }

    private static View find(View v, String what) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v.getId() > 0 && (v.getId() >>> 24) != 0
                && what.equals(v.getResources().getResourceEntryName(v.getId()))) return v;
        if (v instanceof TextView && what.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), what);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Taps the view, or the nearest parent that listens, or the list item that holds it. */
    void tap(String what) {
        for (View v = view(what); v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners()) {
                v.performClick();
                break;
            }
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int at = list.getPositionForView(v);
                list.performItemClick(v, at, list.getItemIdAtPosition(at));
                break;
            }
        }
        device.sync();
    }

    String text(String id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** The back key on the current activity's window. */
    void back() {
        View decor = device.current().getWindow().getDecorView();
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        device.sync();
    }

    /** The latest toast's text, also for a toast with its own view (blankj ToastUtils). */
    static String shown() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        CharSequence text = ShadowToast.getTextOfLatestToast();
        if (text != null) return text.toString();
        View v = toast.getView() == null ? null : toast.getView().findViewById(android.R.id.message);
        return v instanceof TextView ? ((TextView) v).getText().toString() : null;
    }

    void waitForToast(String text) {
        assertTrue("toast '" + text + "', got '" + shown() + "'\n" + device.screen(),
                device.waitUntil(() -> text.equals(shown()), 8000));
    }

    void waitFor(Class<? extends Activity> type) {
        assertTrue(type.getSimpleName() + "\n" + device.screen(), device.waitUntil(() -> type.isInstance(device.current()), 8000));
    }

    /** Waits until the progress dialog is gone: the request has been answered. */
    void settle() {
        device.waitMs(100);
        assertTrue(device.screen(), device.waitUntil(() -> device.find("tv_my_progress_msg") == null, 8000));
    }
}
