/*
 * Registers an account by phone number: the user ticks the agreement box, requests an SMS code,
 * then submits a name, the phone number, the code and a password. getIdentifyCode sends the number
 * with a timestamped MD5 digest, starts a 60-second countdown on the code button and stores the
 * response's info field in securityCode. submit checks the typed code against that stored value
 * before it posts the registration. Editing the phone number clears securityCode and the code
 * field and tells the countdown to finish. The base class's dialog is shown before each request
 * and closed in the status-0 and error branches. On success the user info is saved, the login
 * screen is closed and this screen finishes.
 */
package com.telvevo.wmt.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.telvevo.wmt.R;
import com.telvevo.wmt.base.BaseActivity;
import com.telvevo.wmt.bean.UserBean;
import com.telvevo.wmt.ui.Tools.Constants;
import com.telvevo.wmt.utils.AppManager;
import com.telvevo.wmt.utils.CountDownTimerUtils;
import com.telvevo.wmt.utils.IntentUtils;
import com.telvevo.wmt.utils.LoginUtils;
import com.telvevo.wmt.utils.MD5Utils;
import com.telvevo.wmt.utils.NetWorkUtils;
import com.telvevo.wmt.utils.RegularUtils;
import com.telvevo.wmt.utils.UIHelper;
import com.telvevo.wmt.utils.volley.VolleyManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册界面
 */
    public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "RegisterActivity";
    private EditText  et_register_mobile, et_register_security_code, et_register_pass,et_register_name;
    private TextView tv_register_security_code;
    private Button bt_register;
    private TextView tv_register_a;
    /**
     * Agreement checkbox state, changed only by the iv_ck click. Both the code request and
     * registration are refused while it is false.
     */
    private Boolean isck = false;
    /**
     * Not looked up in initView: this field and tv_ys are assigned by
     * RegisterActivity_ViewBinding.
     */
    ImageView iv_ck;
    TextView tv_ys;
    /**
     * Shows the selected country calling code. Tapping it opens CountryActivity.
     */
    private TextView city;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initData() {

        UIHelper.setTitle(this, "注\u3000册");

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reads the shared Constants.COUNTRYNUMBER every time the screen resumes, so a change made
        // while another screen was in front appears on return.
        city.setText(Constants.COUNTRYNUMBER);

    }
    @Override
    protected void initView() {
        et_register_name = (EditText) findViewById(R.id.et_register_name);
        et_register_mobile = (EditText) findViewById(R.id.et_register_mobile);
        et_register_security_code = (EditText) findViewById(R.id.et_register_security_code);
        tv_register_security_code = (TextView) findViewById(R.id.tv_register_security_code);
        et_register_pass = (EditText) findViewById(R.id.et_register_pass);
        bt_register = (Button) findViewById(R.id.bt_register);
        tv_register_a = (TextView) findViewById(R.id.tv_register_a);
        city=(TextView)findViewById(R.id.city);
        city.setOnClickListener(this);
        tv_register_security_code.setOnClickListener(this);
        bt_register.setOnClickListener(this);
        tv_register_a.setOnClickListener(this);
        // iv_ck and tv_ys must already be bound by this point, or these two calls throw a
        // NullPointerException.
        iv_ck.setOnClickListener(this);
        tv_ys.setOnClickListener(this);

        et_register_mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit to the number drops the fetched code and the typed code, and finishes a
                // running countdown. A code requested for one number is then not accepted for
                // another.
                securityCode = null;
                et_register_security_code.setText("");
                if (countDownTimerUtils !=null){
                    countDownTimerUtils.onFinish();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }


    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // For the code and register buttons the network is checked before the agreement box, so an
        // offline user sees the network message even when the box is unticked.
        switch (v.getId()) {
            case R.id.tv_register_security_code://获取验证码
                if (NetWorkUtils.isConnected(this)) {
                    if (isck) {
                        getIdentifyCode();
                    } else {
                        UIHelper.ToastMessage(this, "请阅读隐私政策和用户服务协议并勾选");
                    }

                } else {
                    UIHelper.ToastMessage(this, "网络暂未连接");
                }


                break;
            case R.id.bt_register://注册
                if (NetWorkUtils.isConnected(this)) {
                    if (isck) {
                        submit();
                    } else {
                        UIHelper.ToastMessage(this, "请阅读隐私政策和用户服务协议并勾选");
                    }

                } else {
                    UIHelper.ToastMessage(this, "网络暂未连接");
                }

                break;
            case R.id.tv_register_a://注册协议
                if (NetWorkUtils.isConnected(this)) {
                    Intent intent = new Intent(this, WebViewActivity.class);
                    intent.putExtra("title", "协议");
                    intent.putExtra("path", "https://api.terms.example/xieyi.html");
                    startActivity(intent);
                } else {
                    UIHelper.ToastMessage(this, "网络暂未连接");
                }

                break;
            case R.id.iv_ck:
                // The background drawable is the only visual sign of the checkbox state. Each tap
                // flips isck and swaps between the two images.
                if (isck) {
                    iv_ck.setBackgroundResource(R.drawable.im_cak_log);
                    isck = false;
                } else {
                    iv_ck.setBackgroundResource(R.mipmap.pay_succees);
                    isck = true;
                }
                break;
            case R.id.tv_ys:
                if (NetWorkUtils.isConnected(this)) {
                    Intent intent = new Intent(this, WebViewActivity.class);
                    intent.putExtra("title", "隐私政策");
                    intent.putExtra("path", "https://www.site.example/special/wxapp_ys.html");
                    startActivity(intent);
                } else {
                    UIHelper.ToastMessage(this, "网络暂未连接");
                }
                break;
            case R.id.city:
                IntentUtils.startActivity(context,CountryActivity.class);
                break;
        }
    }

    /**
     * Written by submit. getIdentifyCode uses its own local variable of the same name instead.
     */
    String mobile;


    /**
     * 提交注册信息
     */
    private void submit() {
        // validate
        String name = et_register_name.getText().toString().trim();

        mobile = et_register_mobile.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            UIHelper.ToastMessage(this, "手机号不能为空");
            return;
        }

        // The length-11 and format checks apply only to +86. For any other calling code a
        // non-empty number is enough; for example "+1" with "555" passes.
        if (Constants.COUNTRYNUMBER.equals("+86")) {
            if (mobile.length() != 11) {
                UIHelper.ToastMessage(this, "手机号格式错误");
                return;
            }
            if (!RegularUtils.isMobileSimple(mobile)) {
                UIHelper.ToastMessage(this, "请输入正确的手机号");
                return;
            }

        }


        String code = et_register_security_code.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            UIHelper.ToastMessage(this, "请输入验证码");
            return;
        }
        // securityCode stays null until a code response arrives and is reset by phone edits, so
        // this prompts the user to fetch a code first.
        if (TextUtils.isEmpty(securityCode)) {
            UIHelper.ToastMessage(this, "请点击获取验证码");
            return;
        }
        // The typed code must match the server's code exactly, after trimming.
        if (!code.equals(securityCode)) {
            UIHelper.ToastMessage(this, "验证码有误");
            return;
        }


        String pass = et_register_pass.getText().toString().trim();
        if (TextUtils.isEmpty(pass)) {
            UIHelper.ToastMessage(this, "请输入密码");
            return;
        }

        // The hint text describes the rule as 6 to 20 characters with no special characters. The
        // check itself is done by RegularUtils.isPassword.
        if (!RegularUtils.isPassword(pass)) {
            UIHelper.ToastMessage(this, "请输入正确的密码" + "(提示:6-20 不含特殊字符)");
            return;
        }
        // The password is trimmed before hashing, so leading and trailing spaces do not count.
        // Only its MD5 digest is sent.
        String md5PassWord = MD5Utils.getMd5Value(pass);
        dialog.show();

        // Only the name goes through Uri.encode. The mobile and digest are appended as they are.
        String url = "https://api.backend.example/index.php/index/user/newregister?mobile=" + mobile + "&password=" + md5PassWord + "&username=" + Uri.encode(name);
        JSONObject object = new JSONObject();
        VolleyManager.getInstance().PostjsonRequest(TAG, url, object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int status = response.getInt("status");
                    // Status 0 means the server refused the request. Its msg is shown, the dialog
                    // is closed, and the user stays on this screen.
                    if (status == 0) {
                        UIHelper.ToastMessage(RegisterActivity.this, response.getString("msg"));
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        return;
                    }

                    Gson gson = new Gson();
                    // The whole response is mapped to UserBean and stored through LoginUtils.
                    UserBean bean = gson.fromJson(response.toString(), UserBean.class);
                    LoginUtils.setUserInfo(context, bean);
                    UIHelper.ToastMessage(RegisterActivity.this, "注册成功");
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    // Closes the login screen as well, so the user does not land back on it after
                    // finishing here.
                    AppManager.getAppManager().finishActivity(LoginActivity.class);
                    finish();

                } catch (JSONException e) {
                    e.printStackTrace();

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                UIHelper.ToastMessage(RegisterActivity.this, "请检查当前网络");

            }
        });

    }


    /**
     * Set from the info field of a successful code response. Cleared when the phone number is
     * edited. Read by submit.
     */
    private String securityCode;
    CountDownTimerUtils countDownTimerUtils;

    /**
     * 获取验证码
     */
    public void getIdentifyCode() {
        String  mobile = et_register_mobile.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {

            UIHelper.ToastMessage(this, "请输入您的手机号");
            return;
        }
        // For +86 only the length is checked here. The RegularUtils format check runs only in
        // submit.
        if (Constants.COUNTRYNUMBER.equals("+86")) {
            if (mobile.length() != 11) {
                UIHelper.ToastMessage(this, "手机号格式错误");
                return;
            }

        }


        // 60000 ms in total with 1000 ms ticks gives 60 one-second steps on the code button. The
        // countdown starts before the request is sent, so it runs even if the request fails.
        countDownTimerUtils = new CountDownTimerUtils(tv_register_security_code, 60000, 1000);
        countDownTimerUtils.start();
        dialog.show();
        // The digest covers the mobile, a fixed string and this timestamp. The same timestamp is
        // sent as timestr alongside it.
        long timestamp = MD5Utils.getTimestamp();
        String str = mobile + "SMS_AUTH_SALT_PLACEHOLDER" + timestamp;
        String md5mobile = MD5Utils.getMd5Value(str);

        String url = "https://api.backend.example/index.php/index/index/mobileCodeauth?mobile=" + mobile + "&nationcode=" + Constants.COUNTRYNUMBER + "&authstr=" + md5mobile + "&timestr=" + timestamp;

        JSONObject object = new JSONObject();
        VolleyManager.getInstance().PostjsonRequest(TAG, url, object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int status = response.getInt("status");
                    if (status == 0) {
                        UIHelper.ToastMessage(RegisterActivity.this, response.getString("msg"));
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        return;
                    }


                    // This stored code is what submit compares the user's input against.
                    securityCode = response.getString("info");

                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                UIHelper.ToastMessage(RegisterActivity.this, "请检查当前网络");

            }
        });

    }
}
