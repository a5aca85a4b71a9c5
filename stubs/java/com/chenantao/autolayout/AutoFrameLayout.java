/*
 * Stand-in for AutoLayout's AutoFrameLayout: the framework FrameLayout (this stand-in does not rescale sizes to a
 * design width).
 */
package com.chenantao.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AutoFrameLayout extends FrameLayout {
    public AutoFrameLayout(Context context) {
        super(context);
    }

    public AutoFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
