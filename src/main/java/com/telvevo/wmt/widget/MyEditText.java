/*
 * An EditText subclass that adds no behaviour; the two-argument constructor lets layouts declare
 * it in XML.
 */
package com.telvevo.wmt.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 意见反馈页的输入框。
 */
public class MyEditText extends EditText {

    public MyEditText(Context context) {
        super(context);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
