/*
 * Stand-in for the JD pay SDK's log helper (c.b): b(tag, msg) writes a debug log line.
 */
package com.quanotor.author.c;

import android.util.Log;

public class b {
    public static void b(String tag, String msg) {
        Log.d(tag, msg == null ? "null" : msg);
    }
}
