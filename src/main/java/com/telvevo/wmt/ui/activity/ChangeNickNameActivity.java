/*
 * Lets the user change their nickname. Tapping save trims the input and rejects an empty value.
 * Otherwise the name is URL-encoded into an editInfo request that also carries the stored uid and
 * token, and the request is posted. When it succeeds, the plain name is saved locally under
 * "UserInfo", the server's "msg" is shown as a toast and the screen closes.
 */
package com.telvevo.wmt.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.telvevo.wmt.R;
import com.telvevo.wmt.base.BaseActivity;
import com.telvevo.wmt.utils.SPUtils;
import com.telvevo.wmt.utils.UIHelper;
import com.telvevo.wmt.utils.volley.BasePostjsonRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ChangeNickNameActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "ChangeCommActivity";
    private EditText et_person;
    @Override
    protected void initData() {
        UIHelper.setTitle(this, "修改昵称");
    }

    @Override
    protected void initView() {
        Button btn_save = findViewById(R.id.btn_save);
        et_person = findViewById(R.id.et_person);
        btn_save.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_nickname;
    }

    @Override
    public void onClick(View v) {
        // Only the save button is registered with this listener, but the id check keeps other
        // views from triggering a submit.
        if(v.getId() == R.id.btn_save){
            submit();
        }
    }

    private void submit() {
        String s = et_person.getText().toString().trim();
        // Because of the trim above, input of only spaces counts as empty and is rejected before
        // any request is made.
        if(s.isEmpty()) {
            UIHelper.ToastMessage(context, "昵称不能为空！");
            return;
        }
        changeNickName(s);
    }

    private void changeNickName(String name) {
        String encodedName;
        try {
            // Encoding keeps spaces and symbols such as & from breaking the query; for example "A
            // B&C" becomes "A+B%26C".
            encodedName = URLEncoder.encode(name, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 support is required on every Java platform, so this branch only turns the
            // checked exception into an unchecked one.
            throw new IllegalStateException(e);
        }
        String url = "https://api.app.example/index.php/index/user/editInfo?" +
                "uid=" + SPUtils.getUid(context) +
                "&token="+ SPUtils.getToken(context) +
                "&type=nickname&value=" + encodedName;

        intent(url, name);
    }

    private void intent(String url, String name){
        new BasePostjsonRequest(context,TAG,url) {

            @Override
            protected void onSuccess(JSONObject response, Gson gson, int requestCode) {
                // Stores the unencoded name, so later reads of the nickname get what the user
                // typed.
                SPUtils.putData(ChangeNickNameActivity.this,"UserInfo", "nickname", name);
                try {
                    // If the response has no "msg", the caught JSONException skips only the toast,
                    // and the activity still finishes below.
                    UIHelper.ToastMessage(ChangeNickNameActivity.this, response.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ChangeNickNameActivity.this.finish();
            }
        }.postjsonRequest();
    }
}
