/*
 * Stand-in for the Polyv VOD SDK's PolyvPlayErrorReason: the codes PolyvVideoView passes to
 * IPolyvOnVideoPlayErrorListener2 when a vid cannot be played, and the annotation that marks them.
 */
package com.easefun.polyvsdk.video;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PolyvPlayErrorReason {
    /** 视频id为空 */
    public static final int VID_ERROR = 1;
    /** 强制本地播放，但本地没有下载好的视频文件 */
    public static final int NOT_LOCAL_VIDEO = 2;

    @IntDef({VID_ERROR, NOT_LOCAL_VIDEO})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PlayErrorReason {
    }
}
