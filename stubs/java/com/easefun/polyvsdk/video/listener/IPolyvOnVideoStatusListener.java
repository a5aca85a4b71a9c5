/*
 * Stand-in for the Polyv VOD SDK's IPolyvOnVideoStatusListener: called by PolyvVideoView with the
 * status of the loaded video (60 and above: published and playable).
 */
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnVideoStatusListener {
    void onStatus(int videoStatus);
}
