package com.telvevo.wmt.start;

import android.Manifest;
import android.content.Context;
import android.graphics.drawable.TransitionDrawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.telvevo.wmt.AppCase;
import com.telvevo.wmt.R;
import com.telvevo.wmt.app.WmtApplication;
import com.telvevo.wmt.host.Backend;
import com.telvevo.wmt.host.Device;
import com.telvevo.wmt.ui.activity.CourseDetailActivity;
import com.telvevo.wmt.ui.activity.MainActivity;
import com.telvevo.wmt.ui.activity.MyDownloadActivity;
import com.telvevo.wmt.ui.activity.StartActivity;
import com.telvevo.wmt.ui.activity.WebViewActivity;
import com.telvevo.wmt.ui.fragment.MeFragment;
import com.telvevo.wmt.ui.fragment.NewHomeFragment;
import com.telvevo.wmt.ui.fragment.StudyFragment;
import com.telvevo.wmt.ui.fragment.XuankeFragment;
import com.telvevo.wmt.utils.SPUtils;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.security.Permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** J1–J4: agreement, guide, splash ad and the main screen, from StartActivity on. */
public class StartJobsTest extends AppCase {

    /**
     * Both storage permissions are asked for together. assertArrayEquals also checks their order.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** A launch after an earlier run that gave the agreement and saw the guide (stored before the app starts). */
    public static class ReturningApp extends WmtApplication {
        @Override
        public void onCreate() {
            // This runs before super.onCreate, so the application's own start-up already finds the
            // agreement given and the guide seen.
            agreedAndGuided(this);
            super.onCreate();
        }
    }

    // J1: the agreement; accepting stores it, sets the SDKs up and shows the guide
    @Test
    public void firstLaunchAgreementThenGuide() {
        WmtApplication app = (WmtApplication) context;
        open(StartActivity.class);
        waitForText("隐私政策及服务协议概要");
        // No guide may appear before the agreement is accepted.
        assertNull(device.find("vp_start"));
        tap("同意");
        assertEquals(1, SPUtils.getData(context, "isagree", 0));
        assertFalse(device.screen().contains("隐私政策及服务协议概要"));
        // SDK set-up ends off the main thread; its end shows as the TIC manager being set.
        until("the SDK set-up", () -> app.getTICManager() != null, 1000);
        until("the guide", () -> device.find("vp_start") != null, 3000);
        assertEquals(3, ((ViewPager) device.find("vp_start")).getAdapter().getCount());
    }

