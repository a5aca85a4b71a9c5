/*
 * Stand-in for the Polyv media SDK's IMediaPlayer (com.easefun.polyv.mediasdk.player): the player type
 * IjkMediaPlayer hands to its listeners, with the listener interfaces and error codes.
 */
package com.easefun.polyv.mediasdk.player;

public interface IMediaPlayer {
    int MEDIA_ERROR_UNKNOWN = 1;
    /** 读不到媒体数据 */
    int MEDIA_ERROR_IO = -1004;
    /** 媒体格式无法识别 */
    int MEDIA_ERROR_UNSUPPORTED = -1010;

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }
}
