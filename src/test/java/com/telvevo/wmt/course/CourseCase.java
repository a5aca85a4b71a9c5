package com.telvevo.wmt.course;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.telvevo.wmt.AppCase;
import com.telvevo.wmt.ui.activity.MainActivity;

import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The course jobs' tests: the signed-in demo user on the main screen, and a few finger helpers. A
 * phone-sized screen, so that a list shows its few courses at once.
 */
@Config(qualifiers = "w360dp-h800dp")
abstract class CourseCase extends AppCase {

    MainActivity main(String user, int pageType) throws Exception {
        returningUser();
        if (user != null) signIn(user, "demo".equals(user) ? "123456" : "654321");
        return open(new Intent(context, MainActivity.class).putExtra("pageType", pageType));
    }

    /** What the backend answers now to a path under /index.php/index/. */
    static String api(String path) throws Exception {
        try (InputStream in = new URL("http://api.backend.example/index.php/index/" + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Taps once no progress dialog covers the screen (a user cannot reach past it). */
    void tap(String what) {
        device.waitUntil(() -> device.find("tv_my_progress_msg") == null, 6000);
        device.tap(what);
    }

    /** Taps like tap, but leaves an activity it starts unbuilt (see started). */
    void press(String what) {
        device.waitUntil(() -> device.find("tv_my_progress_msg") == null, 6000);
        View v = device.find(what);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    /** Waits until the screen (top activity and its pop-ups) shows the text. */
    void see(String text) {
        assertTrue("'" + text + "' never showed:\n" + device.screen(), device.waitUntil(() -> device.screen().contains(text), 6000));
    }

    /** Waits until the app has shown this toast (a later toast may already cover it). */
    void toasted(String text) {
        assertTrue("no toast '" + text + "':\n" + device.screen(), device.waitUntil(() -> ShadowToast.showedToast(text), 6000));
    }

    <T extends Activity> T await(Class<T> type) {
        assertTrue(type.getSimpleName() + " never came:\n" + device.screen(), device.waitUntil(() -> type.isInstance(device.current()), 6000));
        return type.cast(device.current());
    }

    /**
     * Waits for the app to start an activity of this type and takes its intent before Device builds
     * it: the routes into another helper's screen (the live room) are checked, not that screen.
     */
    Intent started(Class<?> type) {
        for (int i = 0; i < 120; i++) {
            ShadowActivity.IntentForResult next = shadowOf(device.app()).peekNextStartedActivityForResult();
            if (next != null && next.intent.getComponent() != null && next.intent.getComponent().getClassName().equals(type.getName())) {
                shadowOf(device.app()).getNextStartedActivity();
                return shadowOf(device.app()).getNextStartedActivityForResult().intent;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        throw new AssertionError(type.getSimpleName() + " was not started:\n" + device.screen());
    }

    /** Scrolls the paged list to its end and lets it come to rest there (SuperRecyclerView then loads more). */
    void loadMore(String list) {
        RecyclerView rv = (RecyclerView) device.find(list);
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        device.idle();
        rv.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        device.sync();
    }

    /** Pulls the paged list down from its top and lets go. */
    void pullToRefresh(String list) {
        View rv = device.find(list);
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 60; y <= 420; y += 40) rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 420, 0));
        device.sync();
    }

    /** Taps the view with this id in the list row that shows the title. */
    void tapInRow(String title, String id) {
        tapInRow(title, id, true);
    }

    void tapInRow(String title, String id, boolean follow) {
        device.waitMs(1000); // the app lets a list button work once a second (OnclickUtils)
        View row = device.find(title);
        View target = null;
        for (View v = row; target == null && v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            target = v.findViewById(context.getResources().getIdentifier(id, "id", context.getPackageName()));
        }
        assertTrue("no " + id + " beside " + title, target != null);
        target.performClick();
        if (follow) device.sync();
    }
}
