package com.telvevo.wmt.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.telvevo.wmt.app.WmtApplication;

/**
 * SharedPreferences 读写：三参数的方法读写默认文件，四参数的方法读写指定文件（如 "UserInfo"）。
 * 取值的类型由默认值的类型决定。
 */
public class SPUtils {

    /** 默认文件名 */
    private static final String FILE_NAME = "share_data";
    /** 全局“数据已变化”标记所在的键 */
    private static final String KEY_STATUS_CHANGE = "statusChange";

    private static SharedPreferences sp(Context context, String fileName) {
        // 页面字段初始化时 context 可能还没赋值，此时用应用的 Context
        Context c = context != null ? context.getApplicationContext() : WmtApplication.getContext();
        return c.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static void putData(Context context, String key, Object object) {
        putData(context, FILE_NAME, key, object);
    }

    public static void putData(Context context, String fileName, String key, Object object) {
        SharedPreferences.Editor editor = sp(context, fileName).edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            editor.putString(key, String.valueOf(object));
        }
        editor.apply();
    }

    public static Object getData(Context context, String key, Object defaultObject) {
        return getData(context, FILE_NAME, key, defaultObject);
    }

    public static Object getData(Context context, String fileName, String key, Object defaultObject) {
        SharedPreferences sp = sp(context, fileName);
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        return sp.getString(key, null);
    }

    /**
     * 登录用户的 uid，未登录为 0
     */
    public static int getUid(Context context) {
        return (int) getData(context, "UserInfo", "uid", 0);
    }

    /**
     * 登录用户的 token，未登录为空串
     */
    public static String getToken(Context context) {
        return (String) getData(context, "UserInfo", "token", "");
    }

    /**
     * 清空指定文件
     */
    public static void clearAll(Context context, String fileName) {
        sp(context, fileName).edit().clear().apply();
    }

    public static void setStatusChange(Context context, boolean change) {
        putData(context, KEY_STATUS_CHANGE, change);
    }

    public static boolean getStatusChange(Context context) {
        return (boolean) getData(context, KEY_STATUS_CHANGE, false);
    }
}
