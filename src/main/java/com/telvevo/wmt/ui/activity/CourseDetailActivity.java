/*
 * Shows one course's detail page: a video player over a collapsing app bar, then either a
 * detail/catalog pager or a web description, and a bottom bar for favoriting, enrolling,
 * consulting and calling. initData reads the course from the launching intent, calls setData to
 * fill the header and configures the player. setData calls getLoginData, whose detail response
 * decides between the open-class layout (is_gkk "1") and the regular one, and sets the labels,
 * purchase flags and video source that onClick and play read later. That request runs again on
 * every onResume and after each free order, so the page reflects login or enrollment done
 * elsewhere. Playback starts from the preview's start button, the open-class button, or an
 * EventPlay arriving on the EventBus; the EventBus registration in initData is matched by the
 * unregister in onDestroy.
 */
package com.telvevo.wmt.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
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

import com.chenantao.autolayout.AutoLinearLayout;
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
import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.telvevo.wmt.R;
import com.telvevo.wmt.adapter.MyPagerStateAdapter;
import com.telvevo.wmt.base.BaseActivity;
import com.telvevo.wmt.bean.BaseInfoBean;
import com.telvevo.wmt.bean.BaseInfosBean;
import com.telvevo.wmt.bean.Details;
import com.telvevo.wmt.bean.EventPlay;
import com.telvevo.wmt.bean.HomeCourseInfo;
import com.telvevo.wmt.bean.OrderAffirmInfoBean;
import com.telvevo.wmt.bean.ZtInfo;
import com.telvevo.wmt.live.activity.StudentLiveActivity;
import com.telvevo.wmt.live.tic.bean.LessonstudentBean;
import com.telvevo.wmt.ui.fragment.DetailFragment;
import com.telvevo.wmt.ui.fragment.VideoCatalogFragment;
import com.telvevo.wmt.ui.webkf.webkfActivity;
import com.telvevo.wmt.utils.CommTelShare;
import com.telvevo.wmt.utils.IntentUtils;
import com.telvevo.wmt.utils.NetWorkUtils;
import com.telvevo.wmt.utils.PriceFormatUtils;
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
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Handles clicks for every view wired in initView and setData, and takes DetailFragment's callback
 * so a course picked inside the detail fragment reloads this page.
 */
public class CourseDetailActivity extends BaseActivity implements View.OnClickListener, DetailFragment.OnOneFragmentClickListener {

    public static final String TAG = "CourseDetailActivity";
    private MyProgressDialog dialog;
    private ImageView iv_course_back;
    private ImageView iv_course_share;
    private LinearLayout bottom;
    private CheckBox cb_course_collection;
    private Button bt_course_promptly_sign;
    /**
     * Course summary from the intent extra "data", or from onArticleClick's fetch; setData copies
     * setid, title, picture and validity from it only when it is non-null.
     */
    private HomeCourseInfo datas;
    private SlidingTabLayout tablayout_detail;
    private ViewPager vp_detail;
    /**
     * Holds the detail and catalog fragments after setDetailData runs for a regular course; it is
     * cleared before each refill so repeated detail loads do not stack pages.
     */
    private List<Fragment> fragmentLists = new ArrayList<>();
    /**
     * Tab titles, added once in initView and matched by index to fragmentLists.
     */
    private List<String> titles = new ArrayList<>();
    private MyPagerStateAdapter pagerAdapter;
    private WebSettings settings;
    /**
     * Course set id sent with every request: the intent's "setid" extra (0 if missing), replaced
     * by datas.getSetid() whenever course data is present.
     */
    private int setid;
    /**
     * Video source from the latest detail response: a URL for open classes, otherwise a video id
     * passed to setVid.
     */
    private String video;

    @Override
    public void onArticleClick(String setId) {
        dialog.show();
        String url = "https://api.course-site.example/index.php/index/courseset/getDetail?setid=" + setId;
        new BasePostjsonRequest(CourseDetailActivity.this.context, "aaa", url, dialog) {

            @Override
            protected void onSuccess(JSONObject data, Gson gson, int totalPages) {
                BaseInfoBean bean = BaseInfoBean.fromJson(data.toString(), HomeCourseInfo.class);
                datas = (HomeCourseInfo) bean.getInfo();
                if (datas != null) {
                    // Pins the app bar and hides the toolbar before the new course is shown.
                    setNoScroll(false);
                    setData();
                }
            }

            @Override
            protected void onFinish(boolean isOk) {
                super.onFinish(isOk);
            }

        }.postjsonRequest();
    }

    @Subscribe
    public void onEvent(EventPlay play) {
        setNoScroll(false);
        polyvPlayerFirstStartView.playButton(true);
        polyvPlayerMediaController.setlandTitle(play.getTitle());
        play(play.getUrl(), false, "");
        CommTelShare.stopAudio(context);
    }

