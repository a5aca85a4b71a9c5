/*
 * Shows a handout as a swipeable set of page images. initView opens the loading dialog and sets
 * the title. initData turns the pdfUrl intent extra into a list of image URLs through Gson. When
 * that list is not empty, it goes to a pager adapter that loads each page's image with Volley. The
 * dialog is dismissed about two seconds after parsing, whether or not the images have arrived.
 */
package com.telvevo.wmt.ui.activity;

import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.telvevo.wmt.R;
import com.telvevo.wmt.base.BaseActivity;
import com.telvevo.wmt.bean.PdfImageBean;
import com.telvevo.wmt.utils.UIHelper;
import com.telvevo.wmt.utils.volley.VolleyManager;

import java.util.List;

public class PDFActivity extends BaseActivity{
    ViewPager pdfBanner;
    String pdfUrl;


    @Override
    protected void initView() {
       dialog.show();
        UIHelper.setTitle(this, "讲义");
    }

    @Override
    protected void initData() {
        // the extra is an unquoted list like "[url1,url2]"; quote each entry to parse it as JSON
        pdfUrl = getIntent().getStringExtra("pdfUrl");
        Gson gson = new Gson();
        // For "[a.png,b.png]" the three replacements give ["a.png","b.png"], and wrapping gives
        // {"images":["a.png","b.png"]}. Every comma counts as a separator, including one inside a
        // URL.
        pdfUrl = pdfUrl.replace("[","[\"");
        pdfUrl = pdfUrl.replace("]","\"]");
        pdfUrl = pdfUrl.replaceAll(",","\",\"");
        pdfUrl = "{\"images\":"+pdfUrl+"}";
        PdfImageBean pdfImageBean = gson.fromJson(pdfUrl,PdfImageBean.class);
        List<String> infos = pdfImageBean.getImages();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                dialog.dismiss();
            }
        }, 2000);
        // An empty list leaves the pager without an adapter, so the screen stays blank.
        if (infos.size() != 0) {
            // Keeps three pages on each side of the current one instantiated, so nearby images
            // stay loaded while swiping.
            pdfBanner.setOffscreenPageLimit(3);
            pdfBanner.setAdapter(new PdfPageAdapter(infos));
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pdf;
    }


    /**
     * Each page is a fresh ImageView created in instantiateItem and also returned as the page key.
     * That is why isViewFromObject compares by identity and destroyItem removes that same object.
     */
    class PdfPageAdapter extends PagerAdapter {

        private List<String> infos;

        public PdfPageAdapter(List<String> infos) {
            this.infos = infos;
        }

        @Override
        public int getCount() {
            return infos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView view = new ImageView(context);
            VolleyManager.getInstance().ImageLoaderRequest(view, infos.get(position), 0, 0);
            // FIT_XY stretches the image to fill the page, ignoring its aspect ratio.
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            container.addView(view);
            return view;
        }

    }
}
