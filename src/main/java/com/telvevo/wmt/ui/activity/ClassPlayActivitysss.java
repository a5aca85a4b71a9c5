/*
 * Runs a course player screen that plays Polyv videos and lists a course's lessons. Video courses
 * get an expandable chapter and lesson catalog, and teaching_type 8 gets a flat list whose items
 * open AudioPlayActivity. initView sets up the player and applies the intent's play mode, and
 * initData either keeps the screen to a single local vid or reads the StudyMsgBean extra, asks for
 * storage permission and, once granted, fetches the catalog. Lesson clicks in the portrait list or
 * the landscape side popup go through play(), which reports study time for the lesson still
 * playing before loading the next vid. Both catalog views share classPlayBean, epAdapter and the
 * selected positions, and the lifecycle callbacks pause, resume, report time and release the
 * player.
 */
package com.telvevo.wmt.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easefun.polyvsdk.PolyvBitRate;
import com.easefun.polyvsdk.PolyvSDKUtil;
import com.easefun.polyvsdk.marquee.PolyvMarqueeItem;
import com.easefun.polyvsdk.marquee.PolyvMarqueeView;
import com.easefun.polyvsdk.video.PolyvPlayErrorReason;
import com.easefun.polyvsdk.video.PolyvVideoView;
import com.easefun.polyvsdk.video.PolyvVideoViewListenerEvent;
import com.easefun.polyvsdk.video.listener.IPolyvOnAdvertisementEventListener2;
import com.easefun.polyvsdk.video.listener.IPolyvOnCompletionListener2;
import com.easefun.polyvsdk.video.listener.IPolyvOnErrorListener2;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureClickListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureLeftDownListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureLeftUpListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureRightDownListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureRightUpListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureSwipeLeftListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureSwipeRightListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnPreparedListener2;
import com.easefun.polyvsdk.video.listener.IPolyvOnVideoPlayErrorListener2;
import com.easefun.polyvsdk.video.listener.IPolyvOnVideoStatusListener;
import com.easefun.polyvsdk.vo.PolyvADMatterVO;
import com.google.gson.Gson;
import com.telvevo.wmt.R;
import com.telvevo.wmt.adapter.ClassPlayExpandableListView;
import com.telvevo.wmt.audioPlay.Player;
import com.telvevo.wmt.audioPlay.db.CacheFileInfo;
import com.telvevo.wmt.audioPlay.db.MusicPlayInfoListDao;
import com.telvevo.wmt.audioPlay.utils.Constants;
import com.telvevo.wmt.audioPlay.utils.ProxyFileUtils;
import com.telvevo.wmt.base.BaseActivity;
import com.telvevo.wmt.bean.ClassAudioLesson;
import com.telvevo.wmt.bean.ClassInfo;
import com.telvevo.wmt.bean.ClassPlayBean;
import com.telvevo.wmt.bean.StudyMsgBean;
import com.telvevo.wmt.ui.webkf.webkfActivity;
import com.telvevo.wmt.utils.CommTelShare;
import com.telvevo.wmt.utils.CommonAdapter;
import com.telvevo.wmt.utils.CompareDate;
import com.telvevo.wmt.utils.DownLoadImage;
import com.telvevo.wmt.utils.IntentUtils;
import com.telvevo.wmt.utils.NetWorkUtils;
import com.telvevo.wmt.utils.SPUtils;
import com.telvevo.wmt.utils.UIHelper;
import com.telvevo.wmt.utils.Utils;
import com.telvevo.wmt.utils.ViewHolder;
import com.telvevo.wmt.utils.volley.BasePostjsonRequest;
import com.lanretor.video.player.PlayMode;
import com.lanretor.video.player.PolyvPlayerLightView;
import com.lanretor.video.player.PolyvPlayerMediaController;
import com.lanretor.video.player.PolyvPlayerPreviewView;
import com.lanretor.video.player.PolyvPlayerProgressView;
import com.lanretor.video.player.PolyvPlayerVolumeView;
import com.lanretor.video.player.util.PolyvErrorMessageUtils;
import com.lanretor.video.player.util.PolyvScreenUtils;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * The annotation makes the permissions library generate ClassPlayActivitysssPermissionsDispatcher.
 * getClassPlayData and onRequestPermissionsResult call it so the storage request reaches onNeed,
 * onShow, onDeni or onNever.
 */
@RuntimePermissions
public class ClassPlayActivitysss extends BaseActivity{
    /**
     * Used as the log tag and as the tag handed to the catalog request in setExpandableData.
     */
    public static final String TAG = "ClassPlayActivity";
    // 视频播放布局容器
    RelativeLayout viewLayoutParent;
    // 指定点播播放器 PolyvVideoView
    PolyvVideoView videoView;
    // 获取内置 MediaController 控制器组件对象
    PolyvPlayerMediaController polyvPlayerMediaController;

    /**
     * Handed to the player as its buffering indicator, and hidden again by play() each time a new
     * vid is loaded.
     */
    ProgressBar loadingProgress;
    /**
     * Shows the course cover (imageUrl) before playback starts, and is hidden by play() and
     * onDestroy.
     */
    PolyvPlayerPreviewView polyvPlayerFirstStartView;
    // 跑马灯
    PolyvMarqueeView marqueeView;
    // 进度控制器
    PolyvPlayerProgressView progressView;
    // 亮度控制器
    PolyvPlayerLightView lightView;
    // 音量控制器
    PolyvPlayerVolumeView volumeView;
    /**
     * Target seek position in milliseconds while a horizontal swipe is in progress. Zero means no
     * swipe has started, so the first callback of a swipe copies the current position; the swipe's
     * last callback seeks and resets it to 0.
     */
    private int fastForwardPos = 0;

    /**
     * Holds the result of videoView.onActivityStop from onStop, and onResume calls
     * onActivityResume only when it is true.
     */
    private boolean isPlay = false;
    private ImageView iv_class_menu;
    private ImageView iv_yanqi;
    private PopupWindow popupWindow;
    private ImageView iv_class_detail_exit;
    private TextView tv_class_classTitle;
    private ExpandableListView el_class_twolist;
    private ClassPlayExpandableListView epAdapter;
    private int course_class;
    private String classname;
    private String course_title;
    /**
     * Hides iv_yanqi six seconds after onNeed shows it. A menu click ends it early by calling
     * onFinish and then cancel.
     */
    private CountDownTimer timer;
    /**
     * Read from SPUtils in initView and sent with the catalog request and every study time report.
     */
    private String token;
    /**
     * Read in initView before initPolyvInfo runs, because the marquee text built in initPlayerView
     * includes it.
     */
    private int uid;
    private String end_time;
    private String classEnd;
    private ListView lv_audio_catalog;
    private CommonAdapter adapter;
    // 是否强制从本地播放
    private boolean isMustFromLocal;

