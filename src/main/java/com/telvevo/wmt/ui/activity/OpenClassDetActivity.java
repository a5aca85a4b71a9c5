/*
 * Shows a course detail screen: a video player above a collapsing app bar, a WebView with the
 * course description, and a bottom bar with consult, customer-service, favorite and sign-up
 * actions. When the network is up, initData reads the course id from the intent, loads the
 * description page and posts a detail request, and its response fills the favorite, buy and live
 * fields, the preview image, the play button and the sign button label. Playback starts from the
 * preview's start button (logged-in users only) or from an EventPlay received over EventBus; both
 * routes call play() and pin the app bar. Player gestures change brightness, volume and seek
 * position, and the lifecycle methods stop, resume and finally destroy the player and unregister
 * from EventBus. The sign button either places a free order or, while a lesson is live, enrols the
 * user and opens the live room.
 */
package com.telvevo.wmt.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.chenantao.autolayout.AutoRelativeLayout;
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
import com.telvevo.wmt.base.BaseActivity;
import com.telvevo.wmt.bean.BaseInfoBean;
import com.telvevo.wmt.bean.BaseInfosBean;
import com.telvevo.wmt.bean.Details;
import com.telvevo.wmt.bean.EventPlay;
import com.telvevo.wmt.bean.ZtInfo;
import com.telvevo.wmt.live.activity.StudentLiveActivity;
import com.telvevo.wmt.live.tic.bean.LessonstudentBean;
import com.telvevo.wmt.ui.webkf.webkfActivity;
import com.telvevo.wmt.utils.CommTelShare;
import com.telvevo.wmt.utils.IntentUtils;
import com.telvevo.wmt.utils.NetWorkUtils;
import com.telvevo.wmt.utils.SPUtils;
import com.telvevo.wmt.utils.UIHelper;
import com.telvevo.wmt.utils.Utils;
import com.telvevo.wmt.utils.volley.BasePostjsonRequest;
import com.telvevo.wmt.widget.MyProgressDialog;
import com.lanretor.video.player.PlayMode;
import com.lanretor.video.player.PolyvPlayerMediaController;
import com.lanretor.video.player.PolyvPlayerPreviewView;
import com.lanretor.video.player.util.PolyvErrorMessageUtils;
import com.lanretor.video.player.util.PolyvScreenUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * 课程详情页
 */
