/*
 * Stand-in for the Polyv VOD SDK's IPolyvOnGestureSwipeLeftListener: called by PolyvVideoView for a
 * horizontal swipe to the left; start is true for the first call of a gesture, end for the last.
 */
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnGestureSwipeLeftListener {
    void callback(boolean start, boolean end);
}
