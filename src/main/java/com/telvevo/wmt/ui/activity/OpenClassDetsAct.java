/*
 * Shows one course's detail page with an embedded video player, a collapsing header and action
 * controls for consulting, calling, favouriting and signing up. The course arrives as a serialized
 * HomeCourseInfo in the launching intent, or is refetched when onArticleClick is called. setData
 * copies its fields and calls getLoginData, which requests the full details; their buy, favorite
 * and price values then drive the sign-up label, the checkbox and the preview's play callback.
 * Playback starts from the preview button or from an EventPlay on the EventBus, and goes through
 * play, which releases the previous video first. The lifecycle methods stop, resume and destroy
 * the player, and onDestroy undoes the EventBus registration made in initData.
 */
package com.telvevo.wmt.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.telvevo.wmt.bean.Details;
import com.telvevo.wmt.bean.EventPlay;
import com.telvevo.wmt.bean.HomeCourseInfo;
import com.telvevo.wmt.bean.ZtInfo;
import com.telvevo.wmt.ui.fragment.DetailFragment;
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

import butterknife.BindView;

/**
 * Handles its own view clicks through onClick and receives course selections through
 * DetailFragment's callback, onArticleClick.
 */
public class OpenClassDetsAct extends BaseActivity implements View.OnClickListener, DetailFragment.OnOneFragmentClickListener {

    /**
     * ivBack and ivShare are bound to the same ids that initView looks up for iv_course_back and
     * iv_course_share, so both field pairs reach the same views and the same onClick cases.
     */
    @BindView(R.id.iv_course_back)
    ImageView ivBack;
    @BindView(R.id.iv_course_share)
    ImageView ivShare;
    @BindView(R.id.toolbarlayout)
    CollapsingToolbarLayout toolbarlayout;
    @BindView(R.id.tool_bar)
    Toolbar toolBar;
    @BindView(R.id.tv_title_detail)
    TextView tvTitleDetail;
    @BindView(R.id.appbarlyout)
    AppBarLayout appbarlyout;
    @BindView(R.id.nested)
    NestedScrollView nested;
    @BindView(R.id.all_top)
    CoordinatorLayout allTop;
    @BindView(R.id.viewLayoutParent)
    RelativeLayout viewLayoutParent;
    @BindView(R.id.videoView)
    PolyvVideoView videoView;
    @BindView(R.id.loading_progress)
    ProgressBar loadingProgress;
    @BindView(R.id.polyv_player_first_start_view)
    PolyvPlayerPreviewView polyvPlayerFirstStartView;
    @BindView(R.id.polyv_player_media_controller)
    PolyvPlayerMediaController polyvPlayerMediaController;
    @BindView(R.id.marqueeView)
    PolyvMarqueeView marqueeView;
    @BindView(R.id.ar_l_playvideo)
    AutoRelativeLayout arlPlayvideo;
    /**
     * Gets a click listener only when a details response carries a ZtInfo.
     */
    @BindView(R.id.bt_course_vip_one)
    Button btCourseVipOne;


    private List<Fragment> fragmentLists = new ArrayList<>();
    /**
     * Filled with the two tab labels in initView.
     */
    private List<String> titles = new ArrayList<>();
    private MyPagerStateAdapter pagerAdapter;
    private SlidingTabLayout tablayout_detail;
    private ViewPager vp_detail;
    private ImageView iv_course_back;
    private LinearLayout bottom;
    private CheckBox cb_course_collection;
    private Button bt_course_promptly_sign;
    /**
     * Created in initView; initData and onArticleClick call show on it, so initView must have run
     * first. It is also handed to the detail requests in getLoginData.
     */
    private MyProgressDialog dialog;
    public static final String TAG = "CourseDetailActivity";
    /**
     * The course on screen: replaced by onArticleClick's fetch and read by setData, which needs it
     * non-null.
     */
    private HomeCourseInfo datas;
    /**
     * When equal to "公开课", getLoginData picks the "预约"/"去观看" labels instead of the price-based
     * ones.
     */
    private String intentType;
    private String titile;
    private String logo;
    private String validity;
    private String price;
    private ImageView iv_course_share;
    /**
     * Copied from datas in setData and used in both detail URLs and in the favourite and order
     * calls.
     */
    private int setid;
    /**
     * Null until the first offset callback, which always moves it to one of the three values.
     */
    private CollapsingToolbarLayoutState state;
    /**
     * 1 or 0 from the details response; any other value leaves the checkbox as it is. It starts at
     * 0, so the first setData unchecks the box before any response arrives.
     */
    int favorite;
    /**
     * 0 means not bought for onClick's sign-up case; any other value sends that button to
     * StudyActivity.
     */
    int buy;
    private PolyvMarqueeItem marqueeItem = null;
    private static final String PLAY_MODE = "playMode";

