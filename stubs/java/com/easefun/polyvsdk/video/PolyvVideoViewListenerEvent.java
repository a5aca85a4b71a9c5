/*
 * Stand-in for the Polyv VOD SDK's PolyvVideoViewListenerEvent: the prepared and completion listener
 * setters of the video view (the app casts PolyvVideoView to this type).
 */
package com.easefun.polyvsdk.video;

import com.easefun.polyvsdk.video.listener.IPolyvOnCompletionListener2;
import com.easefun.polyvsdk.video.listener.IPolyvOnPreparedListener2;

public interface PolyvVideoViewListenerEvent {
    void setOnPreparedListener(IPolyvOnPreparedListener2 listener);

    void setOnCompletionListener(IPolyvOnCompletionListener2 listener);
}
