/*
 * Shows a customer-service chat page in a WebView, with the user's stored details added to the
 * page address. initView reads the values from the "UserInfo" store and builds path. initData
 * relies on that path being set: it configures the WebView, loads path and exposes the JSAndroid
 * bridge to page scripts. While each page loads, a spinner dialog stays on screen. When the page
 * asks for a file, an image picker opens, and its callback is held until onActivityResult answers
 * it and clears it.
 */
package com.telvevo.wmt.ui.webkf;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.telvevo.wmt.R;
import com.telvevo.wmt.base.BaseActivity;
import com.telvevo.wmt.utils.SPUtils;

/**
 * 客服中心
 */
public class webkfActivity extends BaseActivity {

    @BindView(R.id.kf_webview)
    WebView kfwebview;

    /**
     * Request code that ties onActivityResult back to the picker started by
     * openImageChooserActivity.
     */
    private final static int FILE_CHOOSER_RESULT_CODE = 10000;

    /**
     * Created by the first showProgress call and reused for every later page load.
     */
    ProgressDialog progressDialog = null;


    /**
     * Pending page callbacks: this one takes a single Uri and the one below takes an array. Each
     * is answered once in onActivityResult and then set back to null.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;

    private String path;

    String token;           //用户token值
    String email;           //用户邮箱
    String mobile;          //用户电话号
    String nickname;        //用户昵称
    Boolean loginStatus;    //用户登录状态

    @Override
    protected void initView() {

        // Missing values fall back to empty strings and false, so a user who is not logged in
        // gives blank query values.
        token = (String) SPUtils.getData(context, "UserInfo", "token", "");
        nickname = (String) SPUtils.getData(context, "UserInfo", "nickname", "");
        mobile = (String) SPUtils.getData(context, "UserInfo", "mobile", "");
        email = (String) SPUtils.getData(context, "UserInfo", "email", "");
        loginStatus = (Boolean) SPUtils.getData(context, "UserInfo", "loginstatus", false);
        Log.e("用户登录数据", "nickname:" + nickname +"mobile"+mobile + "email" + email);
        if (loginStatus == true){
            // The stored fields are appended as typed, e.g. nickname "Ann" with no stored mobile
            // gives "...&nickname=Ann&mobile=&email=...".
            path = "https://tb.53kf.com/code/client/YOUR_53KF_CLIENT_ID/4?" +
                    "custom channel=wangxiao-app&" +
                    "device=android&" +
                    "token="+token+"&" +
                    "nickname=" + nickname +"&"+
                    "mobile=" + mobile +"&"+
                    "email=" + email;
        }else {
            path = "https://tb.53kf.com/code/client/YOUR_53KF_CLIENT_ID/4?" +
                    "custom channel=wangxiao-app&" +
                    "device=android&" +
                    "token="+token+"&" +
                    "nickname=" + nickname+"&"+
                    "mobile="+mobile+"&"+
                    "email=" + email;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webkf;
    }

    @Override
    protected void initData() {

        // kfwebSetting is the same settings object that the getSettings() calls below return, so
        // both styles change the same view.
        WebSettings kfwebSetting = kfwebview.getSettings();

        kfwebview.getSettings().setJavaScriptEnabled(true);
        kfwebview.getSettings().setBlockNetworkImage(false);
        kfwebview.loadUrl(path);


        // Page scripts can reach JSAndroid as "Android", e.g. Android.openAndroid(...) closes this
        // screen.
        kfwebview.addJavascriptInterface(new JSAndroid(webkfActivity.this), "Android");

        kfwebSetting.setJavaScriptEnabled(true);
        kfwebSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        // LOAD_NO_CACHE makes each load fetch the page from the network instead of a local copy.
        kfwebSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        kfwebSetting.setDomStorageEnabled(true);
        kfwebSetting.setDatabaseEnabled(true);
        kfwebSetting.setAppCacheEnabled(true);
        kfwebSetting.setAllowFileAccess(true);
        kfwebSetting.setSavePassword(true);
        kfwebSetting.setSupportZoom(true);
        kfwebSetting.setBuiltInZoomControls(true);
        kfwebSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        kfwebSetting.setUseWideViewPort(true);

        // Start and finish callbacks bracket each navigation. Every start reuses the one dialog,
        // and the next finish hides it.
        kfwebview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showProgress("页面加载中");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                removeProgress();
            }
        });


        kfwebview.setWebChromeClient(new WebChromeClient() {
            //For Android  >= 5.0
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // The callback is kept until the picker returns. Returning true tells the WebView
                // that this app will answer filePathCallback.
                uploadMessageAboveL = filePathCallback;
                openImageChooserActivity();
                Log.e("手机版本",">= 5.0");
                return true;
            }

            // For Android  >= 4.1
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                // Stores the single-Uri callback, which onActivityResult answers with one Uri or
                // null.
                uploadMessage = valueCallback;
                openImageChooserActivity();
                Log.e("手机版本",">= 4.1");
            }

            // For Android >= 3.0
            public void openFileChooser(ValueCallback valueCallback, String acceptType) {
                uploadMessage = valueCallback;
                openImageChooserActivity();
                Log.e("手机版本"," >= 3.0");
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                uploadMessage = valueCallback;
                openImageChooserActivity();
            }
        });
        // 允许图片等被动 http/https 混合内容，不加载 http 脚本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            kfwebSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

    }

    /**
     * The dialog cannot be cancelled, so the user cannot close it by pressing back. Later calls
     * only change the message and show it again.
     */
    public void showProgress(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(webkfActivity.this, ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(message);
        progressDialog.show();

    }


    /**
     * Callable before any page has loaded or more than once. It does nothing when no dialog exists
     * or the dialog is already hidden.
     */
    public void removeProgress() {
        if (progressDialog == null) {
            return;
        }
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Opens a system chooser for apps that return openable image content. The answer comes back to
     * onActivityResult with FILE_CHOOSER_RESULT_CODE.
     */
    private void openImageChooserActivity() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            // Results that arrive when no page request is pending are ignored.
            if (null == uploadMessage && null == uploadMessageAboveL) return;
            // A cancelled pick or a missing intent gives null, and that null is still passed to
            // the pending callback.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            // The array callback takes precedence; the single-Uri callback is answered only when
            // no array callback is pending.
            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
    }

    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null)
            return;
        // Stays null after a cancel or a missing intent, and the page then receives no selection.
        Uri[] results = null;
        if (resultCode == RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // Builds one Uri per ClipData item, e.g. three picked images give a three-element
                // array.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // A non-null data string replaces any ClipData array with a one-element array.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // Answered once and cleared, so the next picker request starts with no stale callback.
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }

    /**
     * 页面停止时取消弹窗
     */
    @Override
    protected void onStop() {

        // Hides the spinner before the activity stops, so it is not left showing while the screen
        // is hidden.
        removeProgress();
        super.onStop();
    }

    /**
     * 页面销毁时清空历史并销毁WebView
     */
    @Override
    protected void onDestroy() {

        // Clears history and destroys the WebView before the base class finishes its teardown.
        if (kfwebview != null) {
            kfwebview.clearHistory();
            kfwebview.removeView(kfwebview);
            kfwebview.destroy();
        }
        super.onDestroy();
    }

    /**
     * 与JS交互
     */
    public class JSAndroid {
        /**
         * Holds the activity passed in initData. It is used to look up ConfigerManagner on each
         * call.
         */
        private Context context;
        private ConfigerManagner configerManagner;

        public JSAndroid(Context context) {
            this.context = context;
        }

        //js调安卓关闭当前页面
        @JavascriptInterface
        public void openAndroid(String args) {

            // Closes the activity that hosts the page when page script asks for it.
            webkfActivity.this.finish();
        }


        //js调安卓写js值，写入
        @JavascriptInterface
        public void writeData(String aHumID) {
            // Stores the value sent by the page under key "js". giveInformation reads the same key
            // back, so the two calls form a write-then-read round trip.
            configerManagner = ConfigerManagner.getInstance(context);
            configerManagner.setString("js", aHumID);

        }

        //安卓读js值
        @JavascriptInterface
        public String giveInformation(String s) {

            configerManagner = ConfigerManagner.getInstance(context);
            String aHumID = configerManagner.getString("js");
            return aHumID;

        }
    }
}