    private int fastForwardPos = 0;//用于播放器右滑或左滑时保存播放位置

    /**
     * Set from videoView.onActivityStop in onStop; onResume only calls onActivityResume when it is
     * true.
     */
    private boolean isPlay = false;
    /**
     * Passed to setVid in play for each video started.
     */
    int bitrate = PolyvBitRate.ziDong.getNum();

    /**
     * Refetches the course for the given set id. If the response holds a course, it restores the
     * header's collapsing and reruns setData, which chains into getLoginData for the full details.
     * A null info leaves the current course on screen.
     */
    @Override
    public void onArticleClick(String setid) {
        dialog.show();
        // The setid here is the parameter, not the field; the field changes only once setData
        // reads the fetched course.
        final String url = "https://api.lesson-host.example/index.php/index/courseset/getDetail?setid=" + setid;
        class GetHomeJsonObject extends BasePostjsonRequest {

            public GetHomeJsonObject() {
                super(context, "aaa", url);
            }

            @Override
            protected void onSuccess(JSONObject data, Gson gson, int code) {
                // Parses the whole response into a BaseInfoBean typed with HomeCourseInfo and
                // takes its info as the new course.
                BaseInfoBean fromJson = BaseInfoBean.fromJson(data.toString(), HomeCourseInfo.class);
                datas = (HomeCourseInfo) fromJson.getInfo();
                if (datas != null) {
                    setNoScroll(true);
                    setData();
                }
            }

            @Override
            protected void onFinish(boolean isSuccess) {
                super.onFinish(isSuccess);
            }
        }

        new GetHomeJsonObject().postjsonRequest();
    }

    /**
     * Where the app bar sits, tracked in onOffsetChanged so each branch's body runs once per
     * change rather than on every offset event.
     */
    private enum CollapsingToolbarLayoutState {
        EXPANDED, COLLAPSED, INTERNEDIATE
    }

    /**
     * EventBus delivery of a play request, which relies on the registration in initData. It pins
     * the header, enables the preview's play button, shows the event's title in landscape and
     * starts the event's url as a video id without auto-continue, then stops audio through
     * CommTelShare.
     */
    @Subscribe
    public void onEvent(EventPlay play) {
        setNoScroll(false);
        polyvPlayerFirstStartView.playButton(true);
        polyvPlayerMediaController.setlandTitle(play.getTitle());
        play(play.getUrl(), false);
        CommTelShare.stopAudio(context);
    }


    @Override
    protected void initData() {
        // Registration happens before the network check, so it runs on every path and matches the
        // single unregister in onDestroy.
        EventBus.getDefault().register(this);
        if (NetWorkUtils.isConnected(this)) {
            dialog.show();
            Intent intent = getIntent();
            // The course must come in the "data" extra, since setData dereferences it straight
            // away.
            datas = (HomeCourseInfo) intent.getSerializableExtra("data");
            intentType = intent.getStringExtra("intentType");
            setData();
            // The player is set up only when online; offline, neither setData nor initPolyv runs
            // and only a toast is shown.
            initPolyv();
        } else {
            if (dialog.isShowing())
                dialog.dismiss();
            UIHelper.ToastMessage(this, "网络暂未连接");
        }
    }

    /**
     * Wires the player, sizes it to 16:9 and applies the starting orientation.
     */
    private void initPolyv() {
        initPlayerView();
        PolyvScreenUtils.generateHeight16_9(this);
        //优先处理播放模式
        PlayMode playMode = PlayMode.getPlayMode(getIntent().getIntExtra(PLAY_MODE, PlayMode.portrait.getCode()));
        if (playMode == null) {
            playMode = PlayMode.portrait;
        }
        switch (playMode) {
            case portrait:
                polyvPlayerMediaController.changeToPortrait();
                break;
            case landScape:
                polyvPlayerMediaController.changeToLandscape();
                break;
        }
    }

