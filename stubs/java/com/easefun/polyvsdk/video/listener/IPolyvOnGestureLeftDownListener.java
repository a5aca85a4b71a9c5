/*
 * Stand-in for the Polyv VOD SDK's IPolyvOnGestureLeftDownListener: called by PolyvVideoView for a
 * vertical swipe down on the left half; start is true for the first call of a gesture, end for the
 * last.
 */
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnGestureLeftDownListener {
    void callback(boolean start, boolean end);
}
