/*
 * Shows a fixed sequence of drawable images as pager pages, one stretched image view per page.
 * Only the last page reacts to a tap. That tap sends WHAT_FIRST_CLICK to the handler given in the
 * constructor, and the start screen acts on it.
 */
package com.telvevo.wmt.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telvevo.wmt.ui.activity.StartActivity;

import java.util.ArrayList;

public class NavigationVpAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<Integer> imgList;
    /**
     * Set by the first tap on the last page. After that, a last page that is built again gets no
     * listener, while a view that already exists keeps its listener.
     */
    private boolean isClick;
    /**
     * Only the three-argument constructor sets this; the two-argument one leaves it null.
     */
    private Handler handler;

    public NavigationVpAdapter(ArrayList<Integer> imgList,Context context) {
        this.imgList = imgList;
        this.context=context;
    }

    public NavigationVpAdapter(Context context,ArrayList<Integer> imgList,Handler handler) {
        this.context = context;
        this.imgList = imgList;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        return imgList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView iv = new ImageView(context);
        // FIT_XY stretches each image to fill the page, whatever its aspect ratio.
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        iv.setImageResource(imgList.get(position));
        // With 4 images only position 3 qualifies, and only while no tap has yet been recorded.
        if (position==imgList.size()-1&&!isClick){
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isClick=true;
                    handler.sendEmptyMessage(StartActivity.WHAT_FIRST_CLICK);
                }
            });
        }
        container.addView(iv);

        return iv;
    }

}