    /**
     * Connects the media controller to the video view and installs every player listener. Gestures
     * act directly on brightness, volume and playback position.
     */
    private void initPlayerView() {
        polyvPlayerMediaController.initConfig(viewLayoutParent);
        // The controller reports full screen with true and normal with false. Full screen hides
        // the bottom bar, the scrolling content and the back and share icons and shows the
        // controller's finish icon; false reverses each of these. The toolbar is set fully opaque
        // in both cases, overriding the alpha set by onOffsetChanged.
        polyvPlayerMediaController.setOnScreenClickListenerr(new PolyvPlayerMediaController.OnScreenClickListener() {
            public boolean isLand;

            @Override
            public void onScreenListener(boolean yes) {
                isLand = yes;
                Log.e("sssss", "isLand:"+ isLand);
                if(yes) {
                    //设置View 全屏
                    bottom.setVisibility(View.GONE);
                    toolBar.setAlpha(1.0f);
                    nested.setVisibility(View.GONE);
                    polyvPlayerMediaController.getIvFinish().setVisibility(View.VISIBLE);
                    iv_course_back.setVisibility(View.GONE);
                    iv_course_share.setVisibility(View.GONE);
                }else {
                    //设置View 非全屏
                    bottom.setVisibility(View.VISIBLE);
                    toolBar.setAlpha(1.0f);
                    nested.setVisibility(View.VISIBLE);
                    polyvPlayerMediaController.getIvFinish().setVisibility(View.GONE);
                    iv_course_back.setVisibility(View.VISIBLE);
                    iv_course_share.setVisibility(View.VISIBLE);
                }
            }
        });
        

        videoView.setMediaController(polyvPlayerMediaController);
        videoView.setPlayerBufferingIndicator(loadingProgress);

        // The finish icon is only visible in full screen, and it closes the whole activity rather
        // than leaving full screen.
        polyvPlayerMediaController.getIvFinish().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        polyvPlayerMediaController.getTvCatalog().setVisibility(View.GONE);


        //设置各种属性
        videoView.setOpenAd(true);
        // These flags are set once here, so they are in place before play first calls setVid.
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
            public void onStatus(int statusCode) {
                // Codes below 60 are shown to the user as an error toast; 60 and above are only
                // logged.
                if (statusCode < 60) {
                    Toast.makeText(OpenClassDetsAct.this, "状态错误 " + statusCode, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d(TAG, String.format("状态正常 %d", statusCode));
                }
            }
        });

        videoView.setOnVideoPlayErrorListener(new IPolyvOnVideoPlayErrorListener2() {

            @Override
            public boolean onVideoPlayError(@PolyvPlayErrorReason.PlayErrorReason int playErrorReason) {
                // The readable message gets its code appended; for example, reason 3 yields the
                // message followed by "(error code 3)".
                String hintContent = PolyvErrorMessageUtils.getPlayErrorMessage(playErrorReason);
                hintContent += "(error code " + playErrorReason + ")";

                AlertDialog.Builder builder = new AlertDialog.Builder(OpenClassDetsAct.this);
                builder.setTitle("错误");
                builder.setMessage(hintContent);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                // A dialog needs an attached window. If the video view has no window token, for
                // instance after the activity has left the screen, the dialog is skipped and only
                // the true return remains.
                if (videoView.getWindowToken() != null) {
                    builder.show();
                }

                return true;
            }
        });

