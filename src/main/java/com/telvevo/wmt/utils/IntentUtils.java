package com.telvevo.wmt.utils;

import android.content.Context;
import android.content.Intent;

import com.telvevo.wmt.ui.activity.MainActivity;

/**
 * 页面跳转
 */
public class IntentUtils {

    public static void startActivity(Context context, Class<?> cls) {
        Utils.start(context, new Intent(context, cls));
    }

    /**
     * 回到首页
     */
    public static void intent(Context context) {
        startActivity(context, MainActivity.class);
    }
}
