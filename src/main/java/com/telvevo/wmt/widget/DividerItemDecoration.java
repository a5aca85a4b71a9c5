/*
 * Reserves a gap after each RecyclerView item and paints it in one colour. The gap goes to the
 * right of each child when orientation equals HORIZONTAL, and below it for any other value.
 * getItemOffsets makes the space and onDraw fills it beneath the children. Both read the same size
 * and orientation fields, so the painted strip lines up with the reserved space.
 */
package com.telvevo.wmt.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 分割线：orientation 0 为横向列表（条目右侧留间隔），1 为纵向列表（条目下方留间隔）；
 * size 为间隔的像素值，colorRes 为间隔的颜色。
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL = 0;

    private final int orientation;
    private final int size;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DividerItemDecoration(Context context, int orientation, int size, int colorRes) {
        this.orientation = orientation;
        this.size = size;
        // colorRes is a resource id, resolved to a colour value once at construction.
        paint.setColor(ContextCompat.getColor(context, colorRes));
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == HORIZONTAL) {
            // Every item gets the offset, including the last, so a trailing gap follows the final
            // item as well.
            outRect.set(0, 0, size, 0);
        } else {
            outRect.set(0, 0, 0, size);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            // The cast relies on RecyclerView giving its children RecyclerView.LayoutParams.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == HORIZONTAL) {
                // Starts past the right margin so the strip fills the reserved offset; it spans
                // only the child's own height.
                int left = child.getRight() + params.rightMargin;
                c.drawRect(left, child.getTop(), left + size, child.getBottom(), paint);
            } else {
                int top = child.getBottom() + params.bottomMargin;
                // A vertical list's strip spans the parent's width inside its padding, not just
                // the child's width.
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + size, paint);
            }
        }
    }
}
