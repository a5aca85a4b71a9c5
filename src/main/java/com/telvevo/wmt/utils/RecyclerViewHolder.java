package com.telvevo.wmt.utils;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * RecyclerView 条目的 ViewHolder：缓存条目里按 id 找到的控件。
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public TextView getTextView(int viewId) {
        return getView(viewId);
    }

    public ImageView getImageView(int viewId) {
        return getView(viewId);
    }

    public RecyclerViewHolder setText(int viewId, String text) {
        getTextView(viewId).setText(text);
        return this;
    }

    /**
     * 用 Glide 加载网络图片，placeholder/error 为 0 时不设置
     */
    public RecyclerViewHolder setImageByUrl(ImageView imageView, String url, int placeholder, int error) {
        Utils.setImage(itemView.getContext(), imageView, url, placeholder, error);
        return this;
    }
}
