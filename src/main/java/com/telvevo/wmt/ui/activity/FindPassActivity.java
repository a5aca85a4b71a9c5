/*
 * Resets or changes a password using an SMS code. When the intent flags equal 5 it is
 * change-password mode, using the stored mobile in a locked field; otherwise the user types the
 * number. getSecurityCode starts a 60-second countdown and requests a code, keeping the response's
 * "info" in findPassSecurityCode. submit then checks the typed code against it before
 * setNewPassComplete posts the MD5 of the new password. Editing the number clears the kept code,
 * so a code fetched for an earlier number cannot be used.
 */
package com.telvevo.wmt.ui.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telvevo.wmt.R;
import com.telvevo.wmt.base.BaseActivity;
import com.telvevo.wmt.ui.Tools.Constants;
import com.telvevo.wmt.ui.webkf.webkfActivity;
import com.telvevo.wmt.utils.CountDownTimerUtils;
import com.telvevo.wmt.utils.IntentUtils;
import com.telvevo.wmt.utils.MD5Utils;
import com.telvevo.wmt.utils.NetWorkUtils;
import com.telvevo.wmt.utils.RegularUtils;
import com.telvevo.wmt.utils.SPUtils;
import com.telvevo.wmt.utils.UIHelper;
import com.telvevo.wmt.utils.volley.BasePostjsonRequest;

import org.json.JSONException;
import org.json.JSONObject;

