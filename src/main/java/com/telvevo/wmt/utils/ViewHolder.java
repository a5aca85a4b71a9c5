/*
 * Caches the child views of one inflated list or grid item so repeated lookups by id skip
 * findViewById. An adapter passes in the recycled convertView. A null view inflates a fresh layout
 * and stores the holder as that view's tag; otherwise the holder is read back from the tag. The
 * setters find views through the same cache and return the holder so calls can be chained.
 */
package com.telvevo.wmt.utils;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * ListView/GridView 条目的 ViewHolder：缓存条目里按 id 找到的控件。
 */
public class ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is how get finds this holder again when the list recycles the view; get casts
        // whatever tag it finds, so a recycled view must have been created here.
        convertView.setTag(this);
    }

    /**
     * 复用 convertView 上的 ViewHolder，没有则新建
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId);
        }
        return (ViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return convertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // A miss and a stored null both fall through to findViewById, so an id absent from the
        // layout is searched again on every call.
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked cast: asking for the wrong view type fails with ClassCastException where the
        // caller assigns the result, not here.
        return (T) view;
    }

    public TextView getTextView(int viewId) {
        return getView(viewId);
    }

    public ImageView getImageView(int viewId) {
        return getView(viewId);
    }

    public ViewHolder setText(int viewId, String text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int drawableId) {
        ImageView iv = getView(viewId);
        iv.setImageResource(drawableId);
        return this;
    }

    /**
     * 用 Glide 加载网络图片，placeholder/error 为 0 时不设置
     */
    public ViewHolder setImageByUrl(ImageView imageView, String url, int placeholder, int error) {
        // The context comes from the item view itself, so callers need not keep their own.
        Utils.setImage(convertView.getContext(), imageView, url, placeholder, error);
        return this;
    }
}