    /**
     * Passed to setVid for every video, and nothing in this class changes it from
     * PolyvBitRate.ziDong.
     */
    private int bitrate = PolyvBitRate.ziDong.getNum();
    /**
     * 传递的data参数是StudyMsgBean类型数据
     */
    private StudyMsgBean data;
    /**
     * Parsed catalog response, null until a response with a code other than 1 arrives. Both
     * catalog builders and their child click handlers index into its chapter and lesson lists.
     */
    private ClassPlayBean classPlayBean;
    /**
     * A value of 8 picks the flat list path in setExpandableData and the AudioListActivity
     * download screen, and it skips the study time report in onDestroy.
     */
    private int teaching_type;
    private int orderId;
    private int setId;
    private int cmId;
    private int postponeTime;
    private float postponePrice;
    private int postpone;
    private int maxPostPone;
    private boolean isNew;
    /**
     * Copy of the "netstat" preference read in getClassPlayData. When true, video lesson clicks
     * play without checking for Wi-Fi.
     */
    private Boolean netstat;
    private String number;
    private String pay_time;
    private PopupWindow caloagPopWindow;
    private String imageUrl;
    /**
     * Lesson whose watch time is posted by play(), the completion listener and onDestroy. Click
     * handlers set it only after play() returns, so that report still names the previous lesson.
     */
    private int lesson_id;
    private int courseId;
    /**
     * Selected lesson inside the selected chapter, and -1 until a lesson is clicked.
     */
    private int selectchildPosition=-1;
    /**
     * Selected chapter index, -1 until a lesson is clicked. Both catalogs read it after every
     * rebuild to restore the highlight and scroll to that group.
     */
    private int selectparentPosition=-1;

    /**
     * Sizes the player to 16:9 of the screen width, applies the intent's play mode and reads
     * isMustFromLocal, which initData later checks. In local mode it starts the intent's vid at
     * once, because no catalog is fetched in that case.
     */
    private void initPolyvInfo(){
        initPlayerView();
        //根据屏幕宽度，以16 ： 9 的比例显示播放器显示高度
        PolyvScreenUtils.generateHeight16_9(this);
        // An unknown "playMode" code makes getPlayMode return null, and the next line falls back
        // to portrait.
        PlayMode playMode = PlayMode.getPlayMode(getIntent().getIntExtra("playMode", PlayMode.portrait.getCode()));
        if (playMode == null) { playMode = PlayMode.portrait; }
        String value = getIntent().getStringExtra("value");
        isMustFromLocal = getIntent().getBooleanExtra("isMustFromLocal", false);
        // 播放模式，横屏或竖屏
        switch (playMode) {
            case landScape:
                polyvPlayerMediaController.changeToLandscape();
                break;
            case portrait:
                polyvPlayerMediaController.changeToPortrait();
                break;
        }
        // Local mode plays the "value" extra with the local flag set, so play() skips the study
        // time report. The catalog button is hidden because there is no catalog to show.
        if (isMustFromLocal) {
            // 播放传递的vid
            play(value, true);
            // 设置横屏标题
            String title = getIntent().getStringExtra("title");
            polyvPlayerMediaController.setlandTitle(title);
            polyvPlayerMediaController.getTvCatalog().setVisibility(View.GONE);
        }
    }

