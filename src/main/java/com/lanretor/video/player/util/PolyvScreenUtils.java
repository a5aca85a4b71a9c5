/*
 * Holds one static calculation: the portrait player height that the media controller applies when
 * leaving full screen.
 */
package com.lanretor.video.player.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸相关的计算
 */
public class PolyvScreenUtils {

    /**
     * 以竖屏宽度（屏幕的短边）按 16:9 计算播放器的高度，单位像素。
     * 例：宽 1080 得 607。
     */
    public static int generateHeight16_9(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Using the short side gives the same result whichever way the device is turned; integer
        // division rounds down, so 1080 × 9 / 16 = 607.5 becomes 607.
        int width = Math.min(dm.widthPixels, dm.heightPixels);
        return width * 9 / 16;
    }
}
