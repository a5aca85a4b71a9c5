/*
 * Process-wide string store in the private "configer" preferences file. getInstance is
 * synchronized, so concurrent first calls still create one instance, and it keeps only the
 * application context. getString returns an empty string for a missing key, and setString writes
 * in the background through apply.
 */
package com.telvevo.wmt.ui.webkf;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 在线客服页 JS 桥的键值存储（SharedPreferences 文件 "configer"）。
 */
public class ConfigerManagner {

    private static ConfigerManagner instance;
    private final SharedPreferences sp;

    private ConfigerManagner(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("configer", Context.MODE_PRIVATE);
    }

    public static synchronized ConfigerManagner getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigerManagner(context);
        }
        return instance;
    }

    public void setString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        return sp.getString(key, "");
    }
}