    @Override
    protected void initData() {
        EventBus.getDefault().register(this);
        if (NetWorkUtils.isConnected(this)) {
            dialog.show();
            Intent intent = getIntent();
            datas = (HomeCourseInfo) intent.getSerializableExtra("data");
            intentType = intent.getStringExtra("intentType");
            setid = intent.getIntExtra("setid", 0);
            // Runs after setid is read because setData keeps the intent's setid when no course
            // object was passed, and its detail request needs that id.
            setData();
            initPolyv();
        } else {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            UIHelper.ToastMessage(CourseDetailActivity.this, "网络暂未连接");
        }
    }

    /**
     * Polyv初始化操作
     */
    private void initPolyv() {
        initPlayerView();
        // 根据屏幕宽度，它的16:9高度
        PolyvScreenUtils.generateHeight16_9(this);

        int configPlayMode = getIntent().getIntExtra("playMode", PlayMode.portrait.getCode());
        PlayMode playMode = PlayMode.getPlayMode(configPlayMode);
        if (playMode == null) {
            playMode = PlayMode.portrait;
        }
        switch (playMode) {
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
     * 初始化播放器的配置
     */
    private void initPlayerView() {
        polyvPlayerMediaController.initConfig(viewLayoutParent);
        polyvPlayerMediaController.setOnScreenClickListenerr(new PolyvPlayerMediaController.OnScreenClickListener() {
            // Last orientation reported by the controller; it is read only inside this callback.
            public boolean isLand;

            @Override
            public void onScreenListener(boolean isLandscape) {
                isLand = isLandscape;
                Log.e("sssss", "isLand:" + isLand);
                if (isLand == true) {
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
        polyvPlayerMediaController.getIvFinish().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 隐藏目录功能
        polyvPlayerMediaController.getTvCatalog().setVisibility(View.GONE);

        // Turns on ads, teaser, questions, subtitles, preloading, marquee, continuing from the
        // last position, and gesture detection for the gesture listeners below.
        videoView.setOpenAd(true);
        videoView.setOpenTeaser(true);
        videoView.setOpenQuestion(true);
        videoView.setOpenSRT(true);
        videoView.setOpenPreload(true, 2);
        videoView.setOpenMarquee(true);
        videoView.setAutoContinue(true);
        videoView.setNeedGestureDetector(true);

        ((PolyvVideoViewListenerEvent) videoView).setOnPreparedListener(new IPolyvOnPreparedListener2() {
            @Override
            public void onPrepared() {
                polyvPlayerMediaController.preparedView();
            }
        });

        videoView.setOnVideoStatusListener(new IPolyvOnVideoStatusListener() {

            @Override
            public void onStatus(int status) {
                // Status codes below 60 are shown to the user as an error toast with the code; all
                // others are only logged.
                if (status < 60) {
                    Toast.makeText(CourseDetailActivity.this, "状态错误 " + status, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d(TAG, String.format("状态正常 %d", status));
                }
            }
        });

        videoView.setOnVideoPlayErrorListener(new IPolyvOnVideoPlayErrorListener2() {

            @Override
            public boolean onVideoPlayError(@PolyvPlayErrorReason.PlayErrorReason int reason) {
                String errorContent = PolyvErrorMessageUtils.getPlayErrorMessage(reason) + "(error code " + reason + ")";

                AlertDialog.Builder builder = new AlertDialog.Builder(CourseDetailActivity.this);
                builder.setTitle("错误");
                builder.setMessage(errorContent);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                if (videoView.getWindowToken() != null) {
                    builder.show();
                }
                return true;
            }
        });

        videoView.setOnErrorListener(new IPolyvOnErrorListener2() {

            @Override
            public boolean onError() {
                Toast.makeText(CourseDetailActivity.this, "当前视频无法播放，请尝试切换网络重新播放或者向管理员反馈(error code 20001)", Toast.LENGTH_SHORT).show();
                return true;
            }

        });

        videoView.setOnAdvertisementEventListener(new IPolyvOnAdvertisementEventListener2() {

            @Override
            public void onShow(PolyvADMatterVO polyvADMatterVO) {
                Log.i(TAG, "开始播放视频广告");
            }

            @Override
            public void onClick(PolyvADMatterVO polyvADMatterVO) {
                if (!TextUtils.isEmpty(polyvADMatterVO.getAddrUrl())) {
                    try {
                        // Built only to check the address; the URL object itself is discarded.
                        new URL(polyvADMatterVO.getAddrUrl());
                    } catch (MalformedURLException exception) {
                        Log.e(TAG, PolyvSDKUtil.getExceptionFullMessage(exception, -1));
                        return;
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(polyvADMatterVO.getAddrUrl()));
                    startActivity(intent);
                }
            }
        });

        ((PolyvVideoViewListenerEvent) videoView).setOnCompletionListener(new IPolyvOnCompletionListener2() {

            @Override
            public void onCompletion() {
            }
        });

        videoView.setOnGestureLeftUpListener(new IPolyvOnGestureLeftUpListener() {

            @Override
            public void callback(boolean start, boolean end) {
                Log.d(TAG,
                        String.format("LeftUp %b %b brightness %d", start, end,
                                videoView.getBrightness(CourseDetailActivity.this)));

                int brightness = videoView.getBrightness(CourseDetailActivity.this) + 5;
                if (brightness > 100) {
                    brightness = 100;
                }
                videoView.setBrightness(CourseDetailActivity.this, brightness);
            }
        });

        videoView.setOnGestureLeftDownListener(new IPolyvOnGestureLeftDownListener() {

            @Override
            public void callback(boolean start, boolean end) {
                Log.d(TAG,
                        String.format("LeftDown %b %b brightness %d", start, end,
                                videoView.getBrightness(CourseDetailActivity.this)));
                // Each downward callback lowers brightness by 5, floored at 0; 3 becomes 0.
                int brightness = videoView.getBrightness(CourseDetailActivity.this) - 5;
                if (brightness < 0) {
                    brightness = 0;
                }
                videoView.setBrightness(CourseDetailActivity.this, brightness);
            }
        });

        videoView.setOnGestureRightUpListener(new IPolyvOnGestureRightUpListener() {
            @Override
            public void callback(boolean start, boolean end) {
                Log.d(TAG,
                        String.format("RightUp %b %b volume %d", start, end, videoView.getVolume()));
                // Right-side upward callbacks raise volume by 10 up to 100; 95 becomes 100.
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
                Log.d(TAG,
                        String.format("RightDown %b %b volume %d", start, end, videoView.getVolume()));
                // Right-side downward callbacks lower volume by 10 down to 0; 4 becomes 0.
                int volume = videoView.getVolume() - 10;
                if (volume < 0) {
                    volume = 0;
                }
                videoView.setVolume(volume);
            }
        });

        videoView.setOnGestureSwipeLeftListener(new IPolyvOnGestureSwipeLeftListener() {
            // Rewinds in 10-second steps while the swipe lasts and seeks once when it ends.
            // fastForwardPos of 0 means no swipe is in progress, so the first callback seeds it
            // from the current position. Example: at 25000 ms, three non-final callbacks give
            // 15000, 5000, then -5000, which is stored as -1; at the end -1 is clamped to 0, the
            // video seeks to the start, and a completed video is restarted. The position is reset
            // to 0 afterwards.
            @Override
            public void callback(boolean start, boolean end) {
                Log.d(TAG, String.format("SwipeLeft %b %b", start, end));
                if (fastForwardPos == 0) {
                    fastForwardPos = videoView.getCurrentPosition();
                }

                if (end) {
                    if (fastForwardPos < 0) {
                        fastForwardPos = 0;
                    }
                    videoView.seekTo(fastForwardPos);
                    if (videoView.isCompletedState()) {
                        videoView.start();
                    }
                    fastForwardPos = 0;
                } else {
                    fastForwardPos = fastForwardPos - 10000;
                    // 0 cannot be stored here because it would read as "no swipe" and the next
                    // callback would reseed from the current position.
                    if (fastForwardPos <= 0) {
                        fastForwardPos = -1;
                    }
                }
            }
        });

        videoView.setOnGestureSwipeRightListener(new IPolyvOnGestureSwipeRightListener() {

            @Override
            public void callback(boolean start, boolean end) {
                Log.d(TAG, String.format("SwipeRight %b %b", start, end));
                if (fastForwardPos == 0) {
                    fastForwardPos = videoView.getCurrentPosition();
                }

                if (end) {
                    if (fastForwardPos > videoView.getDuration()) {
                        fastForwardPos = videoView.getDuration();
                    }

                    if (!videoView.isCompletedState()) {
                        videoView.seekTo(fastForwardPos);
                    } else if (videoView.isCompletedState() && fastForwardPos != videoView.getDuration()) {
                        videoView.seekTo(fastForwardPos);
                        videoView.start();
                    }
                    fastForwardPos = 0;
                } else {
                    fastForwardPos = fastForwardPos + 10000;
                    if (fastForwardPos > videoView.getDuration()) {
                        fastForwardPos = videoView.getDuration();
                    }
                }
            }
        });

        videoView.setOnGestureClickListener(new IPolyvOnGestureClickListener() {

            @Override
            public void callback(boolean start, boolean end) {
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
     * 播放视频：公开课按地址播放，其余按 vid 播放
     */
    public void play(String videoId, boolean autoContinue, String is_gkk) {
        if (TextUtils.isEmpty(videoId)) {
            return;
        }
        if (videoView != null) {
            polyvPlayerMediaController.setSpeedT(videoView.getSpeed());
            videoView.release();
        }
        polyvPlayerMediaController.hide();
        loadingProgress.setVisibility(View.GONE);

        polyvPlayerFirstStartView.hide();

        if (is_gkk.equals("1")) {
            videoView.setVideoURI(Uri.parse(videoId));
        } else {
            videoView.setVid(videoId, bitrate, autoContinue);
        }

    }

    /**
     * Copies the header fields from datas when present, wires the header icons, shows the preview
     * with a loading image, and mirrors favorite into the checkbox. It then requests the details.
     * favorite values other than 0 and 1 leave the checkbox as it is.
     */
    private void setData() {
        if (datas != null) {
            setid = datas.getSetid();
            titile = datas.getTitle();
            tvTitleDetail.setText(titile);
            logo = datas.getPicture();
            validity = datas.getValidity();
        }
        iv_course_back.setOnClickListener(this);
        iv_course_share.setOnClickListener(this);

        polyvPlayerFirstStartView.show(null, R.mipmap.list_loading);
        if (favorite == 1) {
            cb_course_collection.setChecked(true);
        } else if (favorite == 0) {
            cb_course_collection.setChecked(false);
        }
        getLoginData();
    }

    /**
     * Requests course details; only the logged-in form of the URL carries uid and token.
     */
    private void getLoginData() {
        String token = SPUtils.getToken(context);
        int uid = SPUtils.getUid(context);

        String url = "";
        if (Utils.getIsLogin()) {
            url = "https://api.course-site.example/index.php/index/courseset/detail?setid=" + setid + "&uid=" + uid + "&token=" + token;
        } else {
            url = "https://api.course-site.example/index.php/index/courseset/detail?setid=" + setid;
        }

        new BasePostjsonRequest(CourseDetailActivity.this.context, TAG, url, dialog) {
            @Override
            protected void onSuccess(JSONObject data, Gson gson, int totalPages) {
                BaseInfoBean bean = BaseInfoBean.fromJson(data.toString(), Details.class);
                Details info = (Details) bean.getInfo();

                // Kept for the open-class button in onClick, which acts on the values from the
                // latest response.
                infobuy = info.getBuy();
                infolivestatus = info.getLive_status();
                info_isgkk = info.getIs_gkk();
                // Open-class layout. The label follows live_status and buy. Status "3" gives the
                // watch label whatever buy is. Otherwise buy 0 gives the reserve label and keeps
                // the current background. buy 1 with status "2" gives the live label on the blue
                // background. buy 1 with any other status gives the reserved label. A buy value
                // other than 0 or 1 leaves the label unchanged.
                if (info.getIs_gkk().equals("1")) {
                    ll_f_gkk_det.setVisibility(View.GONE);
                    ll_gkk_det.setVisibility(View.VISIBLE);
                    bt_gkk_type.setVisibility(View.VISIBLE);
                    bt_f_gkk_type.setVisibility(View.GONE);

                    if (info.getLive_status().equals("3")) {
                        bt_gkk_type.setText("观看");
                        bt_gkk_type.setBackground(getResources().getDrawable(R.drawable.dot_bg_f5));
                    } else {
                        if (info.getBuy() == 0) {
                            bt_gkk_type.setText("预约");
                        } else if (info.getBuy() == 1) {
                            if (info.getLive_status().equals("2")) {
                                bt_gkk_type.setText("直播中");
                                bt_gkk_type.setBackground(getResources().getDrawable(R.drawable.dot_bg_lan));
                            } else if (info.getLive_status().equals("3")) {
                                bt_gkk_type.setText("观看");
                                bt_gkk_type.setBackground(getResources().getDrawable(R.drawable.dot_bg_f5));
                            } else {
                                bt_gkk_type.setText("已预约");
                                bt_gkk_type.setBackground(getResources().getDrawable(R.drawable.dot_bg_hui));
                            }
                        }
                    }

                    // Lesson id and room are kept for entering the live classroom from onClick;
                    // open classes take their video from the video URL field, regular courses from
                    // the video field.
                    lesson_id = info.getLesson_id();
                    roomid = info.getOnline_interface();
                    video = info.getVideo_url();
                } else {
                    ll_f_gkk_det.setVisibility(View.VISIBLE);
                    ll_gkk_det.setVisibility(View.GONE);
                    bt_gkk_type.setVisibility(View.GONE);
                    bt_f_gkk_type.setVisibility(View.VISIBLE);
                    video = info.getVideo();
                }

                //详情页加载
                setDetailData(info);

                // Read after setDetailData; buy and price choose the enroll label below and the
                // order path in onClick.
                favorite = info.getFavorite();
                buy = info.getBuy();
                price = info.getPrice();

                polyvPlayerFirstStartView.setPlayButtonBackground(R.mipmap.icon_video);

                // The start button is enabled only for a regular course with a video; open classes
                // are played from bt_gkk_type in onClick.
                if (!TextUtils.isEmpty(video)) {
                    if (info.getIs_gkk().equals("1")) {
                        polyvPlayerFirstStartView.playButton(false);
                    } else {
                        polyvPlayerFirstStartView.playButton(true);
                    }
                } else {
                    polyvPlayerFirstStartView.playButton(false);
                }

                polyvPlayerFirstStartView.setCallback(new PolyvPlayerPreviewView.Callback() {
                    @Override
                    public void onClickStart() {
                        if (Utils.getIsLogin()) {
                            play(video, false, info.getIs_gkk());
                            setNoScroll(false);
                            CommTelShare.stopAudio(context);
                        } else {
                            polyvPlayerFirstStartView.show();
                            IntentUtils.startActivity(context, LoginActivity.class);
                        }
                    }
                });

                // An open-class entry shows the reserve label for buy 0 and the go-watch label for
                // buy 1. Otherwise any nonzero buy gives the enter-study label. An unpurchased
                // course gets the free-study label when its formatted price is "0.00" and the
                // enroll-now label otherwise. onClick compares these texts, so changing a label
                // changes which order call is made.
                if (intentType != null && intentType.equals("公开课")) {
                    if (info.getBuy() == 0) {
                        bt_course_promptly_sign.setText("预约");
                    } else if (info.getBuy() == 1) {
                        bt_course_promptly_sign.setText("去观看");
                    }
                } else {
                    if (buy != 0) {
                        bt_course_promptly_sign.setText("进入学习");
                    } else {
                        if (PriceFormatUtils.forMatPrice(price).equals("0.00")) {
                            bt_course_promptly_sign.setText("马上学习");
                        } else {
                            bt_course_promptly_sign.setText("立即报名");
                        }
                    }
                }

                if (favorite == 1) {
                    cb_course_collection.setChecked(true);
                } else if (favorite == 0) {
                    cb_course_collection.setChecked(false);
                }

                ZtInfo ztInfo = info.getZtInfo();
                // The VIP button gets a handler only when the response has a special-topic object:
                // an empty topic URL opens the customer-service web page, any other opens the
                // topic page with its title.
                if (ztInfo != null) {
                    String zt_url = ztInfo.getZt_url();
                    ztInfo.getZt_picture();
                    // 会员专题点击事件
                    btCourseVipOne.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (TextUtils.isEmpty(zt_url)) {
                                IntentUtils.startActivity(context, webkfActivity.class);
                            } else {
                                Utils.intentCommon(context, zt_url, ztInfo.getZt_title(), null);
                            }
                        }
                    });
                }

            }

        }.postjsonRequest();

    }

    /**
     * true lets the collapsing header scroll and collapse with the content and shows the toolbar;
     * false clears all scroll flags, which pins the header, and hides the toolbar.
     */
    private void setNoScroll(boolean isScroll) {
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbarlayout.getLayoutParams();
        if (isScroll) {
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
            toolBar.setVisibility(View.VISIBLE);
        } else {
            params.setScrollFlags(0);
            toolBar.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the course picture in the preview, then fills the description. Open classes load the
     * description page for setid into the WebView. Regular courses get a new detail and catalog
     * fragment pair that share one argument bundle holding the course, its title and the details,
     * and this pair replaces any earlier one.
     */
    private void setDetailData(Details info) {
        polyvPlayerFirstStartView.show(info.getPicture(), R.mipmap.list_loading);
        if (info.getIs_gkk().equals("1")) {

            String detailUrl = "https://api.course-site.example/index.php/index/Courseset/course_description?setid=" + setid;
            // A plain WebViewClient keeps link navigation inside this WebView instead of handing
            // it to a browser.
            webview.setWebViewClient(new WebViewClient());
            initWebSetting();

            Log.e("wswsw", "detailUrl:" + detailUrl);
            if (!TextUtils.isEmpty(detailUrl)) {
                webview.loadUrl(detailUrl);
            }
        } else {
            DetailFragment detailFragment = new DetailFragment();
            VideoCatalogFragment videoCatalogFragment = new VideoCatalogFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", datas);
            bundle.putString("title", titile);
            bundle.putSerializable("detailInfo", info);
            detailFragment.setArguments(bundle);
            videoCatalogFragment.setArguments(bundle);
            // Without clearing, each detail reload (every onResume, for example) would append
            // another fragment pair.
            if (fragmentLists.size() > 0) {
                vp_detail.removeAllViewsInLayout();
                fragmentLists.clear();
            }
            fragmentLists.add(detailFragment);
            fragmentLists.add(videoCatalogFragment);
            pagerAdapter = new MyPagerStateAdapter(this.getSupportFragmentManager(), fragmentLists, titles);
            vp_detail.setAdapter(pagerAdapter);
            tablayout_detail.setViewPager(vp_detail);
        }
    }

    /**
     * Enables JavaScript, DOM storage and the app cache, fits wide pages to the screen, and turns
     * on web debugging only on KitKat or later in a debuggable build.
     */
    private void initWebSetting() {
        settings = webview.getSettings();
        settings.setTextSize(WebSettings.TextSize.NORMAL);
        //设置在js中能够打开新的窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        //设置是否支持缩放
        settings.setSupportZoom(true);
        //设置是否使用内置的缩放机制
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            //开启网页调试
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    @Override
    protected void initView() {
        dialog = new MyProgressDialog(this);
        iv_course_back = (ImageView) findViewById(R.id.iv_course_back);
        iv_course_share = (ImageView) findViewById(R.id.iv_course_share);
        bottom = (LinearLayout) findViewById(R.id.bottom);
        RadioButton rb_course_consult = (RadioButton) findViewById(R.id.rb_course_consult);
        RadioButton rb_course_customer_service = (RadioButton) findViewById(R.id.rb_course_customer_service);
        cb_course_collection = (CheckBox) findViewById(R.id.cb_course_collection);
        bt_course_promptly_sign = (Button) findViewById(R.id.bt_course_promptly_sign);

        rb_course_consult.setOnClickListener(this);
        rb_course_customer_service.setOnClickListener(this);
        cb_course_collection.setOnClickListener(this);
        bt_course_promptly_sign.setOnClickListener(this);
        bt_gkk_type.setOnClickListener(this);

        tablayout_detail = (SlidingTabLayout) findViewById(R.id.tablayout_detail);
        vp_detail = (ViewPager) findViewById(R.id.vp_detail);

        titles.add("详 情");
        titles.add("目 录");

        ivBack.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        toolbarlayout.setTitle("");
        setNoScroll(false);
        appbarlyout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Toolbar alpha is the collapsed fraction of the header: an offset of -300 with a
                // scroll range of 600 gives 0.5.
                float px = Float.valueOf(Math.abs(verticalOffset)) / Float.valueOf(appBarLayout.getTotalScrollRange());
                if (toolBar != null) {
                    toolBar.setAlpha(px);
                }

                // Sorts the offset into expanded, collapsed or in between, acting only when the
                // state changes; the title is cleared only on entering the collapsed state.
                if (verticalOffset == 0) {
                    if (state != CollapsingToolbarLayoutState.EXPANDED) {
                        state = CollapsingToolbarLayoutState.EXPANDED;//修改状态标记为展开
                    }
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    if (state != CollapsingToolbarLayoutState.COLLAPSED) {
                        toolbarlayout.setTitle("");
                        state = CollapsingToolbarLayoutState.COLLAPSED;//修改状态标记为折叠
                    }
                } else {
                    if (state != CollapsingToolbarLayoutState.INTERNEDIATE) {
                        state = CollapsingToolbarLayoutState.INTERNEDIATE;//修改状态标记为中间
                    }
                }
            }
        });
    }

    /**
     * Header collapse state tracked by the offset listener in initView.
     */
    private enum CollapsingToolbarLayoutState {
        EXPANDED,//展开
        COLLAPSED,//折叠
        INTERNEDIATE;//中间
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_course_back: //退出
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_share:
            case R.id.iv_course_share: //分享
                CommTelShare.showShare(this, titile, null, logo, R.id.activity_course_detail);
                break;
            case R.id.cb_course_collection: //收藏
                // Favoriting needs a connection and a login. On either failure the checkbox is set
                // back to unchecked, because the click has already toggled it before this handler
                // runs.
                if (NetWorkUtils.isConnected(this)) {
                    if (Utils.getIsLogin()) {
                        CommTelShare.setCollection(this, setid);
                    } else {
                        cb_course_collection.setChecked(false);
                        IntentUtils.startActivity(this, LoginActivity.class);
                    }
                } else {
                    cb_course_collection.setChecked(false);
                    UIHelper.ToastMessage(this, "网络暂未连接");
                }
                break;
            case R.id.bt_course_promptly_sign: //立即报名
                if (NetWorkUtils.isConnected(this)) {
                    if (Utils.getIsLogin()) {
                        // buy 0 means not enrolled. The free-study or reserve label places a free
                        // order, and any other label places a paid order with title, logo, price
                        // and validity. An enrolled user goes to the study screen.
                        if (buy == 0) {
                            if (bt_course_promptly_sign.getText().equals("马上学习") || bt_course_promptly_sign.getText().equals("预约")) {
                                CommTelShare.setFreeOrder(this, setid);
                            } else {
                                CommTelShare.setOrder(this, setid, titile, logo, price, validity);
                            }
                        } else {
                            IntentUtils.startActivity(context, StudyActivity.class);
                        }
                    } else {
                        IntentUtils.startActivity(this, LoginActivity.class);
                    }
                } else {
                    UIHelper.ToastMessage(this, "网络暂未连接");
                }
                break;
            case R.id.rb_course_consult: //课程咨询
                if (NetWorkUtils.isConnected(this)) {
                    IntentUtils.startActivity(context, webkfActivity.class);
                } else {
                    UIHelper.ToastMessage(this, "网络暂未连接");
                }
                break;
            case R.id.rb_course_customer_service: //客服热线
                CommTelShare.setTel(this);
                break;
            // Open-class button, login required. For an ended live (status "3") it plays the
            // recording; when not reserved it first sends a free order, which runs asynchronously,
            // so playback starts without waiting for it. For a live that has not ended, reserved
            // users join only when the status is "2": attendance is recorded and the lesson's
            // student list is fetched to find the teacher. Unreserved users get a free
            // reservation.
            case R.id.bt_gkk_type:
                if (Utils.getIsLogin()) {
                    if (infolivestatus.equals("3")) {
                        if (infobuy == 1) {
                            play(video, false, info_isgkk);
                            setNoScroll(false);
                            CommTelShare.stopAudio(context);
                        } else {  //直播结束的课程先免费预约再观看
                            setFreeOrder(this, setid);
                            play(video, false, info_isgkk);
                            setNoScroll(false);
                            CommTelShare.stopAudio(context);
                        }
                    } else {
                        if (infobuy == 1) {
                            if (infolivestatus.equals("3")) {
                                play(video,false,info_isgkk);
                                setNoScroll(false);
                                CommTelShare.stopAudio(context);
                            } else {
                                if (infolivestatus.equals("2")) {
                                    int uid = SPUtils.getUid(context);
                                    setAddattend(uid, lesson_id);
                                    String url = "https://api.course-site.example/index.php/index/Live/getLessonStudent?uid=" + uid + "&lesson_id=" + lesson_id;
                                    new BasePostjsonRequest(CourseDetailActivity.this.context, TAG, url) {

                                        @Override
                                        protected void onSuccess(JSONObject data, Gson gson, int totalPages) {
                                            Log.e("aaa", "data:" + data.toString());
                                            BaseInfosBean bean = BaseInfosBean.fromJson(data.toString(), LessonstudentBean.class);
                                            courseUserInfo = bean.getInfo();
                                            // The last entry with the teacher role wins; if there
                                            // is none, techerid keeps its previous value.
                                            for (int i = 0; i < courseUserInfo.size(); i++) {
                                                if (courseUserInfo.get(i).getRole().equals("teacher")) {
                                                    String user_id = courseUserInfo.get(i).getUser_id();
                                                    techerid = user_id;
                                                }
                                            }
                                            Intent intent = new Intent();
                                            intent.putExtra("roomid", roomid);
                                            // lesson_id must be a numeric string, since parseInt
                                            // throws on anything else.
                                            intent.putExtra("lesson_id", Integer.parseInt(lesson_id));
                                            intent.putExtra("techerid", techerid);
                                            intent.setClass(context, StudentLiveActivity.class);
                                            startActivity(intent);
                                        }

                                        @Override
                                        protected void returnStatusZeroS(String msg) {
                                            super.returnStatusZeroS(msg);
                                        }

                                    }.postjsonRequest();

                                }
                            }

                        } else { //未预约时免费预约
                            setFreeOrder(this, setid);
                        }
                    }
                } else {
                    IntentUtils.startActivity(context, LoginActivity.class);
                }
                break;

        }
    }

    /**
     * @param context 上下文对象
     * @param setid   课程id
     */
    public void setFreeOrder(Context context, int setid) {
        final MyProgressDialog dialog = new MyProgressDialog(context);
        dialog.show();
        String token = (String) SPUtils.getData(context, "UserInfo", "token", "");
        int uid = (int) SPUtils.getData(context, "UserInfo", "uid", 0);
        String url = "https://api.course-site.example/index.php/index/coursemember/freeadd?setid=" + setid + "&uid=" + uid + "&token=" + token;
        new BasePostjsonRequest(context, "setOrder", url, dialog) {

            @Override
            protected void onSuccess(JSONObject data, Gson gson, int totalPages) {
                BaseInfoBean baseInfoBean = BaseInfoBean.fromJson(data.toString(), OrderAffirmInfoBean.class);
                UIHelper.ToastMessage(context, baseInfoBean.getMsg());
                getLoginData();
            }

            @Override
            protected void returnStatusZeroS(String msg) {
                super.returnStatusZeroS(msg);
                UIHelper.ToastMessage(context, msg);
            }
        }.postjsonRequest();
    }

    //点击直播按钮的时候添加观看数据
    private void setAddattend(int uid, String course_lesson) {
        String url = "https://api.course-site.example/index.php/index/Live/addattend?uid=" + uid + "&course_lesson=" + course_lesson;
        new BasePostjsonRequest(CourseDetailActivity.this.context, TAG, url) {

            @Override
            protected void onSuccess(JSONObject data, Gson gson, int totalPages) {
                Log.e("aaa", "data:" + data.toString());
            }

        }.postjsonRequest();
    }

    //清除手势提示信息
    private void clearGestureInfo() {
        videoView.clearGestureInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isPlay) {
            videoView.onActivityResume();
        }

        getLoginData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        clearGestureInfo();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Records whether the video was playing when stopped; onResume reads it.
        isPlay = videoView.onActivityStop();
    }

    @Override
    protected void onDestroy() {
        // Destroys the video view, hides the preview, disables the controller and unregisters from
        // the EventBus to match the registration in initData.
        super.onDestroy();
        videoView.destroy();

        polyvPlayerFirstStartView.hide();
        polyvPlayerMediaController.disable();

        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_course_detail;
    }

    //********************************polyv定义的变量***********************************//

    PolyvVideoView videoView;
    /**
     * Buffering indicator handed to the video view; play hides it whenever a new source loads.
     */
    ProgressBar loadingProgress;
    PolyvPlayerMediaController polyvPlayerMediaController;
    /**
     * Preview overlay with the cover image and start button; its start callback is replaced after
     * each detail response.
     */
    PolyvPlayerPreviewView polyvPlayerFirstStartView;
    RelativeLayout viewLayoutParent;
    Toolbar toolBar;

    PolyvMarqueeView marqueeView;

    CoordinatorLayout allTop;
    AutoRelativeLayout arlPlayvideo;
    Button btCourseVipOne;
    TextView tvTitleDetail;
    CollapsingToolbarLayout toolbarlayout;
    AppBarLayout appbarlyout;
    ImageView ivShare;
    ImageView ivBack;
    private String lesson_id;
    private String roomid;
    WebView webview;
    Button bt_gkk_type;
    NestedScrollView nested;
    AutoLinearLayout bt_f_gkk_type;
    LinearLayout ll_f_gkk_det;
    LinearLayout ll_gkk_det;
    /**
     * buy from the latest open-class response: 0 shows the reserve label, 1 the live, watch or
     * reserved label; onClick branches on it.
     */
    private int infobuy;
    /**
     * live_status from the latest response; "2" lets a reserved user join and "3" plays the
     * recording.
     */
    private String infolivestatus;
    /**
     * Entry type from the intent; the open-class value switches the enroll button to reserve and
     * go-watch labels.
     */
    private String intentType;
    private List<LessonstudentBean> courseUserInfo;
    /**
     * User id of the teacher found in the lesson's student list, passed to the live activity.
     */
    private String techerid;
    private String info_isgkk;
    /**
     * Course picture, used for sharing and for paid orders.
     */
    private String logo;
    /**
     * Nonzero makes the enroll button lead to the study screen instead of an order.
     */
    int buy;
    /**
     * Favorite flag from the latest response: 1 checks the collection box, 0 unchecks it; setData
     * reads it before the first response arrives, when it is still 0.
     */
    int favorite;
    private String price;
    private String validity;
    /**
     * Starts as null, so the first offset callback always sets it.
     */
    private CollapsingToolbarLayoutState state;
    /**
     * Course title shown in the header and used for sharing, orders and the detail fragments.
     */
    private String titile;

    // 播放器相关
    /**
     * 进入后台前视频是否在播放
     */
    private boolean isPlay = false;
    /**
     * 快进快退位置
     */
    private int fastForwardPos = 0;

    private PolyvMarqueeItem marqueeItem = null;
    /**
     * Bitrate passed to setVid for each video played by id, initialized from PolyvBitRate.ziDong.
     */
    int bitrate=PolyvBitRate.ziDong.getNum();
}
