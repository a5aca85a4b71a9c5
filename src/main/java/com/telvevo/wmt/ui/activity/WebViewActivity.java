/*
 * Shows a web page in a WebView and links it to native screens. initView finds the views, applies
 * the web settings, adds a progress bar and exposes a JavaScript object named "control"; initData
 * then builds the URL from the "path" extra, may append the logged-in uid and mobile, and loads
 * it. The page calls the bridge to open the login, share, coupon or course screens. nologin sets
 * isActive, so that onResume reloads the page through initData once the user is logged in. Tapped
 * "tel:" links store the number in mobile and pass through the permission dispatcher before
 * dialing.
 */
package com.telvevo.wmt.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telvevo.wmt.R;
import com.telvevo.wmt.base.BaseActivity;
import com.telvevo.wmt.utils.AppManager;
import com.telvevo.wmt.utils.CommTelShare;
import com.telvevo.wmt.utils.IntentUtils;
import com.telvevo.wmt.utils.SPUtils;
import com.telvevo.wmt.utils.UIHelper;
import com.telvevo.wmt.utils.Utils;
import com.telvevo.wmt.utils.share.SharePopupWindow;

import permissions.dispatcher.PermissionRequest;

public class WebViewActivity extends BaseActivity {

    private WebView base_webview;
    private ProgressBar pb_base;
    private ImageView iv_common_back;
    private TextView tv_common_title, tv_common_right;
    private SharePopupWindow sharePopupWindow;
    private String path;
    private boolean isActive = false;
    private Handler handler = new Handler();
    private String mobile;
    private int uid = 0;

    /**
     * initData uses views found in initView, so initView must run first. It runs again from
     * onResume, but path is read afresh from the intent each time, so repeated calls don't stack
     * query parameters.
     */
    @Override
    protected void initData() {
        Intent intent = getIntent();
        path = intent.getStringExtra("path");
        // param picks what is appended: 0, the default, adds nothing; 1 adds uid; 2 adds uid and
        // the stored mobile.
        int param = intent.getIntExtra("param", 0);
        // When the user is not logged in, nothing is appended, even if param is 1 or 2.
        if (Utils.getIsLogin()) {  //登录了
            uid = SPUtils.getUid(context);
            if (param == 1) {
                // The separator depends on whether a query already exists: with uid 42, "page"
                // becomes "page?uid=42" and "page?b=1" becomes "page?b=1&uid=42".
                if (path.contains("?"))
                    path += "&uid=" + uid;
                else
                    path += "?uid=" + uid;
            } else if (param == 2) {
                if (path.contains("?"))
                    path += "&uid=" + uid + "&mobile=" + SPUtils.getData(context, "UserInfo", "mobile", "");
                else
                    path += "?uid=" + uid + "&mobile=" + SPUtils.getData(context, "UserInfo", "mobile", "");
            }
        }
        String title = intent.getStringExtra("title");
        if (title != null) {
            tv_common_title.setText(title);
        }
        base_webview.loadUrl(path);
    }

    /**
     * The dispatcher calls this once CALL_PHONE is confirmed. It opens the dialer with the number
     * from the last tel: link, and does nothing if the permission is missing.
     */
    void onNeed() {
        Uri uri = Uri.parse("tel:" + mobile);
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(intent);
    }


