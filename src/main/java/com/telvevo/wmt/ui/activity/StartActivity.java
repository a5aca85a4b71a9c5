/*
 * Runs the launch screen: after a 2 s delay it shows a three-page guide to first-time users, or
 * goes straight to a storage-permission check. It then fetches one ad and shows it with a
 * countdown before opening MainActivity. Every stage runs as a message on one Handler, so each
 * step posts the next WHAT_* code instead of calling it directly, and the guide adapter is handed
 * the same handler. Two stored values choose the path: navigationFlag in the navigationConfig
 * preferences marks the guide as done, and isagree in SPUtils records acceptance of the agreement
 * dialog.
 */
package com.telvevo.wmt.ui.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telvevo.wmt.R;
import com.telvevo.wmt.adapter.NavigationVpAdapter;
import com.telvevo.wmt.bean.BaseInfosBean;
import com.telvevo.wmt.bean.ViewPageInfo;
import com.telvevo.wmt.utils.CountDownMSTimerUtils;
import com.telvevo.wmt.utils.IntentUtils;
import com.telvevo.wmt.utils.SDKinitUtils;
import com.telvevo.wmt.utils.SPUtils;
import com.telvevo.wmt.utils.Utils;
import com.telvevo.wmt.utils.volley.BasePostjsonRequest;
import com.telvevo.wmt.utils.volley.VolleyManager;
import com.telvevo.wmt.widget.AgreementDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import permissions.dispatcher.PermissionRequest;

public class StartActivity extends AppCompatActivity {
    private static final int WHAT_FIRST = 1;
    public static final int WHAT_FIRST_CLICK = 2;
    private static final int WHAT_NO_FIRST = 3;
    private static final int WHAT_ADVERTISING=4;
    private ImageView iv_start;
    private ViewPager vp_start;
    private TextView tv_time;
    private SharedPreferences preference;
    /**
     * First ad from getAdvertising. It stays null when the request fails, returns no entries or
     * cannot be parsed, and a null value makes WHAT_ADVERTISING go straight to MainActivity.
     */
    private ViewPageInfo info;
    /**
     * Created only when an ad is shown, which is why onDestroy checks it for null.
     */
    private CountDownMSTimerUtils timerUtils;

