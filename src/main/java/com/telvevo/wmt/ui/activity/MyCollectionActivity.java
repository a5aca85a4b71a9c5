/*
 * Shows the signed-in user's favorite courses in a list, or a placeholder when the device is
 * offline, the user is logged out or there is nothing to show. initData checks connectivity and
 * login, then setData posts the favorites request. Its success callback either shows the
 * placeholder or builds the list through commAdapter and wires item clicks to the course detail
 * screen. initView has to run before initData, because initData uses the list and placeholder
 * views it finds. onResume reloads only when the shared status-change flag has been set, and each
 * load clears that flag.
 */
package com.telvevo.wmt.ui.activity;

import android.graphics.Color;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.chenantao.autolayout.AutoRelativeLayout;
import com.google.gson.Gson;
import com.telvevo.wmt.R;
import com.telvevo.wmt.base.BaseActivity;
import com.telvevo.wmt.bean.BaseInfosBean;
import com.telvevo.wmt.bean.HomeCourseInfo;
import com.telvevo.wmt.utils.CommonAdapter;
import com.telvevo.wmt.utils.IntentUtils;
import com.telvevo.wmt.utils.NetWorkUtils;
import com.telvevo.wmt.utils.PriceFormatUtils;
import com.telvevo.wmt.utils.SPUtils;
import com.telvevo.wmt.utils.UIHelper;
import com.telvevo.wmt.utils.Utils;
import com.telvevo.wmt.utils.ViewHolder;
import com.telvevo.wmt.utils.volley.BasePostjsonRequest;

import java.util.List;

import org.json.JSONObject;

/**
 * 我的收藏
 */

public class MyCollectionActivity extends BaseActivity {


    private ListView lv_collection;
    private AutoRelativeLayout layout_normal_data;
    private TextView tv_normal_data;
    public static final String TAG = "MyCollectionActivity";
    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_collection;
    }

    @Override
    protected void initData() {
        UIHelper.setTitle(this,"我的收藏");
        // Clearing the flag here means a later onResume reloads only if something sets the flag
        // again after this load.
        SPUtils.setStatusChange(context,false);
        if (NetWorkUtils.isConnected(this)) {
            if (Utils.getIsLogin()) {
                setData();
            } else {
                lv_collection.setVisibility(View.GONE);
                layout_normal_data.setVisibility(View.VISIBLE);
                // Logged-out users see the placeholder and are sent to the login screen.
                IntentUtils.startActivity(this, LoginActivity.class);
            }
        } else {
            lv_collection.setVisibility(View.GONE);
            layout_normal_data.setVisibility(View.VISIBLE);
            UIHelper.ToastMessage(this,"网络暂未连接");
        }
    }

    private void setData() {
        // The same dialog is passed to the request below.
        dialog.show();
        String token = SPUtils.getToken(context);
        // The user's identity travels in the URL query string as uid and token.
        String URL = "https://api.learning.example/index.php/index/user/myFavorite?uid="+SPUtils.getUid(context)+"&token="+token;
        new BasePostjsonRequest(context, TAG, URL, dialog) {
            @Override
            protected void onSuccess(JSONObject baseinfo, Gson gson, int status) {
                // A status of 1 is treated as having no favorites, so the placeholder replaces the
                // list. Any other status parses the info array into courses.
                if (status == 1) {
                    lv_collection.setVisibility(View.GONE);
                    layout_normal_data.setVisibility(View.VISIBLE);
                } else {
                    lv_collection.setVisibility(View.VISIBLE);
                    layout_normal_data.setVisibility(View.GONE);
                    final List<HomeCourseInfo> CourseInfo = BaseInfosBean.fromJson(baseinfo.toString(), HomeCourseInfo.class).getInfo();
                    commAdapter(CourseInfo);
                    // The listener indexes the same list that backs the adapter, so position maps
                    // straight to the clicked course.
                    lv_collection.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                            Utils.intentCommon(MyCollectionActivity.this.context, "课程详情", null, CourseInfo.get(position));
                        }
                    });

                }
            }
        }.postjsonRequest();
    }

    /**
     * Binds each course row: title, teacher, lesson count, cover image, a price line, and a
     * learner count whose number is drawn in red.
     */
    private void commAdapter(List<HomeCourseInfo> CourseInfo) {
        CommonAdapter mAdapter = new CommonAdapter<HomeCourseInfo>(this, CourseInfo, R.layout.xuanke_list_item) {
            @Override
            public void convert(ViewHolder holder, HomeCourseInfo courseInfo) {
                holder.setText(R.id.tv_xuanke_class_name, courseInfo.getTitle());
                holder.setText(R.id.tv_people_study, "已有" + courseInfo.getSale_num() + "人学");
                String price = PriceFormatUtils.forMatPrice(courseInfo.getPrice());
                TextView tvCoursePrice = (TextView) holder.getView(R.id.tv_course_price);
                TextView tvPrice = (TextView) holder.getView(R.id.tv_price);
                // Prices are compared after formatting, so any price that formats to 0.00 shows as
                // free and the original price is hidden.
                if (price.equals("0.00")) {
                    tvPrice.setVisibility(View.GONE);
                    tvCoursePrice.setText("免费");
                } else {
                    tvCoursePrice.setText("¥" + price);
                    // The struck-through original price appears only when the raw price and
                    // course_price strings differ. When they are equal it is hidden.
                    if (!courseInfo.getPrice().equals(courseInfo.getCourse_price())) {
                        tvPrice.setText(" ¥" + PriceFormatUtils.forMatPrice(courseInfo.getCourse_price()) + " ");
                        tvPrice.setVisibility(View.VISIBLE);
                        // setFlags replaces every paint flag with the strike-through flag, and the
                        // view is made visible only on this branch.
                        tvPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    } else {
                        tvPrice.setVisibility(View.GONE);
                    }
                }
                holder.setText(R.id.tv_type, "主讲教师: " + courseInfo.getTeachername());
                holder.setText(R.id.tv_xuanke_class_total_lesson, courseInfo.getTotal_lesson() + "课时");
                holder.setImageByUrl(((ImageView) holder.getView(R.id.iv_xuanke_class_logo)), courseInfo.getPicture(), R.mipmap.list_loading, R.mipmap.list_loading);

                // The span covers the digits right after the two leading characters. For a
                // sale_num of 35 the text is 已有35人学, and the span runs from index 2 to 4,
                // colouring 35.
                String num = courseInfo.getSale_num() + "";
                String string ="已有" + courseInfo.getSale_num() + "人学";
                SpannableString msp = new SpannableString(string);
                msp.setSpan(new ForegroundColorSpan(Color.parseColor("#f53127")), 2, num.length() + 2,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                TextView tvPeopleStudy= (TextView) holder.getView(R.id.tv_people_study);
                // This spanned text replaces the plain text that was set on the same view earlier
                // in convert.
                tvPeopleStudy.setText(msp);
            }
        };
        lv_collection.setAdapter(mAdapter);
    }

    @Override
    protected void initView() {
        lv_collection = (ListView) findViewById(R.id.lv_collection);
        layout_normal_data = (AutoRelativeLayout) findViewById(R.id.layout_normal_data);
        tv_normal_data = (TextView) findViewById(R.id.tv_normal_data);
        // The placeholder message is set once here and is reused for the offline, logged-out and
        // empty states.
        tv_normal_data.setText("您还没有收藏哦");
    }


    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared here before initData runs, and initData clears it again, so setting
        // it once triggers one reload.
        if (SPUtils.getStatusChange(context)){
            SPUtils.setStatusChange(context,false);
            initData();
        }
    }
}
