/*
 * Builds a borderless loading dialog entirely in the constructor, with content view, transparent
 * window and outside touches ignored, so setMsg works before or after show. The back key can still
 * cancel it because setCancelable is never turned off.
 */
package com.telvevo.wmt.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import com.telvevo.wmt.R;

/**
 * 加载中对话框：一个转圈和一行提示文字。
 */
public class MyProgressDialog extends Dialog {

    private TextView tvMsg;

    public MyProgressDialog(Context context) {
        super(context);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_my_progress);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCanceledOnTouchOutside(false);
        tvMsg = (TextView) findViewById(R.id.tv_my_progress_msg);
    }

    public void setMsg(String msg) {
        tvMsg.setText(msg);
    }
}