public class OpenClassDetActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Used as the log tag and passed as the request tag to every BasePostjsonRequest built here.
     */
    public static final String TAG = "CourseDetailActivity";
    private ImageView iv_course_back, iv_course_share;
    private CheckBox cb_course_collection;
    private Button bt_course_promptly_sign; //课程详情页面底部的 预约试听按钮
    private String titile, logo;
    private MyProgressDialog dialog;
    private WebSettings settings;
    private int setid;
    /**
     * Both stay 0 until the detail response arrives; onClick reads buy to choose between ordering
     * and entering the live room.
     */
    int favorite, buy;
    /**
     * Set from the detail response; live_status is compared with the strings "2" (live) and "3"
     * (watchable), and lesson_id must parse as an int before the live room is opened.
     */
    private String live_status, roomid, lesson_id, techerid;
    /**
     * Lesson participants from the live-student request; scanned for the teacher's user id.
     */
    private List<LessonstudentBean> courseUserInfo;
    private String price;
    private LinearLayout bottom;
    private String validity;
    private String video_url;
    @BindView(R.id.viewLayoutParent)
    RelativeLayout viewLayoutParent;
    @BindView(R.id.videoView)
    PolyvVideoView videoView;
    @BindView(R.id.polyvPlayerFirstStartView)
    PolyvPlayerPreviewView polyvPlayerFirstStartView;
    @BindView(R.id.polyvPlayerMediaController)
    PolyvPlayerMediaController polyvPlayerMediaController;
    @BindView(R.id.loadingProgress)
    ProgressBar loadingProgress;
    @BindView(R.id.marqueeView)
    PolyvMarqueeView marqueeView;
    @BindView(R.id.webview)
    WebView webview;  //简介 webview
    @BindView(R.id.nested)
    NestedScrollView nested;
    @BindView(R.id.arlPlayvideo)
    AutoRelativeLayout arlPlayvideo;
    @BindView(R.id.allTop)
    CoordinatorLayout allTop;
    @BindView(R.id.toolBar)
    Toolbar toolBar;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_share)
    ImageView ivShare;
    @BindView(R.id.toolbarlayout)
    CollapsingToolbarLayout toolbarlayout;
    @BindView(R.id.appbarlyout)
    AppBarLayout appbarlyout;
    @BindView(R.id.tvTitleDetail)
    TextView tvTitleDetail;


    /**
     * Position of the collapsing app bar as tracked by the offset listener in initView.
     */
    private enum CollapsingToolbarLayoutState {
        EXPANDED,
        COLLAPSED,
        INTERNEDIATE
    }

    /**
     * Starts as null, so the first offset callback always records a state.
     */
    private CollapsingToolbarLayoutState state;

    private PolyvMarqueeItem marqueeItem = null;//跑马灯控件
    /**
     * 0 also means no seek swipe is in progress, so the next swipe callback captures the current
     * position; -1 marks a backward seek clamped at the start.
     */
    private int fastForwardPos = 0;//快进、快退前保存视频的播放位置
    /**
     * Holds what videoView.onActivityStop returned in onStop, so onResume only resumes a player
     * that was stopped while playing.
     */
    private boolean isPlay = false;//是否正在播放视频

    int bitrate = PolyvBitRate.ziDong.getNum();//默认自动

    /**
     * Receives an EventPlay from EventBus and plays its URL with its title shown in landscape;
     * pinning the app bar first keeps the player from scrolling away, and any audio started
     * through CommTelShare is stopped so the two do not play together.
     */
    @Subscribe
    public void onEvent(EventPlay EventPlay) {
        setNoScroll(false);
        polyvPlayerFirstStartView.playButton(true);
        polyvPlayerMediaController.setlandTitle(EventPlay.getTitle());

        play(EventPlay.getUrl(), false);
        CommTelShare.stopAudio(context);
    }


    @Override
    protected void initData() {
        // Matched by the unregister call in onDestroy; registration happens before the network
        // check, so it occurs even when no data is loaded.
        EventBus.getDefault().register(this);
        if (NetWorkUtils.isConnected(this)) {
            Intent intent = getIntent();
            // A missing extra gives setid 0, which is still put into the request and description
            // URLs.
            setid = intent.getIntExtra("setid", 0);
            video_url = intent.getStringExtra("video_url");
            // setData starts the network loads; initPolyv then configures the player, which only
            // runs after a start click or an EventPlay.
            setData();
            initPolyv();
        } else {
            // Offline path: no request was made, so only a leftover progress dialog is dismissed
            // and the user is told there is no connection.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            UIHelper.ToastMessage(OpenClassDetActivity.this, "网络暂未连接");
        }
    }

    /**
     * 初始化播放器参数
     */
    private void initPolyv() {
        //初始化播放器视图
        initPlayerView();
        // 计算屏幕高度
        PolyvScreenUtils.generateHeight16_9(this);
        // The "playMode" extra defaults to the portrait code; getPlayMode may return null for an
        // unknown code, in which case portrait is used.
        PlayMode PLAYMODE = PlayMode.getPlayMode(getIntent().getIntExtra("playMode", PlayMode.portrait.getCode()));
        if (PLAYMODE == null) {
            PLAYMODE = PlayMode.portrait;
        }
        switch (PLAYMODE) {
            case landScape:
                polyvPlayerMediaController.changeToLandscape();
                break;
            case portrait:
                polyvPlayerMediaController.changeToPortrait();
                break;
            default:
                break;
        }
    }

    /**
     * Links the controller to the player and registers every player listener; the controller's
     * screen-change callback swaps between a full-screen layout and the detail layout.
     */
    private void initPlayerView() {
        //控制器视图
        polyvPlayerMediaController.initConfig(viewLayoutParent);
        polyvPlayerMediaController.setOnScreenClickListenerr(new PolyvPlayerMediaController.OnScreenClickListener() {
            public boolean isLand;

            @Override
            public void onScreenListener(boolean isLandscape) {
                // Landscape hides the bottom bar, the description scroll view and the course
                // back/share buttons and shows the controller's finish button; portrait reverses
                // each of these, and both keep the toolbar fully opaque.
                isLand = isLandscape;
                if (isLandscape) {
                    bottom.setVisibility(View.GONE);
                    toolBar.setAlpha(1);
                    nested.setVisibility(View.GONE);
                    polyvPlayerMediaController.getIvFinish().setVisibility(View.VISIBLE);
                    iv_course_back.setVisibility(View.GONE);
                    iv_course_share.setVisibility(View.GONE);
                } else {
                    bottom.setVisibility(View.VISIBLE);
                    toolBar.setAlpha(1);
                    nested.setVisibility(View.VISIBLE);
                    polyvPlayerMediaController.getIvFinish().setVisibility(View.GONE);
                    iv_course_back.setVisibility(View.VISIBLE);
                    iv_course_share.setVisibility(View.VISIBLE);
                }
            }
        });
        videoView.setMediaController(polyvPlayerMediaController);
        videoView.setPlayerBufferingIndicator(loadingProgress);

        // In landscape the controller's finish button is the only visible way back, so it closes
        // the activity.
        polyvPlayerMediaController.getIvFinish().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The catalog entry is hidden because this screen plays a single course video.
        polyvPlayerMediaController.getTvCatalog().setVisibility(View.GONE);
        // 需要播放广告，传入true即可
        videoView.setOpenAd(true);
        // 需要试看，传入true即可
        videoView.setOpenTeaser(true);
        // 需要出题，传入true即可
        videoView.setOpenQuestion(true);
        // 打开外挂字幕，传入true即可
        videoView.setOpenSRT(true);
        // 打开预加载功能，传入开关和视频准备好时的缓冲时长
        videoView.setOpenPreload(true, 2);
        // 先连接上跑马灯view，然后在视频准备好之后获取参数来设置跑马灯内容，最后在开始播放时开启跑马灯
        videoView.setOpenMarquee(true);
        // 视频播放完时，自动继续播放下一个视频
        videoView.setAutoContinue(true);
        //打开播放手势手势
        videoView.setNeedGestureDetector(true);


        ((PolyvVideoViewListenerEvent) videoView).setOnPreparedListener(new IPolyvOnPreparedListener2() {
            @Override
            public void onPrepared() {
                // Lets the controller refresh its views once the video is ready to play.
                polyvPlayerMediaController.preparedView();
            }
        });
        videoView.setOnVideoStatusListener(new IPolyvOnVideoStatusListener() {
            @Override
            public void onStatus(int status) {
                // Status codes below 60 are treated as errors and shown to the user; the rest are
                // only logged.
                if (status < 60) {
                    Toast.makeText(context, "状态错误 " + status, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d(TAG, String.format("状态正常 %d", status));
                }
            }
        });
        videoView.setOnVideoPlayErrorListener(new IPolyvOnVideoPlayErrorListener2() {
            @Override
            public boolean onVideoPlayError(@PolyvPlayErrorReason.PlayErrorReason int errorCode) {
                // Builds the message from the SDK error text plus the numeric code, e.g. code 5
                // gives "<text>(error code 5)".
                String errorMessage = PolyvErrorMessageUtils.getPlayErrorMessage(errorCode);
                errorMessage = errorMessage + "(error code " + errorCode + ")";
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("错误");
                builder.setMessage(errorMessage);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                // The dialog is shown only while the player view is attached to a window, since a
                // dialog without a window token cannot be added.
                if (videoView.getWindowToken() != null) {
                    builder.show();
                }
                return true;
            }
        });
        videoView.setOnErrorListener(new IPolyvOnErrorListener2() {
            @Override
            public boolean onError() {
                // Same handling idea as the play-error listener, but a fixed toast instead of a
                // dialog.
                Toast.makeText(context, "当前视频无法播放，请尝试切换网络重新播放或者向管理员反馈(error code 20001)", Toast.LENGTH_SHORT).show();
                return true;
            }
        });
        videoView.setOnAdvertisementEventListener(new IPolyvOnAdvertisementEventListener2() {
            @Override
            public void onShow(PolyvADMatterVO adMatter) {
                Log.i(TAG, "开始播放视频广告");
            }

            @Override
            public void onClick(PolyvADMatterVO adMatter) {
                // Parsing with java.net.URL is only a validity check; a malformed ad address is
                // logged and ignored instead of being handed to an ACTION_VIEW intent.
                if (!TextUtils.isEmpty(adMatter.getAddrUrl())) {
                    try {
                        new URL(adMatter.getAddrUrl());
                    } catch (MalformedURLException e) {
                        Log.e(TAG, PolyvSDKUtil.getExceptionFullMessage(e, -1));
                        return;
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(adMatter.getAddrUrl()));
                    startActivity(intent);
                }
            }
        });


        ((PolyvVideoViewListenerEvent) videoView).setOnCompletionListener(new IPolyvOnCompletionListener2() {
            @Override
            public void onCompletion() {
                //播放结束
            }
        });

        videoView.setOnGestureLeftUpListener(new IPolyvOnGestureLeftUpListener() {
            @Override
            public void callback(boolean start, boolean end) {
                Log.d(TAG, String.format("LeftUp %b %b brightness %d", start, end, videoView.getBrightness(OpenClassDetActivity.this)));
                // Each left-side upward gesture callback raises brightness by 5, capped at 100;
                // e.g. 98 becomes 100, not 103.
                int brightness = videoView.getBrightness(OpenClassDetActivity.this) + 5;
                if (brightness > 100) {
                    brightness = 100;
                }
                videoView.setBrightness(OpenClassDetActivity.this, brightness);
            }
        });
        videoView.setOnGestureLeftDownListener(new IPolyvOnGestureLeftDownListener() {
            @Override
            public void callback(boolean start, boolean end) {
                Log.d(TAG, String.format("LeftDown %b %b brightness %d", start, end, videoView.getBrightness(OpenClassDetActivity.this)));
                // Each left-side downward callback lowers brightness by 5, floored at 0.
                int brightness = videoView.getBrightness(OpenClassDetActivity.this) - 5;
                if (brightness < 0) {
                    brightness = 0;
                }
                videoView.setBrightness(OpenClassDetActivity.this, brightness);
            }
        });
        videoView.setOnGestureRightUpListener(new IPolyvOnGestureRightUpListener() {
            @Override
            public void callback(boolean start, boolean end) {
                Log.d(TAG, String.format("RightUp %b %b volume %d", start, end, videoView.getVolume()));
                // Right-side gestures step volume by 10 within 0..100; e.g. 95 becomes 100.
                int volume = videoView.getVolume() + 10;
                if (volume > 100) {
                    volume = 100;
                }
                videoView.setVolume(volume);
            }
        });
        videoView.setOnGestureRightDownListener(new IPolyvOnGestureRightDownListener() {
            @Override
            public void callback(boolean start, boolean end) {
                Log.d(TAG, String.format("RightDown %b %b volume %d", start, end, videoView.getVolume()));
                // Lowers volume by 10 per callback, floored at 0; e.g. 4 becomes 0.
                int volume = videoView.getVolume() - 10;
                if (volume < 0) {
                    volume = 0;
                }
                videoView.setVolume(volume);
            }
        });
        // Backward seek: intermediate callbacks move a pending target, and only the end callback
        // seeks.
        videoView.setOnGestureSwipeLeftListener(new IPolyvOnGestureSwipeLeftListener() {
            @Override
            public void callback(boolean start, boolean end) {
                Log.d(TAG, String.format("SwipeLeft %b %b", start, end));
                // Captures the start position on the first callback of a swipe, because
                // fastForwardPos is 0 between swipes.
                if (fastForwardPos == 0) {
                    fastForwardPos = videoView.getCurrentPosition();
                }
                if (end) {
                    // -1 stands for "at or before the start" and is turned back into 0 only here,
                    // so the seek never gets a negative position.
                    if (fastForwardPos < 0) {
                        fastForwardPos = 0;
                    }
                    videoView.seekTo(fastForwardPos);
                    // A video that had already finished is restarted after seeking back.
                    if (videoView.isCompletedState()) {
                        videoView.start();
                    }
                    // Resets the sentinel so the next swipe captures a fresh position.
                    fastForwardPos = 0;
                } else {
                    // Each intermediate callback moves the target back by 10000 position units;
                    // e.g. from 25000 three callbacks give 15000, 5000 and then -5000, stored as
                    // -1, and the end callback seeks to 0.
                    fastForwardPos -= 10000;
                    if (fastForwardPos <= 0) {
                        // -1 is used rather than 0, since 0 would make the next callback capture
                        // the current position again and undo the rewind.
                        fastForwardPos = -1;
                    }
                }
            }
        });
        // Forward seek, mirroring the backward one, with the target capped at the video duration.
        videoView.setOnGestureSwipeRightListener(new IPolyvOnGestureSwipeRightListener() {
            @Override
            public void callback(boolean start, boolean end) {
                Log.d(TAG, String.format("SwipeRight %b %b", start, end));
                if (fastForwardPos == 0) {
                    fastForwardPos = videoView.getCurrentPosition();
                }
                if (end) {
                    // Keeps the final target within the duration.
                    if (fastForwardPos > videoView.getDuration()) {
                        fastForwardPos = videoView.getDuration();
                    }
                    // While not completed, a plain seek is enough; after completion, playback is
                    // restarted only when the target is before the end, so a swipe to the very end
                    // of a finished video does nothing.
                    if (!videoView.isCompletedState()) {
                        videoView.seekTo(fastForwardPos);
                    } else if (videoView.isCompletedState() && fastForwardPos != videoView.getDuration()) {
                        videoView.seekTo(fastForwardPos);
                        videoView.start();
                    }
                    fastForwardPos = 0;
                } else {
                    // Adds 10000 per intermediate callback, capped at the duration; e.g. with
                    // duration 60000 and position 45000, two callbacks give 55000 and then 60000.
                    fastForwardPos += 10000;
                    if (fastForwardPos > videoView.getDuration()) {
                        fastForwardPos = videoView.getDuration();
                    }
                }
            }
        });

        videoView.setOnGestureClickListener(new IPolyvOnGestureClickListener() {
            @Override
            public void callback(boolean start, boolean end) {
                // A tap toggles the controller only during playback or after an abnormal
                // completion; at other times taps are ignored.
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
     * Switches playback to a new URL; an empty or null URL leaves the current playback untouched.
     */
    public void play(String url, boolean isMustFromLocal) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (videoView != null) {
            // The current speed is passed to the controller through setSpeedT before release,
            // since release ends the old video.
            polyvPlayerMediaController.setSpeedT(videoView.getSpeed());
            videoView.release();
        }
        // The controller, buffering spinner and preview are cleared first, so nothing from the
        // previous video stays on screen while the new one loads.
        polyvPlayerMediaController.hide();//播放之前重置下控制器
        loadingProgress.setVisibility(View.GONE);
        polyvPlayerFirstStartView.hide();
        videoView.setVideoURI(Uri.parse(url));

    }

    /**
     * Wires the top back and share buttons, shows the placeholder preview, starts the detail
     * request and loads the description page into the WebView.
     */
    private void setData() {
        iv_course_back.setOnClickListener(this);
        iv_course_share.setOnClickListener(this);
        polyvPlayerFirstStartView.show(null, R.mipmap.list_loading);
        // favorite is still its default 0 here, so the box starts unchecked; the detail response
        // sets it again later.
        if (favorite == 1) {//已收藏
            cb_course_collection.setChecked(true);
        } else if (favorite == 0) {//未收藏
            cb_course_collection.setChecked(false);
        }
        getLoginData();
        // The description page is chosen by setid alone, with no login data.
        String detailUrl = "https://api.course-host.example/index.php/index/Courseset/course_description?setid=" + setid;//获取课程的简介
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webview.setWebViewClient(new WebViewClient());
        initWebSetting();
        Log.e("wswsw", "detailUrl:" + detailUrl);
        if (!TextUtils.isEmpty(detailUrl)) {
            webview.loadUrl(detailUrl); // 加载课程详情
        }
    }

    /**
     * JavaScript, DOM storage and the app cache are turned on for the description page; remote
     * debugging of web contents is enabled only on KitKat or later and only when the app is built
     * debuggable.
     */
    private void initWebSetting() {
        settings = webview.getSettings();
        settings.setTextSize(WebSettings.TextSize.NORMAL);
        settings.setJavaScriptCanOpenWindowsAutomatically(true); // 支持通过js打开新窗口
        settings.setJavaScriptEnabled(true); // 支持js
        settings.setSupportZoom(true); // 支持缩放
        settings.setBuiltInZoomControls(false); // 不显示缩放按钮
        settings.setUseWideViewPort(true); // 支持viewport
        settings.setLoadWithOverviewMode(true); // 调整到适合webview大小
        settings.setAppCacheEnabled(true); // 设置应用缓存
        settings.setDomStorageEnabled(true); // 设置DOM storage
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) { // webview调试
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    private void getLoginData() {
        // Token and uid are added to the detail URL only when Utils.getIsLogin() is true;
        // otherwise the anonymous URL with just setid is requested.
        final String token = SPUtils.getToken(context);
        final int uid = SPUtils.getUid(context);
        String url = Utils.getIsLogin() ? "https://api.course-host.example/index.php/index/courseset/detail?setid=" + setid + "&uid=" + uid + "&token=" + token : "https://api.course-host.example/index.php/index/courseset/detail?setid=" + setid;
        // The progress dialog is passed to the request, so the request can show it while it loads.
        new BasePostjsonRequest(context, TAG, url, dialog) {
            @Override
            protected void onSuccess(JSONObject data, Gson gson, int status) {
                // The response is parsed into Details, and its fields are copied into the activity
                // fields that onClick relies on later.
                BaseInfoBean<Details> detailsbaseInfoBean = BaseInfoBean.fromJson(data.toString(), Details.class);
                final Details detailsInfo = detailsbaseInfoBean.getInfo();
                setDetailData(detailsInfo);
                favorite = detailsInfo.getFavorite();
                buy = detailsInfo.getBuy();
                live_status = detailsInfo.getLive_status();
                roomid = detailsInfo.getOnline_interface();//直播页面id
                lesson_id = detailsInfo.getLesson_id();
                price = detailsInfo.getPrice();
                titile = detailsInfo.getTitle();
                logo = detailsInfo.getPicture();
                // Held as a final local so the start callback below plays the URL from this
                // response.
                final String videoUrl = detailsInfo.getVideo_url();
                polyvPlayerFirstStartView.setPlayButtonBackground(R.mipmap.icon_video);
                // The play button is shown only when the course has a video URL.
                if (!TextUtils.isEmpty(videoUrl)) {
                    polyvPlayerFirstStartView.playButton(true);
                } else {
                    polyvPlayerFirstStartView.playButton(false);

                }
                polyvPlayerFirstStartView.setCallback(new PolyvPlayerPreviewView.Callback() {
                    @Override
                    public void onClickStart() {
                        // Playback needs a login; a guest keeps the preview on screen and is sent
                        // to LoginActivity instead.
                        if (Utils.getIsLogin()) {
                            play(videoUrl, false);
                            setNoScroll(false);
                            CommTelShare.stopAudio(context);
                        } else {
                            polyvPlayerFirstStartView.show();
                            IntentUtils.startActivity(context, LoginActivity.class);
                        }

                    }
                });
                // Label rules: buy 0 shows the reserve label; buy 1 picks by live_status ("2"
                // live, "3" watch, anything else reserved, each with its own background); any
                // other buy value leaves the button unchanged.
                if (detailsInfo.getBuy() == 0) {//未购买
                    bt_course_promptly_sign.setText("预约");
                } else if (detailsInfo.getBuy() == 1) {//已购买
                    if (live_status.equals("2")) {//直播中
                        bt_course_promptly_sign.setText("直播中");
                        Drawable drawable = getResources().getDrawable(R.drawable.dot_bg_lan);
                        bt_course_promptly_sign.setBackground(drawable);
                    } else if (live_status.equals("3")) {
                        bt_course_promptly_sign.setText("观看");
                        Drawable drawable = getResources().getDrawable(R.drawable.dot_bg_f5);
                        bt_course_promptly_sign.setBackground(drawable);
                    } else {
                        bt_course_promptly_sign.setText("已预约");
                        Drawable drawable = getResources().getDrawable(R.drawable.dot_bg_hui);
                        bt_course_promptly_sign.setBackground(drawable);
                    }
                }
                // Re-applies the favorite checkbox now that favorite holds the server value.
                if (favorite == 1) {//已收藏
                    cb_course_collection.setChecked(true);
                } else if (favorite == 0) {//未收藏
                    cb_course_collection.setChecked(false);
                }
                ZtInfo ztInfo = detailsInfo.getZtInfo();
                if (ztInfo != null) {
                    String zt_url = ztInfo.getZt_url();
                    String zt_picture = ztInfo.getZt_picture();
                }

            }
        }.postjsonRequest();
    }

    //控制折叠标题栏是否随内容滚动，并显示或隐藏工具栏
    private void setNoScroll(boolean flag) {
        // flag true lets the collapsing layout scroll and exit until collapsed and shows the
        // toolbar; flag false clears all scroll flags so the app bar, and the player in it, stays
        // fixed, and hides the toolbar.
        AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) toolbarlayout.getLayoutParams();
        if (flag) {
            layoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
            toolBar.setVisibility(View.VISIBLE);
        } else {
            layoutParams.setScrollFlags(0);
            toolBar.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the loading placeholder with the course picture from the response.
     */
    private void setDetailData(Details detailsInfo) {
        polyvPlayerFirstStartView.show(detailsInfo.getPicture(), R.mipmap.list_loading);


    }

    /**
     * Creates the progress dialog and finds the bottom-bar views; the title is cleared so the
     * collapsing layout shows no title text.
     */
    @Override
    protected void initView() {
        dialog = new MyProgressDialog(OpenClassDetActivity.this);
        iv_course_back = (ImageView) findViewById(R.id.iv_course_back);
        iv_course_share = (ImageView) findViewById(R.id.iv_course_share);
        bottom = (LinearLayout) findViewById(R.id.bottom);
        RadioButton rb_course_consult = (RadioButton) findViewById(R.id.rb_course_consult);
        RadioButton rb_course_customer_service = (RadioButton) findViewById(R.id.rb_course_customer_service);
        cb_course_collection = (CheckBox) findViewById(R.id.cb_course_collection);
        bt_course_promptly_sign = (Button) findViewById(R.id.bt_course_promptly_sign);
        rb_course_consult.setOnClickListener(this);//咨询
        rb_course_customer_service.setOnClickListener(this);//客服
        cb_course_collection.setOnClickListener(this);
        bt_course_promptly_sign.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ivShare.setOnClickListener(this);

        toolbarlayout.setTitle("");
        appbarlyout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Toolbar alpha follows how far the app bar has collapsed; e.g. total scroll range
                // 300 and offset -150 give 0.5, so the toolbar fades in from 0 when expanded to 1
                // when collapsed.
                float scale = Float.valueOf(Math.abs(verticalOffset)) / Float.valueOf(appBarLayout.getTotalScrollRange());
                if(toolBar!=null){
                    toolBar.setAlpha(scale);
                }
                // Offset 0 means expanded, an offset at or past the total range means collapsed,
                // and anything between is intermediate; each branch acts only when the state
                // changes.
                if (verticalOffset == 0) {
                    if (state != CollapsingToolbarLayoutState.EXPANDED) {

                        state = CollapsingToolbarLayoutState.EXPANDED;//修改状态标记为展开
                    }
                } else {
                    if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                        if (state != CollapsingToolbarLayoutState.COLLAPSED) {
                            toolbarlayout.setTitle("");
                            //设置收缩状态
                            state = CollapsingToolbarLayoutState.COLLAPSED;//修改状态标记为折叠

                        }
                    } else {
                        if (state != CollapsingToolbarLayoutState.INTERNEDIATE) {
                            if (state == CollapsingToolbarLayoutState.COLLAPSED) {
                            }
                            state = CollapsingToolbarLayoutState.INTERNEDIATE;//修改状态标记为中间

                        }
                    }
                }
            }
        });

    }


    /**
     * Handles both the toolbar and the in-layout back/share buttons, plus the bottom-bar actions;
     * actions that call the server first check the network.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.iv_back:
            case R.id.iv_course_back://返回
                finish();
                break;

            case R.id.iv_course_share://分享
            case R.id.iv_share:
                // Shares the title and picture from the detail response; before it arrives both
                // are still null.
                CommTelShare.showShare(this, titile, null, logo,R.id.activity_course_detail);
                break;
            case R.id.rb_course_consult://咨询
                if (NetWorkUtils.isConnected(this)) {
                    IntentUtils.startActivity(context, webkfActivity.class);
                } else {//网络未连接
                    UIHelper.ToastMessage(OpenClassDetActivity.this, "网络暂未连接");
                }
                break;
            case R.id.rb_course_customer_service://客服
                CommTelShare.setTel(this);
                break;
            case R.id.cb_course_collection://收藏、取消收藏
                if (NetWorkUtils.isConnected(this)) {
                    if (Utils.getIsLogin()) {//已经登录
                        CommTelShare.setCollection(this, setid);
                    } else {//未登录
                        // The CheckBox has already toggled itself when this listener runs, so it
                        // is unchecked again when the favorite cannot be saved.
                        cb_course_collection.setChecked(false);
                        IntentUtils.startActivity(OpenClassDetActivity.this, LoginActivity.class);
                    }
                } else {//网络未连接
                    cb_course_collection.setChecked(false);
                    UIHelper.ToastMessage(OpenClassDetActivity.this, "网络暂未连接");
                }
                break;
            case R.id.bt_course_promptly_sign://即可预约

                if (NetWorkUtils.isConnected(this)) {
                    if (Utils.getIsLogin()) {
                        // buy 0 places a free order; otherwise only live_status "2" leads
                        // anywhere, into the live room.
                        if (buy == 0) {//判断是否购买
                            CommTelShare.setFreeOrder(this, setid);
                        } else {
                            //判断直播状态
                            if (live_status.equals("2")) {//直播中
                                int uid = SPUtils.getUid(context);
                                // The enrol request's response is only logged; the live room is
                                // opened from the participant request below, which does not wait
                                // for it.
                                setAddattend(uid, lesson_id);//添加学员到直播间
                                String url = "https://api.course-host.example/index.php/index/Live/getLessonStudent?uid=" + uid + "&lesson_id=" + lesson_id;//判断围观人数---进入直播也调用这个
                                new BasePostjsonRequest(context, TAG, url) {
                                    @Override
                                    protected void onSuccess(JSONObject data, Gson gson, int status) {
                                        Log.e("aaa", "data:" + data.toString());
                                        BaseInfosBean<LessonstudentBean> lessonstudentBeanBaseInfosBean = BaseInfosBean.fromJson(data.toString(), LessonstudentBean.class);
                                        courseUserInfo = lessonstudentBeanBaseInfosBean.getInfo();
                                        // Scans every participant, so if several have the role
                                        // "teacher" the last one's id is used; with none, techerid
                                        // keeps its earlier value.
                                        for (int i = 0; i < courseUserInfo.size(); i++) {
                                            if (courseUserInfo.get(i).getRole().equals("teacher")) {
                                                techerid = courseUserInfo.get(i).getUser_id();
                                            }
                                        }
                                        Intent intent = new Intent();
                                        intent.putExtra("roomid", roomid);
                                        // lesson_id is sent as an int, so it must be numeric or
                                        // parseInt throws.
                                        intent.putExtra("lesson_id", Integer.parseInt(lesson_id));
                                        intent.putExtra("techerid", techerid);
                                        intent.setClass(context, StudentLiveActivity.class);
                                        OpenClassDetActivity.this.startActivity(intent);
                                    }

                                    @Override
                                    protected void returnStatusZeroS(String returnS) {
                                        super.returnStatusZeroS(returnS);
                                    }
                                }.postjsonRequest();
                            } else {
                            }
                        }

                    } else { //未登录
                        IntentUtils.startActivity(OpenClassDetActivity.this, LoginActivity.class);
                    }
                } else {//网络未连接
                    UIHelper.ToastMessage(OpenClassDetActivity.this, "网络暂未连接");
                }
                break;
        }

    }

    /**
     * Asks the server to add this uid as an attendee of the lesson; the reply is only logged.
     */
    private void setAddattend(int uid, String lesson_id) {
        String addUrl = "https://api.course-host.example/index.php/index/Live/addattend?uid=" + uid + "&course_lesson=" + lesson_id;//添加学员到直播间
        new BasePostjsonRequest(context, TAG, addUrl) {
            @Override
            protected void onSuccess(JSONObject data, Gson gson, int status) {
                Log.e("aaa", "data:" + data.toString());
            }
        }.postjsonRequest();
    }

    /**
     * 清除视频手势信息
     */
    private void clearGestureInfo() {
        // Called from onPause so gesture state does not carry over after the screen leaves the
        // foreground.
        videoView.clearGestureInfo();
    }


    /**
     * 界面显示
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Resumes only when onStop recorded that the player was playing.
        if (isPlay) {
            videoView.onActivityResume();
        }
    }

    /**
     * 界面暂停
     */
    @Override
    protected void onPause() {
        super.onPause();
        //视频手势清除
        clearGestureInfo();
    }

    /**
     * onActivityStop's return value is stored in isPlay, and onResume uses it to decide whether to
     * resume.
     */
    @Override
    protected void onStop() {
        super.onStop();
        isPlay = videoView.onActivityStop();
    }

    /**
     * 界面销毁
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is destroyed first; the preview and controller are then hidden and disabled,
        // and EventBus delivery stops last.
        videoView.destroy();
        polyvPlayerFirstStartView.hide();
        polyvPlayerMediaController.disable();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Layout that holds every view bound or found in this activity.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_open_class_det;
    }


}