    /**
     * The dispatcher acts only on its own request code and ignores other results.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // NOTE: delegate the permission handling to generated method
        WebViewActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Rationale dialog: the positive button asks the system for the permission through
     * request.proceed, and the negative one calls request.cancel, which ends in onDeni.
     */
    void onShow(final PermissionRequest request) {
        new AlertDialog.Builder(this)
                .setMessage("该功能需要电话权限,请允许!")
                .setPositiveButton("下一步", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.proceed();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.cancel();
                    }
                })
                .show();
    }

    /**
     * Used when the user refuses but can still be asked again later.
     */
    void onDeni() {
        UIHelper.ToastMessage(context, "未允许电话权限,该功能无法使用!");
    }

    /**
     * Used when the system will no longer show the prompt. Cancel does nothing, and the settings
     * button opens this app's details page, where the permission can be granted by hand.
     */
    void onNever() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请允许电话权限,以免影响您的使用");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
            }
        });
        builder.create().show();
    }

    @Override
    protected void initView() {
        pb_base = (ProgressBar) findViewById(R.id.pb_base);
        base_webview = (WebView) findViewById(R.id.base_webview);

        iv_common_back = (ImageView) findViewById(R.id.iv_common_back);
        tv_common_title = (TextView) findViewById(R.id.tv_common_title);
        tv_common_right = (TextView) findViewById(R.id.tv_common_right);
        //返回
        iv_common_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (base_webview.canGoBack())
                    base_webview.goBack();
                else
                    finish();
            }
        });
        tv_common_title.setTextColor(Color.BLACK);
        tv_common_right.setVisibility(View.GONE);
        initWebSetting();

        // Every progress update shows the bar, and reaching 100 hides it again.
        base_webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                pb_base.setVisibility(View.VISIBLE);
                pb_base.setProgress(newProgress);
                if (newProgress == 100)
                    pb_base.setVisibility(View.GONE);
            }
        });


        // The page reaches these methods as control.<name>(...) from its JavaScript.
        JavaScriptInterFance fance = new JavaScriptInterFance();
        base_webview.addJavascriptInterface(fance, "control");
        base_webview.setWebViewClient(new MyWebViewClient());
    }

    private void initWebSetting() {
        WebSettings settings = base_webview.getSettings();
        settings.setTextSize(WebSettings.TextSize.NORMAL);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(false);
        //设置自适应屏幕，两者合用
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);

        // Remote debugging of the page is turned on only for debuggable builds, and only on API 19
        // and later, where the method exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so the default back handling does not also finish the
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (base_webview.canGoBack())
                base_webview.goBack();
            else
                finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            // While a login started by the page is pending and the user is logged in, every
            // history update wipes earlier entries, so back does not return to pages loaded before
            // the login. isActive stays true until a later bridge call other than nologin resets
            // it.
            if (isActive && Utils.getIsLogin()) {
                view.clearHistory();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The number is everything after the last colon, so "tel:12345" gives "12345".
            // Returning true keeps the WebView from trying to load the tel: URL itself.
            if (url.startsWith("tel:")) {
                mobile = url.substring(url.lastIndexOf(":") + 1);
                WebViewActivityPermissionsDispatcher.onNeedWithPermissionCheck(WebViewActivity.this);
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * Every bridge method except nologin clears isActive, which cancels a pending reload after
     * login.
     */
    class JavaScriptInterFance {
        @JavascriptInterface
        public void nologin() {
            // Marks a pending login, so that onResume reloads the page with uid once the user
            // comes back logged in.
            isActive = true;
            IntentUtils.startActivity(context, LoginActivity.class);
        }

        @JavascriptInterface
        public void postMessage(final String imgUrl) {
            isActive = false;
            // Bridge calls arrive on a WebView background thread. The handler was built with the
            // activity on the main thread, so posting moves the UI work there.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The popup is kept so that onDestroy can dismiss it if it is still showing.
                    sharePopupWindow = CommTelShare.showWebShare(WebViewActivity.this, imgUrl, R.id.activity_web_view);
                }
            });
        }

        @JavascriptInterface
        public void study(boolean isStudy) {
            isActive = false;
            // Closes the activity AppManager reports as current as well as this one, then opens
            // MainActivity with pageType 3.
            if (isStudy) {
                Activity currentActivity = AppManager.getAppManager().currentActivity();
                AppManager.getAppManager().finishActivity(currentActivity);
                Intent intent = new Intent(context, MainActivity.class);
                intent.putExtra("pageType", 3);
                startActivity(intent);
                finish();
            }
        }

        @JavascriptInterface
        public void kqcard(boolean isKqCard) {
            isActive = false;
            if (isKqCard) {
                IntentUtils.startActivity(context, MyCouponActivity.class);
            }
        }

        @JavascriptInterface
        public void lesson(final String setId) {
            isActive = false;
            // setId is handed unchanged to Utils.getCourseData on the main thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Utils.getCourseData(context, setId);
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passes the pause on to the WebView, and onResume passes the resume on in the same way.
        if (base_webview != null)
            base_webview.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (base_webview != null)
            base_webview.onResume();
        // The reload runs only when nologin was called and a login has since succeeded. Otherwise
        // the flag is cleared, so coming back without logging in drops the reload.
        if (isActive && Utils.getIsLogin()) {
            initData();
        } else {
            isActive = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (base_webview != null) {
            base_webview.stopLoading();
            base_webview.destroy();
        }
        if (sharePopupWindow != null && sharePopupWindow.isShowing())
            sharePopupWindow.dismiss();
        // Drops runnables still queued by the bridge, so a share or course task posted late does
        // not run after the activity is destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }
}
