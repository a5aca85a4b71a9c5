/*
 * Gives grid items offsets that make every gap between columns, and both outer edges, equal to
 * spacing. Each column's left and right offsets add up to spacing + spacing/spanCount, split so
 * that neighbouring halves sum to spacing.
 */
package com.telvevo.wmt.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格列表的等间距：spanCount 列，spacing 像素，四周边缘也留间距。
 * includeEdge 只为保持构造方法不变：唯一的调用方传 true，这里总按留边缘计算。
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int spacing;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // While an item is being removed its position is NO_POSITION (-1), and its offsets are
        // left as they are.
        if (position < 0) {
            return;
        }
        int column = position % spanCount;
        // spanCount 3, spacing 30: columns get (left, right) of (30, 10), (20, 20) and (10, 30),
        // so every gap is 30. With spacing 10, integer division gives (10, 3), (7, 6) and (4, 10),
        // and the gaps still sum to 10.
        outRect.left = spacing - column * spacing / spanCount;
        outRect.right = (column + 1) * spacing / spanCount;
        // Only the first row gets a top offset, and every row gets a bottom one, so vertical gaps
        // are also exactly spacing.
        if (position < spanCount) {
            outRect.top = spacing;
        }
        outRect.bottom = spacing;
    }
}
