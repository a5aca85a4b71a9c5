/*
 * Joins a live room as a viewer and shows one remote user's video. initData builds audience-role
 * params from the "class" extra and a student id, then hooks TRTCCloudManager (room events) and
 * TRTCRemoteUserManager (remote views) onto the shared TRTCCloud before entering the room.
 * mShowingUserId records which user's big stream is bound to the single video view.
 * onRemoteViewStatusUpdate toggles the cover and the status text. onDestroy leaves the room and
 * releases both managers and then the shared instance.
 */
package com.telvevo.wmt.live.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvevo.wmt.R;
import com.telvevo.wmt.base.BaseActivity;
import com.telvevo.wmt.live.GenerateTestUserSig;
import com.telvevo.wmt.live.trtc.sdkadapter.TRTCCloudManager;
import com.telvevo.wmt.live.trtc.sdkadapter.TRTCCloudManagerListener;
import com.telvevo.wmt.live.trtc.sdkadapter.remoteuser.TRTCRemoteUserManager;
import com.telvevo.wmt.utils.SPUtils;
import com.telvevo.wmt.utils.UIHelper;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCStatistics;

import java.util.ArrayList;

/**
 * 直播课观看：以观众身份进入该班级（extra "class"）的直播间，显示老师的画面；
 * 没有画面时显示课程封面（extra "title_img"）。
 */
public class SpectatorActivity extends BaseActivity implements TRTCCloudManagerListener, TRTCRemoteUserManager.IView {

    private TXCloudVideoView tx_spectator_video;
    private ImageView iv_spectator_cover;
    private TextView tv_spectator_state;
    private TRTCCloudManager mTRTCCloudManager;
    private TRTCRemoteUserManager mTRTCRemoteUserManager;
    // 正在观看的主播
    private String mShowingUserId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_spectator;
    }

    @Override
    protected void initView() {
        UIHelper.setTitle(this, "直播");
        tx_spectator_video = (TXCloudVideoView) findViewById(R.id.tx_spectator_video);
        iv_spectator_cover = (ImageView) findViewById(R.id.iv_spectator_cover);
        tv_spectator_state = (TextView) findViewById(R.id.tv_spectator_state);
        // The cover stays visible until onRemoteViewStatusUpdate reports video.
        Glide.with(context).load(getIntent().getStringExtra("title_img")).into(iv_spectator_cover);
    }

    @Override
    protected void initData() {
        // A missing extra gives room 0, which is passed on as it is.
        int roomId = getIntent().getIntExtra("class", 0);
        // The viewer id is "student" followed by the stored uid, e.g. uid 42 gives "student42";
        // this same string is what gets signed.
        String userId = "student" + SPUtils.getUid(context);
        TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams(GenerateTestUserSig.SDKAPPID, userId,
                GenerateTestUserSig.genTestUserSig(userId), roomId, "", "");
        // Audience role: this client only receives streams and does not publish its own.
        params.role = TRTCCloudDef.TRTCRoleAudience;
        TRTCCloud trtcCloud = TRTCCloud.sharedInstance(this);
        mTRTCCloudManager = new TRTCCloudManager(trtcCloud, params, TRTCCloudDef.TRTC_APP_SCENE_LIVE);
        // The listener must be set before enterRoom, or onEnterRoom and the video events would not
        // reach this activity.
        mTRTCCloudManager.setTRTCListener(this);
        mTRTCCloudManager.initTRTCManager(false, true, true);
        // Shares the same TRTCCloud and takes this activity as its IView, so it asks
        // getRemoteUserViewById where to draw.
        mTRTCRemoteUserManager = new TRTCRemoteUserManager(trtcCloud, this, false);
        // Entering last means both managers exist before any room callback can arrive.
        mTRTCCloudManager.enterRoom();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Exit first, then drop the managers' references, and destroy the shared instance last, so
        // that a later sharedInstance call builds a fresh one.
        mTRTCCloudManager.exitRoom();
        mTRTCCloudManager.destroy();
        mTRTCRemoteUserManager.destroy();
        TRTCCloud.destroySharedInstance();
    }

    @Override
    public void onEnterRoom(long result) {
        // TRTC reports a positive result on success and a negative error code on failure; 0 is
        // also shown as a failure here. On success the waiting text stays until video appears.
        tv_spectator_state.setText(result > 0 ? "老师暂未开播" : "进入直播间失败");
    }

    @Override
    public void onError(int errCode, String errMsg, Bundle extraInfo) {
        UIHelper.ToastMessage(context, "直播出错：" + errMsg);
    }

    @Override
    public void onUserVideoAvailable(String userId, boolean available) {
        // Only the first available video is bound; a second user's video is skipped while one is
        // showing, and an unavailable event from any other user changes nothing.
        if (available && mShowingUserId == null) {
            mShowingUserId = userId;
            mTRTCRemoteUserManager.remoteUserVideoAvailable(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, tx_spectator_video);
        } else if (!available && userId.equals(mShowingUserId)) {
            mShowingUserId = null;
            mTRTCRemoteUserManager.remoteUserVideoUnavailable(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
        }
    }

    @Override
    public void onRemoteViewStatusUpdate(String userId, boolean hasVideo) {
        // The cover is hidden while video plays and comes back when it stops; the status text
        // follows the same flag.
        iv_spectator_cover.setVisibility(hasVideo ? View.GONE : View.VISIBLE);
        tv_spectator_state.setText(hasVideo ? "直播中" : "老师暂未开播");
    }

    @Override
    public TXCloudVideoView getRemoteUserViewById(String userId, int streamType) {
        // Only the user being shown maps to a view; every other user gets null.
        return userId.equals(mShowingUserId) ? tx_spectator_video : null;
    }

    /**
     * The remaining callbacks are required by the two interfaces, but a single-view viewer has
     * nothing to do in them.
     */
    @Override
    public void onRemoteUserEnterRoom(String userId) {
    }

    @Override
    public void onRemoteUserLeaveRoom(String userId, int reason) {
    }

    @Override
    public void onUserSubStreamAvailable(String userId, boolean available) {
    }

    @Override
    public void onUserAudioAvailable(String userId, boolean available) {
    }

    @Override
    public void onFirstVideoFrame(String userId, int width, int height, int streamType) {
    }

    @Override
    public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
    }

    @Override
    public void onStatistics(TRTCStatistics statistics) {
    }

    @Override
    public void onConnectOtherRoom(String userId, int errCode, String errMsg) {
    }

    @Override
    public void onDisConnectOtherRoom(int errCode, String errMsg) {
    }

    @Override
    public void onNetworkQuality(TRTCCloudDef.TRTCQuality localQuality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality) {
    }

    @Override
    public void onAudioEffectFinished(int effectId, int code) {
    }

    @Override
    public void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] message) {
    }

    @Override
    public void onRecvSEIMsg(String userId, byte[] data) {
    }
}