    /**
     * 自定义内置 MediaController 控制器组件视图，以及内置定制播放器各视图组件
     */
    private void initPlayerView() {
        // The controller is configured against the player's parent layout before any listener or
        // view is attached to the video view.
        polyvPlayerMediaController.initConfig(viewLayoutParent);
        //设置隐藏tab和显示title
        polyvPlayerMediaController.setOnScreenClickListenerr(new PolyvPlayerMediaController.OnScreenClickListener() {
            @Override
            public void onScreenListener(boolean isScreenLocked) {

                // When the controller passes true, the exit icon and the portrait catalog are
                // hidden and the controller's finish icon is shown instead.
                if (isScreenLocked) {
                    iv_class_detail_exit.setVisibility(View.GONE);
                    el_class_twolist.setVisibility(View.GONE);
                    polyvPlayerMediaController.getIvFinish().setVisibility(View.VISIBLE);
                } else {
                    iv_class_detail_exit.setVisibility(View.VISIBLE);
                    el_class_twolist.setVisibility(View.VISIBLE);
                    // Rebuilds the portrait catalog in mode 2, which replaces the epAdapter that
                    // the landscape popup may have installed. It then scrolls to the saved group
                    // and closes the popup if it is still open.
                    setCatalogData(PlayMode.portrait, el_class_twolist);
                    el_class_twolist.setSelectedGroup(selectparentPosition);
                    polyvPlayerMediaController.getIvFinish().setVisibility(View.GONE);
                    if (caloagPopWindow != null&&caloagPopWindow.isShowing()){
                        caloagPopWindow.dismiss();
                    }
                }
            }
        });
        // 隐藏预览视图的播放按钮
        polyvPlayerFirstStartView.playButton(false);
        // The controller and the buffering indicator are attached before setVid is ever called, so
        // the first video already uses them.
        videoView.setMediaController(polyvPlayerMediaController);
        videoView.setPlayerBufferingIndicator(loadingProgress);
        //设置跑马灯，并设置其属性
        videoView.setMarqueeView(marqueeView,
                new PolyvMarqueeItem()
                        .setStyle(1)// 设置样式
                        .setDuration(10 * 1000)// 设置持续时长：10s
                        .setText("原创内容 翻录必究：" + uid)// 设置显示内容
                        .setSize(13)
                        .setColor(Color.GRAY)
                        .setTextAlpha(40)// 设置文字透明度
                        .setInterval(1000)// 设置出现间隔时长
                        .setLifeTime(1000)// 设置单个生命周期时长
                        .setTweenTime(4000)// 设置渐变时长
                        .setHasStroke(true)// 是否需要描边
                        .setBlurStroke(true)// 是否描边模糊
                        .setStrokeWidth(3)// 描边的宽度
                        .setStrokeColor(Color.WHITE)// 描边的颜色
                        .setStrokeAlpha(40)); // 描边的透明度
        // Both the controller's finish icon and the page's exit icon close the activity.
        polyvPlayerMediaController.getIvFinish().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Opens the right-hand catalog popup, built in landscape mode.
        polyvPlayerMediaController.getTvCatalog().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setCatalogPopWin();
            }
        });
        videoView.setOpenAd(true);
        videoView.setOpenTeaser(true);
        videoView.setOpenQuestion(true);
        videoView.setOpenSRT(true);
        // 开启预加载
        videoView.setOpenPreload(true, 2);
        // 开启跑马灯
        videoView.setOpenMarquee(true);
        // 开启自动续播
        videoView.setAutoContinue(true);
        // 开启手势控制
        videoView.setNeedGestureDetector(true);
        ((PolyvVideoViewListenerEvent)videoView).setOnPreparedListener(new IPolyvOnPreparedListener2() {
            @Override
            public void onPrepared() {
                // The progress view receives the prepared video's duration as its maximum, so
                // swipe previews scale against the real length. play() clears that maximum before
                // each new vid.
                polyvPlayerMediaController.preparedView();
                progressView.setViewMaxValue(videoView.getDuration());
            }
        });
        videoView.setOnVideoStatusListener(new IPolyvOnVideoStatusListener() {
            @Override
            public void onStatus(int videoStatus) {
                // Status values below 60 are shown to the user as a toast, and all other values
                // are only logged.
                if(videoStatus < 60) {
                    Toast.makeText(ClassPlayActivitysss.this, "状态错误 " + videoStatus, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d(TAG, String.format("状态正常 %d", videoStatus));
                }
            }
        });

        videoView.setOnVideoPlayErrorListener(new IPolyvOnVideoPlayErrorListener2(){
            @Override
            public boolean onVideoPlayError(@PolyvPlayErrorReason.PlayErrorReason int errorReason){
                // Joins the readable message for the reason with its numeric code for the dialog
                // body.
                String msg = PolyvErrorMessageUtils.getPlayErrorMessage(errorReason) + "(error code " + errorReason + ")";
                AlertDialog.Builder builder = new AlertDialog.Builder(ClassPlayActivitysss.this);
                builder.setTitle("错误").setMessage(msg).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                // The dialog is shown only while the video view is attached to a window, so an
                // error raised after the window has gone does not try to open one.
                if (videoView.getWindowToken() != null) {
                    builder.show();
                }
                return true;
            }
        });
        videoView.setOnErrorListener(new IPolyvOnErrorListener2() {
            @Override
            public boolean onError() {
                // Any other player error only shows a toast. Playback is not retried here.
                String msg = "当前视频无法播放，请尝试切换网络重新播放或者向管理员反馈(error code 20001)";
                Toast.makeText(ClassPlayActivitysss.this, msg, Toast.LENGTH_SHORT).show();
                return true;
            }
        });
        videoView.setOnAdvertisementEventListener(new IPolyvOnAdvertisementEventListener2() {
            @Override
            public void onShow(PolyvADMatterVO data) {
                Log.i(TAG, "开始播放视频广告");
            }
            @Override
            public void onClick(PolyvADMatterVO data) {
                // An empty ad address does nothing. A malformed one is logged and the click is
                // dropped, and a valid one is opened with ACTION_VIEW.
                if (!TextUtils.isEmpty(data.getAddrUrl())) {
                    // 校验广告地址格式
                    try {
                        new URL(data.getAddrUrl());
                    } catch (MalformedURLException e) {
                        Log.e(TAG, PolyvSDKUtil.getExceptionFullMessage(e, -1));
                        return;
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(data.getAddrUrl()));
                    startActivity(intent);
                }
            }
        });

        ((PolyvVideoViewListenerEvent)videoView).setOnCompletionListener(new IPolyvOnCompletionListener2() {
                    @Override
                    public void onCompletion() {
                        // On completion the study time report is sent with true, where play() and
                        // onDestroy send false.
                        CommTelShare.postStudyVideoTime(videoView,true,uid,token,courseId,lesson_id);

                    }
                });

        videoView.setOnGestureLeftUpListener(new IPolyvOnGestureLeftUpListener() {
            @Override
            public void callback(boolean start, boolean end) {
                Log.d(TAG, String.format("LeftUp %b %b brightness %d", start, end, videoView.getBrightness(ClassPlayActivitysss.this)));
                // Each upward step on the left side adds 5 and caps at 100. For example, 97
                // becomes 102 and is clamped to 100 before the screen and the light indicator are
                // updated.
                int curBrightness = videoView.getBrightness(ClassPlayActivitysss.this);
                curBrightness += 5;
                if (curBrightness > 100) {
                    curBrightness = 100;
                }
                videoView.setBrightness(ClassPlayActivitysss.this, curBrightness);
                lightView.setViewLightValue(curBrightness, end);
            }
        });

        videoView.setOnGestureLeftDownListener(new IPolyvOnGestureLeftDownListener() {
            @Override
            public void callback(boolean start, boolean end) {
                Log.d(TAG, String.format("LeftDown %b %b brightness %d", start, end, videoView.getBrightness(ClassPlayActivitysss.this)));
                // Each downward step subtracts 5 and floors at 0, so 3 becomes -2 and is stored as
                // 0.
                int curBrightness = videoView.getBrightness(ClassPlayActivitysss.this) - 5;
                if (curBrightness < 0) {
                    curBrightness = 0;
                }
                videoView.setBrightness(ClassPlayActivitysss.this, curBrightness);
                lightView.setViewLightValue(curBrightness, end);
            }
        });

        videoView.setOnGestureRightUpListener(new IPolyvOnGestureRightUpListener() {
            @Override
            public void callback(boolean start, boolean end) {
                Log.d(TAG, String.format("RightUp %b %b volume %d", start, end, videoView.getVolume()));
                // Each upward step on the right side adds 10 and caps at 100, so 95 becomes 100
                // rather than 105.
                int curVolume = videoView.getVolume();
                curVolume += 10;
                if (curVolume > 100) {
                    curVolume = 100;
                }
                videoView.setVolume(curVolume);
                volumeView.setViewVolumeValue(curVolume, end);
            }
        });

        videoView.setOnGestureRightDownListener(new IPolyvOnGestureRightDownListener() {
            @Override
            public void callback(boolean start, boolean end) {
                Log.d(TAG, String.format("RightDown %b %b volume %d", start, end, videoView.getVolume()));
                // Each downward step subtracts 10 and floors at 0, so 4 becomes 0.
                int curVolume = videoView.getVolume();
                curVolume -= 10;
                if (curVolume < 0) {
                    curVolume = 0;
                }
                videoView.setVolume(curVolume);
                volumeView.setViewVolumeValue(curVolume, end);
            }
        });

        videoView.setOnGestureSwipeLeftListener(new IPolyvOnGestureSwipeLeftListener() {
            @Override
            public void callback(boolean start, boolean end) {
                Log.d(TAG, String.format("SwipeLeft %b %b", start, end));
                // Only the first callback of a swipe copies the current position. Later callbacks
                // keep stepping from fastForwardPos, so a swipe of three steps from 25000 ms moves
                // to 15000, then 5000, then -5000.
                if (fastForwardPos == 0) {
                    fastForwardPos = videoView.getCurrentPosition();
                }
                if (!end) {
                    fastForwardPos -= 10000;
                    // The target is stored as -1 instead of 0 so the next callback does not take 0
                    // as "no swipe" and reload the current position. In the example above, -5000
                    // becomes -1.
                    if (fastForwardPos <= 0) {
                        fastForwardPos = -1;
                    }
                } else {
                    // At the end of the swipe, -1 turns back into 0, so the seek goes to the
                    // start.
                    if (fastForwardPos < 0) { fastForwardPos = 0; }
                    videoView.seekTo(fastForwardPos);
                    // A seek alone does not resume a finished video, so playback is restarted when
                    // the player is in its completed state.
                    if (videoView.isCompletedState()) {
                        videoView.start();
                    }
                    fastForwardPos = 0;
                }
                // Called on every step. After the final step the value passed is the freshly reset
                // 0.
                progressView.setViewProgressValue(fastForwardPos, videoView.getDuration(), end, false);
            }
        });

        videoView.setOnGestureSwipeRightListener(new IPolyvOnGestureSwipeRightListener() {
            @Override
            public void callback(boolean start, boolean end) {
                Log.d(TAG, String.format("SwipeRight %b %b", start, end));
                // Each step adds 10 seconds and is clamped to the duration. With a 60000 ms video
                // at 55000 ms, one step gives 65000, which is clamped to 60000.
                if (fastForwardPos == 0) {
                    fastForwardPos = videoView.getCurrentPosition();
                }
                if (!end) {
                    fastForwardPos += 10000;
                    if (fastForwardPos > videoView.getDuration()) {
                        fastForwardPos = videoView.getDuration();
                    }
                } else {
                    if (fastForwardPos > videoView.getDuration()) { fastForwardPos = videoView.getDuration(); }
                    // 播放结束状态下拖动到非结尾位置时，需要重新开始播放
                    if (!videoView.isCompletedState()) {
                        videoView.seekTo(fastForwardPos);
                    } else if (videoView.isCompletedState() && fastForwardPos != videoView.getDuration()) {
                        videoView.seekTo(fastForwardPos);
                        videoView.start();
                    }
                    fastForwardPos = 0;
                }
                progressView.setViewProgressValue(fastForwardPos, videoView.getDuration(), end, true);
            }
        });

        videoView.setOnGestureClickListener(new IPolyvOnGestureClickListener() {
            @Override
            public void callback(boolean start, boolean end) {
                // 当视频状态为播放中，暂停或播放完成才可以操作播放器控件
                if (videoView.isInPlaybackState() || (videoView.isExceptionCompleted() && polyvPlayerMediaController != null)) {
                    if (polyvPlayerMediaController.isShowing()) {
                        polyvPlayerMediaController.hide();
                    } else {
                        polyvPlayerMediaController.show();
                    }
                }
            }
        });

    }

    /**
     * Swaps the player to a new vid. It reports time for the lesson still playing, releases the
     * player, resets the overlays and loads vid at the fixed bitrate. An empty vid returns before
     * anything changes.
     */
    public void play(final String vid, boolean isMustFromLocal) {
        if (TextUtils.isEmpty(vid)) { return; }
        // 切换视频前上报学习时长
        if(!isMustFromLocal) {
            CommTelShare.postStudyVideoTime(videoView, false, uid, token, courseId, lesson_id);
        }
        if(videoView != null){
            // The current speed is handed to the controller before release, so the next video
            // starts at the same speed.
            polyvPlayerMediaController.setSpeedT(videoView.getSpeed());
            videoView.release();
        }
        // The controller, loading spinner, preview and progress maximum left over from the
        // previous video are cleared before the new vid is set.
        polyvPlayerMediaController.hide();
        loadingProgress.setVisibility(View.GONE);
        polyvPlayerFirstStartView.hide();
        progressView.resetMaxValue();
        // vid 播放视频的vid
        // bitrate 播放的码率
        // isMustFromLocal 是否强制从本地播放
        videoView.setVid(vid, bitrate, isMustFromLocal);
    }

    /**
     * Builds a fresh right-hand popup on every click. It takes a third of the screen width (640 px
     * on a 1920 px wide screen) and the full height, and lists the catalog in landscape mode.
     */
    private void setCatalogPopWin() {
        // The popup is anchored to the first child of the content view, which is the activity's
        // root layout.
        View view = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        View inflate = View.inflate(this, R.layout.pop_classplay_calog, null);
        ExpandableListView elv_classplay_catalog = (ExpandableListView) inflate.findViewById(R.id.elv_classplay_catalog);
        caloagPopWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int height = getWindowManager().getDefaultDisplay().getHeight();
        int width = getWindowManager().getDefaultDisplay().getWidth();
        caloagPopWindow.setWidth(width/3);
        caloagPopWindow.setHeight(height);
        caloagPopWindow.setAnimationStyle(R.style.popAnim_right);
        caloagPopWindow.setBackgroundDrawable(new ColorDrawable(0));
        caloagPopWindow.setOutsideTouchable(true);
        caloagPopWindow.showAtLocation(view, Gravity.RIGHT, 0, 0);
        // This replaces epAdapter with the popup's adapter and records the landscape flag in
        // preferences. The lock listener rebuilds the portrait version later.
        setCatalogData(PlayMode.landScape,elv_classplay_catalog);
        elv_classplay_catalog.setSelectedGroup(selectparentPosition);
    }

    private void setExpandableData() {
        // The request carries the course class, the user id, the token and the app version as
        // query parameters.
        String url = "https://api.host.example/index.php/index/Order/detailStudy?classid=" + course_class + "&uid=" + uid + "&token=" + token + "&version=" + UIHelper.getVerson(this);
        new BasePostjsonRequest(context, TAG, url, dialog) {

            @Override
            protected void onSuccess(JSONObject result, Gson gson, int code) {
                // Code 1 means the course has no chapters. A toast is shown and classPlayBean
                // stays unset.
                if (code == 1) {//没有数据
                    UIHelper.ToastMessageCenter(context, "当前课程无章节信息", Toast.LENGTH_SHORT);
                    return;
                }
                classPlayBean = gson.fromJson(result.toString(), ClassPlayBean.class);
                // Type 8 also reads total_number, which stays 0 if the field is absent, and fills
                // the flat list. Every other type fills the expandable catalog.
                if (teaching_type == 8) {
                    int total_number = 0;
                    try {
                        total_number = result.getInt("total_number");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    setAudioData(classPlayBean, total_number);
                } else {
                    setVideoData(classPlayBean);

                }

            }
        }.postjsonRequest();

    }

    @Override
    protected void initView() {
        iv_class_menu = (ImageView) findViewById(R.id.iv_class_menu);
        iv_yanqi = (ImageView) findViewById(R.id.iv_yanqi);
        iv_class_detail_exit = (ImageView) findViewById(R.id.iv_class_detail_exit);
        tv_class_classTitle = (TextView) findViewById(R.id.tv_class_classTitle);
        el_class_twolist = (ExpandableListView) findViewById(R.id.el_class_twolist);
        iv_class_detail_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        iv_class_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                el_class_twolist.setFocusable(false);
                // The focus on the catalog is dropped while the menu popup is open, and the
                // popup's close handlers give it back.
                setPopWin();
                iv_class_menu.setVisibility(View.GONE);
                iv_yanqi.setVisibility(View.INVISIBLE);
                // Calling onFinish hides the notice at once, and cancel keeps the timer from
                // hiding it again later.
                if (timer != null) {
                    timer.onFinish();
                    timer.cancel();
                }
            }
        });
        lv_audio_catalog = (ListView) findViewById(R.id.lv_audio_catalog);
        // Token and uid must be read before initPolyvInfo because the marquee set up there shows
        // uid.
        token = SPUtils.getToken(context);
        uid = SPUtils.getUid(context);
        initPolyvInfo();

    }

    @Override
    protected void initData() {
        // Relies on isMustFromLocal having been read by initPolyvInfo in initView. Only the
        // non-local path loads course data.
        if (!isMustFromLocal) {
            getClassPlayData();
        } else {
            // In local mode every catalog, title and menu control is hidden, leaving just the
            // player.
            iv_class_menu.setVisibility(View.GONE);
            iv_yanqi.setVisibility(View.GONE);
            tv_class_classTitle.setVisibility(View.GONE);
            el_class_twolist.setVisibility(View.GONE);
            iv_class_menu.setVisibility(View.GONE);
            lv_audio_catalog.setVisibility(View.GONE);
        }
    }

    private void getClassPlayData() {
        // With no "data" extra the method does nothing, so no loading dialog is shown and no
        // request is made.
        data = (StudyMsgBean) getIntent().getSerializableExtra("data");
        isNew = getIntent().getBooleanExtra("isNew", false);
        if (data != null) {
            teaching_type = data.getTeaching_type();
            number = data.getNumber();
            pay_time = data.getPay_time();
            // Type 8 shows the flat ListView and hides the expandable list, and all other types do
            // the reverse.
            if (teaching_type == 8) {
                el_class_twolist.setVisibility(View.GONE);
                lv_audio_catalog.setVisibility(View.VISIBLE);
            } else {
                el_class_twolist.setVisibility(View.VISIBLE);
                lv_audio_catalog.setVisibility(View.GONE);
            }
            courseId = data.getCourse();
            orderId = data.getOrder_id();
            setId = data.getTarget_id();
            cmId = data.getCmid();
            postponeTime = data.getPostpone_time();
            postponePrice = data.getPostpone_price();
            postpone = data.getPostpone();
            maxPostPone = data.getMax_postpone();
            course_class = data.getCourse_class();
            imageUrl = data.getCourse_pic();
            classname = data.getClassname();
            course_title = data.getCourse_title();
            // Turned into a string here to be passed to the adapters and the audio screen.
            end_time = data.getEnd_time() + "";
            polyvPlayerFirstStartView.show(imageUrl, R.mipmap.list_loading);
            // The class name wins over the course title. If both are null the title view keeps its
            // layout text.
            if (classname != null) {
                tv_class_classTitle.setText(classname);
            } else if (course_title != null) {
                tv_class_classTitle.setText(course_title);
            }
            // This dialog is closed by the offline branch and by the permission denial handlers on
            // their way out.
            dialog.show();
            if (NetWorkUtils.isConnected(this)) {
                if (Utils.getIsLogin()) {
                    // netstat is only read on this connected, logged-in path. Lesson clicks unbox
                    // it later.
                    netstat = (Boolean) SPUtils.getData(this, "UserInfo", "netstat", false);
                        // The generated dispatcher calls onNeed right away when permission is
                        // already granted, and otherwise goes through the request and rationale
                        // flow.
                        ClassPlayActivitysssPermissionsDispatcher.onNeedWithPermissionCheck(this);
                } else {
                    // A logged-out user is sent to LoginActivity instead, and the catalog is not
                    // requested.
                    IntentUtils.startActivity(this, LoginActivity.class);
                }

            } else {
                dialog.dismiss();
                UIHelper.ToastMessage(this, "网络暂未连接");
            }

        }

    }

    /**
     * Runs only once storage permission is granted, and it is the only caller of
     * setExpandableData. Without the permission the catalog is never fetched.
     */
    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onNeed(){
        // Saves the cover under Constants.LOGO_PATH, named after the class name plus ".jpg".
        DownLoadImage.loadImage(imageUrl, Constants.LOGO_PATH, this.classname + ".jpg");
        // A zero end time skips the notice. Otherwise the end date is formatted and compareDate
        // gives the day count used below.
        if (data.getEnd_time()!=0 && !TextUtils.isEmpty(data.getEnd_time()+"")) {
            classEnd = CompareDate.formatterDate(data.getEnd_time());
            int days = CompareDate.compareDate(classEnd);
            // The notice is shown when fewer than 11 days remain on a course that is not new and
            // the "showYanqi" preference is still false. A course with 7 days left qualifies the
            // first time.
            if (days < 11 && !isNew && !(boolean)(SPUtils.getData(context, "UserInfo", "showYanqi", false))) {
                iv_yanqi.setVisibility(View.VISIBLE);
                // Setting the preference right away means later visits do not show the notice
                // again.
                SPUtils.putData(context, "UserInfo", "showYanqi", true);
                // Runs for 6000 ms with empty 1000 ms ticks, so only onFinish matters and it hides
                // the notice.
                timer = new CountDownTimer(6000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        iv_yanqi.setVisibility(View.INVISIBLE);
                    }
                }.start();
            }
        }
        this.setExpandableData();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results must be forwarded so the generated dispatcher can call onNeed, onDeni or
        // onNever.
        ClassPlayActivitysssPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Explains why storage is needed. The buttons hand the choice back to the PermissionRequest by
     * calling proceed or cancel.
     */
    @OnShowRationale({Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onShow(final PermissionRequest request){
        new AlertDialog.Builder(context).setMessage("该功能需要存储权限,请允许!").setPositiveButton("下一步", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                request.proceed();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                request.cancel();
            }
        }).show();
    }
    /**
     * Closes the loading dialog, which would otherwise stay up because onNeed, and so the catalog
     * request, never runs.
     */
    @OnPermissionDenied({Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onDeni(){
        dialog.dismiss();
        UIHelper.ToastMessage(context,"未允许存储权限,该功能无法使用!");
    }
    /**
     * Closes the loading dialog and offers a jump to the system settings, since the system will no
     * longer ask.
     */
    @OnNeverAskAgain({Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onNever(){
        dialog.dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("请允许存储权限,以免影响您的使用");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                UIHelper.openSetting(context);
            }
        });
        builder.create().show();
    }


    /**
     * Fills the flat catalog. An empty chapter list returns early; otherwise every stored download
     * file record is deleted and each lesson is written to the DAO again. The total argument is
     * not read here.
     */
    private void setAudioData(final ClassPlayBean classPlayBean, int total) {
        final ArrayList<ClassInfo> info = classPlayBean.getInfo();
        if (classPlayBean.getInfo().size() == 0) return;
        // Every record the DAO returns from getDownloadFiles is deleted by file name before the
        // current lessons are inserted.
        LinkedList<CacheFileInfo> downloadFiles = MusicPlayInfoListDao.getInstance().getDownloadFiles();
        if (downloadFiles.size() != 0) {
            for (CacheFileInfo downloadFile : downloadFiles) {
                MusicPlayInfoListDao.getInstance().delete(downloadFile.getFileName());
            }
        }
        // Lessons from all chapters are merged in chapter order, so a list position maps straight
        // to an index in this list.
        final ArrayList<ClassAudioLesson> classAudioLesson = new ArrayList<>();
        for (ClassInfo classInfo : info) {
            classAudioLesson.addAll(classInfo.getLesson());
            for (int j = 0; j < classInfo.getLesson().size(); j++) {
                String lessonTitle = classInfo.getLesson().get(j).getTitle();
                String videoUrl = classInfo.getLesson().get(j).getVideo();
                List<String> document = classInfo.getLesson().get(j).getDocument();
                try {
                    // Each lesson is stored under a file name derived from its URL. A bad URL only
                    // fails that lesson, because each insert has its own catch.
                    MusicPlayInfoListDao.getInstance().insertOrUpdate(ProxyFileUtils.getValidFileName(URI.create(videoUrl)), videoUrl, classname, lessonTitle, document.toString(), classInfo.getLesson().get(j).getLesson_id());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The title turns blue when the shared audio player's current name matches this lesson's
        // file name. Otherwise a learn_status of 0 gives dark grey and any other value light grey.
        adapter = new CommonAdapter<ClassAudioLesson>(context, classAudioLesson, R.layout.item_audio_xuanke) {
            @Override
            public void convert(ViewHolder helper, ClassAudioLesson item) {
                helper.setImageResource(R.id.iv_xuanke_audio_logo, R.mipmap.voice_logo);
                TextView tv = (TextView) helper.getConvertView().findViewById(R.id.tv_xuanke_class_name);
                tv.setText(item.getTitle());
                helper.setText(R.id.tv_people_study, "已有" + item.getLearn_num() + "人学");
                TextView bt = (TextView) helper.getConvertView().findViewById(R.id.btn_audio_play);
                bt.setVisibility(View.GONE);
                // A lesson with an empty URL skips the colour logic and keeps whatever colour the
                // view already has.
                if (!"".equals(item.getVideo())) {
                    if (Player.getAudioPlayer().getPlayer() != null && ProxyFileUtils.getValidFileName(URI.create(item.getVideo())).equals(Player.getAudioPlayer().getPlayName())) {
                        tv.setTextColor(ContextCompat.getColor(context, R.color.color_login_bg_blue));
                    } else {
                        if (item.getLearn_status() == 0) {
                            tv.setTextColor(Color.parseColor("#333333"));
                        } else {
                            tv.setTextColor(Color.parseColor("#999999"));
                        }
                    }
                }
            }
        };
        lv_audio_catalog.setAdapter(adapter);
        // A tap opens AudioPlayActivity with the lesson's URL, title and id plus the course
        // details. Any exception while building the intent is only printed.
        lv_audio_catalog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Intent intent = new Intent(context, AudioPlayActivity.class);
                    intent.putExtra("audioUrl", classAudioLesson.get(position).getVideo());
                    intent.putExtra("flags", 2);
                    intent.putExtra("lessonTitle", classAudioLesson.get(position).getTitle());
                    intent.putExtra("classname", classname);
                    intent.putExtra("endTime", end_time);
                    intent.putExtra("courseId", courseId);
                    intent.putExtra("lessonId", classAudioLesson.get(position).getLesson_id());
                    intent.putExtra("logo",imageUrl);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the portrait catalog in mode 2, restores any saved selection, expands every chapter
     * and wires up lesson clicks.
     */
    private void setVideoData(final ClassPlayBean classPlayBean) {
        epAdapter = new ClassPlayExpandableListView(ClassPlayActivitysss.this, classPlayBean,imageUrl, course_class, classname, "" + uid, end_time, 2);
        el_class_twolist.setAdapter(epAdapter);
        if(selectparentPosition!=-1){
            epAdapter.setSelectedItem(selectparentPosition,selectchildPosition);
        }
        // Right after setAdapter no group is expanded, so the count equals the number of chapters,
        // and each one is then expanded.
        int groupCount = el_class_twolist.getCount();
        for (int i = 0; i < groupCount; i++) {
            el_class_twolist.expandGroup(i);
        }
        // 设置子项的点击监听事件
        el_class_twolist.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                String title = classPlayBean.getInfo().get(groupPosition).getLesson().get(childPosition).getTitle();
                String videoId = classPlayBean.getInfo().get(groupPosition).getLesson().get(childPosition).getMedia_id();
                // play() reports the time of the lesson still playing, so lesson_id changes after it
                final int lessonId = classPlayBean.getInfo().get(groupPosition).getLesson().get(childPosition).getLesson_id();
                tv_class_classTitle.setText(title);
                selectparentPosition=groupPosition;
                selectchildPosition=childPosition;
                epAdapter.setSelectedItem(groupPosition, childPosition);
                epAdapter.notifyDataSetChanged();//不刷新不会改变状态
                // With netstat true or on Wi-Fi the lesson plays at once. Otherwise the user is
                // asked before playing on a mobile connection.
                if (netstat) {
                    play(videoId, false);
                    lesson_id = lessonId;
                    CommTelShare.stopAudio(ClassPlayActivitysss.this.context);
                } else {
                    if (NetWorkUtils.isWifiConnected(ClassPlayActivitysss.this)) {
                        play(videoId, false);
                        lesson_id = lessonId;
                        CommTelShare.stopAudio(ClassPlayActivitysss.this.context);
                    } else {
                        new AlertDialog.Builder(ClassPlayActivitysss.this).setMessage("当前是移动网络,要继续播放吗?").
                                setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The answer is saved to preferences but not to the
                                        // netstat field, so it only takes effect when
                                        // getClassPlayData next reads it.
                                        SPUtils.putData(ClassPlayActivitysss.this, "UserInfo", "netstat", true);
                                        play(videoId, false);
                                        lesson_id = lessonId;
                                        CommTelShare.stopAudio(ClassPlayActivitysss.this.context);
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SPUtils.putData(ClassPlayActivitysss.this, "UserInfo", "netstat", false);
                            }
                        }).show();
                    }

                }
                // The landscape title is set on every click, including when the mobile data dialog
                // is declined and nothing plays.
                polyvPlayerMediaController.setlandTitle(title);
                // Returning false leaves the click unconsumed by this listener.
                return false;
            }
        });
    }

    /**
     * Shows the bottom menu popup at 9/15 of the screen height, so a 1920 px tall screen gives
     * 1152 px. It is focusable and ignores touches outside, so it closes only through its own
     * views or the back key.
     */
    private void setPopWin() {
        View decorView =((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        View popView = View.inflate(this, R.layout.popwindow_class, null);
        initPopView(popView);
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int h = getWindowManager().getDefaultDisplay().getHeight();
        popupWindow.setHeight((h * 9) / 15);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.popAnim);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.showAtLocation(decorView, Gravity.BOTTOM, 0, 0);
        // 弹窗关闭后恢复菜单图标
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Every way of closing the popup brings back the menu icon that the menu click
                // hid.
                iv_class_menu.setVisibility(View.VISIBLE);
            }
        });
        // A tap on the popup's own background also closes it and gives focus back to the catalog.
        popView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow.isShowing()) {
                    el_class_twolist.setFocusable(true);
                    popExitComm(popupWindow);
                }
            }
        });
        popView.findViewById(R.id.iv_pop_shutdown).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                el_class_twolist.setFocusable(true);
                popExitComm(popupWindow);
            }
        });
    }

    private void popExitComm(PopupWindow popupWindow) {
        popupWindow.dismiss();
    }

    /**
     * The grid's items depend on isNew, so positions shift when the postpone item is left out. The
     * click handler therefore switches on the item's text rather than its position.
     */
    private void initPopView(View popView) {
        GridView grid_pop = (GridView) popView.findViewById(R.id.grid_pop);
        final List<String> list = new ArrayList<>();
        list.add("联系班主任");
        list.add("下载中心");
        if (!isNew) {
            list.add("申请延期");
        }
        list.add("分享");
        grid_pop.setAdapter(new CommonAdapter<String>(context, list, R.layout.item_class_pop) {
            @Override
            public void convert(ViewHolder helper, String item) {
                helper.setText(R.id.tv_item, item);
                ImageView iv = (ImageView) helper.getView(R.id.iv_item);
                switch (item) {
                    case "联系班主任":
                        iv.setImageResource(R.mipmap.contact_class_teacher);
                        break;
                    case "下载中心":
                        iv.setImageResource(R.mipmap.download_center);
                        break;
                    case "申请延期":
                        iv.setImageResource(R.mipmap.postpone);
                        break;
                    case "分享":
                        iv.setImageResource(R.mipmap.share_study);
                        break;
                }
            }
        });
        grid_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For example, when isNew is true, "分享" is at position 2 instead of 3, yet it
                // still reaches its own case.
                switch (list.get(position)) {
                    case "联系班主任":
                        if (NetWorkUtils.isConnected(ClassPlayActivitysss.this)) {
                            IntentUtils.startActivity(context, webkfActivity.class);
                        } else {
                            UIHelper.ToastMessage(ClassPlayActivitysss.this, "网络暂未连接");
                        }
                        break;
                    case "下载中心"://区分是否音频
                        // Type 8 opens AudioListActivity in download mode, and every other type
                        // opens DownloadCentreActivity. Both receive the class name.
                        if (teaching_type != 8) {
                            Intent intent = new Intent(ClassPlayActivitysss.this, DownloadCentreActivity.class);
                            intent.putExtra("cname", classname);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, AudioListActivity.class);
                            intent.putExtra("flags", 2);
                            intent.putExtra("type", "audio_download");
                            intent.putExtra("cname", classname);
                            startActivity(intent);
                        }
                        break;
                    case "申请延期":
                        // A postpone price or maximum of zero means the course cannot be
                        // postponed.
                        if (postponePrice != 0 && maxPostPone != 0) {
                            // PostponeActivity opens only when postpone equals maxPostPone. Any
                            // other value shows the toast.
                            if (postpone != maxPostPone) {
                                UIHelper.ToastMessage(context, "此课程延期次数已用完！");
                            } else {
                                Intent intent = new Intent(ClassPlayActivitysss.this, PostponeActivity.class);
                                intent.putExtra("postponeLogo", imageUrl);
                                intent.putExtra("postponeEndTime", classEnd);
                                intent.putExtra("orderIdAgain", orderId);
                                intent.putExtra("course_class_again", course_class);
                                intent.putExtra("courseIdAgain", courseId);
                                intent.putExtra("cmIdAgain", cmId);
                                intent.putExtra("setId", setId);
                                intent.putExtra("postpone_price", postponePrice);
                                intent.putExtra("postpone_time", postponeTime);
                                // The course title goes under "postponeTitle", and only when it is
                                // empty is the class name sent, under "postponeName" instead.
                                if (!TextUtils.isEmpty(course_title)) {
                                    intent.putExtra("postponeTitle", course_title);
                                } else if (!TextUtils.isEmpty(classname)) {
                                    intent.putExtra("postponeName", classname);
                                }
                                intent.putExtra("teaching_type", teaching_type);
                                intent.putExtra("order_number", number);
                                intent.putExtra("order_time", pay_time);
                                intent.putExtra("flag", 0);
                                intent.putExtra("type", 0);
                                intent.putExtra("maxPostPone", maxPostPone);
                                startActivity(intent);
                            }
                        } else {
                            UIHelper.ToastMessage(context, "此课程不能延期！");
                        }
                        break;
                    case "分享":
                        if (NetWorkUtils.isConnected(ClassPlayActivitysss.this)) {
                            CommTelShare.showShare(ClassPlayActivitysss.this, course_title,
                                    classname, imageUrl, R.id.activity_class_play);
                        } else {
                            UIHelper.ToastMessage(ClassPlayActivitysss.this, "网络暂未连接");
                        }
                        break;
                }
                // Every grid choice closes the menu popup after its action.
                popExitComm(popupWindow);
            }
        });
    }


    /**
     * Rebuilds the catalog adapter for the given list, mode 1 for landscape and 2 for portrait. It
     * stores the matching "landScape" preference, replaces epAdapter, restores the selection,
     * expands every group and wires up lesson clicks.
     */
    private void setCatalogData(PlayMode playMode, ExpandableListView elv_classplay_catalog) {
        int classPlaymode;
        if (playMode == PlayMode.landScape) {
            SPUtils.putData(this, "UserInfo", "landScape", true);
            classPlaymode = 1;
        } else {
            SPUtils.putData(this, "UserInfo", "landScape", false);
            classPlaymode = 2;
        }
        // 按播放模式设置目录适配器
        epAdapter = new ClassPlayExpandableListView(ClassPlayActivitysss.this, classPlayBean,imageUrl, course_class, classname, "" + uid, end_time, classPlaymode);
        // epAdapter now points at this list's adapter, so later setSelectedItem calls only refresh
        // the most recently built catalog.
        elv_classplay_catalog.setAdapter(epAdapter);
        epAdapter.notifyDataSetChanged();//不刷新不会改变状态
        // The selection is restored only after a lesson has been picked; -1 means nothing is
        // highlighted yet.
        if (selectparentPosition != -1) {
            epAdapter.setSelectedItem(selectparentPosition, selectchildPosition);
        }
        // The new adapter starts fully collapsed, so this count is the chapter count used to
        // expand every group.
        int groupCount = elv_classplay_catalog.getCount();
        for (int i = 0; i < groupCount; i++) {
            elv_classplay_catalog.expandGroup(i);
        }
        // 设置子项的点击监听事件
        elv_classplay_catalog.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Unlike the portrait handler, this one plays at once without the netstat or Wi-Fi
                // check.
                String title = classPlayBean.getInfo().get(groupPosition).getLesson().get(childPosition).getTitle();
                String media_id = classPlayBean.getInfo().get(groupPosition).getLesson().get(childPosition).getMedia_id();
                tv_class_classTitle.setText(title);
                selectparentPosition = groupPosition;
                selectchildPosition = childPosition;
                epAdapter.setSelectedItem(groupPosition, childPosition);
                elv_classplay_catalog.setSelectedGroup(selectparentPosition);
                epAdapter.notifyDataSetChanged();
                // lesson_id is set only after play() so that play() reports time for the lesson
                // that was playing.
                play(media_id, false);
                lesson_id = classPlayBean.getInfo().get(groupPosition).getLesson().get(childPosition).getLesson_id();
                polyvPlayerMediaController.setlandTitle(title);
                CommTelShare.stopAudio(ClassPlayActivitysss.this.context);
                return false;
            }
        });
    }

    /**
     * Returning to the screen refreshes both adapters for a logged-in user, so the learn status
     * and current track colours are redrawn.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (Utils.getIsLogin()) {
            if (epAdapter != null) {
                epAdapter.notifyDataSetChanged();
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_class_play;
    }

    /**
     * 清除播放器手势操作遗留下来的数据信息，例如：亮度调节遗留
     */
    private void clearGestureInfo() {
        // Clears leftover gesture state such as brightness changes and hides the three gesture
        // indicators. onPause calls it.
        videoView.clearGestureInfo();
        progressView.hide();
        volumeView.hide();
        lightView.hide();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The player resumes only if onActivityStop reported it should. On the first resume isPlay
        // is false, so nothing is resumed.
        if (isPlay) {
            videoView.onActivityResume();
        }
        // When the stored status change flag is set, the screen closes as soon as it comes back to
        // the foreground.
        boolean statusChange = SPUtils.getStatusChange(this.context);
        if(statusChange){
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        clearGestureInfo();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // onResume reads this value to decide whether to resume the player.
        isPlay = videoView.onActivityStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both popups are closed before the window goes away.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if (caloagPopWindow != null && caloagPopWindow.isShowing()) {
            caloagPopWindow.dismiss();
        }
        if (videoView != null) {
            // 上报学习时长
            if (teaching_type!=8&&!isMustFromLocal){
                // The last video lesson's time is reported before destroy, since it cannot be
                // reported once the player is gone. Type 8 and local plays are skipped.
                CommTelShare.postStudyVideoTime(videoView,false,uid,token,courseId,lesson_id);

            }
            videoView.destroy();
        }

        // The preview and the controller are shut down after the player, whether or not a video
        // ever played.
        polyvPlayerFirstStartView.hide();
        polyvPlayerMediaController.disable();
    }
}
