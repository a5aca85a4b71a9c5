/*
 * Shows one course's detail page. The header and two pager pages come from a HomeCourseInfo
 * carried in the launching intent, and a JSON request for the same set id then fills in the
 * purchase and favourite state. initData writes into the views that initView finds. The share,
 * consult, phone service, favourite and sign-up actions all work from the shared fields setid,
 * titile, logo, actualPrice, validity and buy. Sign-up either starts an order or, once buy is
 * nonzero, opens MainActivity.
 */
package com.telvevo.wmt.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.telvevo.wmt.R;
import com.telvevo.wmt.adapter.MyPagerFragmentAdapter;
import com.telvevo.wmt.base.BaseActivity;
import com.telvevo.wmt.bean.BaseInfoBean;
import com.telvevo.wmt.bean.Details;
import com.telvevo.wmt.bean.HomeCourseInfo;
import com.telvevo.wmt.ui.fragment.DetailFragment;
import com.telvevo.wmt.ui.fragment.VideoCatalogFragment;
import com.telvevo.wmt.ui.webkf.webkfActivity;
import com.telvevo.wmt.utils.CommTelShare;
import com.telvevo.wmt.utils.IntentUtils;
import com.telvevo.wmt.utils.NetWorkUtils;
import com.telvevo.wmt.utils.SPUtils;
import com.telvevo.wmt.utils.UIHelper;
import com.telvevo.wmt.utils.Utils;
import com.telvevo.wmt.utils.volley.BasePostjsonRequest;
import com.telvevo.wmt.utils.volley.VolleyManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AudioActivity extends BaseActivity implements View.OnClickListener{

    public static final String TAG = "AudioActivity";
    private TextView tv_common_right;
    HomeCourseInfo data;
    private ImageView iv_audio_logo;
    private TextView tv_study_class_name;
    private TextView tv_item_bottom_end_time;
    private TextView tv_order_price;
    private SlidingTabLayout tablayout_detail;
    private ViewPager vp_detail;
    private List<Fragment> fragmentLists = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private DetailFragment detailFragment;
    private VideoCatalogFragment videoCaFragment;
    private RadioButton rb_course_consult;
    private RadioButton rb_course_customer_service;
    private CheckBox cb_course_collection;
    private Button bt_course_promptly_sign;
    /**
     * Set id of the course read from the intent. It is used in the detail URL, the favourite call
     * and the order call.
     */
    private int setid;
    private String titile;
    private String introduction;
    private String logo;
    private String actualPrice;
    private String course_price;
    /**
     * Starts as the intent's value and is replaced by the server's value when the detail request
     * succeeds, so a sign-up after that point uses the server figure.
     */
    private String validity;
    private int total_lesson;

    private MyPagerFragmentAdapter pagerAdapter;



    @Override
    protected void initView() {
        tv_common_right = (TextView) findViewById(R.id.tv_common_right);
        tv_common_right.setVisibility(View.VISIBLE);
        tv_common_right.setOnClickListener(this);
        iv_audio_logo = (ImageView) findViewById(R.id.iv_study_class_logo);
        tv_study_class_name = (TextView) findViewById(R.id.tv_study_class_name);
        tv_item_bottom_end_time = (TextView) findViewById(R.id.tv_item_bottom_end_time);
        tv_order_price = (TextView) findViewById(R.id.tv_order_price);
        tv_order_price.setVisibility(View.VISIBLE);
        rb_course_consult = (RadioButton) findViewById(R.id.rb_course_consult);
        rb_course_consult.setOnClickListener(this);
        rb_course_customer_service = (RadioButton) findViewById(R.id.rb_course_customer_service);
        rb_course_customer_service.setOnClickListener(this);
        cb_course_collection = (CheckBox) findViewById(R.id.cb_course_collection);
        cb_course_collection.setOnClickListener(this);
        bt_course_promptly_sign = (Button) findViewById(R.id.bt_course_promptly_sign);
        bt_course_promptly_sign.setOnClickListener(this);
        tablayout_detail = (SlidingTabLayout) findViewById(R.id.tablayout_detail);
        vp_detail = (ViewPager) findViewById(R.id.vp_detail);

    }

    @Override
    protected void initData() {
        UIHelper.setTitle(AudioActivity.this, "");
        tv_common_right.setBackgroundResource(R.mipmap.audio_share);
        // TextView.setWidth and setHeight take pixels, so this icon is 39 by 39 pixels whatever
        // the screen density.
        tv_common_right.setWidth(39);
        tv_common_right.setHeight(39);

        // The tab titles must be in place before setData, because setDetailData hands this same
        // list to the pager adapter. Their order matches the fragment order: detail, then catalog.
        titles.add("详 情");titles.add("目 录");
        if (NetWorkUtils.isConnected(this)){

            dialog.show();
            setData();
        }else {
            if (dialog.isShowing()){
                dialog.dismiss();
            }
            UIHelper.ToastMessage(this,"网络暂未连接");
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_audio;
    }
    /**
     * Purchase flag from the server. It stays 0 until a response arrives, so a tap on the sign
     * button before then takes the order path.
     */
    int buy=0;
    private void setData() {
        Intent intent = getIntent();
        // Reads the serializable extra "data" and casts it; every field below is read from this
        // object.
        data = (HomeCourseInfo) intent.getSerializableExtra("data");
        setid= data.getSetid();
        titile = data.getTitle();
        introduction = data.getIntroduction();
        logo = data.getPicture();
        actualPrice = data.getPrice();
        course_price = data.getCourse_price();
        total_lesson = data.getTotal_lesson();
        validity = data.getValidity();
        tv_study_class_name.setText(titile);
        // For example, validity "365" and 48 lessons display as 有效期: 365天/48学时.
        tv_item_bottom_end_time.setText("有效期: "+validity+"天/"+total_lesson+"学时");
        tv_order_price.setText("¥"+actualPrice);
        setDetailData();

        VolleyManager.getInstance().
                ImageLoaderRequest(iv_audio_logo,logo,R.mipmap.list_loading,R.mipmap.list_loading);
        // For setid 12 this yields ...detail?setid=12. When logged in, the uid and token from
        // SPUtils are appended as further query parameters.
        String url = "https://api.course-site.example/index.php/index/courseset/detail?setid="+setid;
        if (Utils.getIsLogin()) {
             url = "https://api.course-site.example/index.php/index/courseset/detail?setid="+setid+"&uid="+ SPUtils.getUid(context)+"&token="+SPUtils.getToken(context);
        }
        // The progress dialog is handed to the request, and onSuccess receives the parsed JSON
        // object.
        new BasePostjsonRequest(context, TAG,url, dialog) {
            @Override
            protected void onSuccess(JSONObject response, Gson gson, int state) {
                BaseInfoBean bean = BaseInfoBean.fromJson(response.toString(), Details.class);
                Details details = (Details) bean.getInfo();
                validity = details.getValidity();
                int isFavorite = details.getFavorite();
                buy = details.getBuy();
                // Any nonzero buy relabels the sign button, and nothing in this class sets the
                // label back.
                if (buy!=0){
                    bt_course_promptly_sign.setText("去学习");
                }
                // Only the values 1 and 0 are acted on; any other favourite value leaves the
                // checkbox as it was.
                if (isFavorite==1){
                    cb_course_collection.setChecked(true);
                }else if (isFavorite==0){
                    cb_course_collection.setChecked(false);
                }
            }
        }.postjsonRequest();
    }

    private void setDetailData() {
       detailFragment = new DetailFragment();
        videoCaFragment = new VideoCatalogFragment();
        // One Bundle is shared by both fragments, carrying the whole course object and its title.
        Bundle bundle = new Bundle();
        bundle.putSerializable("data",data);
        bundle.putString("title",titile);
        detailFragment.setArguments(bundle);
        videoCaFragment.setArguments(bundle);
         fragmentLists.add(detailFragment);
        fragmentLists.add(videoCaFragment);

        pagerAdapter = new MyPagerFragmentAdapter(getSupportFragmentManager(),titles,fragmentLists);
        vp_detail.setAdapter(pagerAdapter);
        tablayout_detail.setViewPager(vp_detail);
        // Dismisses the dialog once the pages are attached, which can happen before the detail
        // request replies.
        if (dialog.isShowing()){
            dialog.dismiss();
        }
    }



 @Override
 public void onClick(View v) {
     switch (v.getId()) {
         case R.id.tv_common_right://分享
             // Shares the course title and the logo URL, passing R.id.activity_audio as the view
             // id.
             CommTelShare.showShare(AudioActivity.this, titile, null, logo, R.id.activity_audio);
             break;
         case R.id.rb_course_consult://咨询
             if (NetWorkUtils.isConnected(AudioActivity.this)) {
                 IntentUtils.startActivity(context, webkfActivity.class);//跳转到客服界面
             } else {
                 UIHelper.ToastMessage(AudioActivity.this, "网络暂未连接");
             }
             break;
         case R.id.rb_course_customer_service://客服服务
             // Unlike the other actions, this one runs without a network check.
             CommTelShare.setTel(AudioActivity.this);
             break;
         case R.id.cb_course_collection://收藏
             if (NetWorkUtils.isConnected(AudioActivity.this)) {
                 if (Utils.getIsLogin()) {
                     CommTelShare.setCollection(AudioActivity.this, setid);// 收藏
                 }else {
                     // A CheckBox has already toggled itself when onClick runs. Unchecking here
                     // undoes the tap when the user is not logged in (and below, when offline).
                     cb_course_collection.setChecked(false);
                     IntentUtils.startActivity(AudioActivity.this, LoginActivity.class);
                 }
             }else {
                 cb_course_collection.setChecked(false);
                 UIHelper.ToastMessage(AudioActivity.this,"网络暂未连接");
             }
             break;
         case R.id.bt_course_promptly_sign://立即报名
             if (NetWorkUtils.isConnected(AudioActivity.this)) {
                 if (Utils.getIsLogin()) {
                     // When buy is 0, an order is placed using validity as last updated; otherwise
                     // MainActivity opens with pageType 3.
                     if (buy==0) {

                     CommTelShare.setOrder(AudioActivity.this, setid, titile, logo, actualPrice, validity);//报名
                     }else {
                         Intent intent = new Intent(AudioActivity.this,MainActivity.class);
                         intent.putExtra("pageType",3);
                         startActivity(intent);
                     }
                 }else {
                     IntentUtils.startActivity(AudioActivity.this, LoginActivity.class);
                 }
             }else {
                 UIHelper.ToastMessage(AudioActivity.this,"网络暂未连接");
             }
             break;
     }
 }

}
