package com.telvevo.wmt.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.telvevo.wmt.utils.AppManager;
import com.telvevo.wmt.widget.MyProgressDialog;

import butterknife.ButterKnife;

/**
 * 所有页面的基类：onCreate 依次调用 initBefore、设置布局、绑定 ButterKnife、initView、initData，
 * 并把页面登记到 AppManager 的栈中。
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected String TAG = getClass().getSimpleName();
    protected Context context;
    protected MyProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        dialog = new MyProgressDialog(this);
        AppManager.getAppManager().addActivity(this);
        initBefore(savedInstanceState);
        setContentView(getLayoutId());
        // 绑定必须在 initView 之前，子类在 initView 里就会用到绑定的控件
        ButterKnife.bind(this);
        initView();
        initData();
    }

    /**
     * 设置布局之前调用，子类按需重写。
     */
    public void initBefore(Bundle savedInstanceState) {
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    /**
     * 在主线程显示提示（可从回调线程调用）
     */
    protected void postToast(String msg) {
        postToast(msg, false);
    }

    protected void postToast(final String msg, final boolean isLong) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseActivity.this, msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        AppManager.getAppManager().removeActivity(this);
        // 绑定的控件不解绑：页面关闭后才到的网络回调还会用到它们（控件随页面一起释放）
    }
}
