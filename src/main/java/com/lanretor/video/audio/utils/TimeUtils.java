/*
 * Formats a count of seconds as mm:ss, discarding whole hours.
 */
package com.lanretor.video.audio.utils;

import android.annotation.SuppressLint;

public class TimeUtils {
    @SuppressLint("DefaultLocale")
    public static String getTime(int position) {
        // Hours are dropped: 3725 seconds leaves 125, giving "02:05".
        int secondsInHour = position % 3600;
        String minutes = String.format("%02d", secondsInHour / 60);
        String seconds = String.format("%02d", secondsInHour % 60);
        return minutes + ":" + seconds;
    }
}
