/*
 * Stand-in for AutoLayout's AutoLinearLayout: the framework LinearLayout (this stand-in does not rescale sizes to a
 * design width).
 */
package com.chenantao.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AutoLinearLayout extends LinearLayout {
    public AutoLinearLayout(Context context) {
        super(context);
    }

    public AutoLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
