/*
 * Shows a paged, pull-to-refresh list of courses, found either by a tag id or title search, or,
 * when the intent carries flag 1, by the card details it passes. initView builds the list and its
 * adapter over courseInfos. initData reads the intent, builds url and fires the first request.
 * onRefresh and onLoadMore rebuild url for the right page and call getCourseData. Its callback
 * either shows the empty-result view or puts parsed rows into courseInfos, the same list the
 * adapter renders. The adapter must exist before any response arrives, since the callback notifies
 * it.
 */
package com.telvevo.wmt.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chenantao.autolayout.AutoRelativeLayout;
import com.google.gson.Gson;
import com.telvevo.wmt.R;
import com.telvevo.wmt.base.BaseActivity;
import com.telvevo.wmt.bean.BaseInfosBean;
import com.telvevo.wmt.bean.HomeCourseInfo;
import com.telvevo.wmt.utils.BaseRecyclerAdapter;
import com.telvevo.wmt.utils.PriceFormatUtils;
import com.telvevo.wmt.utils.RecyclerViewHolder;
import com.telvevo.wmt.utils.SPUtils;
import com.telvevo.wmt.utils.Utils;
import com.telvevo.wmt.utils.volley.BasePostjsonRequest;
import com.telvevo.wmt.widget.DividerItemDecoration;
import com.superrecycleview.superlibrary.recycleview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SearchResultActivity extends BaseActivity implements SuperRecyclerView.LoadingListener{
    public static final String TAG = "SearchResultActivity";
    private TextView tv_common_right;
    private TextView tv_common_title;
    private ImageView iv_common_back;
    private SuperRecyclerView recyclerView;
    /**
     * 1-based page of the current request. onLoadMore raises it before the request is sent, and
     * onRefresh puts it back to 1.
     */
    private int page = 1;
    private int tagid,flags; //分类的Id
    private String title; //标题
    /**
     * The same list object is handed to the adapter in commAdapter, so rows added or cleared here
     * show up after notifyDataSetChanged.
     */
    private List<HomeCourseInfo> courseInfos = new ArrayList<>();
    private AutoRelativeLayout layout_normal_data; //没有数据显示的View
    private BaseRecyclerAdapter adapter;
    /**
     * url holds the request that the next getCourseData call sends. Each entry point overwrites it
     * first, and in search mode a tag id takes priority over a title.
     */
    private String url,type,card_number,card_type;
    /**
     * Not assigned in this class; the binding class fills it from the tv_youhui view. It is shown
     * only in card mode.
     */
    TextView allYouhui;
    @Override
    protected void initView() {
        tv_common_right = (TextView) findViewById(R.id.tv_common_right);
        tv_common_title = (TextView) findViewById(R.id.tv_common_title);
        iv_common_back = (ImageView) findViewById(R.id.iv_common_back);
        iv_common_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = (SuperRecyclerView) findViewById(R.id.recycleview_search);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(context, 1, 8, R.color.gray));
        recyclerView.setRefreshEnabled(true);
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(2);
        recyclerView.setArrowImageView(R.drawable.ssdk_oks_ptr_ptr);
        // The activity itself gets the pull-down and scroll-to-end callbacks, which arrive in
        // onRefresh and onLoadMore.
        recyclerView.setLoadingListener(this);
        layout_normal_data = (AutoRelativeLayout) findViewById(R.id.layout_normal_data);
        TextView tv_normal_data = (TextView) findViewById(R.id.tv_normal_data);
        tv_normal_data.setText("没有符合条件的结果");
        // The adapter is created here, before initData sends the first request, because onSuccess
        // calls adapter.notifyDataSetChanged.
        commAdapter(courseInfos);

    }

    @Override
    protected void initData() {
            iv_common_back.setVisibility(View.VISIBLE);
            tv_common_title.setText("搜索结果");
            tv_common_title.setTextColor(Color.parseColor("#000000"));
            tv_common_right.setVisibility(View.GONE);
        Intent intent = getIntent();
       // Flag 1 selects card mode. A missing extra defaults to 0, which means search mode.
       flags = intent.getIntExtra("flag",0);
       if(flags==1){
           allYouhui.setVisibility(View.VISIBLE);
           card_type = intent.getStringExtra("card_type");
           card_number = intent.getStringExtra("card_number");
           type = intent.getStringExtra("type");
           url = "https://api.course-app.example/index.php/index/user/useCard?card_type="+ card_type +"&type="+ type +"&card_number="+ card_number +"&uid="+ SPUtils.getUid(context);
       }else {
           allYouhui.setVisibility(View.GONE);
            // Uri.encode percent-encodes the title so spaces and non-ASCII text survive in the
            // query. A missing title stays null, so the title query below is skipped.
            title = Uri.encode(intent.getStringExtra("title")); //标题
           tagid = intent.getIntExtra("tagid", 0); //通过tagid去查询
           // When neither a tag id nor a title is given, url is left unchanged.
           if (tagid != 0) {
               url = "https://api.course-app.example/index.php/index/Courseset/search?tag=" + tagid + "&page=" + page;
           } else if (title != null) {
               url = "https://api.course-app.example/index.php/index/Courseset/search?title="+ title + "&page=" + page;
           }
       }
        getCourseData();

    }
    private void getCourseData() {
        dialog.show();
        BasePostjsonRequest postjsonRequest = new BasePostjsonRequest(context, TAG, url, dialog) {
            @Override
            protected void onSuccess(JSONObject jsonObject, Gson gson, int status) {
                // Status 1 is handled as "no rows". On page 1 the empty-result view replaces the
                // list. On a later page the spinners stop and load-more is switched off, so the
                // rows loaded so far stay and page keeps its raised value.
                if (status == 1) {
                    if (page == 1) {
                        layout_normal_data.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        recyclerView.completeRefresh();
                        recyclerView.completeLoadMore();
                        recyclerView.setLoadMoreEnabled(false);
                    }
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    layout_normal_data.setVisibility(View.GONE);
                    recyclerView.completeRefresh();
                    recyclerView.completeLoadMore();
                    // Any other status is read as a page of results: the info array is parsed into
                    // HomeCourseInfo rows.
                    BaseInfosBean<HomeCourseInfo> infosBean = BaseInfosBean.fromJson(jsonObject.toString(), HomeCourseInfo.class);
                    List<HomeCourseInfo> list = infosBean.getInfo();
                    // Page 1 replaces old rows and re-enables load-more; later pages append. For
                    // example, a refresh after three pages of 10 rows resets page to 1, clears the
                    // 30 rows and adds the 10 new ones.
                    if (page == 1 && !courseInfos.isEmpty()) {
                        courseInfos.clear();
                        recyclerView.setLoadMoreEnabled(true);
                    }
                    courseInfos.addAll(list);
                    adapter.notifyDataSetChanged();
                }
            }
        };
        postjsonRequest.postjsonRequest();
    }

    /**
     * courseInfo must be the list the adapter shows, because the click listener looks rows up in
     * it by position.
     */
    private void commAdapter(final List<HomeCourseInfo> courseInfo){
        adapter = new BaseRecyclerAdapter<HomeCourseInfo>(context, courseInfo) {
            @Override
            public void bindData(RecyclerViewHolder holder, int position, HomeCourseInfo info) {
                holder.setText(R.id.tv_xuanke_class_name, info.getTitle());
                String xuanke_course_price = PriceFormatUtils.forMatPrice(info.getPrice());
                TextView tv_course_price = holder.getTextView(R.id.tv_course_price);
                TextView tv_price = holder.getTextView(R.id.tv_price);
                // A formatted price of "0.00" shows the free label and hides the second price.
                // Otherwise the price shows with a yuan sign, and the course_price appears struck
                // through only when the raw price and course_price values are not equal.
                if (xuanke_course_price.equals("0.00")) {
                    tv_price.setVisibility(View.GONE);
                    tv_course_price.setText("免费");
                } else {
                    tv_course_price.setText("¥" + xuanke_course_price);
                    if (!info.getPrice().equals(info.getCourse_price())) {
                        tv_price.setText(" ¥" + PriceFormatUtils.forMatPrice(info.getCourse_price()) + " ");
                        tv_price.setVisibility(View.VISIBLE);
                        tv_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    } else {
                        // tv_price is hidden explicitly in each branch that doesn't use it,
                        // because recycled row views would otherwise keep a struck-through price
                        // from an earlier row.
                        tv_price.setVisibility(View.GONE);
                    }
                }
                holder.setText(R.id.tv_type, "主讲教师: " + info.getTeachername());
                holder.setText(R.id.tv_xuanke_class_total_lesson, info.getTotal_lesson() + "课时");
                SpannableString sp = new SpannableString("已有" + info.getSale_num() + "人学");
                // Only the count is colored. With a sale_num of 125 the text is "已有125人学", and the
                // span runs from index 2 to 2 + 3 = 5, covering just "125".
                sp.setSpan(new ForegroundColorSpan(Color.parseColor("#f53127")), 2, ("" + info.getSale_num()).length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.getTextView(R.id.tv_people_study).setText(sp);
                ImageView iv_xuanke_class_logo = (ImageView) holder.getView(R.id.iv_xuanke_class_logo);
                // The same list_loading drawable is passed for both placeholder arguments.
                holder.setImageByUrl(iv_xuanke_class_logo, info.getPicture(), R.mipmap.list_loading, R.mipmap.list_loading);
            }

            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.xuanke_list_item;
            }

        };
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                    // the list's refresh header takes position 0
                    Utils.intentCommon(context,"课程详情",null,courseInfo.get(pos-1));
            }
        });
    }


    @Override
        public void onRefresh() {
        // Refreshing from page 1 needs no reset. From a later page the page goes back to 1 and
        // load-more is re-enabled, since a "no rows" reply on a later page switches it off.
        if (page > 1) {
            page = 1;
            recyclerView.setLoadMoreEnabled(true);
        }
        // Rebuilds page 1 of whichever mode is active, with the same tag-before-title order as
        // initData.
        if(flags==1){
        url = "https://api.course-app.example/index.php/index/user/useCard?card_type="+ card_type +"&type="+ type +"&card_number="+ card_number +"&uid="+ SPUtils.getUid(context) +"&page="+ page;
    }else{
        if (tagid != 0) {
            url = "https://api.course-app.example/index.php/index/Courseset/search?tag=" + tagid + "&page=" + page;
        } else if (title != null) {
        url = "https://api.course-app.example/index.php/index/Courseset/search?title="+ title + "&page=" + page;
    }
    }
        getCourseData();
    }

    @Override
    public void onLoadMore() {
        // ++page raises the field before it is concatenated. From page 1 the request asks for page
        // 2, and page is already 2 when onSuccess checks page == 1. If search mode has neither a
        // tag id nor a title, page is not raised and the previous url is sent again.
        if (flags==1){
            url = "https://api.course-app.example/index.php/index/user/useCard?card_type="+ card_type +"&type="+ type +"&card_number="+ card_number +"&uid="+ SPUtils.getUid(context) +"&page=" + (++page);
        }else{
            if (tagid != 0) {
                url = "https://api.course-app.example/index.php/index/Courseset/search?tag=" + tagid + "&page=" + (++page);
            } else if (title != null) {
                url = "https://api.course-app.example/index.php/index/Courseset/search?title="+ title + "&page=" + (++page);
            }
        }
        getCourseData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_result;
    }

}
