/*
 * Stand-in for the Polyv VOD SDK's IPolyvOnGestureLeftUpListener: called by PolyvVideoView for a
 * vertical swipe up on the left half; start is true for the first call of a gesture, end for the last.
 */
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnGestureLeftUpListener {
    void callback(boolean start, boolean end);
}
