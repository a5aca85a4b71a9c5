/*
 * Stand-in for Tencent LiteAV's TXCloudVideoView: the view a video is rendered into. TRTCCloud puts
 * a frame view showing the user id into it while that user's video plays.
 */
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
