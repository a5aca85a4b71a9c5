/*
 * Runs the student side of a live class. It reads the room id, lesson id and teacher id from the
 * launching Intent, enters the TRTC room as an audience member, logs into TIC IM and, once logged
 * in, joins the classroom whose whiteboard it shows read-only. Group text messages carry both chat
 * and control: exact marker strings refresh the lesson roster (which moves the student between
 * audience and anchor roles), mute or unmute chat, or load a test, and any other text is appended
 * to the chat list. Layout changes move the teacher video, another user's video and the whiteboard
 * between containers, tracked by mBigorSmall and livetype. onDestroy cancels this screen's
 * requests, reports leaving to the server and releases the room, SDK and board view.
 */
package com.telvevo.wmt.live.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.telvevo.wmt.R;
import com.telvevo.wmt.app.WmtApplication;
import com.telvevo.wmt.base.BaseActivity;
import com.telvevo.wmt.bean.BaseInfoBean;
import com.telvevo.wmt.bean.BaseInfosBean;
import com.telvevo.wmt.live.GenerateTestUserSig;
import com.telvevo.wmt.live.activity.dialog.LiveTestDialog;
import com.telvevo.wmt.live.tic.bean.GetUserInfoBean;
import com.telvevo.wmt.live.tic.bean.LessonstudentBean;
import com.telvevo.wmt.live.tic.bean.MyClassTest;
import com.telvevo.wmt.live.tic.bean.MyImMessageBean;
import com.telvevo.wmt.live.tic.core.TICClassroomOption;
import com.telvevo.wmt.live.tic.core.TICManager;
import com.telvevo.wmt.live.tic.liveinterface.TestCallBack;
import com.telvevo.wmt.live.trtc.sdkadapter.ConfigHelper;
import com.telvevo.wmt.live.trtc.sdkadapter.TRTCCloudManager;
import com.telvevo.wmt.live.trtc.sdkadapter.TRTCCloudManagerListener;
import com.telvevo.wmt.live.trtc.sdkadapter.feature.AudioConfig;
import com.telvevo.wmt.live.trtc.sdkadapter.feature.VideoConfig;
import com.telvevo.wmt.live.trtc.sdkadapter.remoteuser.TRTCRemoteUserManager;
import com.telvevo.wmt.utils.BaseRecyclerAdapter;
import com.telvevo.wmt.utils.RecyclerViewHolder;
import com.telvevo.wmt.utils.SPUtils;
import com.telvevo.wmt.utils.UIHelper;
import com.telvevo.wmt.utils.volley.BasePostjsonRequest;
import com.telvevo.wmt.utils.volley.VolleyManager;
import com.telvevo.wmt.widget.GlideCircleTransform;
import com.tencent.imsdk.TIMMessage;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.teduboard.TEduBoardController;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCStatistics;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import butterknife.BindView;

/**
 * Registers itself with the TRTC room manager, the remote user manager, TIC's IM status, message
 * and event listeners, its own click handling and the test dialog's TestCallBack. Many of these
 * callbacks only write a log line.
 */
