/*
 * Changes the signed-in user's password. Three fields are checked in order, and the first failing
 * check shows a toast and stops submit. Only then is a request sent carrying the uid, token and
 * MD5 hashes of the old and new passwords as query parameters. On success the server's msg is
 * shown and the screen closes.
 */
package com.telvevo.wmt.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telvevo.wmt.R;
import com.telvevo.wmt.base.BaseActivity;
import com.telvevo.wmt.utils.MD5Utils;
import com.telvevo.wmt.utils.RegularUtils;
import com.telvevo.wmt.utils.SPUtils;
import com.telvevo.wmt.utils.UIHelper;
import com.telvevo.wmt.utils.volley.BasePostjsonRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifypassActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "ModifypassActivity";
    private EditText et_yuan_pass;
    private EditText et_new_pass;
    private EditText et_new_pass_two;

    @Override
    protected void initData() {
        UIHelper.setTitle(ModifypassActivity.this, "修改密码");
    }

    @Override
    protected void initView() {
        et_yuan_pass = (EditText) findViewById(R.id.et_yuan_pass);
        et_new_pass = (EditText) findViewById(R.id.et_new_pass);
        et_new_pass_two = (EditText) findViewById(R.id.et_new_pass_two);
        Button btn_reinstall_pass = (Button) findViewById(R.id.btn_reinstall_pass);
        btn_reinstall_pass.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modifypass;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reinstall_pass:
                submit();
                break;
        }

    }
    /**
     * Each value is trimmed before checking, so surrounding spaces never count. The new password
     * must pass RegularUtils.isPassword before the confirmation field is read.
     */
    private void submit() {
        // validate
        String yuan_pass = et_yuan_pass.getText().toString().trim();
        if (TextUtils.isEmpty(yuan_pass)) {
            Toast.makeText(this, "请输入您的原密码", Toast.LENGTH_SHORT).show();
            return;
        }
        String new_pass = et_new_pass.getText().toString().trim();
        if (TextUtils.isEmpty(new_pass)) {
            Toast.makeText(this, "请输入您的新密码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!RegularUtils.isPassword(new_pass)){
            UIHelper.ToastMessage(this,"请输入正确的密码(提示:6-20 不含特殊字符)");
            return;
        }
        String new_pass_two = et_new_pass_two.getText().toString().trim();
        if (TextUtils.isEmpty(new_pass_two)) {
            Toast.makeText(this, "请确认您的新密码", Toast.LENGTH_SHORT).show();
            return;
        }
        // Compares the trimmed values, so "abc123 " and "abc123" count as equal.
        if (!new_pass.equals(new_pass_two)) {
            Toast.makeText(this, "两次密码不一致", Toast.LENGTH_SHORT).show();
            return;
        }
        // The progress dialog is shown before sending and passed to the request.
        dialog.show();
       String token = SPUtils.getToken(context);
        String url = "https://api.service.example/index.php/index/user/newpasswordChange?uid="+SPUtils.getUid(context)+"&token="+token+"&oldpassword="+ MD5Utils.getMd5Value(yuan_pass)+"&newpassword="+MD5Utils.getMd5Value(new_pass);
        BasePostjsonRequest jsonRequest = new BasePostjsonRequest(context,TAG,url,dialog) {
            @Override
            protected void onSuccess(JSONObject response, Gson mGson, int code) {
                try {

                    UIHelper.ToastMessage(ModifypassActivity.this,response.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // finish() runs for any code, and also when msg is missing and getString throws.
                finish();
            }

        };
        jsonRequest.postjsonRequest();
    }


}
