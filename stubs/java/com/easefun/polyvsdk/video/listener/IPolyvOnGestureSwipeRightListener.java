/*
 * Stand-in for the Polyv VOD SDK's IPolyvOnGestureSwipeRightListener: called by PolyvVideoView for a
 * horizontal swipe to the right; start is true for the first call of a gesture, end for the last.
 */
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnGestureSwipeRightListener {
    void callback(boolean start, boolean end);
}
