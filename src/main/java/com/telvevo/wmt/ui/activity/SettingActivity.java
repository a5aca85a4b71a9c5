/*
 * Settings screen whose three rows open their pages only for a logged-in user and send anyone else
 * to LoginActivity. The logout button is shown only while logged in. Login state is read through
 * Utils.getIsLogin on every resume and every click, so changes made on other screens are picked
 * up. Logging out clears the UserInfo store, shows a toast and closes the screen.
 */
package com.telvevo.wmt.ui.activity;

import android.view.View;
import android.widget.Button;

import com.telvevo.wmt.R;
import com.telvevo.wmt.base.BaseActivity;
import com.telvevo.wmt.utils.IntentUtils;
import com.telvevo.wmt.utils.SPUtils;
import com.telvevo.wmt.utils.UIHelper;
import com.telvevo.wmt.utils.Utils;

/**
 * 设置：修改密码、意见反馈、注销账号、退出登录。
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private Button btn_logout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView() {
        UIHelper.setTitle(this, "设置");
        findViewById(R.id.rl_modify_pass).setOnClickListener(this);
        findViewById(R.id.rl_suggestion).setOnClickListener(this);
        findViewById(R.id.rl_cancellation).setOnClickListener(this);
        btn_logout = (Button) findViewById(R.id.btn_logout);
        btn_logout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 未登录时不显示退出登录
        btn_logout.setVisibility(Utils.getIsLogin() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_modify_pass:
                startLoggedIn(ModifypassActivity.class);
                break;
            case R.id.rl_suggestion:
                startLoggedIn(SuggestionActivity.class);
                break;
            case R.id.rl_cancellation:
                startLoggedIn(CancellationActivity.class);
                break;
            case R.id.btn_logout:
                SPUtils.clearAll(context, "UserInfo");
                UIHelper.ToastMessage(context, "已退出登录");
                // 回到“我的”页面，它在 onResume 中按未登录刷新
                finish();
                break;
        }
    }

    /**
     * Checks login at click time, so someone logged out since the screen opened goes to
     * LoginActivity instead.
     */
    private void startLoggedIn(Class<?> cls) {
        if (Utils.getIsLogin()) {
            IntentUtils.startActivity(context, cls);
        } else {
            IntentUtils.startActivity(context, LoginActivity.class);
        }
    }
}
