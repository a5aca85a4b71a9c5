/*
 * Stand-in for the Polyv VOD SDK's IPolyvOnCompletionListener2: called by PolyvVideoView when playback
 * reaches the end.
 */
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnCompletionListener2 {
    void onCompletion();
}
