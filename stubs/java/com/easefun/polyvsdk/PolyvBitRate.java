/*
 * Stand-in for the Polyv VOD SDK's PolyvBitRate: the bitrate choice; ziDong (auto) lets the player and
 * the downloader pick one of the video's bitrates 1-3.
 */
package com.easefun.polyvsdk;

public enum PolyvBitRate {
    /**
     * Only ziDong in this stub; the Polyv SDK's PolyvBitRate also has liuChang, gaoQing and
     * chaoQing for bitrates 1-3.
     */
    ziDong(0);

    private final int num;

    PolyvBitRate(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }
}
