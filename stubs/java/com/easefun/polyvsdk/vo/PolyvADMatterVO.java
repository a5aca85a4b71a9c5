/*
 * Stand-in for the Polyv VOD SDK's PolyvADMatterVO: one advertisement shown before a video, with the
 * address it leads to and how many seconds it runs.
 */
package com.easefun.polyvsdk.vo;

public class PolyvADMatterVO {
    private final String addrUrl;
    private final int timeSize;

    public PolyvADMatterVO(String addrUrl, int timeSize) {
        this.addrUrl = addrUrl;
        this.timeSize = timeSize;
    }

    public String getAddrUrl() {
        return addrUrl;
    }

    /** 广告时长（秒） */
    public int getTimeSize() {
        return timeSize;
    }
}
