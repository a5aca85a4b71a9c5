/*
 * Stand-in for the Polyv VOD SDK's IPolyvOnVideoPlayErrorListener2: called by PolyvVideoView with a
 * PolyvPlayErrorReason code when a vid cannot be played; returns whether it was handled.
 */
package com.easefun.polyvsdk.video.listener;

import com.easefun.polyvsdk.video.PolyvPlayErrorReason;

public interface IPolyvOnVideoPlayErrorListener2 {
    boolean onVideoPlayError(@PolyvPlayErrorReason.PlayErrorReason int playErrorReason);
}
