/*
 * Stand-in for the Polyv VOD SDK's IPolyvOnAdvertisementEventListener2: called by PolyvVideoView when
 * the head advertisement of a video starts showing and when it is tapped.
 */
package com.easefun.polyvsdk.video.listener;

import com.easefun.polyvsdk.vo.PolyvADMatterVO;

public interface IPolyvOnAdvertisementEventListener2 {
    void onShow(PolyvADMatterVO adMatter);

    void onClick(PolyvADMatterVO adMatter);
}