    /**
     * Built without a Looper, so it uses the looper of the thread creating the activity, which
     * lets every stage touch views directly; returning false also lets the plain Handler's own
     * empty handleMessage run.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_FIRST://开启导航
                    iv_start.setVisibility(View.GONE);
                    vp_start.setVisibility(View.VISIBLE);
                    Log.e("handleMessage ", " WHAT_FIRST");
                    // Guide images in page order; passing handler to the adapter lets the guide
                    // post messages back into this same switch.
                    ArrayList<Integer> startList = new ArrayList<Integer>();
                    startList.add(R.mipmap.guide_one);
                    startList.add(R.mipmap.guide_two);
                    startList.add(R.mipmap.guide_three);
                    vp_start.setPageMargin(20);
                    // With three pages, a limit of 2 off-screen pages keeps every page alive once
                    // built.
                    vp_start.setOffscreenPageLimit(2);
                    NavigationVpAdapter adapter = new NavigationVpAdapter(StartActivity.this, startList, handler);
                    vp_start.setAdapter(adapter);
                    break;
                case WHAT_FIRST_CLICK:
                    Log.e("handleMessage ", " WHAT_FIRST_CLICK");
                    // The flag is saved before the permission check, so later launches skip the
                    // guide even if this one never reaches MainActivity.
                    SharedPreferences.Editor editor = preference.edit();
                    editor.putBoolean("navigationFlag", true);
                    editor.apply();
                    StartActivityPermissionsDispatcher.doAdvertisingActivityWithPermissionCheck(StartActivity.this);

                    break;
                case WHAT_NO_FIRST:
                    Log.e("handleMessage ", " WHAT_NO_FIRST");
                    StartActivityPermissionsDispatcher.doAdvertisingActivityWithPermissionCheck(StartActivity.this);

                    break;
                case WHAT_ADVERTISING:
                    Log.e("handleMessage ", " WHAT_ADVERTISING");

                    // With an ad, a countdown built from 3000 and 1000 ends in jumpActivity;
                    // without one, the user moves on at once.
                    if (info != null) {
                        tv_time.setVisibility(View.VISIBLE);
                         timerUtils = new CountDownMSTimerUtils(tv_time, 3000, 1000);
                        timerUtils.start();
                        timerUtils.setTimeIsFinsh(new CountDownMSTimerUtils.TimeIsFinsh() {
                            @Override
                            public void timeIsFinshListener() {
                                jumpActivity();
                            }
                        });



                        tv_time.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Disabling the ad image keeps a later tap from also opening the
                                // ad's link once this skip is under way.
                                iv_start.setClickable(false);
                                timerUtils.setIsFinshWithListener(false);
                                timerUtils.onFinish();
                                jumpActivity();
                            }
                        });
                        iv_start.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (info != null) {

                                    // The finish listener is removed before onFinish so that
                                    // ending the timer here does not go through the listener's
                                    // jumpActivity. MainActivity opens first, and then the ad's
                                    // target is launched from the ad's fields.
                                    timerUtils.setTimeIsFinsh(null);
                                    timerUtils.onFinish();
                                    jumpActivity();
                                    Utils.setIntent(StartActivity.this, info.getLink_url(), info.getTitle(), info.getChannel_sign(), info.getType(), info.getSetid(), info.getParam());
                                }
                            }
                        });

                    } else {
                        jumpActivity();
                    }


                    break;
                default:
                    Log.e("handleMessage ", " default");

                    break;

            }

            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initView();
        initData();
    }

    private void alphaAnim() {
        //fromAlpha为起始的透明度，toAlpha为结束的透明度，取值都是0.0-1.0之间，0.0表示完全透明即是那个View变得完全看不到，也可能说View消失了
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
        //动画持续时间长度
        alphaAnimation.setDuration(3000);

        iv_start.startAnimation(alphaAnimation);
    }

    /**
     * A stored navigationFlag skips the guide; otherwise the guide waits for consent: isagree
     * still 0 shows the dialog, and any other value posts WHAT_FIRST after 2 s.
     */
    private void setNavigation() {
        preference = getSharedPreferences("navigationConfig", MODE_PRIVATE);
        boolean navigationFlag = preference.getBoolean("navigationFlag", false);
        Log.e("是否首次进入","");
        // A returning user waits 2 s, then WHAT_NO_FIRST checks the permission and fetches the ad.
        if (navigationFlag) {

            handler.sendEmptyMessageDelayed(WHAT_NO_FIRST, 2000);
            Log.e("是否首次进入","0");
        } else {

            Log.e("是否首次进入","1");

            // Defaults to 0, so a fresh install shows the dialog; only onPositiveClick stores 1.
            int agree = (int) SPUtils.getData(this, "isagree", 0);
            if(0==agree){
                agreeDialog();

            }else {
                handler.sendEmptyMessageDelayed(WHAT_FIRST, 2000);
            }

        }
    }

    private void agreeDialog() {

            AgreementDialog dialog=new AgreementDialog(this);
            dialog.setTitle("隐私政策及服务协议概要")
                    .setMessage("欢迎您使用星河学堂，我们将通过《用户隐私保护政策》帮助您了解我们收集、使用、存储、和共享个人信息的情况，特别是我们所采集的个人信息类型及其用途。同时，您还可以通过《服务协议》了解到你所享有的相关权利和实现途径以及我们为了保护好您的个人信息安全所采取的相关策略。如您同意，可以点击“同意”开始接受我们的服务。")
                    .setSingle(false).setOnClickBottomListener(new AgreementDialog.OnClickBottomListener() {
                @Override
                public void onPositiveClick() {
                    dialog.dismiss();
                    // Consent is stored before the SDK setup, and in this class that setup runs
                    // only here. The guide then follows after the same 2 s delay as the other
                    // paths.
                    SPUtils.putData(StartActivity.this, "isagree", 1);
                    SDKinitUtils.initSdk(getApplication());
                    handler.sendEmptyMessageDelayed(WHAT_FIRST, 2000);
                }

                @Override
                public void onNegtiveClick() {
                    dialog.dismiss();
                    // Declining ends the whole process, not just this activity, and isagree stays
                    // 0, so the dialog returns on the next launch.
                    System.exit(0);
                }
            }).show();
        }

