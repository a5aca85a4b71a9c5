/*
 * Stand-in for AutoLayout's AutoRelativeLayout: the framework RelativeLayout (this stand-in does not rescale sizes to a
 * design width).
 */
package com.chenantao.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AutoRelativeLayout extends RelativeLayout {
    public AutoRelativeLayout(Context context) {
        super(context);
    }

    public AutoRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
