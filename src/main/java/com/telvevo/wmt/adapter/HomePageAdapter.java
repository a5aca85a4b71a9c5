package com.telvevo.wmt.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telvevo.wmt.R;
import com.telvevo.wmt.bean.ViewPageInfo;
import com.telvevo.wmt.utils.IntentUtils;
import com.telvevo.wmt.utils.Utils;

import java.util.List;

/**
 * Pager over a list of banners that reports an effectively endless page count, so each page index
 * wraps onto the list with a modulo.
 */
public class HomePageAdapter extends PagerAdapter {
    private Context context;
    private List<ViewPageInfo> infos;

    public HomePageAdapter(Context context,List<ViewPageInfo> infos) {
        this.context = context;
        this.infos=infos;
    }

    @Override
    public int getCount() {
        // Reported as endless so swiping never reaches an end; positions past the list size wrap
        // back to its start. An empty list has no pages.
        return infos.isEmpty() ? 0 : Integer.MAX_VALUE;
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
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView iv = new ImageView(context);
        // The modulo maps any page to a banner, e.g. page 7 with 3 banners shows banner 1. The
        // list is not empty here, since getCount reports no pages for an empty one.
        Utils.setImage(context,iv,infos.get(position%infos.size()).getPicture(), R.mipmap.list_loading,R.mipmap.list_loading);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);

        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the banner again at click time by the same wrapped index, so the tap opens
                // the banner this page shows.
                Utils.setIntent(context,infos.get(position%infos.size()).getLink_url(),infos.get(position%infos.size()).getTitle(),infos.get(position%infos.size()).getChannel_sign(), infos.get(position%infos.size()).getType(), infos.get(position%infos.size()).getSetid(), infos.get(position%infos.size()).getParam());
            }
        });
        // The page must be added to the container itself, since isViewFromObject matches the
        // returned view by identity.
        container.addView(iv);
        return iv;
    }

    private void bannerIntent(ViewPageInfo info){
        IntentUtils.intent(context);
    }

}
