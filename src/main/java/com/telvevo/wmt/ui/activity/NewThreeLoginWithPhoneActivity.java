/*
 * Binds a phone number either to an account from a third-party sign-in, named by the "openid"
 * extra, or to the currently logged-in user. The user picks a country code, held in
 * Constants.COUNTRYNUMBER and shown on resume, enters a number and requests an SMS code; the code
 * the server returns is kept in loginSecurityCode. bangDing compares the typed code with that
 * value before sending the bind request, then stores the returned user info and may open password
 * setup. Editing the phone number discards any code already received and clears the typed code.
 */
package com.telvevo.wmt.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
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
import com.telvevo.wmt.utils.volley.BasePostjsonRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class NewThreeLoginWithPhoneActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_phone;
    private EditText et_auth_code;
    private TextView tv_security_code;
    private CountDownTimerUtils countDownTimerUtils;
    private Button btn_bang;
    /**
     * Null until the code request succeeds, then holds the "info" value of the reply; reset to
     * null on every edit of the phone number.
     */
    private String loginSecurityCode;
    private TextView tv_city;
    public static final String TAG = "NewThreeLoginWithPhoneActivity";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_newthreeloginwithphone;
    }

    @Override
    protected void initView() {
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_auth_code = (EditText) findViewById(R.id.et_auth_code);
        tv_security_code = (TextView) findViewById(R.id.tv_security_code);
        btn_bang = (Button) findViewById(R.id.btn_bang);
        tv_security_code.setOnClickListener(this);
        btn_bang.setOnClickListener(this);
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_city.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        //监听手机号的变化,发生变化时变为之前的状态，重新获取验证码
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change to the number, so a code fetched for one number is dropped
                // as soon as the number is edited.
                loginSecurityCode = null;
                et_auth_code.setText("");
                // The timer is null until the first code request creates it, hence the check.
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
    protected void onResume() {
        super.onResume();
        // Refreshing the label on each resume shows a country code chosen in CountryActivity once
        // the user returns here.
        tv_city.setText(Constants.COUNTRYNUMBER);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_security_code:
                if (NetWorkUtils.isConnected(this)) {
                    getSecurityCode();
                } else {
                    UIHelper.ToastMessage(this, "网络暂未连接");
                }
                break;
            case R.id.btn_bang:
                bangDing();
                break;
            case R.id.tv_city:
                IntentUtils.startActivity(context, CountryActivity.class);
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void getSecurityCode() {
        String mobilePhone = et_phone.getText().toString().trim();
        if (TextUtils.isEmpty(mobilePhone)) {
            UIHelper.ToastMessage(this, "请输入您的手机号");
            return;
        } else {
            // Only "+86" numbers get the 11-digit length and RegularUtils format checks; for any
            // other country code a non-empty number is enough.
            if (Constants.COUNTRYNUMBER.equals("+86")) {
                if (mobilePhone.length() != 11) {//该手机号码格式错误
                    UIHelper.ToastMessage(this, "手机号格式错误");
                    return;
                }
                if(!RegularUtils.isMobileSimple(mobilePhone)){//手机号输入不正确
                    UIHelper.ToastMessage(this, "请输入正确的手机号");
                    return;
                }
            }
        }

        //上面的输入没有任何问题 , 发送获取验证码的请求
        countDownTimerUtils = new CountDownTimerUtils(tv_security_code, 60000, 1000);
        countDownTimerUtils.start();
        dialog.setMsg("正在获取验证码...");
        dialog.show();
        //MD5时间戳验证
        long currentTime = MD5Utils.getTimestamp();
        // authstr is the MD5 of the number, the fixed text and the timestamp, and timestr sends
        // that same timestamp; e.g. number 13800000000 at time T hashes "13800000000wmtsmsapp"
        // followed by T.
        String MD5proof = MD5Utils.getMd5Value(mobilePhone + "wmtsmsapp" + currentTime);
        String url = "https://api.learnapp.example/index.php/index/index/mobileCodeauth" + "?mobile=" + mobilePhone + "&nationcode=" + Constants.COUNTRYNUMBER + "&authstr=" + MD5proof + "&timestr=" + currentTime;
        new BasePostjsonRequest(context, TAG, url, dialog) {
            @Override
            protected void onSuccess(JSONObject jsonObject, Gson gson, int type) {
                try {
                    // If "info" is missing the exception is only logged and the code stays null,
                    // so bangDing asks the user to request a code.
                    loginSecurityCode = jsonObject.getString("info");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.postjsonRequest();
    }

    /**
     * 三方登录绑定手机号
     */
    private void bangDing() {
        final String mobilePhone = et_phone.getText().toString().trim();
        if (TextUtils.isEmpty(mobilePhone)) {
            UIHelper.ToastMessage(this, "请输入您的手机号");
            return;
        } else {//需要判断是否是国外
            // Unlike getSecurityCode, only the 11-digit length is checked here for "+86", not the
            // RegularUtils format.
            if (Constants.COUNTRYNUMBER.equals("+86")) {
                if (mobilePhone.length() != 11) {//该手机号码格式错误
                    UIHelper.ToastMessage(this, "手机号格式错误");
                    return;
                }
            }
        }
        //验证码
        String auth_code = et_auth_code.getText().toString().trim();
        // Checked in order: a code was typed, a code was received, and the two match exactly.
        if (TextUtils.isEmpty(auth_code)) {
            UIHelper.ToastMessage(this, "请输入您的验证码");
            return;
        } else if (TextUtils.isEmpty(loginSecurityCode)) {
            UIHelper.ToastMessage(this, "请点击获取验证码");
            return;
        } else if (!auth_code.equals(loginSecurityCode)) {
            UIHelper.ToastMessage(this, "验证码有误");
            return;
        }
        //到了这里说明前面都输入的没有问题,将信息通过网络传输绑定
        dialog.setMsg("正在绑定...");
        dialog.show();
        final String token = SPUtils.getToken(context);
        final int uid = SPUtils.getUid(context);
        String url;
        // An absent "openid" extra gives 0, which picks the branch that binds the stored uid and
        // token instead of the third-party id.
        int three_id = getIntent().getIntExtra("openid", 0);
        if (three_id != 0) {//三方登录
            url = "https://api.learnapp.example/index.php/index/user/newBindMobile" + "?mobile=" + mobilePhone + "&sloginid=" + three_id;
        } else {//在我的中间登录
            url = "https://api.learnapp.example/index.php/index/user/newBindMobile" + "?uid=" + uid + "&token=" + token + "&mobile=" + mobilePhone;
        }
        new BasePostjsonRequest(context, TAG, url, dialog) {
            @Override
            protected void onSuccess(JSONObject jsonObject, Gson gson, int type) {
                // The bound account's details replace the stored user info, and "three" is set to
                // true in the same store.
                UserBean userBean = gson.fromJson(jsonObject.toString(), UserBean.class);
                LoginUtils.setUserInfo(context, userBean);
                SPUtils.putData(context, "UserInfo", "three", true);
                // The launching intent's flags are compared with 5; only then is SetPassActivity
                // opened with the number and that value as "tag". This screen finishes in both
                // cases.
                int type_three = getIntent().getFlags();
                if (type_three == 5) {//设置密码
                    Intent intent = new Intent(context, SetPassActivity.class);
                    intent.putExtra("mobilePhone", mobilePhone);
                    intent.putExtra("tag", type_three);
                    startActivity(intent);
                }
                finish();
            }

            @Override
            protected void returnStatusZeroS(String msg) {
                super.returnStatusZeroS(msg);
                // After the base handling, the server's message is shown to the user.
                UIHelper.ToastMessage(context,msg);

            }
        }.postjsonRequest();
    }
}
