package com.lanretor.video.audio.utils;

import android.annotation.SuppressLint;

public class TimeUtils {
    @SuppressLint("DefaultLocale")
    public static String getTime(int position) {
        // Hours are dropped: 3725 seconds leaves 125, shown as 02:05.
        int miao = position % 3600;
        String fen = String.format("%02d", miao / 60);
        String m = String.format("%02d", miao % 60);
        return fen + ":" + m;
    }
}
