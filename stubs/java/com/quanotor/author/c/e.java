/*
 * Stand-in for the JD pay SDK's network helper (c.e): a(Activity) tells whether a network is
 * connected; a(Activity, Exception) turns a request failure into an error code and message (a.a_2).
 */
package com.quanotor.author.c;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quanotor.author.R;
import com.quanotor.author.a.a_2;

import java.net.SocketTimeoutException;

public class e {
    public static boolean a(Activity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static a_2 a(Activity activity, Exception exception) {
        if (activity != null && !a(activity)) {
            return new a_2("1009", activity.getString(R.string.net_no_connect));
        }
        if (exception instanceof SocketTimeoutException) {
            return new a_2("1001", "网络连接超时");
        }
        return new a_2("1002", "网络请求失败: " + exception);
    }
}
