/*
 * Shows one button that asks for deletion of the current account. A tap builds a feedback request
 * carrying the stored uid, a fixed content text and type 4, and posts it. When the request
 * succeeds, the user sees a toast and the screen closes.
 */
package com.telvevo.wmt.ui.activity;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.telvevo.wmt.R;
import com.telvevo.wmt.base.BaseActivity;
import com.telvevo.wmt.utils.SPUtils;
import com.telvevo.wmt.utils.UIHelper;
import com.telvevo.wmt.utils.volley.BasePostjsonRequest;

import org.json.JSONObject;

public class CancellationActivity extends BaseActivity {
    @BindView(R.id.tv_sq_zx)
    TextView tv_sq_zx;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cancellation;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // The title is set in initView because initData is empty for this screen.
        UIHelper.setTitle(this, "示例学堂");

        // The lambda calls deluser on the outer activity, so each tap sends a new request.
        tv_sq_zx.setOnClickListener((View view) -> {
            Log.e("url","onlambda");
            CancellationActivity.this.deluser();
        });
    }

    // Account cancellation is submitted as a feedback entry of type 4
    private void deluser(){
        String token = SPUtils.getToken(context);
        int uid = SPUtils.getUid(context);
        String url = "https://api.app.example/index.php/index/user/feedback?" +
                "uid=" + SPUtils.getUid(context) +
                "&content=" + "申请账号注销" +
                "&type=" + "4" +
                "&contacts="+"";
        // Only onSuccess is overridden, so the activity stays open unless a successful response
        // arrives.
        new BasePostjsonRequest(context, TAG, url) {
            @Override
            protected void onSuccess(JSONObject response, Gson gson, int requestCode) {
                UIHelper.ToastMessage(CancellationActivity.this.context, "提交成功");
                CancellationActivity.this.finish();
            }
        }.postjsonRequest();
    }

}
