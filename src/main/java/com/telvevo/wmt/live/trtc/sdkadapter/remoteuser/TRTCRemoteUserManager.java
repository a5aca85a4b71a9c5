/*
 * Binds remote users' video to views and tracks who is currently shown. remoteUserVideoAvailable
 * starts SDK rendering into the supplied view, records the user and notifies the IView;
 * remoteUserVideoUnavailable reverses each of those steps. destroy uses the recorded set to stop
 * every remaining view and then drops the SDK and view references, so it must be the last call on
 * an instance.
 */
package com.telvevo.wmt.live.trtc.sdkadapter.remoteuser;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * 远端用户的画面：把有视频的远端用户放进界面给的 TXCloudVideoView，视频关闭时移除。
 */
public class TRTCRemoteUserManager {

    public interface IView {
        TXCloudVideoView getRemoteUserViewById(String userId, int streamType);

        void onRemoteViewStatusUpdate(String userId, boolean hasVideo);
    }

    private TRTCCloud mTRTCCloud;
    private IView mIView;
    // 正在显示画面的远端用户
    private final Set<String> mRemoteUsers = new HashSet<>();

    /**
     * isCustomCaptureAndRender：自定义渲染时画面由界面自己绘制（本应用不用）。
     */
    public TRTCRemoteUserManager(TRTCCloud trtcCloud, IView iView, boolean isCustomCaptureAndRender) {
        mTRTCCloud = trtcCloud;
        mIView = iView;
    }

    /**
     * streamType is not used here: startRemoteView gets only the user ID. The set holds IDs, so a
     * repeat call for the same user adds no second entry.
     */
    public void remoteUserVideoAvailable(String userId, int streamType, TXCloudVideoView view) {
        mTRTCCloud.startRemoteView(userId, view);
        mRemoteUsers.add(userId);
        mIView.onRemoteViewStatusUpdate(userId, true);
    }

    /**
     * For a user not in the set the removal does nothing, but stopRemoteView and the false status
     * update still run.
     */
    public void remoteUserVideoUnavailable(String userId, int streamType) {
        mTRTCCloud.stopRemoteView(userId);
        mRemoteUsers.remove(userId);
        mIView.onRemoteViewStatusUpdate(userId, false);
    }

    /**
     * 远端画面变化后更新云端混流参数。本应用没有开启云端混流（观众各自拉每一路画面，
     * 也没有混流设置），所以没有要下发的混流配置。
     */
    public void updateCloudMixtureParams() {
    }

    public void destroy() {
        // Stops each view still recorded; unlike remoteUserVideoUnavailable, no
        // onRemoteViewStatusUpdate is sent for these users.
        for (String userId : new ArrayList<>(mRemoteUsers)) {
            mTRTCCloud.stopRemoteView(userId);
        }
        mRemoteUsers.clear();
        mTRTCCloud = null;
        mIView = null;
    }
}
