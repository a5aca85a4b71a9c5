/*
 * Shows a dialog that cannot be cancelled, with a title, a message, an agree button, an optional
 * disagree button and two tappable links. Each link starts WebViewActivity with a title and a page
 * path as extras. The chained setters must be called before the first show: onCreate reads title,
 * message and isSingle once, and later changes are not applied to the views. Button taps are only
 * forwarded to the OnClickBottomListener; the dialog never dismisses itself.
 */
package com.telvevo.wmt.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.telvevo.wmt.R;
import com.telvevo.wmt.ui.activity.WebViewActivity;

/**
 * 首次启动的隐私政策及服务协议对话框：同意 / 不同意，两个协议链接在 WebViewActivity 中打开。
 */
public class AgreementDialog extends Dialog {

    private String title;
    private String message;
    private boolean isSingle;
    private OnClickBottomListener onClickBottomListener;

    public AgreementDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_agreement);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // With the back key and outside touches both blocked, the buttons are the only way out,
        // and they close nothing unless the listener does.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        TextView tvTitle = (TextView) findViewById(R.id.agreement_title);
        TextView tvMessage = (TextView) findViewById(R.id.agreement_message);
        Button btnPositive = (Button) findViewById(R.id.agreement_positive);
        Button btnNegative = (Button) findViewById(R.id.agreement_negative);
        tvTitle.setText(title);
        // Only a null title hides the header; an empty string leaves an empty header visible.
        tvTitle.setVisibility(title == null ? View.GONE : View.VISIBLE);
        tvMessage.setText(message);
        // 单按钮时只留“同意”
        btnNegative.setVisibility(isSingle ? View.GONE : View.VISIBLE);

        findViewById(R.id.agreement_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWeb("隐私政策", "https://www.policy.example/special/wxapp_ys.html");
            }
        });
        findViewById(R.id.agreement_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWeb("用户协议", "https://docs.terms.example/xieyi.html");
            }
        });
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the button does nothing, so the dialog stays up.
                if (onClickBottomListener != null) {
                    onClickBottomListener.onPositiveClick();
                }
            }
        });
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBottomListener != null) {
                    // Reached only while isSingle is false, since the button is hidden otherwise.
                    onClickBottomListener.onNegtiveClick();
                }
            }
        });
    }

    /**
     * Starts WebViewActivity from the dialog's own context, passing the page name and address as
     * the extras "title" and "path".
     */
    private void openWeb(String webTitle, String path) {
        Intent intent = new Intent(getContext(), WebViewActivity.class);
        intent.putExtra("title", webTitle);
        intent.putExtra("path", path);
        getContext().startActivity(intent);
    }

    public AgreementDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public AgreementDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public AgreementDialog setSingle(boolean single) {
        isSingle = single;
        return this;
    }

    public AgreementDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    /**
     * Callback for the two bottom buttons: onPositiveClick for agree, onNegtiveClick for disagree.
     */
    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();
    }
}
