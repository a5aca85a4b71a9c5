/*
 * Stand-in for the Polyv VOD SDK's PolyvVideoProgressDatabaseUtil: the last position played per vid,
 * written by PolyvVideoView and kept in SharedPreferences.
 */
package com.easefun.polyvsdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.easefun.polyvsdk.PolyvSDKClient;

public class PolyvVideoProgressDatabaseUtil {
    private static final String PREFS = "polyv_video_progress";
    private static Context appContext;

    /** 返回毫秒，没有播放记录时为0 */
    public static synchronized int getVideoProgress(String vid) {
        SharedPreferences prefs = prefs(null);
        if (TextUtils.isEmpty(vid) || prefs == null) {
            return 0;
        }
        return prefs.getInt(vid, 0);
    }

    public static synchronized void saveVideoProgress(Context context, String vid, int position) {
        SharedPreferences prefs = prefs(context);
        if (!TextUtils.isEmpty(vid) && prefs != null) {
            prefs.edit().putInt(vid, position).apply();
        }
    }

    private static SharedPreferences prefs(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
        Context c = appContext != null ? appContext : PolyvSDKClient.getInstance().getContext();
        return c == null ? null : c.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
