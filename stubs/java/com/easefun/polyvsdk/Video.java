/*
 * Stand-in for the Polyv VOD SDK's Video: the information of one vid from the video cloud. There is no
 * cloud here, so a vid's length, file sizes and head advertisement are derived from the vid itself:
 * the same vid always gives the same video.
 */
package com.easefun.polyvsdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.easefun.polyvsdk.vo.PolyvADMatterVO;

public class Video {
    /** 已发布、可播放 */
    public static final int STATUS_PUBLISHED = 60;

    private final String vid;
    private final int seed;

    public interface OnVideoLoaded {
        void onloaded(Video video);
    }

    public enum HlsSpeedType {
        SPEED_1X("1x");

        private final String speedName;

        HlsSpeedType(String speedName) {
            this.speedName = speedName;
        }

        public String getName() {
            return speedName;
        }

        /** 按名称查找，没有对应的速度时返回null */
        public static HlsSpeedType getHlsSpeedType(String name) {
            for (HlsSpeedType type : values()) {
                if (type.speedName.equals(name)) {
                    return type;
                }
            }
            return null;
        }
    }

    Video(String vid) {
        this.vid = vid;
        this.seed = vid == null ? 0 : vid.hashCode() & 0x7fffffff;
    }

    /** 在主线程异步返回该vid的视频信息 */
    public static void loadVideo(final String vid, final OnVideoLoaded onVideoLoaded) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onVideoLoaded.onloaded(new Video(vid));
            }
        });
    }

    public int getStatus() {
        return TextUtils.isEmpty(vid) ? 0 : STATUS_PUBLISHED;
    }

    /** 时长（毫秒）：1到5分钟 */
    public int getDuration() {
        return madeUpDuration(seed);
    }

    /** 由hash定出的时长（毫秒）：1到5分钟，同一hash总是同一时长 */
    public static int madeUpDuration(int hash) {
        return (60 + (hash & 0x7fffffff) % 241) * 1000;
    }

    /**
     * 指定码率（1流畅 2高清 3超清）的文件大小（字节），该码率没有文件时为-1
     */
    public long getFileSizeMatchVideoType(int bitrate) {
        if (TextUtils.isEmpty(vid) || bitrate < 1 || bitrate > 3) {
            return -1;
        }
        return 16 * 1024 * bitrate + seed % 4096;
    }

    /** 片头广告，3秒 */
    public PolyvADMatterVO getHeadAd() {
        return new PolyvADMatterVO("https://www.site.example/ad?vid=" + vid, 3);
    }
}
