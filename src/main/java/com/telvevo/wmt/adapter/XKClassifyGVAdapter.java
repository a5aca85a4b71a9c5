/*
 * Grid adapter for the category titles in a side menu; at most one item is highlighted.
 * setSelectedItem records the chosen index in a sparse boolean map and in parentPosition. getView
 * colors an item blue and marks it selected only when both agree, and every other item is grey.
 * Selection does not redraw the grid by itself; the caller must refresh it before the colors
 * change.
 */
package com.telvevo.wmt.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvevo.wmt.R;
import com.telvevo.wmt.bean.Sec;
import com.telvevo.wmt.utils.DeviceUtils;

import java.util.List;

/**
 * 课程搜索侧滑GV适配器
 */
public class XKClassifyGVAdapter extends BaseAdapter {
    private List<Sec.InfoBean> listpopname;
    private Context context;
    private LayoutInflater inflater;
    private SparseBooleanArray selected;
    /**
     * -1 means nothing has been chosen yet, so no item is highlighted.
     */
    private int parentPosition = -1;

    public XKClassifyGVAdapter(Context context, List<Sec.InfoBean> listpopname) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.listpopname = listpopname;
        selected = new SparseBooleanArray();
    }

    @Override
    public int getCount() {
        return listpopname.size();
    }

    @Override
    public Object getItem(int position) {
        return listpopname.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        //第一次获取这个布局加入缓存
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.adpter_poplist, null);
            viewHolder.tv = (TextView) convertView.findViewById(R.id.tv_pop);
            // 98 dp is converted to pixels so that each cell has the same physical width on any
            // screen density.
            viewHolder.tv.setWidth(DeviceUtils.dip2px(context, 98));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The else branch also resets recycled views, so a cell reused from the highlighted
        // position does not keep its blue color.
        if (parentPosition == i && selected.get(i)) {
            viewHolder.tv.setTextColor(Color.parseColor("#27a9e7"));
            viewHolder.tv.setSelected(true);
        } else {
            viewHolder.tv.setTextColor(Color.parseColor("#666666"));
            viewHolder.tv.setSelected(false);
        }
        viewHolder.tv.setText(listpopname.get(i).getTitle());

        return convertView;
    }

    /**
     * Selecting 2 and then 5 leaves {2:false, 5:true} with parentPosition 5, so only item 5 is
     * highlighted.
     */
    public void setSelectedItem(int position) {
        if (parentPosition != -1) {
            selected.put(parentPosition, false);
        }
        selected.put(position, true);//传递过来的下标设置为true,这个值默认为false
        parentPosition = position;
    }

    public class ViewHolder {
        TextView tv;
    }
}
