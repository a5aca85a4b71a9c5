/*
 * Stand-in for the banner library's BannerConfig: the banner style without an indicator.
 */
package com.youth.banner;

public class BannerConfig {
    public static final int NOT_INDICATOR = 0;
}
