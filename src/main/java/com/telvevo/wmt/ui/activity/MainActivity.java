/*
 * Hosts the app's four main tabs behind a radio group, a floating GIF icon fetched from the
 * server, and a bar that controls audio playing in SoundService. initBefore builds the
 * FragNavController, and type(), onEvent and the group listener then switch it by index 0 to 3.
 * initData installs the group listener, picks the starting tab from the pageType extra, runs the
 * update check and fetches the icon. Later, EventBus events switch tabs or slide the icon toward
 * the right edge and back, unless closeAni says the study or me tab is showing. onResume refreshes
 * the audio bar, and pressing back twice within two seconds exits.
 */
package com.telvevo.wmt.ui.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telvevo.wmt.R;
import com.telvevo.wmt.audioPlay.Player;
import com.telvevo.wmt.audioPlay.SoundService;
import com.telvevo.wmt.audioPlay.db.CacheFileInfoDao;
import com.telvevo.wmt.audioPlay.db.MusicPlayInfoListDao;
import com.telvevo.wmt.audioPlay.utils.ProxyFileUtils;
import com.telvevo.wmt.base.BaseActivity;
import com.telvevo.wmt.bean.BaseInfoBean;
import com.telvevo.wmt.bean.EventCourseTab;
import com.telvevo.wmt.bean.EventFab;
import com.telvevo.wmt.bean.ViewPageInfo;
import com.telvevo.wmt.ui.fragment.MeFragment;
import com.telvevo.wmt.ui.fragment.NewHomeFragment;
import com.telvevo.wmt.ui.fragment.StudyFragment;
import com.telvevo.wmt.ui.fragment.XuankeFragment;
import com.telvevo.wmt.utils.AppManager;
import com.telvevo.wmt.utils.CommTelShare;
import com.telvevo.wmt.utils.DeviceUtils;
import com.telvevo.wmt.utils.DownloadUtils;
import com.telvevo.wmt.utils.FragNavController;
import com.telvevo.wmt.utils.SPUtils;
import com.telvevo.wmt.utils.UIHelper;
import com.telvevo.wmt.utils.UpdateManager;
import com.telvevo.wmt.utils.Utils;
import com.telvevo.wmt.utils.volley.BasePostjsonRequest;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class MainActivity extends BaseActivity {


    // 用于切换和管理Fragment
    private FragNavController controller;
    /**
     * Filled by getAudioPlay, from the play-list store or, when it has no title for the id, from
     * the cache store, and handed to AudioPlayActivity when the bar is tapped.
     */
    private String audioUrl;
    private String lessonTitle;
    private String className;


    private RadioGroup mRg;
    private RadioButton rb_home;
    private RadioButton rb_xuanke;
    private RadioButton rb_study;
    private RadioButton rb_me;
    private RelativeLayout rl_audio_play;
    private TextView tvAudioTitle;
    private TextView tvAudioTime;
    private ImageView ivAudioPlay;
    private ImageView ivAudioShutDown;
    /**
     * Floating GIF icon, shown on the home and course-selection tabs and hidden on the other two.
     */
    private GifImageView ivMain;

    /**
     * Read in type(): 1 selects tab 0, 2 tab 1, 3 tab 2, and any other value tab 3; a missing
     * extra counts as 1.
     */
    public int pageType;
    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first press
     * always show it.
     */
    private long firstTime = 0;
    /**
     * True while the study or me tab is selected; onEventFab ignores every event then.
     */
    private boolean closeAni;

    /**
     * Because addFragment has already installed the group listener, setChecked also fires it when
     * the check changes, so closeAni is set there as well. Example: pageType 3 checks rb_study,
     * shows tab 2 and removes the icon from layout.
     */
    private void type() {
        pageType = getIntent().getIntExtra("pageType", 1);
        if (pageType == 1) {
            rb_home.setChecked(true);
            controller.switchTab(0);
            ivMain.setVisibility(View.VISIBLE);
        } else if (pageType == 2) {
            rb_xuanke.setChecked(true);
            controller.switchTab(1);
            ivMain.setVisibility(View.VISIBLE);
        } else if (pageType == 3) {
            rb_study.setChecked(true);
            controller.switchTab(2);
            ivMain.setVisibility(View.GONE);
        } else {
            rb_me.setChecked(true);
            controller.switchTab(3);
            ivMain.setVisibility(View.GONE);
        }
    }

    /**
     * Sticky, so the last EventCourseTab posted before registration is delivered at register time.
     * pos counts from 1 like pageType: 2, 3 and 4 select tabs 1, 2 and 3, and any other value,
     * including 1, changes nothing.
     */
    @Subscribe(sticky = true)
    public void onEvent(EventCourseTab eventNews) {
        int pos = eventNews.getPos();
        if (pos == 3) {
            rb_study.setChecked(true);
            rb_home.setChecked(false);
            rb_xuanke.setChecked(false);
            rb_me.setChecked(false);
            controller.switchTab(2);
            ivMain.setVisibility(View.GONE);

        } else if (pos == 2) {
            rb_study.setChecked(false);
            rb_home.setChecked(false);
            rb_xuanke.setChecked(true);
            rb_me.setChecked(false);
            controller.switchTab(1);
            ivMain.setVisibility(View.VISIBLE);
        } else if (pos == 4) {
            rb_study.setChecked(false);
            rb_home.setChecked(false);
            rb_xuanke.setChecked(false);
            rb_me.setChecked(true);
            controller.switchTab(3);
            ivMain.setVisibility(View.GONE);
        }
    }


/**
 * moveDistance is still 0 until the first layout pass has measured the icon, so an earlier event
 * slides it by nothing.
 */
@Subscribe
    public void onEventFab(EventFab eventFab){
       boolean isShow = eventFab.isShow();
    if (closeAni){return;}
    if (isShow){
        showFloatImage(moveDistance);
    }else {
        hideFloatImage(moveDistance);
    }
}

/**
 * Set once in the layout listener: the gap from the icon's right edge to the screen edge, plus
 * half its width, plus 5 dp. Example: screen 1080 px, right edge 1040, width 120, 5 dp = 15 px
 * gives 40 + 60 + 15 = 115. Hiding then leaves 1080 - 1035 = 45 px of the icon on screen.
 */
private int moveDistance;

/**
 * Slides the icon back from distance to 0 while it fades up. A view animation (300 ms, kept at its
 * end frame by fillAfter) runs alongside a property animator.
 */
private void showFloatImage( final int  distance) {
    Log.e("Tag","显示动画执行");
    TranslateAnimation translateAnimation = new TranslateAnimation(distance,0,0,0);
    translateAnimation.setDuration(300L);
    AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f,1);
    alphaAnimation.setDuration(300L);
    AnimationSet animationSet = new AnimationSet(true);
    animationSet.setFillAfter(true);
    animationSet.addAnimation(translateAnimation);
    animationSet.addAnimation(alphaAnimation);
    ivMain.startAnimation(animationSet);
    // The next layout pass puts the icon back where the layout places it, undoing the hide's offset.
    ivMain.requestLayout();

    // Sets translationX back to 0, undoing the value hideFloatImage left, so drawing and touch
    // area both return.
    AnimatorSet animator = new AnimatorSet();
    animator.playTogether(ObjectAnimator.ofFloat(ivMain, "translationX", 0),
            ObjectAnimator.ofFloat(ivMain, "alpha", 0.3f, 1));
    animator.start();
}

    /**
     * Mirror of showFloatImage: the icon slides right by distance and fades to half opacity or
     * lower, and it stays there until a show event.
     */
    private void hideFloatImage(final int distance) {
        Log.e("Tag","隐藏动画执行");
        TranslateAnimation translateAnimation = new TranslateAnimation(0,distance,0,0);
        translateAnimation.setDuration(300L);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1,0.5f);
        alphaAnimation.setDuration(300L);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setFillAfter(true);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        ivMain.startAnimation(animationSet);
        // A view animation moves only the drawing; this offset and the translationX below also
        // move the bounds used for touches.
        ivMain.offsetLeftAndRight(distance);

        AnimatorSet animator = new AnimatorSet();
        animator.playTogether(ObjectAnimator.ofFloat(ivMain, "translationX", distance),
                ObjectAnimator.ofFloat(ivMain, "alpha", 1, 0.3f));
        animator.start();


    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        mRg = (RadioGroup) findViewById(R.id.group_main);
        rb_home = (RadioButton) findViewById(R.id.rb_home);
        rb_xuanke = (RadioButton) findViewById(R.id.rb_xuanke);
        rb_study = (RadioButton) findViewById(R.id.rb_study);
        rb_me = (RadioButton) findViewById(R.id.rb_me);
        rl_audio_play = (RelativeLayout) findViewById(R.id.arl_audioplay);
        tvAudioTitle = (TextView) findViewById(R.id.tv_audio_title);
        tvAudioTime = (TextView) findViewById(R.id.tv_audio_time);
        ivAudioPlay = (ImageView) findViewById(R.id.iv_audio_play);
        ivAudioShutDown = (ImageView)findViewById(R.id.iv_audio_stop);
        ivMain = (GifImageView) findViewById(R.id.iv_main);
        // getRight and getWidth are 0 before layout, so moveDistance is computed on the first
        // global layout, and the listener removes itself so it runs only once.
        ivMain.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                moveDistance = DeviceUtils.getScreenWidth(MainActivity.this) - ivMain.getRight()
                        + ivMain.getWidth() / 2 + DeviceUtils.dip2px(MainActivity.this.context, 5);
                ivMain.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }


    @Override
    protected void initData() {
        addFragment();
        type();
        checkVerson();
        getFab();
    }

    /**
     * Asks for one ad entry (size=1). With an entry, Glide draws its picture as a GIF, falling
     * back to icon_d, and loadImage fetches the same URL again. A null info leaves the icon
     * unchanged.
     */
    private void getFab() {
        BasePostjsonRequest jsonRequest = new BasePostjsonRequest(context, TAG, "https://api.service.example/index.php/index/index/AdsList?sign=appxuanfu&size=1") {
            @Override
            protected void onSuccess(JSONObject response, Gson mGson, int code) {

                BaseInfoBean<ViewPageInfo> parseDate = BaseInfoBean.fromJson(response.toString(), ViewPageInfo.class);
               final ViewPageInfo info = parseDate.getInfo();
               if (info!=null){
                  Glide.with(MainActivity.this.context).load(info.getPicture()).asGif().error(R.mipmap.icon_d)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivMain);
                   loadImage(info);
               }

            }

        };
        jsonRequest.postjsonRequest();
    }
   /**
    * Downloads the raw bytes, decodes them into a GifDrawable that replaces Glide's image, makes
    * the icon visible and makes a tap open the ad's target through Utils.setIntent. A decode error
    * or an HTTP failure leaves the icon as it was.
    */
   private void loadImage(final ViewPageInfo info){
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
       asyncHttpClient.get(info.getPicture(), new AsyncHttpResponseHandler() {
           @Override
           public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

               try {
                   GifDrawable gifDrawable = new GifDrawable(responseBody);
                   ivMain.setImageDrawable(gifDrawable);
                   ivMain.setVisibility(View.VISIBLE);
                   ivMain.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View view) {
                           Utils.setIntent(context,info.getLink_url(),info.getTitle(),info.getChannel_sign(),info.getType(),info.getSetid(),info.getParam());
                       }
                   });
               } catch (IOException e) {

               }
           }

           @Override
           public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

           }
       });
   }
    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on every return to the front, so the bar follows playback changed on other
        // screens.
        getAudioPlay();
    }
    /**
     * The bar is hidden when there is no player or it reports not playing. Otherwise it is shown
     * only for a non-empty play name. Title, class name and URL come from MusicPlayInfoListDao,
     * and all three are read from CacheFileInfoDao when that gives no title. The play icon shows
     * the pause image while playing.
     */
    private void getAudioPlay() {
        if (Player.getAudioPlayer() == null || !Player.getAudioPlayer().getIsPlay()) {
            rl_audio_play.setVisibility(View.GONE);
            return;
        } else {
            String id = Player.getAudioPlayer().getPlayName();
            if (TextUtils.isEmpty(id)) {
                rl_audio_play.setVisibility(View.GONE);
            } else {
                rl_audio_play.setVisibility(View.VISIBLE);
            }
            lessonTitle = MusicPlayInfoListDao.getInstance().getLessonTitle(id);
            className = MusicPlayInfoListDao.getInstance().getClassName(id);
            audioUrl = MusicPlayInfoListDao.getInstance().getAudioUrl(id);
            if (lessonTitle == null) {
                lessonTitle = CacheFileInfoDao.getInstance().getLessonTitle(id);
                className = CacheFileInfoDao.getInstance().getClassTitle(id);
                audioUrl = CacheFileInfoDao.getInstance().getAudioUrl(id);
            }
            tvAudioTitle.setText(lessonTitle);
            if (Player.getAudioPlayer().getPlayer().isPlaying()) {
                ivAudioPlay.setImageResource(R.mipmap.audio_pasuse_bg);
            } else {
                ivAudioPlay.setImageResource(R.mipmap.audio_play_bg);
            }
            ivAudioShutDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Player.getAudioPlayer().getPlayer() != null) {
                        // Saves the current track's details before the service is stopped.
                        CommTelShare.setLastAudioInfo(context, Player.getAudioPlayer());
                    }
                    Intent intent = new Intent(context, SoundService.class);
                    context.stopService(intent);
                    rl_audio_play.setVisibility(View.GONE);
                }
            });
            if (Player.getAudioPlayer() != null) {
                if (Player.getAudioPlayer().getPlayer() != null) {
                    // The duration is divided by 1000 before formatting, e.g. 185000 becomes 185.
                    tvAudioTime.setText(ProxyFileUtils.getTime((int) (Player.getAudioPlayer().getPlayer().getDuration() / 1000)));
                    if (Player.getAudioPlayer().getPlayer().isPlaying()) {
                        ivAudioPlay.setImageResource(R.mipmap.audio_pasuse_bg);
                    } else {
                        ivAudioPlay.setImageResource(R.mipmap.audio_play_bg);
                    }
                    // This tap sends SoundService an intent with MSG 2; the icon is not changed
                    // here but by the state listener set below.
                    ivAudioPlay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, SoundService.class);
                            intent.putExtra("MSG", 2);
                            context.startService(intent);
                        }
                    });
                }
            }
            rl_audio_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A paused track is resumed before AudioPlayActivity opens with the looked-up
                    // title, class and URL.
                    if (!Player.getAudioPlayer().getPlayer().isPlaying()) {
                        Player.getAudioPlayer().play();
                    }
                    Intent intent = new Intent(context, AudioPlayActivity.class);
                    intent.putExtra("audioUrl", audioUrl);
                    intent.putExtra("lessonTitle", lessonTitle);
                    intent.putExtra("classname", className);
                    context.startActivity(intent);
                }
            });
            // Set again on each refresh. On start it shows the pause image, and when what is true
            // it reruns getAudioPlay to reload the bar's text. Any other state shows the play
            // image.
            Player.getAudioPlayer().setOnPlatStateListener(new Player.OnPlatStateListener() {
                @Override
                public void onPlatStateListener(boolean isStart, boolean pauseOrReady, boolean what) {
                    if (isStart) {
                        if (ivAudioPlay != null) {
                            ivAudioPlay.setImageResource(R.mipmap.audio_pasuse_bg);
                            if (what) getAudioPlay();
                        }
                    } else {
                        if (ivAudioPlay != null) {
                            ivAudioPlay.setImageResource(R.mipmap.audio_play_bg);
                        }
                    }
                }
            });
        }
    }
    /**
     * The check is skipped while the UserInfo flag isUpdate is true; exiting through the back key
     * clears it. UpdateManager gets the installed version name and a fixed version string.
     */
    private void checkVerson() {
        Boolean isUpdate = (Boolean) SPUtils.getData(context, "UserInfo", "isUpdate", false);
        if (!isUpdate) {
            String versionName = UIHelper.getReallVerson(context);
            UpdateManager mUpdateManager = new UpdateManager(this, versionName, "3.10.0");
            mUpdateManager.checkUpdateInfo();
        }
    }

    /**
     * When a result arrives with this request code, the APK with the fixed file name is installed,
     * whatever resultCode is.
     */
    private static final int FILECHOOSER_RESULTCODE = 10012;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == FILECHOOSER_RESULTCODE) {
            String name = "未名天日语网校.apk";
            DownloadUtils.installAPK_8(MainActivity.this, name);
        }
    }

    @Override
    public void initBefore(Bundle savedInstanceState) {
        super.initBefore(savedInstanceState);
        ArrayList<Fragment> list = new ArrayList<Fragment>();
        list.add(new NewHomeFragment());
        list.add(new XuankeFragment());
        list.add(new StudyFragment());
        list.add(new MeFragment());
        controller = new FragNavController(savedInstanceState,
                this.getSupportFragmentManager(), R.id.frameCommon, list, 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    private void addFragment() {
        mRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Set before the switch and cleared only for home and course selection, so it
                // stays true on the study and me tabs.
                closeAni = true;
                switch (checkedId) {
                    case R.id.rb_home:
                        controller.switchTab(0);
                        ivMain.setVisibility(View.VISIBLE);
                        closeAni = false;
                        break;
                    case R.id.rb_xuanke:
                        controller.switchTab(1);
                        ivMain.setVisibility(View.VISIBLE);
                        closeAni = false;
                        break;
                    case R.id.rb_study:
                        controller.switchTab(2);
                        // Clears any kept fill-after animation before the icon is hidden.
                        ivMain.setAnimation(null);
                        ivMain.setVisibility(View.INVISIBLE);
                        break;
                    case R.id.rb_me:
                        controller.switchTab(3);
                        ivMain.setVisibility(View.INVISIBLE);
                        ivMain.setAnimation(null);
                        break;

                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                am.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);

                break;

            case KeyEvent.KEYCODE_VOLUME_DOWN:
                am.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);

                break;
            case KeyEvent.KEYCODE_BACK:
                long secondTime = System.currentTimeMillis();
                if (secondTime - firstTime > 2000) {// 如果两次按键时间间隔大于2秒
                    UIHelper.ToastMessage(context, "再按一次退出程序");
                    firstTime = secondTime;// 更新firstTime
                    return true;
                } else {// 两次按键小于2秒时，退出应用
                    CommTelShare.stopAudio(context);
                    SPUtils.putData(context,"UserInfo","isUpdate",false);
                    AppManager.getAppManager().AppExit();
                }
                break;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
