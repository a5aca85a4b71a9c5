/*
 * Stand-in for the Polyv VOD SDK's IPolyvOnGestureClickListener: called by PolyvVideoView for a single
 * tap; start is true for the first call of a gesture, end for the last.
 */
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnGestureClickListener {
    void callback(boolean start, boolean end);
}
