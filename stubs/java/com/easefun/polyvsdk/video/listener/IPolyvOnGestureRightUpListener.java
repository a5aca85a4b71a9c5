/*
 * Stand-in for the Polyv VOD SDK's IPolyvOnGestureRightUpListener: called by PolyvVideoView for a
 * vertical swipe up on the right half; start is true for the first call of a gesture, end for the
 * last.
 */
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnGestureRightUpListener {
    void callback(boolean start, boolean end);
}
