/*
 * Lists cached audio courses, one row per name, and reuses the download-row layout. Each row shows
 * the name and a logo decoded from LOGO_PATH + name + ".jpg" when that file exists. It also shows
 * the number of cached lessons, looked up through the CacheFileInfoDao singleton each time the row
 * is bound. Tapping a row opens the audio list screen with flags 2, type "audio_download" and the
 * course name as "cname".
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
import com.telvevo.wmt.audioPlay.db.CacheFileInfoDao;
import com.telvevo.wmt.audioPlay.utils.Constants;
import com.telvevo.wmt.ui.activity.AudioListActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * des 音频缓存的Adapter
 */
public class MyDownloadlistAdapter_audio extends BaseAdapter {

    private static final String TAG = "MyDownloadlistAdapter_audio";
    private LayoutInflater inflater;
    private ArrayList<String> cnamess;
    private Context context;

    /**
     * Directory prefix for logo files; a course named "Math" reads LOGO_PATH + "Math.jpg".
     */
    private static String path = Constants.LOGO_PATH;

    public MyDownloadlistAdapter_audio(Context context, ArrayList<String> cnamess) {
        this.context = context;
        this.cnamess = cnamess;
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

        String filess = path + cnamess.get(position)+".jpg";
        try {
            File file = new File(filess);
            if (file.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(filess);
                if (bitmap != null) {
                    viewHolder.iv_logo.setImageBitmap(bitmap);
                }
            } else {
                // When no logo file exists, the loading placeholder is shown instead.
                viewHolder.iv_logo.setImageResource(R.mipmap.list_loading);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Counts cached files by class title, so 3 matching entries show "缓存3节课".
        viewHolder.tv_item_bottom_end_time.setText("缓存" + CacheFileInfoDao.getInstance().getDownloadFilesWithClassTitle(cname).size() + "节课");
        // A new listener is set on every bind and replaces the one a recycled row carried, so a
        // tap always opens the row's current course.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, AudioListActivity.class);
                // The audio list screen receives these three extras together: flags 2, type
                // "audio_download" and the course name.
                intent.putExtra("flags", 2);
                intent.putExtra("type", "audio_download");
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
