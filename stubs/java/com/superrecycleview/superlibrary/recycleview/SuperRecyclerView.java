/*
 * Stand-in for SuperRecyclerView (superlibrary): a RecyclerView whose adapter gets a pull-to-refresh
 * header at position 0 and a load-more footer at the end. Pulling down at the top past the
 * threshold and letting go calls LoadingListener.onRefresh; coming to rest with the last item in
 * view calls onLoadMore (while load-more is enabled and nothing is loading).
 * completeRefresh / completeLoadMore end them.
 */
package com.superrecycleview.superlibrary.recycleview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class SuperRecyclerView extends RecyclerView {
    private static final int TYPE_HEADER = -10001;
    private static final int TYPE_FOOTER = -10002;

    private final LinearLayout mHeader, mFooter;
    private final ImageView mArrow;
    private final ProgressBar mHeaderProgress;
    private final TextView mHeaderText;
    private final int mRefreshHeight;
    private LoadingListener mLoadingListener;
    private boolean mRefreshEnabled = true, mLoadMoreEnabled = true;
    private boolean mRefreshing, mLoadingMore;
    private int mPull;
    private float mLastY = -1;

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    public SuperRecyclerView(Context context) {
        this(context, null);
    }

    public SuperRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRefreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        mArrow = new ImageView(context);
        mHeaderProgress = new ProgressBar(context);
        mHeaderProgress.setVisibility(GONE);
        mHeaderText = new TextView(context);
        mHeader = row(context, mArrow, mHeaderProgress, mHeaderText);
        mHeader.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        TextView footerText = new TextView(context);
        footerText.setText("正在加载...");
        mFooter = row(context, new ProgressBar(context), footerText);
        mFooter.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mFooter.setVisibility(GONE);
    }

    private static LinearLayout row(Context context, View... children) {
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        for (View child : children) row.addView(child);
        return row;
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    public void setRefreshEnabled(boolean enabled) {
        mRefreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        mLoadMoreEnabled = enabled;
        if (!enabled) completeLoadMore();
    }

    /** The spinner style of the refresh header (this list always shows a plain ProgressBar). */
    public void setRefreshProgressStyle(int style) {
    }

    /** The spinner style of the load-more footer (this list always shows a plain ProgressBar). */
    public void setLoadingMoreProgressStyle(int style) {
    }

    public void setArrowImageView(int resId) {
        mArrow.setImageResource(resId);
    }

    public void completeRefresh() {
        mRefreshing = false;
        mHeaderProgress.setVisibility(GONE);
        mArrow.setVisibility(VISIBLE);
        setPull(0);
    }

    public void completeLoadMore() {
        mLoadingMore = false;
        mFooter.setVisibility(GONE);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter == null ? null : new WrapAdapter(adapter));
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mLastY == -1) mLastY = e.getRawY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = e.getRawY() - mLastY;
                mLastY = e.getRawY();
                if (mRefreshEnabled && !mRefreshing && mLoadingListener != null && mHeader.getParent() != null && (dy > 0 || mPull > 0)) {
                    setPull(mPull + (int) (dy / 2));
                    if (mPull > 0) return true;
                }
                break;
            default: // up, cancel
                mLastY = -1;
                if (mPull > 0 && !mRefreshing) {
                    if (mPull >= mRefreshHeight) {
                        startRefresh();
                    } else {
                        setPull(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    private void startRefresh() {
        mRefreshing = true;
        mArrow.setVisibility(GONE);
        mHeaderProgress.setVisibility(VISIBLE);
        setPull(mRefreshHeight);
        mHeaderText.setText("正在刷新...");
        mLoadingListener.onRefresh();
    }

    private void setPull(int height) {
        mPull = Math.max(0, height);
        if (!mRefreshing) mHeaderText.setText(mPull >= mRefreshHeight ? "释放立即刷新" : "下拉刷新");
        mHeader.getLayoutParams().height = mPull;
        mHeader.requestLayout();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || mLoadingListener == null || !mLoadMoreEnabled || mLoadingMore || mRefreshing) return;
        LayoutManager lm = getLayoutManager();
        if (!(lm instanceof LinearLayoutManager) || lm.getChildCount() == 0) return;
        if (((LinearLayoutManager) lm).findLastVisibleItemPosition() >= lm.getItemCount() - 2) {
            mLoadingMore = true;
            mFooter.setVisibility(VISIBLE);
            mLoadingListener.onLoadMore();
        }
    }

    // The app's adapter between the header (position 0) and the footer (last position).
    @SuppressWarnings("unchecked")
    private class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter mInner;

        WrapAdapter(Adapter inner) {
            mInner = inner;
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int start, int count) {
                    notifyItemRangeChanged(start + 1, count);
                }

                @Override
                public void onItemRangeInserted(int start, int count) {
                    notifyItemRangeInserted(start + 1, count);
                }

                @Override
                public void onItemRangeRemoved(int start, int count) {
                    notifyItemRangeRemoved(start + 1, count);
                }

                @Override
                public void onItemRangeMoved(int from, int to, int count) {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return mInner.getItemCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) return TYPE_HEADER;
            if (position == getItemCount() - 1) return TYPE_FOOTER;
            return mInner.getItemViewType(position - 1);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
                View v = viewType == TYPE_HEADER ? mHeader : mFooter;
                if (v.getParent() != null) ((ViewGroup) v.getParent()).removeView(v);
                return new ViewHolder(v) {
                };
            }
            return mInner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            int type = getItemViewType(position);
            if (type != TYPE_HEADER && type != TYPE_FOOTER) mInner.onBindViewHolder(holder, position - 1);
        }
    }
}
