/*
 * Binds an email address to the signed-in account. The user must first retype a nickname equal to
 * the one stored under "UserInfo", then give a well-formed email. The email is sent to the server
 * together with the stored uid and token. On success the email is saved locally and the screen
 * closes.
 */
package com.telvevo.wmt.ui.activity;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.telvevo.wmt.R;
import com.telvevo.wmt.base.BaseActivity;
import com.telvevo.wmt.utils.RegularUtils;
import com.telvevo.wmt.utils.SPUtils;
import com.telvevo.wmt.utils.UIHelper;
import com.telvevo.wmt.utils.volley.BasePostjsonRequest;

import org.json.JSONException;
import org.json.JSONObject;

/*
*绑定邮箱
*/
public class EmailBangActivity extends BaseActivity implements View.OnClickListener {


    public static final String TAG = EmailBangActivity.class.getSimpleName();


    private EditText et_nickname;
    private EditText et_email;
    private Button btn_complete;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_email_bang;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        UIHelper.setTitle(this, "绑定邮箱");
        et_nickname = (EditText) findViewById(R.id.et_nickname);
        et_email = (EditText) findViewById(R.id.et_email);
        btn_complete = (Button) findViewById(R.id.btn_complete);
        btn_complete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_complete:
                binding();
                break;
        }
    }

    /**
     * Checks run in order, and the first failure shows a toast and returns without any request.
     */
    private void binding() {
        String nickName = et_nickname.getText().toString().trim();
        String savedNickName = (String) SPUtils.getData(this, "UserInfo", "nickname", "");
        if (TextUtils.isEmpty(nickName)) {
            UIHelper.ToastMessage(this, "请输入您的昵称");
            return;
        }
        // The trimmed input must equal the stored nickname exactly. An empty stored value can
        // never match, because empty input is rejected just above.
        if (!nickName.equals(savedNickName)) {
            UIHelper.ToastMessage(this, "昵称错误  ");
            return;
        }
        String email = et_email.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            UIHelper.ToastMessage(this, "请输入您要绑定的邮箱");
            return;
        }
        if (!(RegularUtils.isEmail(email))) {
            UIHelper.ToastMessage(this, "请输入正确的邮箱");
            return;
        }

        dialog.setMsg("正在绑定...");
        dialog.show();
        int uid = SPUtils.getUid(context);
        String token = SPUtils.getToken(context);
        // Only the email is passed through Uri.encode, so characters such as "@" or "+" cannot
        // break the query string.
        String url = "https://api.service.example/index.php/index/user/editInfo?uid=" + uid + "&token=" + token + "&type=email&value=" + Uri.encode(email);
        intent(url, email);
    }

    private void intent(String url, final String email) {
        new BasePostjsonRequest(context, TAG, url, dialog) {
            @Override
            protected void onSuccess(JSONObject response, Gson gson, int what) {
                // The email is stored before the message is read, so a missing "msg" only skips
                // the toast; the local save and finish() still happen.
                SPUtils.putData(EmailBangActivity.this, "UserInfo", "email", email);
                try {
                    UIHelper.ToastMessage(EmailBangActivity.this, response.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                EmailBangActivity.this.finish();
            }
        }.postjsonRequest();
    }
}
