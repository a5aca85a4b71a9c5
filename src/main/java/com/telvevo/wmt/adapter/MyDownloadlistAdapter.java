/*
 * Lists downloaded courses for a cache screen, with one row per name in the given list. Each row
 * shows the name, a logo decoded from a JPEG file named after the course in the logo directory,
 * and a count of downloaded lessons. The count is asked of the Polyv database service each time
 * the row is bound. Tapping a row opens the download centre screen for that course, passing the
 * name as the "cname" extra.
 */
package com.telvevo.wmt.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvevo.wmt.R;
import com.telvevo.wmt.audioPlay.utils.Constants;
import com.telvevo.wmt.polyvsdk.PolyvDBservice;
import com.telvevo.wmt.ui.activity.DownloadCentreActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * @describe 缓存界面vp里的缓存对应的Adapter
 */
public class MyDownloadlistAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<String> cnamess;
    private Context context;
    /**
     * Queried on every getView call to count the downloaded files whose course name matches the
     * row.
     */
    PolyvDBservice polyvDBservice;

    /**
     * Directory prefix for logo files; a row named "Math" reads LOGO_PATH + "Math.jpg".
     */
    private static String path = Constants.LOGO_PATH;

    public MyDownloadlistAdapter(Context context, PolyvDBservice polyvDBservice, ArrayList<String> cnamess) {
        this.context = context;
        this.cnamess = cnamess;
        this.polyvDBservice = polyvDBservice;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return cnamess.size();
    }

    @Override
    public Object getItem(int i) {
        return cnamess.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Views are looked up only when a row is first inflated; recycled rows get the same
            // holder back through the tag.
            convertView = inflater.inflate(R.layout.mydown_wan_item, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_logo = ((ImageView) convertView.findViewById(R.id.iv_study_class_logo));
            viewHolder.tv_class_name = ((TextView) convertView.findViewById(R.id.tv_study_class_name));
            viewHolder.tv_item_bottom_end_time = ((TextView) convertView.findViewById(R.id.tv_item_bottom_end_time));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Final so that the click listener created below can capture it.
        final String cname = cnamess.get(position);
        viewHolder.tv_class_name.setText(cname);//设置课程名

        String filess = path + cnamess.get(position) + ".jpg";
        try {
            File file = new File(filess);
            // When no logo file exists, the loading placeholder is shown instead.
            if (file.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(filess);
                if (bitmap != null) {
                    viewHolder.iv_logo.setImageBitmap(bitmap);
                }
            } else {
                viewHolder.iv_logo.setImageResource(R.mipmap.list_loading);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Shows "缓存N节课", where N is the size of the list the service returns for this name; 4
        // files gives "缓存4节课".
        viewHolder.tv_item_bottom_end_time.setText("缓存" + polyvDBservice.getDownLoadFilesWithCname(cname).size() + "节课");
        // A new listener is set on every bind and replaces the one a recycled row carried, so a
        // tap always opens the row's current course.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, DownloadCentreActivity.class);
                intent.putExtra("cname", cname);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    class ViewHolder {
        ImageView iv_logo;//logo
        TextView tv_class_name;//课程名字
        TextView tv_item_bottom_end_time;//底部缓存节数
    }
}
