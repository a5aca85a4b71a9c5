/*
 * Draws group headers over a RecyclerView using views supplied by the listener. getItemOffsets
 * reserves groupHeight above each item that starts a group. For every visible child, onDrawOver
 * then paints either the pinned header of the topmost group or the header sitting in that reserved
 * gap. Headers are built once per group's first position, measured to the list's inner width and
 * kept in headCache, so getGroupView is only called on a cache miss. Consecutive items with equal
 * names share a group, and an item with a null name gets no header.
 */
package com.telvevo.wmt.stickyDecoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.telvevo.wmt.stickyDecoration.cache.CacheUtil;
import com.telvevo.wmt.stickyDecoration.listener.PowerGroupListener;

/**
 * 用自定义 View 画分组头的 RecyclerView 装饰：每组第一项上方留出组头高度，最上面的组头吸顶，
 * 下一组顶上来时把它推上去。组名由 PowerGroupListener.getGroupName 给出，名字不同即新的一组。
 */
public class PowerfulStickyDecoration extends RecyclerView.ItemDecoration {

    private final PowerGroupListener listener;
    /**
     * Used both as the gap above a group's first item and as the exact height each header is
     * measured, laid out and clipped to.
     */
    private final int groupHeight;
    /** 组头 View 缓存，键为该组第一项的位置 */
    private final CacheUtil<View> headCache = new CacheUtil<>();

    private PowerfulStickyDecoration(PowerGroupListener listener, int groupHeight) {
        this.listener = listener;
        this.groupHeight = groupHeight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Views without a valid adapter position, such as ones being removed, get no gap.
        if (position != RecyclerView.NO_POSITION && isFirstInGroup(position)) {
            outRect.top = groupHeight;
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // itemCount is the adapter's full size, not the number of visible children; it bounds the
        // look-ahead at position + 1.
        int itemCount = state.getItemCount();
        int childCount = parent.getChildCount();
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            String name = listener.getGroupName(position);
            if (name == null) {
                continue;
            }
            // 第一个可见项画吸顶的组头，其余只在组的第一项上方画
            if (i != 0 && !isFirstInGroup(position)) {
                continue;
            }
            int bottom;
            if (i == 0) {
                // 吸顶：不高于列表顶部，本组最后一项正在滑出时跟着上移
                bottom = Math.max(parent.getPaddingTop() + groupHeight, child.getTop());
                // A different name at position + 1 means this child is the last of its group, and
                // capping at its bottom pushes the header up. Example: groupHeight 120 and child
                // bottom 80 give bottom 80, so the header is drawn from -40 to 80.
                if (position + 1 < itemCount && !name.equals(listener.getGroupName(position + 1))) {
                    bottom = Math.min(bottom, child.getBottom());
                }
            } else {
                bottom = child.getTop();
            }
            // Keyed by the group's first position, so all children of one group reuse one cached
            // view. The width is the parent width minus horizontal padding.
            View head = getHeadView(firstPositionOfGroup(position), right - left);
            if (head == null) {
                continue;
            }
            // Save, translate and clip put the header's origin at the left padding, groupHeight
            // above bottom, and keep drawing inside that box. Restore resets the canvas for the
            // next child.
            c.save();
            c.translate(left, bottom - groupHeight);
            c.clipRect(0, 0, right - left, groupHeight);
            head.draw(c);
            c.restore();
        }
    }

    /**
     * Returns the cached header, or asks the listener once and sizes the view to exactly width by
     * groupHeight before caching it. A null from the listener is not cached, so it is asked again
     * on the next draw. Nothing in this class removes or clears cache entries.
     */
    private View getHeadView(int firstPosition, int width) {
        View head = headCache.get(firstPosition);
        if (head == null) {
            head = listener.getGroupView(firstPosition);
            if (head == null) {
                return null;
            }
            // A view drawn straight onto the canvas has no parent to size it, so it is measured
            // and laid out here. EXACTLY forces the header box whatever its own layout params say.
            head.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(groupHeight, View.MeasureSpec.EXACTLY));
            head.layout(0, 0, width, groupHeight);
            headCache.put(firstPosition, head);
        }
        return head;
    }

    /**
     * Position 0 starts a group whenever it has a name. A later position starts one when its name
     * is non-null and differs from the previous name, even a null one. Example: names A, A, null,
     * A start groups at 0 and 3.
     */
    private boolean isFirstInGroup(int position) {
        if (position == 0) {
            return listener.getGroupName(0) != null;
        }
        String name = listener.getGroupName(position);
        return name != null && !TextUtils.equals(name, listener.getGroupName(position - 1));
    }

    /**
     * Walks back while the previous item has an equal name. For names B, A, A, A at position 3 it
     * returns 1. On a long group the walk can visit every earlier member.
     */
    private int firstPositionOfGroup(int position) {
        String name = listener.getGroupName(position);
        while (position > 0 && TextUtils.equals(name, listener.getGroupName(position - 1))) {
            position--;
        }
        return position;
    }

    public static class Builder {
        private final PowerGroupListener listener;
        /**
         * Header height in pixels used when setGroupHeight is not called.
         */
        private int groupHeight = 120;

        private Builder(PowerGroupListener listener) {
            this.listener = listener;
        }

        /**
         * Both constructors are private, so a decoration can only be made through
         * init(...).build().
         */
        public static Builder init(PowerGroupListener listener) {
            return new Builder(listener);
        }

        /** 组头高度（像素） */
        public Builder setGroupHeight(int groupHeight) {
            this.groupHeight = groupHeight;
            return this;
        }

        public PowerfulStickyDecoration build() {
            return new PowerfulStickyDecoration(listener, groupHeight);
        }
    }
}
