/*
 * Stand-in for Tencent TRTC's TRTCCloudDef: the constants and parameter types of the live-class cloud
 * (com.tencent.liveclass.LiveCloud).
 */
package com.tencent.trtc;

public class TRTCCloudDef {
    /** 主播：发布音视频，房间里的其他人能看到 */
    public static final int TRTCRoleAnchor = 20;
    /** 观众：只收看，其他人看不到 */
    public static final int TRTCRoleAudience = 21;

    /** Live scene: the role decides who publishes. */
    public static final int TRTC_APP_SCENE_LIVE = 1;

    public static final int TRTC_VIDEO_STREAM_TYPE_BIG = 0;

    public static class TRTCParams {
        public String userId;
        public int roomId;
        public int role = TRTCRoleAnchor;

        /**
         * Keeps only userId and roomId, where the SDK's keeps all six arguments.
         */
        public TRTCParams(int sdkAppId, String userId, String userSig, int roomId, String privateMapKey, String businessInfo) {
            this.userId = userId;
            this.roomId = roomId;
        }
    }

    /** Network quality report (the app only names the type in callback signatures). */
    public static class TRTCQuality {
    }

    /** Voice volume report (the app only names the type in callback signatures). */
    public static class TRTCVolumeInfo {
    }
}
