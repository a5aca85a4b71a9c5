package com.telvevo.wmt.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telvevo.wmt.R;

import java.io.File;

/**
 * 版本更新：调用方给出的新版本号高于当前版本号时弹出更新对话框，确认后下载安装包并安装。
 */
public class UpdateManager {

    /** 安装包文件名，与 MainActivity 安装时用的名字一致 */
    private static final String APK_NAME = "未名天日语网校.apk";
    /** 安装包下载地址 */
    private static final String APK_URL = "https://api.service.example/download/wmt.apk";

    private final Activity activity;
    private final String currentVersion;
    private final String newVersion;

    public UpdateManager(Activity activity, String currentVersion, String newVersion) {
        this.activity = activity;
        this.currentVersion = currentVersion;
        this.newVersion = newVersion;
    }

    public void checkUpdateInfo() {
        if (compareVersion(newVersion, currentVersion) > 0) {
            showNoticeDialog();
        }
    }

    /**
     * 按点分的数字逐段比较，a 较新返回正数
     */
    static int compareVersion(String a, String b) {
        String[] as = a == null ? new String[0] : a.split("\\.");
        String[] bs = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(as.length, bs.length); i++) {
            int x = i < as.length ? parseInt(as[i]) : 0;
            int y = i < bs.length ? parseInt(bs[i]) : 0;
            if (x != y) {
                return x - y;
            }
        }
        return 0;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void showNoticeDialog() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_update_manager);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCancelable(false);
        TextView tvMessage = (TextView) dialog.findViewById(R.id.update_message);
        final ProgressBar progressBar = (ProgressBar) dialog.findViewById(R.id.update_progress);
        final TextView tvProgress = (TextView) dialog.findViewById(R.id.update_progress_text);
        final View buttons = dialog.findViewById(R.id.update_buttons);
        tvMessage.setText("检测到新版本 V" + newVersion + "（当前 V" + currentVersion + "），是否立即更新？");

        // 本次运行已经提示过，回到首页不再提示（退出应用时复位）
        SPUtils.putData(activity, "UserInfo", "isUpdate", true);

        dialog.findViewById(R.id.update_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.update_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttons.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                tvProgress.setVisibility(View.VISIBLE);
                tvProgress.setText("正在下载 0%");
                DownloadUtils.download(activity, APK_URL, APK_NAME, new DownloadUtils.DownloadListener() {
                    @Override
                    public void onProgress(int percent) {
                        progressBar.setProgress(percent);
                        tvProgress.setText("正在下载 " + percent + "%");
                    }

                    @Override
                    public void onSuccess(File file) {
                        dialog.dismiss();
                        DownloadUtils.installAPK(activity, APK_NAME);
                    }

                    @Override
                    public void onFailed() {
                        dialog.dismiss();
                        UIHelper.ToastMessage(activity, "下载失败，请稍后重试");
                    }
                });
            }
        });
        dialog.show();
    }
}