public class StudentLiveActivity extends BaseActivity implements TRTCCloudManager.IView, TRTCCloudManagerListener,
        TRTCRemoteUserManager.IView,  TICManager.TICIMStatusListener, View.OnClickListener, TICManager.TICMessageListener, TICManager.TICEventListener, TestCallBack {
    /**
     * Holds the whiteboard render view (addBoardView adds it here); onVideoChange also puts
     * tx_paly_sher in it when that stream stops.
     */
    @BindView(R.id.board_view_container)
    FrameLayout board_view_container;
    /**
     * Renders the teacher's remote video via onVideoChange; the view is moved among
     * tx_paly_play_techer_prent, tx_paly_play_land and board_view_container_prent by rotation and
     * the swap button.
     */
    @BindView(R.id.tx_paly_play_les)
    TXCloudVideoView tx_paly_play;
    /**
     * Renders the video of any remote user other than the teacher; moved between the whiteboard
     * area and the small window as layouts change.
     */
    @BindView(R.id.tx_paly_sher)
    TXCloudVideoView tx_paly_sher;
    /**
     * Wrapper whose visibility isShowPlayCon decides; rotation to landscape hides it and rotation
     * to portrait shows it again.
     */
    @BindView(R.id.tx_paly_play_na)
    RelativeLayout tx_paly_play_container;
    /**
     * Local camera preview target, used only while this student publishes; stopLocalPreview
     * empties it.
     */
    @BindView(R.id.livePlayerView)
    TXCloudVideoView tx_paly_play_student;
    @BindView(R.id.tx_paly_play_techer_prent)
    RelativeLayout tx_paly_play_techer_prent;//老师窗口的容器
    @BindView(R.id.board_view_container_prent)
    RelativeLayout board_view_container_prent;//ppt窗口的容器

    @BindView(R.id.ed_text_cent)
    EditText ed_text_cent;
    @BindView(R.id.tv_live_send_msg)
    Button tv_live_send_msg;
    @BindView(R.id.rv_im_item)
    RecyclerView rv_im_item;
    @BindView(R.id.bt_oval)
    Button bt_oval;
    @BindView(R.id.live_setting)
    ImageView live_setting;
    @BindView(R.id.live_qiehuan_d_x)
    ImageView live_qiehuan_d_x;
    @BindView(R.id.live_qiehuan_h_s)
    ImageView live_qiehuan_h_s;
    @BindView(R.id.iv_student_live__back)
    ImageView iv_student_live__back;
    /**
     * Created in joinClass and handed to the classroom option, so board events reach this activity
     * only after a successful IM login.
     */
    MyBoardCallback mBoardCallback;
    /**
     * Fetched from the shared TICManager in initView; its render view is attached later, when the
     * board reports onTEBInit.
     */
    TEduBoardController mBoard;
    /**
     * Wrapper around the whiteboard area that rotation moves between the portrait container and
     * the landscape container.
     */
    @BindView(R.id.board_view)
    RelativeLayout board_view_port;
    @BindView(R.id.view_gray)
    View view_gray;
    /**
     * Bound to the same view id as board_view_container, so both fields refer to one view;
     * removeBoardView clears it through this field.
     */
    @BindView(R.id.board_view_container)
    FrameLayout mBoardContainer;
    @BindView(R.id.ll_bott_ed)
    LinearLayout ll_bott_ed;
    @BindView(R.id.main)
    RelativeLayout main;
    /**
     * Assigned only in onConfigurationChanged by lookup, not by binding; the landscape branches of
     * the swap button add views to it.
     */
    private FrameLayout tx_paly_play_land;
    private PopupWindow popupWindow;
    private View view;
    /**
     * The test dialog currently on screen; showWindow dismisses a showing one before creating the
     * next, so this screen opens at most one at a time.
     */
    private LiveTestDialog updateDialog;


    private Intent intent;
    private TRTCCloud mTRTCCloud;
    private TRTCCloudManager mTRTCCloudManager;
    private TRTCCloudDef.TRTCParams mTRTCParams;
    // 是否自定义采集和渲染
    private boolean mIsCustomCaptureAndRender = false;
    private boolean mReceivedVideo = true;
    private boolean mReceivedAudio = true;
    private TRTCRemoteUserManager mTRTCRemoteUserManager;
    /**
     * Live scene passed to TRTCCloudManager when it is built in initTRTCSDK.
     */
    private int mAppScene = TRTCCloudDef.TRTC_APP_SCENE_LIVE;

    private TICManager mTicManager;

    /**
     * The user id is "student" followed by the stored uid, and the signature is generated from it
     * when the activity is constructed, so both stay fixed for its life; TRTC entry and IM login
     * use this same pair.
     */
    int sdkAppId = GenerateTestUserSig.SDKAPPID; // 腾讯云 SDKAppID
    String userId = "student" + SPUtils.getUid(context);
    String userSig = GenerateTestUserSig.genTestUserSig(userId);
    /**
     * Parsed from the "roomid" extra in initView; the same number is both the TRTC room id and the
     * classroom id passed to joinClassroom.
     */
    int roomId = 0;
    /**
     * mCanRedo and mCanUndo are written by the board callback's undo and redo status events.
     */
    boolean mCanRedo = false;
    boolean mCanUndo = false;
    /**
     * Set to true by onTEBHistroyDataSyncCompleted once the board has replayed its earlier drawing
     * data.
     */
    boolean mHistroyDataSyncCompleted = false;
    private BaseRecyclerAdapter<MyImMessageBean> adapter;
    /**
     * Chat history shown in rv_im_item; every displayed message, sent or received, is appended
     * here and setData rebinds the whole list.
     */
    List<MyImMessageBean> beans = new ArrayList<>();
    /**
     * True while the local camera is running: switchRole to anchor sets it, and the settings
     * dialog shows icon_start and stops the preview on click while it is true.
     */
    private boolean mPickisOff = false;
    /**
     * True while local audio is running, set by switchRole to anchor and toggled by the settings
     * dialog's mic button.
     */
    private boolean mMikeisOff = false;
    /**
     * True while the swap button has put the teacher video in the large area; every rotation
     * restores the default layout and resets it to false.
     */
    private boolean mBigorSmall = false;
    /**
     * True once a non-teacher user's video has become available and false after it stops; it picks
     * whether swaps move tx_paly_sher or the whiteboard.
     */
    private boolean livetype = false;

    /**
     * Request code for the permission request; onRequestPermissionsResult handles only results
     * carrying it.
     */
    static final int REQUEST_CODE = 1;
    private int lesson_id;
    private String techerid;
    /**
     * Roster from getlessonstudent, used to turn user ids into display names and roles; until the
     * first response arrives it is empty, so early messages keep the raw sender id and an empty
     * role.
     */
    private List<LessonstudentBean> courseUserInfo = new ArrayList<>();
    /**
     * 0 while the student is not on the mic; set to 1 only when the approval dialog is confirmed,
     * and back to 0 when the roster no longer shows camera 1.
     */
    private int mHandup = 0;
    /**
     * True while the teacher's video stream is available, maintained by onVideoChange and read by
     * isShowPlayCon.
     */
    private boolean mVideoChange = false;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_student_live;
    }

    /**
     * Builds the TRTC params before initTRTCSDK because the manager is constructed with them, and
     * enterRoom needs that manager; whiteboard joining waits for the IM login callback below.
     */
    @Override
    protected void initView() {
        intent = getIntent();
        // Integer.parseInt throws NumberFormatException if the "roomid" extra is missing or not a
        // number, so the launching Intent must carry it as a numeric string.
        roomId = Integer.parseInt(intent.getStringExtra("roomid"));
        // Falls back to lesson 0 when the extra is absent; this id is sent with the roster, test
        // and quit requests.
        lesson_id = intent.getIntExtra("lesson_id", 0);
        techerid = intent.getStringExtra("techerid");

        mTRTCParams = new TRTCCloudDef.TRTCParams(sdkAppId, userId, userSig, roomId, "", "");
        // Every student starts as audience; getlessonstudent later switches to anchor once the
        // teacher approves a raised hand.
        mTRTCParams.role = TRTCCloudDef.TRTCRoleAudience;

        // The TICManager is shared through the application object, so the listeners registered on
        // it below outlive nothing but this activity's own registration calls.
        mTicManager = ((WmtApplication) getApplication()).getTICManager();
        // 监听IM登录状态
        mTicManager.addIMStatusListener(this);
        tv_live_send_msg.setOnClickListener(this);
        live_setting.setOnClickListener(this);
        live_qiehuan_h_s.setOnClickListener(this);
        live_qiehuan_d_x.setOnClickListener(this);
        // The permission request is asynchronous; the steps below run without waiting for the
        // user's answer.
        checkCameraAndMicPermission();

        // Only the controller is taken here; its render view is attached after the board finishes
        // initializing in onTEBInit.
        mBoard = mTicManager.getBoardController();
        initTRTCSDK();
        // With the audience role, enterRoom marks video and audio disabled in the shared configs
        // and starts no local capture.
        enterRoom();
        mTicManager.addIMMessageListener(this);
        //监听接收事件
        mTicManager.addEventListener(this);

        Log.e("www", "userId:" + this.userId);
        // Whiteboard and classroom events depend on this login: only its success path calls
        // joinClass, and a failure is just logged.
        mTicManager.login(userId, this.userSig, new TICManager.TICCallback() {
            @Override
            public void onSuccess(Object data) {
                Log.e("www", "登录成功");
                joinClass();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Log.e("www", "登录失败:err:" + errCode + "  msg: " + errMsg);
            }
        });

        // Only the layout manager is set here; setData creates and sets the adapter each time a
        // message is added.
        rv_im_item.setLayoutManager(new LinearLayoutManager(context));

        // Raising a hand first asks the server for the current state in getUserInfo, which decides
        // whether to submit; the icon changes right away whatever that answer is.
        bt_oval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("www","举手");
                        getUserInfo(SPUtils.getUid(context));
                bt_oval.setBackgroundDrawable(getResources().getDrawable(R.mipmap.icon_jishou));

            }
        });

        // In landscape the back icon only requests portrait and marks the video config vertical;
        // in portrait it leaves the classroom, and quitClass finishes the activity.
        iv_student_live__back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    VideoConfig videoConfig = ConfigHelper.getInstance().getVideoConfig();
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    videoConfig.setVideoVertical(true);
                   } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

                    quitClass();
                    }

             }
        });

    }

    @Override
    protected void initData() {
        // The roster is fetched once on start and again whenever a playing marker message arrives.
        getlessonstudent(SPUtils.getUid(context),lesson_id);
    }

    /**
     * Shows the teacher window while the teacher's video is up, while the caller asks for it, or
     * while the student is on the mic, and hides it only when all three are off. For example
     * switchRole to audience passes false, yet the window stays visible if mVideoChange is still
     * true.
     */
    private void isShowPlayCon(boolean show) {
        Log.e("mVideoChange","教师窗口状态: "+ mVideoChange);
        if (mVideoChange||show ||(mHandup!=0)) {
            Log.e("mVideoChange","v ");
            tx_paly_play_container.setVisibility(View.VISIBLE);

        }else {
            tx_paly_play_container.setVisibility(View.GONE);
            Log.e("mVideoChange","GONE: ");

        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e("studentact", "onStop");

    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("studentact", "onPause");
    }

    @Override
    protected void onStart() {
        super.onStart();

        Log.e("studentact", "onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("studentact", "onResume");

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e("studentact", "onRestart");
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        Log.e("studentact", "onSaveInstanceState");
    }


    /**
     * Re-parents views for the new orientation. Each move removes the view from its current parent
     * before adding it, because Android throws IllegalStateException when adding a view that
     * already has a parent.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The landscape and portrait holders are looked up again on each change instead of being
        // bound fields.
        RelativeLayout board_view_container_land = (RelativeLayout) findViewById(R.id.board_view_container_land);
        tx_paly_play_land = (FrameLayout) findViewById(R.id.tx_paly_play_land);
        FrameLayout board_view_port_container = (FrameLayout) findViewById(R.id.board_view_port_container);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏

            // Landscape goes fullscreen and lets the window extend past the screen decor limits;
            // the portrait branch clears both flags.
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            //老师窗口
            tx_paly_play_container.setVisibility(View.GONE);

            //输入框，发送，一下举手消失
            ll_bott_ed.setVisibility(View.GONE);
            bt_oval.setVisibility(View.GONE);
            rv_im_item.setVisibility(View.GONE);
            view_gray.setVisibility(View.GONE);
            // A swapped layout is first undone: the whiteboard returns to
            // board_view_container_prent, the other view moves into the landscape holder, and
            // mBigorSmall drops back to false.
            if (mBigorSmall) {//放置ppt窗口横屏
                if (livetype) {
                    ((ViewGroup) board_view_container.getParent()).removeView(board_view_container);
                    ((ViewGroup) tx_paly_sher.getParent()).removeView(tx_paly_sher);
                    board_view_container_prent.addView(board_view_container);
                    board_view_container_land.addView(tx_paly_sher);
                    mBigorSmall = false;
                } else {
                    ((ViewGroup) board_view_container.getParent()).removeView(board_view_container);
                    board_view_container_prent.addView(board_view_container);
                    ((ViewGroup) board_view_port.getParent()).removeView(board_view_port);
                    board_view_container_land.addView(board_view_port);
                    mBigorSmall = false;
                }

            } else {
                //横屏
                ((ViewGroup) board_view_port.getParent()).removeView(board_view_port);
                board_view_container_land.addView(board_view_port);
            }

            ((RelativeLayout) tx_paly_play.getParent()).removeView(tx_paly_play);
            tx_paly_play_land.addView(tx_paly_play);

        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait clears fullscreen and no-limits, puts the whiteboard wrapper and teacher
            // video back in their portrait holders, then shows the chat and hand controls again.
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            if (mBigorSmall) {
                ((ViewGroup) board_view_container.getParent()).removeView(board_view_container);
                board_view_container_prent.addView(board_view_container);
                ((ViewGroup) board_view_port.getParent()).removeView(board_view_port);
                board_view_port_container.addView(board_view_port);
                mBigorSmall = false;
            } else {
                ((ViewGroup) board_view_port.getParent()).removeView(board_view_port);
                board_view_port_container.addView(board_view_port);
            }

            ((ViewGroup) tx_paly_play.getParent()).removeView(tx_paly_play);
            tx_paly_play_techer_prent.addView(tx_paly_play);

            ll_bott_ed.setVisibility(View.VISIBLE);
            bt_oval.setVisibility(View.VISIBLE);

            // Shown here unconditionally, without the checks isShowPlayCon applies.
            tx_paly_play_container.setVisibility(View.VISIBLE);
            rv_im_item.setVisibility(View.VISIBLE);
            view_gray.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 获取课次学员信息并刷新上麦状态
     */
    private void getlessonstudent(int uid, int course_lesson) {
        String url = "https://api.lessons.example/index.php/index/Live/getLessonStudent?uid=" + uid + "&lesson_id=" + course_lesson;
        new BasePostjsonRequest(context, TAG, url) {
            @Override
            protected void onSuccess(JSONObject s, Gson gson, int status) {
                Log.e("mai", "data:" + s.toString());
                    BaseInfosBean<LessonstudentBean> baseInfoBean = BaseInfosBean.fromJson(s.toString(), LessonstudentBean.class);
                    courseUserInfo = baseInfoBean.getInfo();
                    for (int i = 0; i <courseUserInfo.size(); i++) {
                        if (userId.equals(courseUserInfo.get(i).getUser_id())){
                            if (courseUserInfo.get(i).getCamera()==1){
                                bt_oval.setBackgroundDrawable(getResources().getDrawable(R.mipmap.icon_jishou));
                                if (mHandup==0){
                                    // setCancelable(false) leaves the confirm button as the only
                                    // way out, so the role switch cannot be skipped by tapping
                                    // outside.
                                    final AlertDialog alert_dialog_my = new AlertDialog.Builder(context).setTitle("温馨提示")
                                            .setMessage("老师已同意举手，请做好准备")
                                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    mHandup = 1;
                                                    switchRole(TRTCCloudDef.TRTCRoleAnchor);

                                                }
                                            }).create();
                                    alert_dialog_my.setCancelable(false);
                                    alert_dialog_my.show();
                                }

                            }else {
                                bt_oval.setBackgroundDrawable(getResources().getDrawable(R.mipmap.icon_jushou_no));
                                mHandup =0;
                                // Runs on every refresh that shows camera other than 1, so an
                                // audience member is switched to audience again and local preview
                                // and audio are stopped again.
                                switchRole(TRTCCloudDef.TRTCRoleAudience);

                            }
                        }
                    }

            }

            @Override
            protected void returnStatusZeroS(String msg) {
                super.returnStatusZeroS(msg);
            }
        }.postjsonRequest();
    }
    /**提交测试结果*/
    private void commentTest(int uid, int question, String lessonId, String anwser, int id) {
        String url = "https://api.lessons.example/index.php/index/Testpaper/markEachItem?uid=" + uid + "&question=" + question+"&lesson_id="+lessonId+"&answer="+Uri.encode(anwser)+"&test_id="+id;
        new BasePostjsonRequest(context, TAG, url) {
            @Override
            protected void onSuccess(JSONObject s, Gson gson, int status) {
                Log.e("aaa", "data:" + s.toString());
                sendGrouptypeMessage("##42#"+"answer"+"##");
            }

            @Override
            protected void returnStatusZeroS(String msg) {
                super.returnStatusZeroS(msg);
            }
        }.postjsonRequest();
    }

    /**加载试题*/
    private void classTest(int lessonId, int uid) {
        String url = "https://api.lessons.example/index.php/index/Testpaper/classTest?lesson_id=" + lessonId + "&uid=" + uid;
        new BasePostjsonRequest(context, TAG, url) {
            @Override
            protected void onSuccess(JSONObject s, Gson gson, int status) {
                Log.e("aaa", "data:" + s.toString());
                BaseInfoBean<MyClassTest> baseInfoBean = BaseInfoBean.fromJson(s.toString(), MyClassTest.class);
                showWindow(baseInfoBean.getInfo());
            }
        }.postjsonRequest();
    }


    /**
     * Replaces any visible test dialog with a new one for this test, gives it a transparent
     * background and wires its close image to dismiss it. Print(this) registers the activity as
     * the TestCallBack, so a submitted answer reaches doCommet.
     */
    private void showWindow(final MyClassTest classTest) {
        if (this.updateDialog != null && this.updateDialog.isShowing()) {
            this.updateDialog.dismiss();
        }
        this.updateDialog = new LiveTestDialog(this.context,classTest);
        this.updateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.updateDialog.show();
        this.updateDialog.setUpdateMessage(classTest.getStem());
        this.updateDialog.getImageClos().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateDialog.dismiss();
            }
        });
        this.updateDialog.Print(this);
    }
    /**
     * 举手
     */
    private void updateUserInfo(int uid, int hand) {
        String url = "https://api.lessons.example/index.php/index/Live/updateUserInfo?uid=" + uid + "&is_handup=" + hand;
        new BasePostjsonRequest(context, TAG, url) {
            @Override
            protected void onSuccess(JSONObject s, Gson gson, int status) {
                Log.e("aaa", "data:" + s.toString());
                sendGrouptypeMessage("##11#"+"hand_up"+"##");

            }

            @Override
            protected void returnStatusZeroS(String msg) {
                super.returnStatusZeroS(msg);
                sendGrouptypeMessage("##11#"+"hand_up"+"##");
            }
        }.postjsonRequest();
    }

    /**
     * 是否举手过了
     */
    private void getUserInfo(int uid) {
        String url = "https://api.lessons.example/index.php/index/Live/getUserInfo?uid=" + uid;
        new BasePostjsonRequest(context, TAG, url) {
            @Override
            protected void onSuccess(JSONObject s, Gson gson, int status) {
                    BaseInfoBean<GetUserInfoBean> baseInfoBean = BaseInfoBean.fromJson(s.toString(), GetUserInfoBean.class);
                    int hand_up = baseInfoBean.getInfo().getHand_up();
                    Log.e("www", "举手之前的状态:" + hand_up);
                   if(mHandup ==0){
                       if (hand_up!=1){
                           updateUserInfo(uid,1);
                       }else {
                           if (mHandup==0) {
                               Toast.makeText(context, "您已申请上麦，请勿重复申请",Toast.LENGTH_SHORT).show();
                           }
                       }
                   }else {
                       Toast.makeText(context, "您已在麦上",Toast.LENGTH_SHORT).show();
                   }

            }
        }.postjsonRequest();
    }
    /**
     * Below Android 6.0 permissions are granted at install time, so nothing is asked. Otherwise it
     * collects the missing audio, camera and storage permissions and asks for them in one request,
     * or returns when none are missing.
     */
    protected void checkCameraAndMicPermission() {
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        List<String> permissions = new ArrayList<>();
        if (!checkPermissionAudioRecorder()) {
            permissions.add(Manifest.permission.RECORD_AUDIO);
        }
        if (!checkPermissionCamera()) {
            permissions.add(Manifest.permission.CAMERA);
        }
        if (!checkPermissionStorage()) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (permissions.size() < 1) {
            return;
        }
        ActivityCompat.requestPermissions(this, permissions.toArray(new String[0]), REQUEST_CODE);
    }

    private boolean checkPermissionAudioRecorder() {
        int audioPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECORD_AUDIO);
        if (audioPermission != PackageManager.PERMISSION_GRANTED) {
            return false;
        } else {
            return true;
        }
    }

    private boolean checkPermissionCamera() {
        int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            return false;
        } else {
            return true;
        }
    }

    private boolean checkPermissionStorage() {
        int writeStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (writeStoragePermission != PackageManager.PERMISSION_GRANTED) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Toasts a denied permission only when shouldShowRequestPermissionRationale is true, which is
     * false when the user chose not to be asked again. The super call happens only for this
     * screen's request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    postToast(permissions[i] + " 权限未申请");
                }
            }
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * Uses the process-wide TRTCCloud instance, which onDestroy releases with
     * destroySharedInstance. The remote user manager gets this activity as its view, but views are
     * passed to it directly in onVideoChange.
     */
    private void initTRTCSDK() {
        //初始化TRTC
        mTRTCCloud = TRTCCloud.sharedInstance(this);
        mTRTCCloudManager = new TRTCCloudManager(mTRTCCloud, mTRTCParams, mAppScene);
        mTRTCCloudManager.setViewListener(this);
        mTRTCCloudManager.setTRTCListener(this);
        mTRTCCloudManager.initTRTCManager(mIsCustomCaptureAndRender, mReceivedVideo, mReceivedAudio);
        mTRTCRemoteUserManager = new TRTCRemoteUserManager(mTRTCCloud, this, mIsCustomCaptureAndRender);
    }

    /**
     * Starts local camera and mic only when the params already hold the anchor role; as initView
     * sets audience, entry normally takes the else branch and only marks video and audio disabled.
     */
    private void enterRoom() {
        VideoConfig videoConfig = ConfigHelper.getInstance().getVideoConfig();
        AudioConfig audioConfig = ConfigHelper.getInstance().getAudioConfig();
        if (mTRTCParams.role == TRTCCloudDef.TRTCRoleAnchor) {
            startLocalPreview();
            videoConfig.setEnableVideo(true);
            mTRTCCloudManager.startLocalAudio();
            audioConfig.setEnableAudio(true);
            mTRTCCloudManager.enableEarMonitoring(audioConfig.isEnableEarMonitoring());
        } else {
            videoConfig.setEnableVideo(false);
            audioConfig.setEnableAudio(false);
        }
        mTRTCCloudManager.enterRoom();
    }

    /**
     * mIsCustomCaptureAndRender is false and not reassigned in this class, so the preview always
     * renders into tx_paly_play_student.
     */
    private void startLocalPreview() {
        if (!mIsCustomCaptureAndRender) {
            mTRTCCloudManager.setLocalPreviewView(tx_paly_play_student);
            mTRTCCloudManager.startLocalPreview();
        }
    }

    /**
     * Changes the live role and then brings local media in line. The role is also stored in
     * mTRTCParams so later code reads the current one. Anchor turns on camera and mic and sets
     * both flags true so the settings dialog shows them on; audience stops preview and audio.
     */
    private void switchRole(int role) {
        AudioConfig audioConfig = ConfigHelper.getInstance().getAudioConfig();
        VideoConfig videoConfig = ConfigHelper.getInstance().getVideoConfig();
        if (mTRTCCloud != null) {
            mTRTCCloud.switchRole(role);
        }
        mTRTCParams.role = role;
        if (role == TRTCCloudDef.TRTCRoleAnchor) {
            mPickisOff = true;
            mMikeisOff = true;
            isShowPlayCon(true);
            startLocalPreview();
            videoConfig.setEnableVideo(true);
            mTRTCCloudManager.startLocalAudio();
            audioConfig.setEnableAudio(true);
        } else {
            isShowPlayCon(false);
            stopLocalPreview();
            videoConfig.setEnableVideo(false);
            mTRTCCloudManager.stopLocalAudio();
            audioConfig.setEnableAudio(false);
        }
    }

    /**
     * Like the next three callbacks, this only writes its event name to the log and changes no
     * state here.
     */
    @Override
    public void onAudioVolumeEvaluationChange(boolean enable) {
        Log.e("Txsdkroom", "onAudioVolumeEvaluationChange");
    }

    @Override
    public void onStartLinkMic() {
        Log.e("Txsdkroom", "onStartLinkMic");
    }

    @Override
    public void onMuteLocalVideo(boolean enable) {
        Log.e("Txsdkroom", "onMuteLocalVideo");
    }

    @Override
    public void onMuteLocalAudio(boolean enable) {
        Log.e("Txsdkroom", "onMuteLocalAudio");
    }

    @Override
    public void onEnterRoom(long result) {
        Log.e("Txsdkroom", "onEnterRoom");
    }

    @Override
    public void onError(int errCode, String errMsg, Bundle extraInfo) {
        Log.e("Txsdkroom", "onError");
    }

    /**
     * Returning null leaves view choice to onVideoChange, which passes tx_paly_play or
     * tx_paly_sher directly.
     */
    @Override
    public TXCloudVideoView getRemoteUserViewById(String userId, int streamType) {
        return null;
    }

    @Override
    public void onRemoteUserEnterRoom(String userId) {
        Log.e("Txsdkroom", "onRemoteUserEnterRoom");
    }

    @Override
    public void onRemoteUserLeaveRoom(String userId, int reason) {
        Log.e("Txsdkroom", "onRemoteUserLeaveRoom");
    }

    /**
     * livetype is set to true for any non-teacher before onVideoChange runs, even when available
     * is false; onVideoChange then sets it back to false in that case. For example, a second
     * user's stream ending leaves livetype false.
     */
    @Override
    public void onUserVideoAvailable(String userId, boolean available) {
        Log.e("Txsdkroom", "onUserVideoAvailable");

        Log.e("www", "这个用户是: " + userId + "   available--->" + available);
        if (userId.equals(techerid)) {
                onVideoChange(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, available);
        }else {
            livetype = true;
            onVideoChange(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, available);
        }
    }

    @Override
    public void onUserSubStreamAvailable(String userId, boolean available) {
        Log.e("Txsdkroom", "onUserSubStreamAvailable");
    }

    @Override
    public void onUserAudioAvailable(String userId, boolean available) {
        Log.e("Txsdkroom", "onUserAudioAvailable");
    }

    @Override
    public void onFirstVideoFrame(String userId, int width, int height, int streamType) {
        Log.e("Txsdkroom", "onFirstVideoFrame");
    }

    @Override
    public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
        Log.e("Txsdkroom", "onUserVoiceVolume");
    }

    @Override
    public void onStatistics(TRTCStatistics statis) {
        Log.e("Txsdkroom", "onStatistics");
    }

    @Override
    public void onConnectOtherRoom(String userId, int errCode, String errMsg) {
        Log.e("Txsdkroom", "onConnectOtherRoom");
    }

    @Override
    public void onDisConnectOtherRoom(int errCode, String errMsg) {
        Log.e("Txsdkroom", "onDisConnectOtherRoom");
    }

    @Override
    public void onNetworkQuality(TRTCCloudDef.TRTCQuality localQuality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality) {
        Log.e("Txsdkroom", "onNetworkQuality");
    }

    @Override
    public void onAudioEffectFinished(int effectId, int code) {
        Log.e("Txsdkroom", "onAudioEffectFinished");
    }

    @Override
    public void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] message) {
        Log.e("Txsdkroom", "onRecvCustomCmdMsg");

    }

    @Override
    public void onRecvSEIMsg(String userId, byte[] message) {
        Log.e("Txsdkroom", "onRecvSEIMsg");

    }


    /**
     * Routes the teacher's stream to tx_paly_play and tracks it in mVideoChange; any other user's
     * stream goes to tx_paly_sher, placed over the whiteboard area while available and moved into
     * board_view_container after it ends. The mixture params are updated after every change,
     * teacher or not.
     */
    private void onVideoChange(String userId, int streamType, boolean available) {
        if (userId.equals(techerid)) {
            if (available) {
                Log.e("www", "用户 " + userId);
                mVideoChange = true;
           mTRTCRemoteUserManager.remoteUserVideoAvailable(userId, streamType, tx_paly_play);
                isShowPlayCon(true);
            } else {
                mVideoChange = false;
                isShowPlayCon(false);
                mTRTCRemoteUserManager.remoteUserVideoUnavailable(userId, streamType);
            }
        } else {
            if (available){
                mTRTCRemoteUserManager.remoteUserVideoAvailable(userId, streamType, tx_paly_sher);
                ((ViewGroup) tx_paly_sher.getParent()).removeView(tx_paly_sher);
                board_view_container_prent.addView(tx_paly_sher);
            }else {
               livetype = false;
                board_view_container.setVisibility(View.VISIBLE);
                ((ViewGroup) tx_paly_sher.getParent()).removeView(tx_paly_sher);

                board_view_container.addView(tx_paly_sher);
            }

        }

        mTRTCRemoteUserManager.updateCloudMixtureParams();
    }

    @Override
    public void onTICForceOffline() {
        postToast("您已被踢下线，请检查后重新登录", true);
        finish();
    }

    @Override
    public void onTICUserSigExpired() {
        postToast("用户签名已过期！", true);
    }

    /**
     * Steps run in a fixed order: exitRoom uses the TRTC manager, so it precedes destroy, and the
     * shared TRTCCloud is destroyed only after both managers release it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // a late reply of this screen's requests would reach the room and board released below
        VolleyManager.getInstance().cancel(TAG);
        mTicManager.removeIMMessageListener(this);
        // Issued after cancel(TAG), so that call does not cancel this notice.
        quitattend(SPUtils.getUid(context),lesson_id);
        exitRoom();
        mTRTCCloudManager.destroy();
        mTRTCRemoteUserManager.destroy();
        TRTCCloud.destroySharedInstance();
        removeBoardView();
        Log.e("studentact", "onDestroy");
    }


    /**
     * 通知服务端退出本课次
     */
    private void quitattend(int uid, int lessonId) {
        String url = "https://api.lessons.example/index.php/index/Live/quitattend?uid=" + uid + "&course_lesson=" + lessonId;
        new BasePostjsonRequest(context, TAG, url) {
            @Override
            protected void onSuccess(JSONObject s, Gson gson, int status) {
                Log.e("aaa", "data:" + s.toString());
            }
        }.postjsonRequest();
    }


    /**
     * Stops the local preview before leaving the room.
     */
    private void exitRoom() {
        stopLocalPreview();
        mTRTCCloudManager.exitRoom();
    }

    /**
     * removeAllViews clears what the preview left in tx_paly_play_student, including when the
     * preview was stopped from the settings dialog.
     */
    private void stopLocalPreview() {
        if (!mIsCustomCaptureAndRender) {
            mTRTCCloudManager.stopLocalPreview();
        }
        tx_paly_play_student.removeAllViews();

    }

    /**
     * Called only after IM login succeeds. The board gets a green brush, RGBA 0, 255, 0, 255, and
     * smoothing level 0. Error code 10015 gets its own toast text and every other code a general
     * one; neither path retries.
     */
    private void joinClass() {
        mBoardCallback = new MyBoardCallback(this);
        TEduBoardController.TEduBoardInitParam param = new TEduBoardController.TEduBoardInitParam();
        param.brushColor = new TEduBoardController.TEduBoardColor(0, 255, 0, 255);
        param.smoothLevel = 0f;
        final TICClassroomOption option = new TICClassroomOption();
        option.classId = this.roomId;
        option.boardCallback = mBoardCallback;
        option.boardInitPara = param;
        mTicManager.joinClassroom(option, new TICManager.TICCallback() {
            @Override
            public void onSuccess(Object data) {
                Log.e("www", "进入课堂成功:" + roomId);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                if(errCode == 10015){
                    postToast("课堂不存在:" + roomId + " err:" + errCode + " msg:" + errMsg);
                    Log.e("www", "课堂不存在:" + roomId + "  err:" + errCode + " msg:" + errMsg);
                }else{
                    postToast("进入课堂失败:" + roomId + " err:" + errCode  + " msg:"  + errMsg);
                    Log.e("www", "进入课堂失败:" + roomId + " err:" + errCode + " msg:" + errMsg);
                }


            }
        });
    }

    @Override
    public void onTICMemberJoin(List<String> list) {
    }

    @Override
    public void onTICMemberQuit(List<String> list) {
    }

    /**
     * Static with a weak reference, so a board controller that keeps the callback cannot keep a
     * finished activity alive; every forwarding method checks for null first.
     */
    private static class MyBoardCallback implements TEduBoardController.TEduBoardCallback {
        WeakReference<StudentLiveActivity> mActivityRef;

        MyBoardCallback(StudentLiveActivity activity) {
            mActivityRef = new WeakReference<>(activity);
        }

        @Override
        public void onTEBError(int code, String msg) {
            Log.e("BoardCallback", "onTEBError  code: " + code + " msg : " + msg);
        }

        @Override
        public void onTEBWarning(int code, String msg) {
            Log.e("BoardCallback", "onTEBWarning code: " + code + " msg :" + msg);
        }

        /**
         * Board initialization is the point where its render view exists and can be attached.
         */
        @Override
        public void onTEBInit() {
            StudentLiveActivity activity = mActivityRef.get();
            if (activity != null) {
                activity.addBoardView();

            }
        }

        @Override
        public void onTEBSyncData(String data) {
        }

        @Override
        public void onTEBHistroyDataSyncCompleted() {
            StudentLiveActivity activity = mActivityRef.get();
            if (activity != null) {
                activity.onTEBHistroyDataSyncCompleted();
            }
        }

        @Override
        public void onTEBAddBoard(List<String> list,String fileName) {
            Log.e("www", "onTEBAddBoard:"+fileName);
        }

        @Override
        public void onTEBDeleteBoard(List<String> list,String fileName) {
        }

        @Override
        public void onTEBGotoBoard(String boardId,String filedId) {
        }

        @Override
        public void onTEBUndoStatusChanged(boolean canUndo) {
            StudentLiveActivity activity = mActivityRef.get();
            if (activity != null) {
                activity.mCanUndo = canUndo;
            }
        }

        @Override
        public void onTEBRedoStatusChanged(boolean canRedo) {
            StudentLiveActivity activity = mActivityRef.get();
            if (activity != null) {
                activity.mCanRedo = canRedo;
            }
        }

        @Override
        public void onTEBFileUploadProgress(String file,int status,int totalBytes,int bytesreport,float percent) {
            Log.e("www", "onTEBFileUploadProgress:" + file + " percent:" + percent);
        }

        @Override
        public void onTEBFileUploadStatus(String file,int status,int code,String message) {
            Log.e("www", "onTEBFileUploadStatus:"+file+" status:" + status);
        }

        @Override
        public void onTEBFileTranscodeProgress(String fileId, String file,String info, TEduBoardController.TEduBoardTranscodeFileResult result) {
        }

        @Override
        public void onTEBAddTranscodeFile(String filedId) {
        }

        @Override
        public void onTEBDeleteFile(String file) {
        }

        @Override
        public void onTEBSwitchFile(String fileId) {
        }

        @Override
        public void onTEBVideoStatusChanged(String url, int status, float currentTime, float duration) {
        }

        @Override
        public void onTEBH5FileStatusChanged(String url, int status) {
        }

        @Override
        public void onTEBImageStatusChanged(String file, String url, int status) {
        }

        @Override
        public void onTEBBackgroundH5StatusChanged(String url,String boardId, int status) {
            Log.e("www", "onTEBBackgroundH5StatusChanged:"+url+" url:"+url+" status:"+status);
        }

        @Override
        public void onTEBSetBackgroundImage(String url) {
        }
        @Override
        public void onTEBGotoStep(int step, int totalStep) {
        }

    }


    /**
     * Sends chat text to the group and, only on success, adds a local copy using the sender's name
     * and role from the roster. If userId is not in the roster the copy carries an empty name and
     * role. A failed send is logged but not shown in the list.
     */
    private void sendGroupMessage(final String msg) {
        mTicManager.sendGroupTextMessage(msg, new TICManager.TICCallback() {
            @Override
            public void onSuccess(Object data) {
               Log.e("www", "成功" + msg);
              String username = "";
              String role = "" ;
                    for (int i = 0; i <courseUserInfo.size(); i++) {
                        if (userId.equals(courseUserInfo.get(i).getUser_id()))
                            {
                               username = courseUserInfo.get(i).getStudent_name();
                               role = courseUserInfo.get(i).getRole();
                            }
                    }
                MyImMessageBean imMessage = new MyImMessageBean();
                imMessage.setUsername(username);
                imMessage.setMsg(msg);
                imMessage.setRole(role);
                beans.add(imMessage);
                setData(rv_im_item, beans);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Log.e("www", "失败" + errCode);
            }
        });
    }
    /**
     * Sends a control marker; unlike sendGroupMessage it adds nothing to the chat list.
     */
    private void sendGrouptypeMessage(final String msg) {
        mTicManager.sendGroupTextMessage(msg, new TICManager.TICCallback() {
            @Override
            public void onSuccess(Object data) {
               Log.e("www", "成功" + data);

            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Log.e("www", "失败" + errCode);
            }
        });
    }


    /**
     * Handles send, settings, rotation and the big/small swap.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_live_send_msg:
                Log.e("www", "发送");
                if (!TextUtils.isEmpty(ed_text_cent.getText())) {
                    // Prefixing with "" turns the Editable into a String; the input is cleared
                    // right away, before the send result is known.
                    sendGroupMessage("" + ed_text_cent.getText());
                    ed_text_cent.setText("");
                } else {
                    UIHelper.ToastMessage(context, "请输入内容");
                }

                break;
            case R.id.live_setting:
                Log.e("www", "设置摄像头和麦克风");
                showLiveSettingDialog();
                break;
            // Only requests the new orientation and sets the vertical video flag and icon;
            // onConfigurationChanged then moves the views.
            case R.id.live_qiehuan_h_s:
                VideoConfig videoConfig = ConfigHelper.getInstance().getVideoConfig();
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    videoConfig.setVideoVertical(true);
                    live_qiehuan_h_s.setBackgroundDrawable(getResources().getDrawable(R.mipmap.icon_expand));
                } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    videoConfig.setVideoVertical(false);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    live_qiehuan_h_s.setBackgroundDrawable(getResources().getDrawable(R.mipmap.icon_narrow));
                }


                break;
            // Swaps the teacher video with the large area. Portrait, no other video (livetype
            // false): first press puts board_view_container into the teacher holder and the
            // teacher video into board_view_container_prent, mBigorSmall true; second press
            // reverses it. With livetype true the whiteboard is hidden and tx_paly_sher is swapped
            // instead.
            case R.id.live_qiehuan_d_x:
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (!mBigorSmall) {
                        Log.e("wwww", "livetype---->" + livetype);
                        if (livetype) {
                            board_view_container.setVisibility(View.GONE);
                            ((ViewGroup) tx_paly_sher.getParent()).removeView(tx_paly_sher);
                            ((ViewGroup) tx_paly_play.getParent()).removeView(tx_paly_play);

                            board_view_container_prent.addView(tx_paly_play);
                            tx_paly_play_land.addView(tx_paly_sher);
                            mBigorSmall = true;
                        } else {
                            board_view_container.setVisibility(View.VISIBLE);
                            ((RelativeLayout) board_view_container.getParent()).removeView(board_view_container);
                            ((ViewGroup) tx_paly_play.getParent()).removeView(tx_paly_play);
                            tx_paly_play_land.addView(board_view_container);
                            board_view_container_prent.addView(tx_paly_play);
                            mBigorSmall = true;
                        }
                    } else {
                        if (livetype) {
                            mBigorSmall = false;
                            ((ViewGroup) tx_paly_sher.getParent()).removeView(tx_paly_sher);
                            ((ViewGroup) tx_paly_play.getParent()).removeView(tx_paly_play);
                            board_view_container_prent.addView(tx_paly_sher);
                            tx_paly_play_land.addView(tx_paly_play);
                        } else {
                            mBigorSmall = false;
                            ((ViewGroup) board_view_container.getParent()).removeView(board_view_container);
                            ((ViewGroup) tx_paly_play.getParent()).removeView(tx_paly_play);
                            tx_paly_play_land.addView(tx_paly_play);
                            board_view_container_prent.addView(board_view_container);

                        }
                    }
                } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    Log.e("wwww", "livetype---->" + livetype);
                    if (!mBigorSmall) {
                        if (livetype) {
                            mBigorSmall = true;
                            board_view_container.setVisibility(View.GONE);
                            ((ViewGroup) tx_paly_sher.getParent()).removeView(tx_paly_sher);
                            ((ViewGroup) tx_paly_play.getParent()).removeView(tx_paly_play);
                            tx_paly_play_techer_prent.addView(tx_paly_sher);
                            board_view_container_prent.addView(tx_paly_play);
                        } else {
                            board_view_container.setVisibility(View.VISIBLE);
                            ((ViewGroup) board_view_container.getParent()).removeView(board_view_container);
                            ((ViewGroup) tx_paly_play.getParent()).removeView(tx_paly_play);
                            tx_paly_play_techer_prent.addView(board_view_container);
                            board_view_container_prent.addView(tx_paly_play);
                            mBigorSmall = true;
                        }
                    } else {
                        if (livetype) {
                            mBigorSmall = false;
                            ((ViewGroup) tx_paly_sher.getParent()).removeView(tx_paly_sher);
                            ((ViewGroup) tx_paly_play.getParent()).removeView(tx_paly_play);
                            tx_paly_play_techer_prent.addView(tx_paly_play);
                            board_view_container_prent.addView(tx_paly_sher);
                        } else {
                            mBigorSmall = false;
                            ((ViewGroup) board_view_container.getParent()).removeView(board_view_container);
                            ((ViewGroup) tx_paly_play.getParent()).removeView(tx_paly_play);
                            tx_paly_play_techer_prent.addView(tx_paly_play);
                            board_view_container_prent.addView(board_view_container);

                        }
                    }

                }

                break;
        }
    }

    @Override
    public void onTICRecvMessage(TIMMessage timMessage) {
        Log.e("www", "接收到onTICRecvMessage message:" + timMessage);
    }

    @Override
    public void onTICClassroomDestroy() {
    }

    @Override
    public void onTICRecvTextMessage(String fromUserId, String text) {
        Log.e("www", "接收到c2c fromUserId:" + fromUserId + "  text:" + text);
    }

    @Override
    public void onTICRecvCustomMessage(String fromUserId, byte[] data) {
        Log.e("www", "接收到c2c自定义 fromUserId:" + fromUserId + "  data:" + data);
    }

    /**
     * Matches the whole text against fixed marker strings first. Both playing markers refresh the
     * roster; the silence markers disable or enable sending; start_test loads the test; hand_up,
     * answer and hand_down are dropped. Each of these returns early, so only other texts reach the
     * chat list.
     */
    @Override
    public void onTICRecvGroupTextMessage(String fromUserId, final String text) {
        Log.e("www", "接收到聊天室 fromUserId:" + fromUserId + "  text:" + text);
        String role = "";
        if (text.equals("##31#playing_y##")) {
            /**更新互动服务， 重新显示角色*/
            getlessonstudent(SPUtils.getUid(context),lesson_id);
            Log.e("mai", "同意上麦");
            return;
        }else if (text.equals("##32#playing_n##")) {
            /**更新互动服务， 重新显示角色*/
            getlessonstudent(SPUtils.getUid(context),lesson_id);
            return;
        }
        if (text.equals("##01#silence_y##")) {
            Log.e("www","禁言");
            // Muted chat makes the send button unclickable and the input not focusable by touch;
            // the silence_n marker reverses all three changes.
            tv_live_send_msg.setClickable(false);
            tv_live_send_msg.setText("禁言中");
            ed_text_cent.setFocusableInTouchMode(false);
            return;
        }else if (text.equals("##02#silence_n##")) {
            Log.e("www","不禁言");
            tv_live_send_msg.setClickable(true);
            tv_live_send_msg.setText("发送");
            ed_text_cent.setFocusableInTouchMode(true);
            return;
        }else if (text.equals("##41#start_test##")){
            classTest(lesson_id,SPUtils.getUid(context));
            return;
        }else if (text.equals("##11#hand_up##")
                ||text.equals("##42#answer##")
                ||text.equals("##12#hand_down##")){
            return;
        }
        // Replaces the sender id with a display name: the nickname for a teacher, the student name
        // otherwise. A sender missing from the roster keeps the raw id and an empty role.
        for (int i = 0; i <courseUserInfo.size(); i++) {
            if (fromUserId.equals(courseUserInfo.get(i).getUser_id()))
            { role = courseUserInfo.get(i).getRole();
                if (role.equals("teacher")) {
                    fromUserId = courseUserInfo.get(i).getNikename();
                }else {
                    fromUserId = courseUserInfo.get(i).getStudent_name();
                }

            }
        }
        MyImMessageBean imMessage = new MyImMessageBean();
        imMessage.setUsername(fromUserId);
        imMessage.setMsg(text);
        imMessage.setRole(role);
        beans.add(imMessage);
        setData(rv_im_item, beans);
    }

    @Override
    public void onTICRecvGroupCustomMessage(String fromUserId, byte[] data) {
        Log.e("www", "接收到群组 fromUserId:" + fromUserId + "  data:" + data);
    }

    @Override
    public void onTICVideoDisconnect(int errCode, String errMsg) {

    }

    @Override
    public void onTICUserVideoAvailable(String userId, boolean available) {

    }

    @Override
    public void onTICUserSubStreamAvailable(String userId, boolean available) {

    }

    @Override
    public void onTICUserAudioAvailable(String userId, boolean available) {

    }

    @Override
    public void onTICSendOfflineRecordInfo(int errCode, String errMsg) {

    }

    /**
     * Builds a new adapter over the full list on each call and scrolls to the last item. It is
     * only called right after an add, so the count is at least 1 and the scroll target is the
     * newest message.
     */
    private void setData(RecyclerView mRecyclerview, List<MyImMessageBean> users) {
        adapter = new BaseRecyclerAdapter<MyImMessageBean>(context, users) {
            @Override
            public void bindData(RecyclerViewHolder holder, int position, MyImMessageBean item) {
                ImageView view_img = holder.getImageView(R.id.user_img);
                TextView textView = holder.getTextView(R.id.user_mikname);
                TextView user_mik_cen = holder.getTextView(R.id.tv_im_cent);
                // Teacher and student rows differ only in Glide's error drawable; an empty role
                // matches neither branch, so no avatar load starts for that row.
                if (item.getRole().equals("teacher")) {
                    Glide.with(context).load("").transform(new GlideCircleTransform(context)).placeholder(R.mipmap.user_icon_img).error(R.mipmap.icon_techer).into(view_img);
                } else if (item.getRole().equals("student")) {
                    Glide.with(context).load("").transform(new GlideCircleTransform(context)).placeholder(R.mipmap.user_icon_img).error(R.mipmap.user_icon_img).into(view_img);
                }
                textView.setText(item.getUsername());
                user_mik_cen.setText(item.getMsg());
            }
            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.student_im_item;
            }
        };
        mRecyclerview.setAdapter(adapter);
        mRecyclerview.scrollToPosition(adapter.getItemCount() - 1);
    }


    /**
     * Opens a settings dialog whose buttons reflect mPickisOff and mMikeisOff, and opening it also
     * re-evaluates the teacher window with the camera flag. The toggles start or stop local camera
     * and mic without changing the TRTC role.
     */
    public void showLiveSettingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(StudentLiveActivity.this);
        View setting_view = View.inflate(StudentLiveActivity.this, R.layout.live_setting_dialog_setview, null);
        ImageView iv_close_liveSetting = (ImageView) setting_view.findViewById(R.id.iv_close_liveset);
        final Button bt_com_off_no;
        Button mai_off_no;
        bt_com_off_no = (Button) setting_view.findViewById(R.id.bt_com_off_no);
        mai_off_no = (Button) setting_view.findViewById(R.id.mai_off_no);
        if (mPickisOff) {
            bt_com_off_no.setBackgroundDrawable(getResources().getDrawable(R.mipmap.icon_start));
            isShowPlayCon(true);
        } else {
            bt_com_off_no.setBackgroundDrawable(getResources().getDrawable(R.mipmap.icon_ehutdown));
            isShowPlayCon(false);
        }
        if (mMikeisOff) {
            mai_off_no.setBackgroundDrawable(getResources().getDrawable(R.mipmap.icon_start));
        } else {
            mai_off_no.setBackgroundDrawable(getResources().getDrawable(R.mipmap.icon_ehutdown));
        }


        builder.setView(setting_view).create();
        final AlertDialog show = builder.show();
        // The dialog sits at the top, offset 10 by 80 pixels, with width 60% of the display; on a
        // 1080-pixel-wide display that is 648 pixels.
        Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高度
        show.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        show.getWindow().setGravity(Gravity.TOP);

        Window dialogWindow = show.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 10; // 新位置X坐标
        lp.y = 80; // 新位置Y坐标
        lp.width = (int) (d.getWidth() * 0.6); // 宽度
        dialogWindow.setAttributes(lp);


        WindowManager.LayoutParams params = show.getWindow().getAttributes();
        // A dim amount of 0 leaves the activity behind the dialog undarkened.
        params.dimAmount = 0.0f;
        show.getWindow().setAttributes(params);

        iv_close_liveSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show.dismiss();
            }
        });
        bt_com_off_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoConfig videoConfig = ConfigHelper.getInstance().getVideoConfig();
                if (mPickisOff) {
                    mPickisOff = false;
                    bt_com_off_no.setBackgroundDrawable(getResources().getDrawable(R.mipmap.icon_ehutdown));
                    stopLocalPreview();
                    videoConfig.setEnableVideo(false);
                    isShowPlayCon(false);

                } else {
                    mPickisOff = true;
                    bt_com_off_no.setBackgroundDrawable(getResources().getDrawable(R.mipmap.icon_start));
                    startLocalPreview();
                    videoConfig.setEnableVideo(true);
                    isShowPlayCon(true);
                }

            }
        });
        mai_off_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AudioConfig audioConfig = ConfigHelper.getInstance().getAudioConfig();
                if (mMikeisOff) {
                    mMikeisOff = false;
                    mai_off_no.setBackgroundDrawable(getResources().getDrawable(R.mipmap.icon_ehutdown));
                    mTRTCCloudManager.stopLocalAudio();
                    audioConfig.setEnableAudio(false);
                } else {
                    mMikeisOff = true;
                    mai_off_no.setBackgroundDrawable(getResources().getDrawable(R.mipmap.icon_start));
                    mTRTCCloudManager.startLocalAudio();
                    audioConfig.setEnableAudio(true);
                }

            }
        });
    }

    /**
     * Called by the test dialog with the chosen answer; forwards it with the test's question,
     * lesson id and id.
     */
    @Override
    public void doCommet(String answer, MyClassTest test) {
        commentTest(SPUtils.getUid(context),test.getQuestion(),test.getLesson_id(),answer,test.getId());
    }

    /**
     * Attaches the board view only when the board initializes in portrait; in landscape it only
     * logs. Drawing is turned off so the student can only watch the board.
     */
    void addBoardView() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.e("studentact", "横屏");
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.e("studentact", "竖屏");
            View boardRenderView = mBoard.getBoardRenderView();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            board_view_container.addView(boardRenderView,params);
            Log.e("studentact", "正在使用白板：" + TEduBoardController.getVersion());

            mBoard.setDrawEnable(false);
        }
    }

    /**
     * Detaches the render view from whatever parent it ended up in, since swaps may have moved it,
     * and then empties the board container.
     */
    private void removeBoardView() {
        if (mBoard != null) {
            View boardRenderView = mBoard.getBoardRenderView();
            if (boardRenderView != null) {
                ViewGroup parent = (ViewGroup) boardRenderView.getParent();
                if (parent != null) {
                    parent.removeView(boardRenderView);
                }
            }
            if (mBoardContainer != null) {
                mBoardContainer.removeAllViews();
            }
        }
    }

    private void onTEBHistroyDataSyncCompleted() {
        mHistroyDataSyncCompleted = true;
        Log.e("www", "历史数据同步完成");
    }

    /**
     * Finishes the activity on both success and error, so leaving is never blocked by a failed
     * quit.
     */
    private void quitClass() {
        mTicManager.quitClassroom(false, new TICManager.TICCallback() {
            @Override
            public void onSuccess(Object data) {
                Log.e("www", "quitClassroom#onSuccess: " + data);
                finish();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Log.e("www", "quitClassroom#onError: errCode = " + errCode + "  description " + errMsg);
                finish();
            }
        });
    }

    /**
     * Consumes the back key so the default finish does not run; the activity ends from quitClass's
     * callback. Unlike the back icon, this quits in landscape too.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            quitClass();
        return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRemoteViewStatusUpdate(String userId, boolean hasVideo) {

    }
}
