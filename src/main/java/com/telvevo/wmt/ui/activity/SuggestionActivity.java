/*
 * Collects a feedback text, a category picked in a radio group, and a phone-or-email contact, then
 * sends them to the feedback endpoint along with the stored uid and token. The radio listener
 * keeps the type field in step with the selection. submit validates both inputs before building
 * the request, and a success callback shows a toast and closes the screen.
 */
package com.telvevo.wmt.ui.activity;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telvevo.wmt.R;
import com.telvevo.wmt.base.BaseActivity;
import com.telvevo.wmt.utils.RegularUtils;
import com.telvevo.wmt.utils.SPUtils;
import com.telvevo.wmt.utils.UIHelper;
import com.telvevo.wmt.utils.volley.BasePostjsonRequest;
import com.telvevo.wmt.widget.MyEditText;

import org.json.JSONObject;

public class SuggestionActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "ContactTeacherActivity";

    private MyEditText et_problem;
    private EditText et_contact_user;
    private Button bt_contact_commit;
    private RadioGroup rg;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_suggestion;
    }

    @Override
    protected void initView() {

        et_problem = (MyEditText) findViewById(R.id.et_problem);
        et_contact_user = (EditText) findViewById(R.id.et_contact_user);
        bt_contact_commit = (Button) findViewById(R.id.bt_contact_commit);
        rg = (RadioGroup) findViewById(R.id.rg);
        bt_contact_commit.setOnClickListener(this);

        // 监听类型的点击
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps each option to the numeric type sent to the server: class 2, app 3, other
                // 4; an unknown id leaves the previous value.
                switch (checkedId) {
                    case R.id.rb_class:// 课程
                        type = 2;
                        break;
                    case R.id.rb_apply:// app
                        type = 3;
                        break;
                    case R.id.rb_other:// 其它
                        type = 4;
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Starts at 2, the value the class option maps to, so a submission made without any radio
     * change sends type 2.
     */
    int type = 2;

    @Override
    protected void initData() {
        UIHelper.setTitle(this, "意见反馈");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_contact_commit:
                submit();
                break;
            default:
                break;
        }
    }

    private void submit() {

        // Both inputs are trimmed, so text made only of whitespace counts as empty and is rejected
        // below.
        final String problem = et_problem.getText().toString().trim();
        final String contact = et_contact_user.getText().toString().trim();

        if (TextUtils.isEmpty(problem)) {
            Toast.makeText(this, "请详细描述遇到的问题，以便班主任老师准确回复", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(contact)) {
            Toast.makeText(this, "填写你的手机或邮箱，以便能顺利收到我们的反馈", Toast.LENGTH_SHORT).show();
            return;
        } else {
            // The contact passes if either check accepts it, so a mobile number does not also have
            // to look like an email.
            if (!RegularUtils.isEmail(contact) && !RegularUtils.isMobileSimple(contact)) {
                UIHelper.ToastMessage(this, "请输入正确的邮箱或手机号");
                return;
            }
        }

        String token = SPUtils.getToken(context);
        int uid = SPUtils.getUid(context);

        // Only the two free-text values go through Uri.encode, so spaces, ampersands or Chinese
        // characters in them cannot split or corrupt the query string.
        String url = "https://api.study.example/index.php/index/user/feedback?uid=" + uid + "&token="
                + token + "&content=" + Uri.encode(problem) + "&type=" + type
                + "&contacts=" + Uri.encode(contact);

        new BasePostjsonRequest(context, TAG, url) {
            @Override
            protected void onSuccess(JSONObject obj, Gson gson, int state) {
                // After the toast the screen closes, returning the user to the previous screen.
                UIHelper.ToastMessage(SuggestionActivity.this, "提交成功");
                SuggestionActivity.this.finish();
            }
        }.postjsonRequest();
    }

}
