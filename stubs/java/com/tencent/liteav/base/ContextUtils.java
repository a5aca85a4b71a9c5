/*
 * Stand-in for Tencent LiteAV's ContextUtils: holds the application context, set when
 * TRTCCloud.sharedInstance is first called.
 */
package com.tencent.liteav.base;

import android.content.Context;

public class ContextUtils {
    private static Context sApplicationContext;

    public static void initApplicationContext(Context context) {
        sApplicationContext = context;
    }

    public static Context getApplicationContext() {
        return sApplicationContext;
    }
}
