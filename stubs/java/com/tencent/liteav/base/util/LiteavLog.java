/*
 * Stand-in for Tencent LiteAV's LiteavLog: warning log with a format string; a Throwable as the
 * last argument is logged with its stack trace.
 */
package com.tencent.liteav.base.util;

import android.util.Log;

public class LiteavLog {
    public static void w(String tag, String format, Object... args) {
        String msg = String.format(format, args);
        if (args.length > 0 && args[args.length - 1] instanceof Throwable) {
            Log.w(tag, msg, (Throwable) args[args.length - 1]);
        } else {
            Log.w(tag, msg);
        }
    }
}
