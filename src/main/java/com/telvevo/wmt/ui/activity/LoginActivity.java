/*
 * Runs the login screen, which offers three routes: account-and-password login, phone login with
 * an SMS code, and login through a ShareSDK third-party platform. Every click goes through the
 * single onClick switch. The loginType field (1 for password, 2 for phone) decides whether the
 * login button calls login() or loginQuick(), and the isck consent flag gates both that button and
 * the platform icons. Phone login depends on getSecurityCode() running first: its response stores
 * the server's code in loginSecurityCode, loginQuick() compares the typed code against it, and any
 * edit to the phone field clears it. Platform results come back through PlatformActionListener
 * callbacks and are posted through UIHandler to handleMessage, where MSG_LOGIN posts the platform
 * profile to the backend; each successful route saves user data and finishes the activity.
 */
package com.telvevo.wmt.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.mob.tools.utils.UIHandler;
import com.telvevo.wmt.R;
import com.telvevo.wmt.base.BaseActivity;
import com.telvevo.wmt.bean.UserBean;
import com.telvevo.wmt.ui.Tools.Constants;
import com.telvevo.wmt.utils.CountDownTimerUtils;
import com.telvevo.wmt.utils.IntentUtils;
import com.telvevo.wmt.utils.LoginUtils;
import com.telvevo.wmt.utils.MD5Utils;
import com.telvevo.wmt.utils.NetWorkUtils;
import com.telvevo.wmt.utils.RegularUtils;
import com.telvevo.wmt.utils.SPUtils;
import com.telvevo.wmt.utils.UIHelper;
import com.telvevo.wmt.utils.Utils;
import com.telvevo.wmt.utils.volley.VolleyManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, platform listener and message callback, so the fields
 * below are shared by the click, SMS and third-party paths.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener, Handler.Callback {

    private TextView tv_city;

    private TextView tv_login_common;
    private TextView tv_login_quick;
    private TextView tv_forget_pass;
    private ImageView iv_common_blue_line;
    private ImageView iv_quick_blue_line;

    private RelativeLayout ll_login_mobile;
    private RelativeLayout ll_login_pass;
    private LinearLayout ll_login_auth_code;

    private EditText et_login_name;
    private EditText et_register_mobile;
    private EditText et_login_pass;
    private EditText et_login_auth_code;
    private Button bt_login;
    private TextView tv_login_security_code;
    private ImageView login_wechat;
    private ImageView login_qq;
    private ImageView login_sina;
    /**
     * Selects the form the login button submits: 1 is name and password, 2 is phone and SMS code.
     * It defaults to 1, can be set from the "logintype" extra in initData, and is switched by the
     * two tabs.
     */
    private int loginType = 1;
    /**
     * Holds the code returned by the server from the last successful getSecurityCode call. It is
     * null until then and is reset by the phone-field watcher on any edit.
     */
    private String loginSecurityCode;
    /**
     * Holds the account name or phone number saved after the last successful login, read from the
     * "loginTag" preferences in initData.
     */
    String  loginTag;
    /**
     * Records which form loginTag came from: 1 means a name from password login, 2 means a mobile
     * number from phone login. It falls back to 1 when nothing is stored.
     */
    private int loginFlag;
    ImageView iv_ck;
    TextView tv_ys;
    public static final String TAG = "LoginActivity";
    /**
     * These are the what codes posted through UIHandler and dispatched in handleMessage.
     */
    private static final int MSG_USERID_FOUND = 1;
    private static final int MSG_LOGIN = 2;
    private static final int MSG_AUTH_CANCEL = 3;
    private static final int MSG_AUTH_ERROR = 4;
    private static final int MSG_AUTH_COMPLETE = 5;

    /**
     * Holds the sex code sent to the third-party login endpoint: "0" when the platform reports
     * gender "m", otherwise "1", including when the gender is null.
     */
    private String userGender;
    /**
     * Holds the platform tag ("weixin", "qq" or "sina") set by authorize and sent as the "type"
     * form field.
     */
    String pingTai;
    /**
     * Tracks the consent checkbox. It starts false and flips on each iv_ck click; while it is
     * false, the login button and the platform icons only show a toast.
     */
    private Boolean           isck = false;
    TextView tv_register_a;
    /**
     * Set to a new timer on every code request and null before the first one, so the phone watcher
     * checks for null before using it.
     */
    CountDownTimerUtils countDownTimerUtils;//计时器


    @Override
    public void initBefore(Bundle savedInstanceState) {
        super.initBefore(savedInstanceState);

    }

    @Override
    protected void initView() {
        // The right-hand title text is turned into a blue "register" link that opens
        // RegisterActivity.
        UIHelper.setTitle(LoginActivity.this, "登　录");
        TextView tv_common_right = (TextView) findViewById(R.id.tv_common_right);
        tv_common_right.setVisibility(View.VISIBLE);
        tv_common_right.setText("注册");
        tv_common_right.setTextColor(Color.parseColor("#27a9e7"));

        SPUtils.setStatusChange(context, true);


        ImageView iv_common_back = (ImageView) findViewById(R.id.iv_common_back);
        // When launched with a "pageType" extra, back opens MainActivity and passes the value on
        // as an int; for example "2" becomes 2, and a non-numeric string would throw
        // NumberFormatException on click. Without the extra, back simply finishes this activity.
        final String pageType = getIntent().getStringExtra("pageType");
        if (pageType != null) {
            iv_common_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    intent.putExtra("pageType", Integer.parseInt(pageType));
                    startActivity(intent);
                }
            });
        } else {
            iv_common_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }


        tv_common_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.startActivity(LoginActivity.this, RegisterActivity.class);
            }
        });

        tv_login_common = (TextView) findViewById(R.id.tv_login_common);
        tv_login_quick = (TextView) findViewById(R.id.tv_login_quick);
        iv_common_blue_line = (ImageView) findViewById(R.id.iv_common_blue_line);
        iv_quick_blue_line = (ImageView) findViewById(R.id.iv_quick_blue_line);
        et_login_name = (EditText) findViewById(R.id.et_login_name);
        et_register_mobile = (EditText) findViewById(R.id.et_register_mobile);
        et_login_pass = (EditText) findViewById(R.id.et_login_pass);
        tv_forget_pass = (TextView) findViewById(R.id.tv_forget_pass);
        ll_login_mobile = (RelativeLayout) findViewById(R.id.ll_login_mobile);
        ll_login_pass = (RelativeLayout) findViewById(R.id.ll_login_pass);
        et_login_auth_code = (EditText) findViewById(R.id.et_login_auth_code);
        ll_login_auth_code = (LinearLayout) findViewById(R.id.ll_login_auth_code);
        bt_login = (Button) findViewById(R.id.bt_login);
        tv_login_security_code = (TextView) findViewById(R.id.tv_login_security_code);
        login_wechat = (ImageView) findViewById(R.id.login_wechat);
        login_qq = (ImageView) findViewById(R.id.login_qq);
        login_sina = (ImageView) findViewById(R.id.login_sina);
        tv_city = (TextView) findViewById(R.id.tv_city);
        // These views all share this activity's onClick, which tells them apart by view id.
        tv_city.setOnClickListener(this);
        tv_login_common.setOnClickListener(this);
        tv_login_quick.setOnClickListener(this);
        bt_login.setOnClickListener(this);
        tv_login_security_code.setOnClickListener(this);
        tv_forget_pass.setOnClickListener(this);
        login_wechat.setOnClickListener(this);
        login_qq.setOnClickListener(this);
        login_sina.setOnClickListener(this);

        iv_ck.setOnClickListener(this);
        tv_ys.setOnClickListener(this);
        tv_register_a.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every resume because CountryActivity, opened from tv_city, may have changed
        // Constants.COUNTRYNUMBER. The same value drives the "+86" phone checks and the nationcode
        // sent with code requests.
        tv_city.setText(Constants.COUNTRYNUMBER);

    }



    @Override
    protected void initData() {
        Utils.deteleHead();

        // The extra is a string parsed to an int, so a non-numeric value throws here. Only the
        // field changes; which rows are visible is still set by the tab clicks.
        String logintype = getIntent().getStringExtra("logintype");
        if (logintype != null) {
            loginType = Integer.parseInt(logintype);
        }
        if (NetWorkUtils.isConnected(this)) {
            boolean islogin = Utils.getIsLogin();
            if (islogin) {
                UIHelper.ToastMessage(LoginActivity.this, "当前是已登录状态");

            } else {
                // The saved name is prefilled only when the device is connected and no one is
                // logged in. The name field takes it only when loginFlag is 1; the phone tab
                // handles flag 2 in onClick.
                loginTag = (String) SPUtils.getData(LoginActivity.this, "loginTag", "logintag", "");
                loginFlag = (int) SPUtils.getData(LoginActivity.this, "loginTag", "loginFlag", 1);

                if ((!TextUtils.isEmpty(loginTag)) && (loginFlag == 1)) {
                    et_login_name.setText(loginTag);
                }

            }

        } else {

            UIHelper.ToastMessage(LoginActivity.this, "网络暂未连接");
        }

        // Any change to the phone number invalidates a code fetched for the previous number. The
        // watcher clears the stored and typed code and runs the timer's finish handler early, so a
        // code sent to one number cannot be submitted with another.
        et_register_mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                loginSecurityCode = null;
                et_login_auth_code.setText("");
                if (countDownTimerUtils != null) {
                    countDownTimerUtils.onFinish();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; an id not listed here does nothing.
        switch (v.getId()) {
            case R.id.tv_city:
                IntentUtils.startActivity(context, CountryActivity.class);
                break;
            case R.id.tv_login_common:
                // Password tab: shows the name and password rows, hides the phone and code rows,
                // and makes the login button call login().
                iv_common_blue_line.setVisibility(View.VISIBLE);
                iv_quick_blue_line.setVisibility(View.GONE);
                ll_login_auth_code.setVisibility(View.GONE);
                ll_login_mobile.setVisibility(View.GONE);
                et_login_name.setVisibility(View.VISIBLE);
                ll_login_pass.setVisibility(View.VISIBLE);

                loginType = 1;
                break;
            case R.id.tv_login_quick:
                // Phone tab: shows the phone and code rows and prefills the number only when the
                // last successful login was a phone login (flag 2). Either setText call passes
                // through the phone watcher above, so switching tabs discards any fetched code.
                iv_common_blue_line.setVisibility(View.GONE);
                iv_quick_blue_line.setVisibility(View.VISIBLE);
                ll_login_auth_code.setVisibility(View.VISIBLE);
                et_login_name.setVisibility(View.GONE);
                ll_login_mobile.setVisibility(View.VISIBLE);
                ll_login_pass.setVisibility(View.GONE);
                if((!TextUtils.isEmpty(loginTag)) && (loginFlag == 2)){
                    et_register_mobile.setText(loginTag);
                }else  {
                    et_register_mobile.setText("");
                }

                loginType = 2;
                break;
            case R.id.tv_forget_pass:
                IntentUtils.startActivity(LoginActivity.this, FindPassActivity.class);
                break;
            case R.id.tv_login_security_code:
                // A code is requested only while connected; validation happens inside
                // getSecurityCode.
                if (NetWorkUtils.isConnected(this)) {
                    getSecurityCode();
                } else {
                    UIHelper.ToastMessage(this, "网络暂未连接");
                }
                break;

            case R.id.bt_login:
                // Checks run in order: network, already logged in, consent, then loginType. A
                // loginType other than 1 or 2 sends nothing.
                if (NetWorkUtils.isConnected(this)) {
                    boolean islogin = Utils.getIsLogin();
                    if (islogin) {
                        UIHelper.ToastMessage(LoginActivity.this, "当前是已登录状态");
                        return;
                    }
                    if(isck){
                        if (loginType == 1) {
                            login();
                        } else if(loginType == 2){
                            loginQuick();
                        }
                    }else {
                        UIHelper.ToastMessage(LoginActivity.this, "请阅读隐私政策和用户服务协议并勾选");
                        return;
                    }

                } else {
                    UIHelper.ToastMessage(LoginActivity.this, "网络暂未连接");
                }

                break;

            case R.id.login_wechat:
                // Each platform button needs consent first; the tag passed here is what the
                // backend receives as "type".
                if (isck) {
                    authorize(ShareSDK.getPlatform(Wechat.NAME), "weixin");
                } else {
                    UIHelper.ToastMessage(LoginActivity.this, "请阅读隐私政策和用户服务协议并勾选");
                }
                break;
            case R.id.login_qq:
                if (isck) {
                    authorize(ShareSDK.getPlatform(QQ.NAME), "qq");
                } else {
                    UIHelper.ToastMessage(LoginActivity.this, "请阅读隐私政策和用户服务协议并勾选");
                }
                break;
            case R.id.login_sina:
                if (isck) {
                    Platform platform = ShareSDK.getPlatform(SinaWeibo.NAME);
                    platform.SSOSetting(true);
                    authorize(platform, "sina");
                } else {
                    UIHelper.ToastMessage(LoginActivity.this, "请阅读隐私政策和用户服务协议并勾选");
                }
                break;

            case R.id.iv_ck:
                // Toggles the consent flag and swaps the checkbox image to match.
                if (isck) {
                    iv_ck.setBackgroundResource(R.drawable.im_cak_log);
                    isck = false;
                } else {
                    iv_ck.setBackgroundResource(R.mipmap.pay_succees);
                    isck = true;
                }
                break;
            case R.id.tv_ys:
                // Both agreement links open WebViewActivity with a "title" and a "path" extra, and
                // only while connected.
                if (NetWorkUtils.isConnected(LoginActivity.this)) {
                    Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
                    intent.putExtra("title", "隐私政策");
                    intent.putExtra("path", "https://www.policy.example/special/wxapp_ys.html");
                    startActivity(intent);
                } else {
                    UIHelper.ToastMessage(LoginActivity.this, "网络暂未连接");
                }
                break;
            case R.id.tv_register_a:
                if (NetWorkUtils.isConnected(LoginActivity.this)) {
                    Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
                    intent.putExtra("title", "用户协议");
                    intent.putExtra("path", "https://docs.terms.example/xieyi.html");
                    startActivity(intent);
                } else {
                    UIHelper.ToastMessage(LoginActivity.this, "网络暂未连接");
                }
                break;


        }
    }

    private void authorize(Platform plat, String pingTai) {

        // Stored in the field because the MSG_LOGIN request is built later in handleMessage, after
        // the platform callback.
        this.pingTai = pingTai;
        //判断指定平台是否已经完成授权
        if (plat.isAuthValid()) {
            // An existing authorization is removed first, so showUser authorizes again and fetches
            // a fresh profile instead of reusing a stored session.
            plat.removeAccount(true);
        }

        // Results come back to onComplete, onError or onCancel; only the ACTION_USER_INFOR action
        // is acted on there.
        plat.setPlatformActionListener(this);
        // true不使用SSO授权，false使用SSO授权
        plat.SSOSetting(false);
        //获取用户资料
        plat.showUser(null);

    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        // The success toast and the MSG_LOGIN request are both posted through UIHandler, so the
        // views and the network request are handled in handleMessage rather than inside this
        // callback.
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, LoginActivity.this);
            loginThree(platform);
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        // The error toast is only for the user-info action, but the stack trace is printed for
        // every action.
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, LoginActivity.this);
        }
        t.printStackTrace();
    }

    @Override
    public void onCancel(Platform platform, int action) {
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, LoginActivity.this);
        }
    }

    // 处理操作结果
    @Override
    public boolean handleMessage(Message msg) {
        // Runs the messages posted from the platform callbacks and loginThree; MSG_LOGIN is the
        // only case that does more than show a toast.
        switch (msg.what) {
            case MSG_USERID_FOUND: {
                Toast.makeText(this, R.string.userid_found, Toast.LENGTH_SHORT).show();
            }
            break;
            case MSG_LOGIN: {


                // The profile is read from the platform's stored data that the completed
                // authorization filled in.
                Platform    platform    = (Platform) msg.obj;
                final String token       = platform.getDb().getToken();
                final String userIcon   = platform.getDb().getUserIcon();
                final String userName    = platform.getDb().getUserName();
                final    String            userGender         = platform.getDb().getUserGender();
                // For example "m" becomes "0", while "f", an empty string or null all become "1".
                if (userGender != null && userGender.equals("m")) {
                    this.userGender = "0";
                } else {
                    this.userGender = "1";
                }
                // The platform user id is sent as "openid", and the token as "access_token".
                final String userId = platform.getDb().getUserId();

                // 第三方登录提交信息接口
                StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.backend.example/index.php/index/user/newLoginOther",
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String json) {
                                try {
                                    // A nonzero "status" means success; otherwise the server's
                                    // "msg" is shown. Malformed JSON is only printed, with no
                                    // toast.
                                    JSONObject jsonObject = new JSONObject(json);
                                    int status = jsonObject.getInt("status");
                                    if (status != 0) {
                                        UserBean userBean = new Gson().fromJson(jsonObject.toString(), UserBean.class);

                                        String mobile = userBean.getInfo().getMobile();
                                        // An empty mobile, or one shorter than 2 characters, is
                                        // treated as no phone bound. In that case "loginstatus" is
                                        // set to false and NewThreeLoginWithPhoneActivity is
                                        // opened with the int sloginid as its "openid" extra;
                                        // otherwise the user info is saved and "three" is set to
                                        // true.
                                        if (TextUtils.isEmpty(mobile) || mobile.length() < 2) {

                                            int sloginid = userBean.getInfo().getSloginid(); //返回第三方用户openID

                                            SPUtils.putData(LoginActivity.this, "UserInfo", "loginstatus", false); //第三方登录状态

                                            Intent intent = new Intent(LoginActivity.this, NewThreeLoginWithPhoneActivity.class);
                                            intent.putExtra("openid", sloginid); //用返回的openID绑定手机号
                                            startActivity(intent);

                                        } else {
                                            LoginUtils.setUserInfo(context, userBean);
                                            SPUtils.putData(LoginActivity.this, "UserInfo", "three", true); //第三方登录状态
                                        }

                                        // Finishes on success whether the user is logged in or
                                        // sent on to bind a phone.
                                        finish();
                                    } else {
                                        UIHelper.ToastMessage(LoginActivity.this, jsonObject.getString("msg"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        UIHelper.ToastMessage(LoginActivity.this, "请检查当前网络");
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        // Sent as form fields. The sex value is read from the userGender field,
                        // which was set just before the request was built.
                        Map<String, String> params = new HashMap<>();
                        params.put("type", pingTai);
                        params.put("name", userName);
                        params.put("head", userIcon);
                        params.put("sex", LoginActivity.this.userGender);
                        params.put("openid", userId);
                        params.put("access_token", token);
                        return params;
                    }
                };
                // The request is queued on the shared VolleyManager instance; the listeners above
                // run when it completes.
                VolleyManager.getInstance().add(stringRequest);
            }
            break;
            case MSG_AUTH_CANCEL: {
                Toast.makeText(this, R.string.auth_cancel, Toast.LENGTH_SHORT).show();
            }
            break;
            case MSG_AUTH_ERROR: {
                Toast.makeText(this, R.string.auth_error, Toast.LENGTH_SHORT).show();
            }
            break;
            case MSG_AUTH_COMPLETE: {

                Toast.makeText(this, R.string.auth_complete, Toast.LENGTH_SHORT).show();
            }
            break;
        }
        return false;
    }

    private void loginThree(Platform res) {
        // Wraps the authorized platform as msg.obj under MSG_LOGIN, so handleMessage can read its
        // stored profile.
        Message msg = new Message();
        msg.what = MSG_LOGIN;
        msg.obj = res;
        UIHandler.sendMessage(msg, LoginActivity.this);
    }

    private void loginQuick() {
        // The number must be non-empty. With country code "+86" it must also be exactly 11
        // characters and pass RegularUtils.isMobileSimple; other country codes skip both format
        // checks. For example, a 10-character number under "+86" stops with a format-error toast.
        String mobile = et_register_mobile.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            UIHelper.ToastMessage(this, "请输入您的手机号");
            return;
        } else if (Constants.COUNTRYNUMBER.equals("+86")) {
            if (mobile.length() != 11) {
                UIHelper.ToastMessage(this, "手机号格式错误");
                return;
            }else if (!RegularUtils.isMobileSimple(mobile)) {
                UIHelper.ToastMessage(this, "请输入正确的手机号");
                return;
            }
        }
        // The checks run in order: a code was typed, a code was fetched, and the two match by
        // exact string equality. Typing a code without tapping "get code" stops at the second
        // check.
        String security_code = et_login_auth_code.getText().toString().trim();
        if (TextUtils.isEmpty(security_code)) {
            UIHelper.ToastMessage(this, "请输入您的验证码");
            return;
        } else if (TextUtils.isEmpty(loginSecurityCode)) {
            UIHelper.ToastMessage(this, "请点击获取验证码");
            return;
        } else if (!security_code.equals(loginSecurityCode)) {
            UIHelper.ToastMessage(this, "验证码有误");
            return;
        }

        // The progress dialog stays up until the success or error listener dismisses it.
        dialog.setMsg("正在登录...");
        dialog.show();

        // The phone number goes in the query string and the JSON body is empty.
        String loginUrl = "https://api.backend.example/index.php/index/User/loginMobile?mobile=" + mobile;
        JSONObject               loginObject = new JSONObject();
        VolleyManager.getInstance().PostjsonRequest(TAG, loginUrl, loginObject, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    int status = jsonObject.getInt("status");
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // On success the user info is saved, and the mobile number is remembered with
                    // flag 2 so the phone tab prefills it next time.
                    if (status != 0) {
                        UserBean userBean = new Gson().fromJson(jsonObject.toString(), UserBean.class);
                        LoginUtils.setUserInfo(context, userBean);
                        SPUtils.putData(context, "loginTag","logintag",userBean.getInfo().getMobile() );
                        SPUtils.putData(context, "loginTag","loginFlag", 2);
                        finish();
                    } else {
                        UIHelper.ToastMessage(LoginActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                UIHelper.ToastMessage(LoginActivity.this, "请检查当前网络");
            }
        });
    }

    private void getSecurityCode() {
        // Runs the same empty and "+86" length checks as loginQuick, but not the RegularUtils
        // pattern check.
        final String mobile = et_register_mobile.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            UIHelper.ToastMessage(this, "请输入您的手机号");
            return;
        } else if (Constants.COUNTRYNUMBER.equals("+86")) {
            if (mobile.length() != 11) {
                UIHelper.ToastMessage(this, "手机号格式错误");
                return;
            }
        }

        // The countdown runs 60000 ms in 1000 ms ticks, i.e. 60 ticks on tv_login_security_code.
        // It starts before the request is sent, so it runs even if the request fails.
        countDownTimerUtils = new CountDownTimerUtils(tv_login_security_code, 60000, 1000);
        countDownTimerUtils.start();

        dialog.setMsg("正在获取验证码...");
        dialog.show();

        String   SALT_M  = "SMS_AUTH_SALT"; //获取验证码的盐
        Long tme = MD5Utils.getTimestamp();
        // authstr is the MD5 of mobile, then salt, then timestamp, concatenated as strings. The
        // same timestamp is sent as timestr so the server can rebuild the digest; for a mobile M
        // and timestamp T the input is M + salt + T.
        String calculateMd5 = mobile + SALT_M + tme;

        String md5 = MD5Utils.getMd5Value(calculateMd5);

        // The mobile number, country code, digest and timestamp are all sent as query parameters
        // with an empty JSON body.
        String securityCodeUrl = "https://api.backend.example/index.php/index/index/mobileCodeauth?mobile=" + mobile + "&nationcode=" + Constants.COUNTRYNUMBER + "&authstr=" + md5 + "&timestr=" + tme;
        JSONObject               securityObject = new JSONObject();
        VolleyManager.getInstance().PostjsonRequest(TAG, securityCodeUrl, securityObject, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {

                try {
                    int status = jsonObject.getInt("status");
                    // On success the "info" value becomes the expected code that loginQuick
                    // compares against; on failure the server's "msg" is shown. The dialog is
                    // dismissed in both cases.
                    if (status != 0) {
                        loginSecurityCode = jsonObject.getString("info");
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    } else {
                        UIHelper.ToastMessage(LoginActivity.this, jsonObject.getString("msg"));
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A transport error dismisses the dialog and shows a timeout toast, and
                // loginSecurityCode keeps its previous value.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                UIHelper.ToastMessage(LoginActivity.this, "网络连接超时...");
            }
        });


    }

    /**
     * These are kept as fields so the response listener can save the exact name that was submitted
     * as the remembered loginTag.
     */
    private String name;
    private String pass;

    private void login() {
        // Name and password are trimmed, and each must be non-empty. Only the password is hashed
        // with MD5Utils before it goes into the query string; the name is sent as typed.
        name = et_login_name.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            UIHelper.ToastMessage(context, "请输入用户名或手机号");
            return;
        }
        pass = et_login_pass.getText().toString().trim();
        if (TextUtils.isEmpty(pass)) {
            UIHelper.ToastMessage(context, "请输入密码");
            return;
        }
        dialog.setMsg("登录中...");
        dialog.show();

        String md5Pass = MD5Utils.getMd5Value(pass);

        String loginUrl = "https://api.backend.example/index.php/index/user/newlogin?username=" + name + "&password=" + md5Pass;
        JSONObject objcet     = new JSONObject();
        VolleyManager.getInstance().PostjsonRequest(TAG, loginUrl, objcet, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    int status = jsonObject.getInt("status");
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // On success the name is remembered with flag 1 for prefilling, the user's sex
                    // is stored under "UserInfo", the full user info is saved, and the activity
                    // finishes.
                    if (status != 0) {
                        UserBean userBean = new Gson().fromJson(jsonObject.toString(), UserBean.class);
                        SPUtils.putData(context,"loginTag", "logintag", name);
                        SPUtils.putData(context,"loginTag", "loginFlag", 1);
                        SPUtils.putData(context, "UserInfo", "sex", userBean.getInfo().getSex());
                        Log.e("asdad","userBean:"+userBean.toString());
                        LoginUtils.setUserInfo(context, userBean);
                        finish();
                    } else {
                        UIHelper.ToastMessage(LoginActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }


}