        videoView.setOnErrorListener(new IPolyvOnErrorListener2() {

            @Override
            public boolean onError() {
                // Every generic error gets this one fixed toast, with no detail from the player.
                Toast.makeText(OpenClassDetsAct.this, "当前视频无法播放，请尝试切换网络重新播放或者向管理员反馈(error code 20001)", Toast.LENGTH_SHORT).show();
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
                // An empty ad address does nothing. A non-empty one is first parsed with
                // java.net.URL; a malformed one is logged and dropped, so only parsable addresses
                // reach ACTION_VIEW.
                if (!TextUtils.isEmpty(polyvADMatterVO.getAddrUrl())) {
                    try {
                        new URL(polyvADMatterVO.getAddrUrl());
                    } catch (MalformedURLException e) {
                        Log.e(TAG, PolyvSDKUtil.getExceptionFullMessage(e, -1));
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
            public void callback(boolean first, boolean end) {
                Log.d(TAG, String.format("LeftUp %b %b brightness %d", first, end, videoView.getBrightness(OpenClassDetsAct.this)));
                // Each left-side upward step adds 5 to brightness, capped at 100, so 98 becomes
                // 100, not 103.
                int brightness = videoView.getBrightness(OpenClassDetsAct.this) + 5;
                if (brightness > 100) {
                    brightness = 100;
                }
                videoView.setBrightness(OpenClassDetsAct.this, brightness);
            }
        });

        videoView.setOnGestureLeftDownListener(new IPolyvOnGestureLeftDownListener() {

            @Override
            public void callback(boolean first, boolean end) {
                Log.d(TAG, String.format("LeftDown %b %b brightness %d", first, end, videoView.getBrightness(OpenClassDetsAct.this)));
                // Each downward step takes 5, floored at 0, so 3 becomes 0, not -2.
                int brightness = videoView.getBrightness(OpenClassDetsAct.this) - 5;
                if (brightness < 0) {
                    brightness = 0;
                }
                videoView.setBrightness(OpenClassDetsAct.this, brightness);
            }
        });

        videoView.setOnGestureRightUpListener(new IPolyvOnGestureRightUpListener() {

            @Override
            public void callback(boolean first, boolean end) {
                Log.d(TAG, String.format("RightUp %b %b volume %d", first, end, videoView.getVolume()));
                // Volume moves in steps of 10 within 0 to 100, so 95 becomes 100.
                int volume = videoView.getVolume() + 10;
                if (volume > 100) {
                    volume = 100;
                }
                videoView.setVolume(volume);
            }
        });

        videoView.setOnGestureRightDownListener(new IPolyvOnGestureRightDownListener() {

            @Override
            public void callback(boolean first, boolean end) {
                Log.d(TAG, String.format("RightDown %b %b volume %d", first, end, videoView.getVolume()));
                // Floored at 0, so a volume of 5 becomes 0.
                int volume = videoView.getVolume() - 10;
                if (volume < 0) {
                    volume = 0;
                }
                videoView.setVolume(volume);
            }
        });

        videoView.setOnGestureSwipeLeftListener(new IPolyvOnGestureSwipeLeftListener() {

            @Override
            public void callback(boolean first, boolean end) {
                Log.d(TAG, String.format("SwipeLeft %b %b", first, end));
                // A fastForwardPos of 0 means no swipe in progress, so the first callback of a
                // swipe loads the current position.
                if (fastForwardPos == 0)
                    fastForwardPos = videoView.getCurrentPosition();
                if (end) {
                    if (fastForwardPos < 0)
                        fastForwardPos = 0;

                    videoView.seekTo(fastForwardPos);
                    // 完成状态播放
                    if (videoView.isCompletedState()) {
                        videoView.start();
                    }
                    // 重置保存位置
                    fastForwardPos = 0;
                } else {
                    // Each step moves 10000 back. A result at or below 0 is stored as -1 rather
                    // than 0, because 0 would be read as "no swipe" and reload the current
                    // position on the next step. For example, from 25000 the steps give 15000,
                    // 5000, then -1, and the end callback turns -1 into 0 and seeks to the start.
                    fastForwardPos -= 10000;
                    if (fastForwardPos <= 0)
                        fastForwardPos = -1;
                }
            }
        });

        videoView.setOnGestureSwipeRightListener(new IPolyvOnGestureSwipeRightListener() {

            @Override
            public void callback(boolean first, boolean end) {
                Log.d(TAG, String.format("SwipeRight %b %b", first, end));
                // Same rule as the left swipe: 0 means unset, so the first callback loads the
                // current position.
                if (fastForwardPos == 0)
                    fastForwardPos = videoView.getCurrentPosition();
                if (end) {
                    // The target is capped at the duration both on each step and at the end. For
                    // example, duration 60000 and position 55000 give 65000, which is capped to
                    // 60000.
                    if (fastForwardPos > videoView.getDuration())
                        fastForwardPos = videoView.getDuration();

                    // When playback is not complete, only the seek is done. When it is complete,
                    // the view seeks and restarts only if the target is before the end, so swiping
                    // right to the end of a finished video does not restart it.
                    if (!videoView.isCompletedState())
                        videoView.seekTo(fastForwardPos);
                    else if (videoView.isCompletedState() && fastForwardPos != videoView.getDuration()) {
                        videoView.seekTo(fastForwardPos);
                        videoView.start();
                    }
                    // 重置保存位置
                    fastForwardPos = 0;
                } else {
                    fastForwardPos += 10000;
                    if (fastForwardPos > videoView.getDuration())
                        fastForwardPos = videoView.getDuration();
                }
            }
        });

        videoView.setOnGestureClickListener(new IPolyvOnGestureClickListener() {

            @Override
            public void callback(boolean first, boolean end) {

                if (videoView.isInPlaybackState()
                        || videoView.isExceptionCompleted() && polyvPlayerMediaController != null) {
                    // A tap toggles the controller between shown and hidden.
                    boolean isShowing = polyvPlayerMediaController.isShowing();
                    if (isShowing) {
                        polyvPlayerMediaController.hide();
                    } else {
                        polyvPlayerMediaController.show();
                    }
                }
            }
        });
    }

    /**
     * Starts a video id from scratch. An empty id is ignored; otherwise the current speed goes to
     * the controller, the previous video is released, the controller, loading spinner and preview
     * are hidden, and the id is set with the bitrate field. Both callers, the preview's start
     * callback and onEvent, pass autoContinue false.
     */
    public void play(String vid, boolean autoContinue) {
        if (TextUtils.isEmpty(vid))
            return;
        if (videoView != null) {
            // The speed is read before release, so it comes from the video being replaced.
            polyvPlayerMediaController.setSpeedT(videoView.getSpeed());
            videoView.release();
        }
        polyvPlayerMediaController.hide();
        loadingProgress.setVisibility(View.GONE);
        polyvPlayerFirstStartView.hide();
        videoView.setVid(vid, bitrate, autoContinue);
    }

    /**
     * Copies the course's id, title, picture and validity into the fields used by sharing and
     * ordering. It then shows the preview with a loading image, sets the checkbox from the current
     * favorite value and requests the full details. Requires datas to be non-null.
     */
    private void setData() {

        setid = datas.getSetid();
        titile = datas.getTitle();
        tvTitleDetail.setText(titile);
        logo = datas.getPicture();
        validity = datas.getValidity();
        // Listeners are set again on each call, on the same views and with the same handler that
        // initView attached through ivBack and ivShare.
        iv_course_back.setOnClickListener(this);
        iv_course_share.setOnClickListener(this);
        polyvPlayerFirstStartView.show(null, R.mipmap.list_loading);
        if (favorite == 1) {
            cb_course_collection.setChecked(true);
        } else if (favorite == 0) {
            cb_course_collection.setChecked(false);
        }

        // Must come after setid is assigned above, since both detail URLs are built from it.
        getLoginData();
    }

    /**
     * Requests the course details: with uid and token when logged in, with only the set id
     * otherwise. Both branches handle the response the same way, setting favorite, buy and price,
     * the preview image and play button, the sign-up label, the checkbox and, when present, the
     * VIP button's target.
     */
    private void getLoginData() {
        // Token and uid are read before the login check, though only the logged-in URL uses them.
        String kToken = SPUtils.getToken(context);
        int kUid = SPUtils.getUid(context);
        if (Utils.getIsLogin()) {
            final String url = "https://api.lesson-host.example/index.php/index/courseset/detail?setid=" + setid + "&uid=" + kUid + "&token=" + kToken;
            new BasePostjsonRequest(context, TAG, url, dialog) {
                @Override
                protected void onSuccess(JSONObject data, Gson gson, int code) {
                    BaseInfoBean fromJson = BaseInfoBean.fromJson(data.toString(), Details.class);
                    Details details = (Details) fromJson.getInfo();
                    setDetailData(details);

                    favorite = details.getFavorite();
                    buy = details.getBuy();
                    price = details.getPrice();
                    final String video = details.getVideo();
                    polyvPlayerFirstStartView.setPlayButtonBackground(R.mipmap.icon_video);
                    // The play button is enabled only when the details carry a non-empty video id.
                    if (!TextUtils.isEmpty(video)) {
                        polyvPlayerFirstStartView.playButton(true);
                    } else {
                        polyvPlayerFirstStartView.playButton(false);
                    }
                    // Login is checked again at click time, so a user who logs in after the
                    // details arrived can play without a refetch. A logged-out click shows the
                    // preview again and opens LoginActivity.
                    polyvPlayerFirstStartView.setCallback(new PolyvPlayerPreviewView.Callback() {
                        @Override
                        public void onClickStart() {
                            if (Utils.getIsLogin()) {
                                play(video, false);
                                setNoScroll(false);
                                CommTelShare.stopAudio(context);
                            } else {
                                polyvPlayerFirstStartView.show();
                                IntentUtils.startActivity(context, LoginActivity.class);
                            }
                        }
                    });

                    // With intentType "公开课", buy 0 gives "预约", buy 1 gives "去观看", and any other
                    // buy leaves the text unchanged. Otherwise, any non-zero buy gives "进入学习", and
                    // buy 0 gives "马上学习" if the formatted price equals "0.00" or "立即报名" if not.
                    // onClick's sign-up case relies on these exact labels.
                    if (intentType != null && intentType.equals("公开课")) {
                        if (details.getBuy() == 0) {
                            bt_course_promptly_sign.setText("预约");
                        } else if (details.getBuy() == 1) {
                            bt_course_promptly_sign.setText("去观看");
                        }
                    } else {
                        if (buy != 0) {
                            bt_course_promptly_sign.setText("进入学习");
                        } else {
                            // The comparison is on the formatted price string, not on a number;
                            // for example, buy 0 with a price formatting to "0.00" ends as "马上学习",
                            // which onClick turns into a free order.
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
                    // Without a ZtInfo, the VIP button keeps whatever listener it already had.
                    final ZtInfo ztInfo = details.getZtInfo();
                    if (ztInfo != null) {
                        final String zt_url = ztInfo.getZt_url();
                        String zt_picture = ztInfo.getZt_picture();
                        btCourseVipOne.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // An empty zt_url opens webkfActivity instead of the topic page,
                                // whose title is read at click time.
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
        } else {
            // The logged-out request carries only the set id; its handling below matches the
            // logged-in branch step for step.
            final String url = "https://api.lesson-host.example/index.php/index/courseset/detail?setid=" + setid;
            new BasePostjsonRequest(context, TAG, url, dialog) {
                @Override
                protected void onSuccess(JSONObject data, Gson gson, int code) {

                    BaseInfoBean fromJson = BaseInfoBean.fromJson(data.toString(), Details.class);
                    Details details = (Details) fromJson.getInfo();
                    setDetailData(details);

                    favorite = details.getFavorite();
                    buy = details.getBuy();
                    price = details.getPrice();
                    final String video = details.getVideo();
                    polyvPlayerFirstStartView.setPlayButtonBackground(R.mipmap.icon_video);
                    if (!TextUtils.isEmpty(video)) {
                        polyvPlayerFirstStartView.playButton(true);
                    } else {
                        polyvPlayerFirstStartView.playButton(false);
                    }

                    // Login is still checked on click, so logging in later lets this same callback
                    // play.
                    polyvPlayerFirstStartView.setCallback(new PolyvPlayerPreviewView.Callback() {
                        @Override
                        public void onClickStart() {
                            if (Utils.getIsLogin()) {
                                play(video, false);
                                setNoScroll(false);
                                CommTelShare.stopAudio(context);
                            } else {
                                polyvPlayerFirstStartView.show();
                                IntentUtils.startActivity(context, LoginActivity.class);
                            }
                        }
                    });

                    // Same label rules as in the logged-in branch, which onClick's sign-up case
                    // depends on.
                    if (intentType != null && intentType.equals("公开课")) {
                        if (details.getBuy() == 0) {
                            bt_course_promptly_sign.setText("预约");
                        } else if (details.getBuy() == 1) {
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
                    final ZtInfo ztInfo = details.getZtInfo();
                    if (ztInfo != null) {
                        final String zt_url = ztInfo.getZt_url();
                        String zt_picture = ztInfo.getZt_picture();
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

    }

    /**
     * Passing true lets the collapsing header scroll and exit until collapsed, and shows the
     * toolbar. Passing false clears all scroll flags, which pins the header, and hides the
     * toolbar. The playback paths pass false so the video stays in view; a newly fetched course
     * passes true.
     */
    private void setNoScroll(boolean open) {

        AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) toolbarlayout.getLayoutParams();
        if (open) {
            layoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
            toolBar.setVisibility(View.VISIBLE);
        } else {
            layoutParams.setScrollFlags(0);
            toolBar.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the preview image with the details' picture, keeping list_loading as the
     * placeholder.
     */
    private void setDetailData(Details details) {
        polyvPlayerFirstStartView.show(details.getPicture(), R.mipmap.list_loading);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_open_class_dets;
    }

    /**
     * Finds the views not bound by annotation, creates the progress dialog, makes this activity
     * the click handler for the action controls and fades the toolbar as the app bar collapses.
     */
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
        tablayout_detail = (SlidingTabLayout) findViewById(R.id.tablayout_detail);
        vp_detail = (ViewPager) findViewById(R.id.vp_detail);
        // 添加
        titles.add("详 情");
        titles.add("目 录");
        ivBack.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        toolbarlayout.setTitle("");
        appbarlyout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Alpha is the fraction of the scroll range used. For example, offset -150 of a
                // 300 range gives 0.5; offset 0 gives a transparent toolbar and -300 an opaque
                // one.
                float alpha = Float.valueOf(Math.abs(verticalOffset)) / Float.valueOf(appBarLayout.getTotalScrollRange());
                if (toolBar != null) {
                    toolBar.setAlpha(alpha);
                }
                // Each branch's body runs only when the state actually changes, so the title is
                // cleared once per collapse rather than on every offset event.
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
                        if (state == CollapsingToolbarLayoutState.COLLAPSED) {
                        }
                        state = CollapsingToolbarLayoutState.INTERNEDIATE;//修改状态标记为中间
                    }
                }
            }
        });

    }


    /**
     * Dispatches clicks for the back and share icons (both id pairs), consult, call, favourite and
     * sign-up controls.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_course_back:
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_course_share:
            case R.id.iv_share:
                // Shares the title and logo copied in setData, anchored to the
                // activity_course_detail view.
                CommTelShare.showShare(this, titile, null, logo, R.id.activity_course_detail);
                break;
            case R.id.rb_course_consult:
                if (NetWorkUtils.isConnected(this)) {
                    IntentUtils.startActivity(context, webkfActivity.class);
                } else {
                    UIHelper.ToastMessage(this, "网络暂未连接");
                }
                break;
            case R.id.rb_course_customer_service:
                CommTelShare.setTel(this);
                break;
            // A CheckBox has already toggled itself when this runs, so the offline and logged-out
            // paths force it back to unchecked. Only an online, logged-in click reaches
            // setCollection.
            case R.id.cb_course_collection:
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
            case R.id.bt_course_promptly_sign:
                if (NetWorkUtils.isConnected(this)) {
                    if (Utils.getIsLogin()) {
                        // With buy 0, the branch follows the label that getLoginData chose: "马上学习"
                        // or "预约" places a free order, and any other label a paid one with the
                        // course fields. Any non-zero buy opens StudyActivity instead.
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
        }
    }


    /**
     * Clears the video view's gesture state; onPause calls it.
     */
    private void clearGestureInfo() {
        videoView.clearGestureInfo();
    }


    @Override
    protected void onResume() {
        super.onResume();
        //跳回来时开启播放
        if (isPlay) {
            // isPlay only becomes true in onStop, so a page that was never stopped skips this
            // call.
            videoView.onActivityResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        clearGestureInfo();
    }

    @Override
    protected void onStop() {
        // The value returned by onActivityStop is kept so that onResume can decide whether to
        // resume.
        super.onStop();
        //播放到其他地方去了，主动关闭播放
        isPlay = videoView.onActivityStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //关闭播放
        videoView.destroy();
        // After the view is destroyed, the preview is hidden and the controller disabled.
        polyvPlayerFirstStartView.hide();
        polyvPlayerMediaController.disable();
        // Matches the register in initData; without it, EventBus would keep this destroyed
        // activity as a subscriber.
        EventBus.getDefault().unregister(this);
    }
}