/*
*找回密码
*/
public class FindPassActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = FindPassActivity.class.getSimpleName();

    private EditText et_find_pass_mobile, et_security_code, et_register_pass,et_find_pass_mobile1;
    private Button btn_security_code, btn_reinstall_pass;
    private View ll_register_pass;
    private TextView tv_city;
    private String mobile, findPassSecurityCode;
    private CountDownTimerUtils countDownTimerUtils;
    /**
     * Taken from getIntent().getFlags(), the intent's flags field rather than an extra; 5 selects
     * change-password mode.
     */
    private int flags;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_find_pass;
    }

    @Override
    protected void initData() {

        // The password row is made visible in both modes.
        flags = getIntent().getFlags();
        ll_register_pass.setVisibility(View.VISIBLE);
        if (flags == 5) {
            mobile = (String) SPUtils.getData(this, "UserInfo", "mobile", "");
            // In mode 5 the stored mobile is shown read-only and the editable field is hidden, so
            // its text watcher cannot fire.
            et_find_pass_mobile1.setFocusable(false);
            et_find_pass_mobile1.setEnabled(false);
            et_find_pass_mobile1.setText(mobile);
            et_find_pass_mobile.setVisibility(View.GONE);
            et_find_pass_mobile1.setVisibility(View.VISIBLE);
            tv_city.setVisibility(View.GONE);
            UIHelper.setTitle(this, "修改密码");
            btn_reinstall_pass.setText("修 改");
        } else {
            UIHelper.setTitle(this, "忘记密码");
            btn_reinstall_pass.setText("重 置");
        }

        et_find_pass_mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any change to the typed number drops the fetched code and clears the code field,
                // forcing a new request for the new number.
                findPassSecurityCode = null;
                et_security_code.setText("");
                if (countDownTimerUtils != null) {
                    // Calls onFinish on the current countdown, if one was ever started.
                    countDownTimerUtils.onFinish();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume, so a country code changed while another screen was open (tv_city
        // opens CountryActivity) shows on return.
        tv_city.setText(Constants.COUNTRYNUMBER);
    }

    @Override
    protected void initView() {
        ll_register_pass = findViewById(R.id.ll_register_pass);
        et_find_pass_mobile = (EditText) findViewById(R.id.et_find_pass_mobile);
        et_find_pass_mobile1=(EditText)findViewById(R.id.et_find_pass_mobile1);
        et_security_code = (EditText) findViewById(R.id.et_security_code);
        et_register_pass = (EditText) findViewById(R.id.et_register_pass);
        btn_security_code = (Button) findViewById(R.id.btn_security_code);
        btn_reinstall_pass = (Button) findViewById(R.id.btn_reinstall_pass);
        TextView tv_consultant_a = (TextView) findViewById(R.id.tv_consultant_a);
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_city.setOnClickListener(this);
        btn_security_code.setOnClickListener(this);
        btn_reinstall_pass.setOnClickListener(this);
        tv_consultant_a.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_city:
                IntentUtils.startActivity(context, CountryActivity.class);
                break;
            case R.id.btn_security_code:
                if (!NetWorkUtils.isConnected(FindPassActivity.this)) {
                    UIHelper.ToastMessage(this, "网络暂未连接");
                } else {
                    getSecurityCode();
                }
                break;
            case R.id.btn_reinstall_pass:
                submit();
                break;
            case R.id.tv_consultant_a:
                if (!NetWorkUtils.isConnected(FindPassActivity.this)) {
                    UIHelper.ToastMessage(this, "网络暂未连接");
                } else {
                    IntentUtils.startActivity(context, webkfActivity.class);
                }
                break;
        }
    }

    private void submit() {
        // Mode 5 skips these checks because mobile was already loaded from storage in initData.
        if (flags!=5){
            mobile = et_find_pass_mobile.getText().toString().trim();
            if (TextUtils.isEmpty(mobile)) {
                Toast.makeText(this, "请输入您的手机号", Toast.LENGTH_SHORT).show();
                return;
            }
            // The 11-digit length rule applies only to "+86"; any other country code accepts any
            // non-empty number.
            if ((Constants.COUNTRYNUMBER.equals("+86")) && (mobile.length() != 11)) {
                UIHelper.ToastMessage(FindPassActivity.this, "手机号格式错误");
                return;
            }

        }
        String securityCode = et_security_code.getText().toString().trim();
        if (TextUtils.isEmpty(securityCode)) {
            Toast.makeText(this, "请输入您的验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        // findPassSecurityCode stays null until a code request succeeds, and the number's text
        // watcher sets it back to null.
        if (TextUtils.isEmpty(findPassSecurityCode)) {
            UIHelper.ToastMessage(FindPassActivity.this, "请点击获取验证码");
            return;
        }
        if (!securityCode.equals(findPassSecurityCode)) {
            UIHelper.ToastMessage(this, "验证码有误");
            return;
        }

        setNewPassComplete();
    }



    private void setNewPassComplete() {
        String registerPass = et_register_pass.getText().toString().trim();
        if (TextUtils.isEmpty(registerPass)) {
            UIHelper.ToastMessage(this, "请输入新密码");
            return;
        }
        if (!RegularUtils.isPassword(registerPass)) {
            UIHelper.ToastMessage(this, "密码格式有误");
            return;
        }

        dialog.setMsg("正在设置密码...");
        dialog.show();
        // The new password is sent as an MD5 value from MD5Utils and the mobile as typed; the
        // country code is not part of this request.
        String url = "https://api.service.example/index.php/index/user/newpasswordReset?password=" + MD5Utils.getMd5Value(registerPass) + "&mobile=" + mobile;
        new BasePostjsonRequest(context, TAG, url, dialog) {
            @Override
            protected void onSuccess(JSONObject response, Gson gson, int what) {
                try {
                    UIHelper.ToastMessage(FindPassActivity.this, response.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                FindPassActivity.this.finish();
            }

            @Override
            protected void returnStatusZeroS(String message) {
                super.returnStatusZeroS(message);
                UIHelper.ToastMessage(FindPassActivity.this.context, message);
            }
        }.postjsonRequest();
    }

    private void getSecurityCode() {
        if (flags != 5) {
            mobile = et_find_pass_mobile.getText().toString().trim();
            if (TextUtils.isEmpty(mobile)) {
                UIHelper.ToastMessage(FindPassActivity.this, "请输入您的手机号");
                return;
            }
            if ((Constants.COUNTRYNUMBER.equals("+86")) && (mobile.length() != 11)) {
                UIHelper.ToastMessage(FindPassActivity.this, "手机号格式错误");
                return;
            }
        }

        // 60000 ms in 1000 ms ticks on the code button. It starts before the request is sent, so
        // it runs even if the request fails.
        countDownTimerUtils = new CountDownTimerUtils(btn_security_code, 60000, 1000);
        countDownTimerUtils.start();

        dialog.setMsg("正在获取验证码...");
        dialog.show();
        long timestamp = MD5Utils.getTimestamp();
        // authstr is the MD5 of mobile, a fixed salt string and the timestamp. The timestamp is
        // also sent as timestr, matching the value that was hashed.
        String string = mobile + "YOUR_SMS_AUTH_SALT" + timestamp;
        String authstr = MD5Utils.getMd5Value(string);
        String url = "https://api.service.example/index.php/index/index/mobileCodeauth?mobile=" + mobile + "&nationcode=" + Constants.COUNTRYNUMBER + "&authstr=" + authstr + "&timestr=" + timestamp;
        new BasePostjsonRequest(context, TAG, url, dialog) {
            @Override
            protected void onSuccess(JSONObject response, Gson gson, int what) {
                try {
                    // The code comes from the "info" field. If that field is missing, the previous
                    // value, often null, remains, and submit then asks for a new code.
                    findPassSecurityCode = response.getString("info");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.postjsonRequest();

    }
}
