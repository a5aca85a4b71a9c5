package com.telvevo.wmt.utils;

/**
 * 防止快速重复点击：距上次放行的点击不足 1 秒时返回 false。
 */
public class OnclickUtils {

    private static final int MIN_DELAY_TIME = 1000;
    private static long lastClickTime;

    public static boolean isClickAllowed() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime >= MIN_DELAY_TIME) {
            lastClickTime = now;
            return true;
        }
        return false;
    }
}