    // J1: declining ends the process (System.exit(0)); a security manager turns the exit into an exception
    @Test
    public void declinedAgreementEndsTheApp() {
        open(StartActivity.class);
        waitForText("不同意");
        // -1 means checkExit was never reached.
        int[] status = {-1};
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Both permission checks are emptied, so this manager blocks nothing but the exit.
            // Ordinary actions of the test runtime still pass.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                // Throwing keeps System.exit from ending the test JVM. The exception comes out of
                // the tap instead.
                throw new SecurityException("exit " + code);
            }
        });
        try {
            tap("不同意");
            fail("declining did not end the app");
        } catch (SecurityException expected) {
            // the process would have ended here
        } finally {
            // The earlier manager is put back even on failure, so later tests run without the exit
            // trap.
            System.setSecurityManager(before);
        }
        assertEquals(0, status[0]);
        assertEquals(0, SPUtils.getData(context, "isagree", 0));
        // This gives a delayed guide time to come up, in case declining still scheduled it.
        device.waitMs(2500);
        assertNull("the guide came up", device.find("vp_start"));
        assertNull(((WmtApplication) context).getTICManager());
    }

    // J2: three guide pages; only the last goes on, through the storage permission, to the ad
    @Test
    public void guideLastPageAsksStorageThenAd() {
        SPUtils.putData(context, "isagree", 1);
        open(StartActivity.class);
        until("the guide", () -> device.find("vp_start") != null, 3000);
        ViewPager pager = (ViewPager) device.find("vp_start");
        tap("vp_start/0");
        // The pager is moved in code, not by swipe. Pages 0 and 1 must not start the permission
        // request.
        pager.setCurrentItem(1);
        tap("vp_start/1");
        assertNull("a guide page before the last went on", device.permissionRequest());
        pager.setCurrentItem(2);
        tap("vp_start/2");
        // The last page stores the navigation flag, and the next launch uses it to skip the guide.
        assertTrue(context.getSharedPreferences("navigationConfig", Context.MODE_PRIVATE).getBoolean("navigationFlag", false));
        assertArrayEquals(STORAGE, device.permissionRequest().requestedPermissions);
        device.answerPermissions(true);
        until("the ad", () -> device.find("tv_time") != null, 2000);
    }

    // J2 branches: a plain denial stays on the guide until the last page is tapped again (rationale);
    // the next launch skips the guide and a "never ask" denial still goes on to the ad and the main screen
    @Test
    public void storageDenialBranches() {
        SPUtils.putData(context, "isagree", 1);
        open(StartActivity.class);
        until("the guide", () -> device.find("vp_start") != null, 3000);
        tap("vp_start/2");
        // This is set before the denial, so the app sees that a rationale should be shown and
        // stays on the guide.
        shadowOf(context.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        device.answerPermissions(false);
        device.waitMs(1000);
        assertNull("a plain denial went on", device.find("tv_time"));
        tap("vp_start/2");
        // After a rationale denial, tapping the last page again goes on to the ad without a second
        // request.
        assertNull("the rationale asked again", device.permissionRequest());
        until("the ad", () -> device.find("tv_time") != null, 2000);
        tap("tv_time");
        assertTrue(device.current() instanceof MainActivity);

        // With no rationale the denial counts as "never ask", and the relaunch must still reach
        // the ad.
        shadowOf(context.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], false);
        open(StartActivity.class);
        until("the storage request", () -> device.permissionRequest() != null, 3000);
        assertNull("the guide came again", device.find("vp_start"));
        device.answerPermissions(false);
        until("the ad", () -> device.find("tv_time") != null, 2000);
    }

    // J3: the ad from ads/position/8 with its countdown; a tap opens the main screen and the ad's course
    @Test
    public void splashAdTapOpensMainAndItsCourse() {
        toAd();
        ImageView ad = (ImageView) device.find("iv_start");
        assertEquals("跳过3秒", text("tv_time"));
        until("the ad image", () -> ad.getDrawable() != null, 1500);
        tap("iv_start");
        until("the ad's course", () -> device.current() instanceof CourseDetailActivity);
        assertEquals(1, device.current().getIntent().getIntExtra("setid", 0));
        // Two activities: the main screen with the course above it, the splash finished.
        assertEquals("no main screen under the course", 2, device.depth());
        // Waiting beyond the 3-second countdown shows the tap cancelled it, so nothing else was
        // opened.
        assertFalse("the countdown went on after the tap", device.waitUntil(() -> device.depth() > 2, 4000));
    }

    // J3 branches: the countdown's end and a skip each reach the main screen once
    @Test
    public void countdownEndAndSkipReachMainOnce() {
        toAd();
        long shown = SystemClock.uptimeMillis();
        until("the main screen after the countdown", () -> device.current() instanceof MainActivity, 4000);
        // The countdown starts at 3 seconds. A lower bound of 2500 ms shows the main screen waited
        // for it rather than opening at once.
        assertTrue(SystemClock.uptimeMillis() - shown >= 2500);
        assertEquals(1, device.depth());

        toAd();
        // Skipping partway leaves the countdown's end still pending, which must then not fire.
        device.waitMs(1500);
        tap("tv_time");
        assertTrue(device.current() instanceof MainActivity);
        assertFalse("the countdown went on after the skip", device.waitUntil(() -> device.depth() > 2, 4000));
    }

    // J3 branches: with no ad, and when the request fails, the app goes straight on
    @Test
    public void missingOrFailingAdStillReachesMain() {
        returningUser();
        grantStorage();
        // With no ad for position 8, the app must not wait on a countdown.
        backend.removeAds("8");
        open(StartActivity.class);
        until("the main screen without an ad", () -> device.current() instanceof MainActivity, 4500);
        waitForText("日语零基础入门");

        Backend.stop();
        try {
            open(StartActivity.class);
            // The main screen from the earlier launch stays underneath, hence depth 2.
            until("the main screen when the ad request failed", () -> device.depth() == 2 && device.current() instanceof MainActivity, 4500);
            assertFalse(device.screen().contains("跳过"));
        } finally {
            // The backend restarts even if the wait fails, so later tests have it.
            Backend.start();
        }
    }

    // J3 branches: a user who leaves during the splash is not taken on to the main screen
    @Test
    public void leavingDuringTheSplashOpensNothing() {
        returningUser();
        grantStorage();
        open(StartActivity.class);
        back();
        // 7000 ms covers the ad load and its countdown, so any pending move to the main screen
        // would have happened by then.
        assertFalse("the main screen opened after the exit", device.waitUntil(() -> device.current() instanceof MainActivity, 7000));
    }

    // Returning launch: no agreement, no guide; WmtApplication set the SDKs (Umeng among them) up on its thread
    @Test
    @Config(application = ReturningApp.class)
    public void returningLaunchSkipsAgreementAndGuide() {
        WmtApplication app = (WmtApplication) context;
        // Set-up ends before the launch, so the launch does not race it.
        until("initSdk's end", () -> app.getTICManager() != null, 5000);
        open(StartActivity.class);
        until("the storage request", () -> device.permissionRequest() != null, 3000);
        assertFalse(device.screen().contains("隐私政策"));
        assertNull(device.find("vp_start"));
        device.answerPermissions(true);
        until("the main screen", () -> device.current() instanceof MainActivity, 5000);
        waitForText("日语零基础入门");
    }

    // J4: four tabs switched by tap, the floating GIF ad and its target, no update dialog, back twice leaves
    @Test
    public void mainTabsFloatingAdAndBackTwice() {
        MainActivity main = open(MainActivity.class);
        waitForText("日语零基础入门");
        until("the home tab's pop-up", () -> device.find("iv_finish") != null, 3000);
        tap("iv_finish"); // the home tab's own pop-up (J14)
        assertTrue(shown(main) instanceof NewHomeFragment);
        tap("rb_xuanke");
        assertTrue(shown(main) instanceof XuankeFragment);
        tap("rb_study");
        assertTrue(shown(main) instanceof StudyFragment);
        tap("rb_me");
        assertTrue(shown(main) instanceof MeFragment);
        // The floating ad shows on the home tab, not on the Me tab.
        assertNull(device.find("iv_main"));
        tap("rb_home");
        assertTrue(shown(main) instanceof NewHomeFragment);

        ImageView fab = (ImageView) device.find("iv_main");
        // both loads of MainActivity show the GIF: Glide's (cross-faded in) and the GifDrawable of the second load
        until("the floating ad's image", () -> fab.hasOnClickListeners() && (fab.getDrawable() instanceof pl.droidsonroids.gif.GifDrawable
                || fab.getDrawable() instanceof TransitionDrawable && ((TransitionDrawable) fab.getDrawable()).getDrawable(1) instanceof GifDrawable), 3000);
        tap("iv_main");
        assertTrue(device.current() instanceof WebViewActivity);
        assertEquals("http://api.course-app.example/page/activity.html", device.current().getIntent().getStringExtra("path"));
        back();
        // the home tab reloads on resume; leaving before its reply comes makes NewHomeFragment fail on it
        until("the home tab's reply", () -> !device.screen().contains("加载中"), 3000);
        assertFalse(device.screen().contains("检测到新版本"));

        back();
        // The first back only warns and the activity stays.
        assertEquals("再按一次退出程序", toast());
        assertTrue(device.current() == main);
        back();
        // No current activity means the app has gone.
        assertNull(device.current());
    }

    // J4 branches: the pageType extra from home's menu, EventCourseTab from my downloads, back with a pause stays
    @Test
    public void tabByPageTypeAndByEventCourseTab() throws Exception {
        signIn("demo", "123456");
        open(MainActivity.class);
        waitForText("日语零基础入门");
        // The menu opens a second MainActivity carrying pageType, hence depth 2 and the course tab
        // checked.
        tap("日语");
        MainActivity main = (MainActivity) device.current();
        assertEquals(2, device.depth());
        assertTrue(((RadioButton) device.find("rb_xuanke")).isChecked());
        assertTrue(shown(main) instanceof XuankeFragment);

        tap("rb_me");
        tap("rel_download_me");
        assertTrue(device.current() instanceof MyDownloadActivity);
        tap("btn_goxuanke");
        // The button returns to the same MainActivity, whose study tab the event then selects.
        assertTrue(device.current() == main);
        assertTrue(((RadioButton) device.find("rb_study")).isChecked());
        assertTrue(shown(main) instanceof StudyFragment);

        back();
        // The pause outlasts the double-back window, so the next back warns again instead of
        // leaving.
        device.waitMs(2100);
        back();
        assertTrue("back after a pause left", device.current() == main);
    }

    // The update rule through MainActivity: its caller gives 3.10.0, newer than an installed 3.9.9
    @Test
    public void updateDialogForOlderInstalledVersion() {
        // Versions compare part by part: 10 > 9 in the second part makes 3.10.0 newer. As plain
        // strings "3.10.0" would sort before "3.9.9".
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionName = "3.9.9";
        open(MainActivity.class);
        waitForText("检测到新版本 V3.10.0（当前 V3.9.9），是否立即更新？");
        // Showing the dialog stores the update flag as true.
        assertEquals(true, SPUtils.getData(context, "UserInfo", "isUpdate", false));
    }

    /** A returning launch with storage granted, up to the shown ad. */
    private void toAd() {
        returningUser();
        grantStorage();
        open(StartActivity.class);
        until("the ad", () -> device.find("tv_time") != null, 3000);
    }

    private void grantStorage() {
        Device.shadowApp().grantPermissions(STORAGE);
    }

    private static Fragment shown(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // Tabs are switched by hiding, so several fragments sit in frameCommon at once. The
            // shown tab is the one not hidden.
            if (fragment.getId() == R.id.frameCommon && !fragment.isHidden()) return fragment;
        }
        // null when no tab fragment is visible.
        return null;
    }
}
