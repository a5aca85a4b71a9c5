/*
 * Stand-in for the Polyv VOD SDK's IPolyvOnErrorListener2: called by PolyvVideoView when the source
 * cannot be played; returns whether it was handled.
 */
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnErrorListener2 {
    boolean onError();
}
