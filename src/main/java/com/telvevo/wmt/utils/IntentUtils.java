package com.telvevo.wmt.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.telvevo.wmt.ui.activity.MainActivity;

/**
 * 页面跳转
 */
public class IntentUtils {

    public static void startActivity(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 回到首页
     */
    public static void intent(Context context) {
        startActivity(context, MainActivity.class);
    }
}
