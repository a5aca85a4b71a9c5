/*
 * Stand-in for the banner library's OnBannerListener: a tap on the page at position.
 */
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
