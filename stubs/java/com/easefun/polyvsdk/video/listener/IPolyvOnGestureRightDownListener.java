/*
 * Stand-in for the Polyv VOD SDK's IPolyvOnGestureRightDownListener: called by PolyvVideoView for a
 * vertical swipe down on the right half; start is true for the first call of a gesture, end for the
 * last.
 */
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnGestureRightDownListener {
    void callback(boolean start, boolean end);
}
