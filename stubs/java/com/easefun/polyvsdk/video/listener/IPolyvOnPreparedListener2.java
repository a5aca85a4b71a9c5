/*
 * Stand-in for the Polyv VOD SDK's IPolyvOnPreparedListener2: called by PolyvVideoView when the video
 * is ready and about to play.
 */
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnPreparedListener2 {
    void onPrepared();
}
