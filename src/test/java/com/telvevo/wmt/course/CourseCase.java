package com.telvevo.wmt.course;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.telvevo.wmt.AppCase;
import com.telvevo.wmt.live.activity.StudentLiveActivity;

import org.robolectric.annotation.Config;

/**
 * The course jobs' tests: the signed-in demo user on the main screen, and a few finger helpers. A
 * phone-sized screen, so that a list shows its few courses at once.
 */
@Config(qualifiers = "w360dp-h800dp")
abstract class CourseCase extends AppCase {

    /** The live class the app opened: its intent. */
    Intent liveClass() {
        return waitFor(StudentLiveActivity.class).getIntent();
    }

    /** Leaves the live class, and with it the room and the lesson's attendance. */
    void leaveLiveClass() {
        back();
        until("the live class's end", () -> !(device.current() instanceof StudentLiveActivity));
    }

    /** Scrolls the paged list to its end and lets it come to rest there; SuperRecyclerView loads the next page. */
    void loadMore(String list) {
        RecyclerView rv = (RecyclerView) device.find(list);
        // Moves the list to its last item so that the end-of-list check can see it.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        device.idle();
        // The load-more check runs when scrolling comes to rest; this hands it the idle state
        // while the list sits at its end.
        rv.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        device.sync();
        settle();
    }

    /** Pulls the paged list down from its top and lets go. */
    void pullToRefresh(String list) {
        View rv = device.find(list);
        long t = SystemClock.uptimeMillis();
        // All events share one timestamp. The finger goes down at y=20 and moves in ten 40px steps
        // (60 to 420), a 400px pull from the top.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 60; y <= 420; y += 40) rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 420, 0));
        device.sync();
    }
}
