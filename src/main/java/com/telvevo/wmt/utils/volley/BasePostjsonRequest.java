/*
 * Posts a JSON body to a stored URL through VolleyManager and routes the reply by its numeric
 * "status" field. Status 0 calls two optional hooks. Status 2 tells the user to log in again,
 * clears the "UserInfo" preferences and calls getNoLoginData. Any other status goes to the
 * subclass's onSuccess, with 2 when "info" has content and 1 when it is "[]" or empty. onFinish
 * dismisses the optional progress dialog on response and network-error paths.
 */
package com.telvevo.wmt.utils.volley;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.telvevo.wmt.utils.SPUtils;
import com.telvevo.wmt.utils.UIHelper;
import com.telvevo.wmt.widget.MyProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基本的网络请求封装；
 */

public abstract class BasePostjsonRequest {

    protected abstract void onSuccess(JSONObject response, Gson gson, int status);

    /**
     * Sent as the request body; nothing in this class adds fields to it.
     */
    private JSONObject jsonObject = new JSONObject();
    private String tag;
    private String url;
    private Context context;
    private MyProgressDialog dialog;

    /**
     * Leaves context, tag and url null, so postjsonRequest needs one of the other constructors.
     */
    public BasePostjsonRequest() {
    }

    /**
     * @param tag     volley tag
     */
    public BasePostjsonRequest(Context context, String tag, String url) {
        this.context = context;
        this.tag = tag;
        this.url = url;
    }

    public BasePostjsonRequest(Context context, String tag, String url, MyProgressDialog dialog) {
        this.context = context;
        this.tag = tag;
        this.url = url;
        this.dialog = dialog;
    }

    public void postjsonRequest() {
        Log.e("url", "postjsonRequest: " + url);
        VolleyManager.getInstance().PostjsonRequest(tag, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("url", "response: " + response.toString());
                try {
                    // A missing or non-numeric status, or a missing "info" below, throws
                    // JSONException, which is only printed, so onFinish is not reached.
                    switch (response.getInt("status")) {
                        case 0:
                            returnStatusZero();
                            returnStatusZeroS(response.getString("msg"));
                            // For status 0 and 2 onFinish runs here and again after the switch;
                            // overrides must tolerate the second call.
                            onFinish(true);
                            break;
                        case 2:
                            UIHelper.ToastMessage(context, "请重新登录");
                            SPUtils.clearAll(context, "UserInfo");
                            getNoLoginData();
                            onFinish(true);
                            break;
                        default:
                            Gson gson = new Gson();
                            // Example: info "[]" gives onSuccess status 1, info "[{...}]" gives 2.
                            if (!response.getString("info").equals("[]") && !response.getString("info").equals("")) {
                                onSuccess(response, gson, 2);
                            } else {
                                onSuccess(response, gson, 1);
                            }
                            break;
                    }
                    onFinish(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // onFinish gets true here too, so its flag does not tell errors from replies.
                UIHelper.ToastMessage(context, "请检查当前网络");
                onFinish(true);
            }
        });
    }

    /**
     * 提供默认的空实现。如果子类需要处理状态返回0的情况，重写该方法。
     */
    protected void returnStatusZero() {

    }

    /**
     * 提供默认的空实现。如果子类需要处理状态返回0带msg的情况，重写该方法。
     */
    protected void returnStatusZeroS(String msg) {

    }

    /**
     * 提供默认的空实现。如果子类需要处理登陆的情况，重写该方法。
     */
    protected void getNoLoginData() {

    }

    /**
     * 默认关闭进度对话框。如果子类需要处理finish的情况，重写该方法。
     */
    protected void onFinish(boolean success) {
        // Dialog is null when the three-argument constructor was used, and isShowing makes
        // repeated calls harmless.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
