/*
 * Supplies the five share-platform names to a grid or list, one inflated cell per position,
 * reusing a recycled cell when one is given. Positions index NAMES directly, so getItemId equals
 * the position and the array order is the position a click handler receives.
 */
package com.telvevo.wmt.utils.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvevo.wmt.R;

/**
 * 分享面板的平台格子，顺序与 SharePopupWindow.share(position) 一致：
 * 0 微信，1 QQ，2 微博，3 朋友圈，4 QQ空间。
 */
public class ShareAdapter extends BaseAdapter {

    private static final String[] NAMES = {"微信", "QQ", "微博", "朋友圈", "QQ空间"};

    private final Context context;

    public ShareAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return NAMES.length;
    }

    @Override
    public Object getItem(int position) {
        return NAMES[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against the parent with attachToRoot false, so the cell gets the parent's
            // layout params while the adapter view does the attaching.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_share_adapter, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_share_name)).setText(NAMES[position]);
        return convertView;
    }
}
