/*
 * Sets or changes the password for the mobile number passed in the intent. The button handler
 * first checks the network, then setNewPassComplete reads the field and validates it. It then
 * sends the MD5 digest with the mobile number to the reset endpoint. On success the server's msg
 * is shown and the screen closes; on a status-zero reply the msg is shown and the screen stays
 * open.
 */
package com.telvevo.wmt.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.telvevo.wmt.R;
import com.telvevo.wmt.base.BaseActivity;
import com.telvevo.wmt.utils.MD5Utils;
import com.telvevo.wmt.utils.NetWorkUtils;
import com.telvevo.wmt.utils.RegularUtils;
import com.telvevo.wmt.utils.UIHelper;
import com.telvevo.wmt.utils.volley.BasePostjsonRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置密码
 */
public class SetPassActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "SetPassActivity";
    private EditText et_set_new_pass;
    private String mobilePhone;

    @Override
    protected void initData() {
        // A tag of 5 selects the change-password title; any other value, including a missing
        // extra, selects the set-password title.
        int tag=getIntent().getIntExtra("tag",0);
        if (tag==5){
            UIHelper.setTitle(this,"修改密码");
        }else{
            UIHelper.setTitle(this,"设置密码");
        }
        mobilePhone = getIntent().getStringExtra("mobilePhone");
    }

    @Override
    protected void initView() {
        et_set_new_pass = (EditText) findViewById(R.id.et_set_new_pass);
        Button bt_set_new_pass_complete = (Button) findViewById(R.id.bt_set_new_pass_complete);
        bt_set_new_pass_complete.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_set_new_pass_complete:
                if (!NetWorkUtils.isConnected(this)) {
                    UIHelper.ToastMessage(this, "网络暂未连接");
                } else {
                    setNewPassComplete();
                }
                break;
            default:
                break;
        }
    }

    private void setNewPassComplete() {
        // Trimming makes input of only spaces count as empty.
        String password = et_set_new_pass.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            UIHelper.ToastMessage(this, "请输入新密码");
            return;
        }
        // The format check runs before any request, so an invalid password never reaches the
        // network.
        if (RegularUtils.isPassword(password)) {
            dialog.setMsg("正在设置密码...");
            dialog.show();
            // Only the MD5 digest of the password goes into the query, and the mobile extra is
            // appended as given.
            String stringUrl = "https://api.course-app.example/index.php/index/user/newpasswordReset?password=" + MD5Utils.getMd5Value(password) + "&mobile=" + mobilePhone;
            BasePostjsonRequest postjsonRequest = new BasePostjsonRequest(context, TAG, stringUrl, dialog) {
                @Override
                protected void onSuccess(JSONObject jsonObject, Gson gson, int statusZero) {
                    // If the reply has no msg, the JSONException is printed and the screen still
                    // closes.
                    try {
                        UIHelper.ToastMessage(SetPassActivity.this, jsonObject.getString("msg"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    finish();
                }
                @Override
                protected void returnStatusZeroS(String msg) {
                    // The parent handling runs first, and then the server's message is shown as a
                    // toast.
                    super.returnStatusZeroS(msg);
                    UIHelper.ToastMessage(context,msg);
                }
            };
            postjsonRequest.postjsonRequest();
        } else {
            UIHelper.ToastMessage(this, "密码格式有误");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_pass;
    }
}
