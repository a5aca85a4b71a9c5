/*
 * Maps a player error reason to the text shown to users. Only an empty video id and a missing
 * local download get their own messages; every other code falls back to one general retry message.
 */
package com.lanretor.video.player.util;

import com.easefun.polyvsdk.video.PolyvPlayErrorReason;

/**
 * 播放错误码对应的提示文字
 */
public class PolyvErrorMessageUtils {

    public static String getPlayErrorMessage(@PolyvPlayErrorReason.PlayErrorReason int playErrorReason) {
        switch (playErrorReason) {
            case PolyvPlayErrorReason.VID_ERROR:
                return "视频id为空，无法播放";
            case PolyvPlayErrorReason.NOT_LOCAL_VIDEO:
                return "本地没有找到已下载的视频，请先下载或联网播放";
            default:
                return "视频播放出错，请尝试切换网络重新播放或者向管理员反馈";
        }
    }
}
