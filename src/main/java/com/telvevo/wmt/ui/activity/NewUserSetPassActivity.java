/*
 * Sets a new password for the account named by the uid and token passed in as the "nuid" and
 * "ntoken" extras. Tapping complete checks the network and calls submit, which validates the
 * input, hashes it with MD5 and sends it with VolleyManager, all parameters in the URL. The
 * reply's status chooses the outcome: 0 shows the server message, 2 clears the stored login and
 * asks the user to log in again, and any other value shows the message and closes the screen. A
 * network error clears the field so the password is typed again.
 */
package com.telvevo.wmt.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telvevo.wmt.R;
import com.telvevo.wmt.base.BaseActivity;
import com.telvevo.wmt.utils.MD5Utils;
import com.telvevo.wmt.utils.NetWorkUtils;
import com.telvevo.wmt.utils.RegularUtils;
import com.telvevo.wmt.utils.SPUtils;
import com.telvevo.wmt.utils.UIHelper;
import com.telvevo.wmt.utils.volley.VolleyManager;

import org.json.JSONException;
import org.json.JSONObject;

public class NewUserSetPassActivity extends BaseActivity implements View.OnClickListener {
    private int nuid;
    private String ntoken;
    private EditText et_newpass;
    private Button btn_complete;
    public static final String TAG = "NewUserSetPassActivity";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_user_set_pass;
    }

    @Override
    protected void initData() {
        //接收传来的uid和token
        Intent intent = getIntent();
        // A missing "nuid" gives 0 and a missing "ntoken" gives null, which string concatenation
        // puts into the URL as "null".
        nuid = intent.getIntExtra("nuid", 0);
        ntoken = intent.getStringExtra("ntoken");
    }

    @Override
    protected void initView() {
        et_newpass = (EditText) findViewById(R.id.et_newpass);
        btn_complete = (Button) findViewById(R.id.btn_complete);
        btn_complete.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_complete) {
            if (NetWorkUtils.isConnected(this)) {//有网
               submit();
            } else {
               UIHelper.ToastMessage(this,"网络暂未连接");
            }
        }
    }

    private void submit() {
        String pass = et_newpass.getText().toString().trim();
        if (TextUtils.isEmpty(pass)) {
            Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
            return;
        } else {
            // What counts as a valid password is decided by RegularUtils.isPassword.
            if (!RegularUtils.isPassword(pass)) {
                UIHelper.ToastMessage(this, "密码格式有误");
                return;
            }
        }
        //没有问题传到服务器设置密码
        dialog.setMsg("正在设置密码...");
        dialog.show();
        // Only the MD5 hex digest of the password is sent, never the typed text.
        String psd_MD5 = MD5Utils.getMd5Value(pass);
        //发起请求设置密码
        String url = "https://api.learnapp.example/index.php/index/user/newpasswordSet" + "?uid=" + nuid + "&token=" + ntoken + "&password=" + psd_MD5;
        // The body is an empty JSON object; uid, token and password hash go in the URL.
        JSONObject jsonObject = new JSONObject();
        VolleyManager.getInstance().PostjsonRequest(TAG, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    int status = jsonObject.getInt("status");
                    // The dialog is dismissed right after the status is read, before branching, so
                    // it closes for every status value.
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    if (status == 0) {
                        UIHelper.ToastMessage(NewUserSetPassActivity.this, jsonObject.getString("msg"));
                    } else if (status == 2) {//相当于token过期
                        UIHelper.ToastMessage(context, "请重新登录");
                        // Clears the whole "UserInfo" store, but this screen stays open.
                        SPUtils.clearAll(context, "UserInfo");
                    } else {//成功的
                        UIHelper.ToastMessage(NewUserSetPassActivity.this, jsonObject.getString("msg"));
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                UIHelper.ToastMessage(context,"设置失败请重新设置！");
                et_newpass.setText("");
                if(dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        });
    }
}