    /**
     * The dispatcher calls this when storage access is granted, and onShowRat and onNeverAsk call
     * it too, so the ad is requested whether or not access is given.
     */
    void doAdvertisingActivity() {
        Log.e("doAdvertisingActivity", "0");


        getAdvertising();

    }

    /**
     * Finishing this activity keeps Back from returning to the launch screen.
     */
    private void jumpActivity() {
        Log.e("jumpActivity", "0");
        IntentUtils.startActivity(this,MainActivity.class);
        finish();
    }
    protected int getLayoutId() {
        return R.layout.activity_start;
    }
    protected void initView() {

        iv_start = findViewById(R.id.iv_start);
        vp_start = findViewById(R.id.vp_start);
        tv_time = findViewById(R.id.tv_time);

    }

    protected void initData() {
        setNavigation();
    }

    public void getAdvertising() {
        Log.e("getAdvertising", "1");
        // The second argument is the tag that onDestroy cancels. onSuccess may fill info, and
        // onFinish then hands control to WHAT_ADVERTISING.
        BasePostjsonRequest postjsonRequest = new BasePostjsonRequest(this, "欢迎界面", "https://api.startads.example/index.php/index/index/ads/position/8") {

            @Override
            protected void onSuccess(JSONObject jsonObject, Gson gson, int code) {
                Log.e("getAdvertising", "onSuccess");
                // Only a response code of 2 is parsed, and only the first entry is used; its
                // picture goes into iv_start, the view the countdown stage makes clickable.
                if (code == 2) {
                    try {
                        BaseInfosBean<ViewPageInfo> bean = BaseInfosBean.fromJson(jsonObject.toString(), ViewPageInfo.class);
                        List<ViewPageInfo> infos = bean.getInfo();
                        int count = infos.size();
                        if (count > 0) {
                            info = infos.get(0);
                            Utils.setImage(StartActivity.this, iv_start, info.getPicture(), 0, 0);


                        }

                    } catch (Exception e) {
                        // A parse failure, or a missing info list failing at size(), ends up here
                        // and leaves info as it was.
                        e.printStackTrace();
                    }

                }
            }

            @Override
            protected void onFinish(boolean isSuccess) {
                Log.e("onFinish", "onSuccess");
                super.onFinish(isSuccess);
                // Posting with zero delay, instead of handling it inline, runs the countdown stage
                // after this callback returns. It is posted whatever isSuccess is, so a failed
                // request still leads on to MainActivity.
                handler.sendEmptyMessageDelayed(WHAT_ADVERTISING, 0);


            }


        };
        postjsonRequest.postjsonRequest();


    }


    @Override
    public void onRequestPermissionsResult(int requestCode,  String[] permissions, int[] grantResults) {
        Log.e("onRequest", " PermissionsResult");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher maps request code 2 back to doAdvertisingActivity or onNeverAsk.
        StartActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    // Loads the ad directly instead of showing a rationale
    void onShowRat(PermissionRequest permissionRequest) {
        Log.e("onShowRat", " OnShowRationale");
        doAdvertisingActivity();
    }


    public void storageDenied() {
        Log.e("storageDenied", "0");
        getAdvertising();
    }

    /**
     * Reached after a denial the system will no longer ask about; the ad is still requested
     * without storage access.
     */
    void onNeverAsk() {
        doAdvertisingActivity();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("欢迎界面", "onDestroy: ");
        // The cancel uses the same tag string that getAdvertising gives its request. Removing all
        // queued messages keeps a delayed WHAT_* from running on a destroyed activity, and the
        // timer's listener is cleared before onFinish so its end does not reach jumpActivity.
        VolleyManager.getInstance().cancel("欢迎界面");
        handler.removeCallbacksAndMessages(null);
        if(timerUtils!=null){

            timerUtils.setTimeIsFinsh(null);
            timerUtils.onFinish();
        }

    }


}
