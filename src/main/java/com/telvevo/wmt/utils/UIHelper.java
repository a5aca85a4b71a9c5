package com.telvevo.wmt.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.telvevo.wmt.R;

import java.text.DecimalFormat;

/**
 * 界面小工具：提示、标题栏、版本号、拨号对话框等。
 */
public class UIHelper {

    public static void ToastMessage(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void ToastMessage(Context context, String msg, int duration) {
        Toast.makeText(context, msg, duration).show();
    }

    /**
     * 屏幕居中显示的提示
     */
    public static void ToastMessageCenter(Context context, String msg, int duration) {
        Toast toast = Toast.makeText(context, msg, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 用自定义布局显示提示，text1、text2 分别填入 id1、id2 两个 TextView
     */
    public static void ToastLayout(Context context, int layoutId, String text1, int id1, String text2, int id2) {
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        ((TextView) view.findViewById(id1)).setText(text1);
        ((TextView) view.findViewById(id2)).setText(text2);
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * 标题栏：设置标题文字，返回键结束当前页面（页面可再设置自己的返回处理）
     */
    public static void setTitle(final Activity activity, String title) {
        TextView tvTitle = (TextView) activity.findViewById(R.id.tv_common_title);
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
        View back = activity.findViewById(R.id.iv_common_back);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finish();
                }
            });
        }
    }

    /**
     * 字节数转成 B/KB/MB/GB 文字
     */
    public static String getDataSize(long size) {
        DecimalFormat format = new DecimalFormat("0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return format.format(size / 1024f) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return format.format(size / 1024f / 1024f) + "MB";
        }
        return format.format(size / 1024f / 1024f / 1024f) + "GB";
    }

    /**
     * 应用的 versionName，作为接口的 version 参数
     */
    public static String getVerson(Context context) {
        return getReallVerson(context);
    }

    /**
     * 已安装应用的 versionName
     */
    public static String getReallVerson(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 打开本应用的系统设置页（开权限用）
     */
    public static void openSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 显示客服电话，确认后打开拨号盘
     */
    public static void setDialogByCallPhone(final Activity activity, final String phone) {
        new AlertDialog.Builder(activity)
                .setTitle("客服电话")
                .setMessage(phone)
                .setNegativeButton("取消", null)
                .setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                        activity.startActivity(intent);
                    }
                })
                .show();
    }
}
