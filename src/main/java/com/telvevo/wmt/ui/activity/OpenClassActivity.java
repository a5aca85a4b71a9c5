/*
 * Shows the open-class screen: a title bar with a back button, two tab headers (rl_onlive and
 * rl_wanqi) and one RecyclerView that lists the courses of the selected tab. Each onResume posts
 * the gkklist request, caches the parsed response in baseInfosBean and renders the list for the
 * current flg through OpenClassAdaple, so tapping a tab redraws from the cache without a new
 * request. Each row's action button looks at live_status and buy, and then opens the course
 * detail, joins a running live lesson after fetching its participants, or places a free order
 * whose success reloads the list. The field flg is the state that tells every reload which tab to
 * draw.
 */
package com.telvevo.wmt.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.chenantao.autolayout.AutoRelativeLayout;
import com.google.gson.Gson;
import com.telvevo.wmt.R;
import com.telvevo.wmt.base.BaseActivity;
import com.telvevo.wmt.bean.BaseInfoBean;
import com.telvevo.wmt.bean.BaseInfosBean;
import com.telvevo.wmt.bean.CourselableBean;
import com.telvevo.wmt.bean.OrderAffirmInfoBean;
import com.telvevo.wmt.live.activity.StudentLiveActivity;
import com.telvevo.wmt.live.tic.bean.LessonstudentBean;
import com.telvevo.wmt.utils.BaseRecyclerAdapter;
import com.telvevo.wmt.utils.IntentUtils;
import com.telvevo.wmt.utils.OnclickUtils;
import com.telvevo.wmt.utils.RecyclerViewHolder;
import com.telvevo.wmt.utils.SPUtils;
import com.telvevo.wmt.utils.UIHelper;
import com.telvevo.wmt.utils.Utils;
import com.telvevo.wmt.utils.volley.BasePostjsonRequest;
import com.telvevo.wmt.utils.volley.VolleyManager;
import com.telvevo.wmt.widget.MyProgressDialog;

import java.util.List;

import org.json.JSONObject;

public class OpenClassActivity extends BaseActivity implements View.OnClickListener{

    @BindView(R.id.tv_common_title)
    TextView tv_common_title;
    @BindView(R.id.iv_common_back)
    ImageView iv_common_back;
    @BindView(R.id.rl_onlive)
    RelativeLayout rl_onlive;
    @BindView(R.id.rl_wanqi)
    RelativeLayout rl_wanqi;
    @BindView(R.id.tv_on_live)
    TextView tv_on_live;
    @BindView(R.id.v_on_live_bt)
    View v_on_live_bt;
    @BindView(R.id.tv_on_wangqi)
    TextView tv_on_wangqi;
    @BindView(R.id.v_on_wangqi_bt)
    View v_on_wangqi_bt;
    @BindView(R.id.rv_open_class)
    RecyclerView rv_open_class;
    @BindView(R.id.layout_normal_data)
    AutoRelativeLayout layout_normal_data;

    /**
     * Last parsed gkklist response; null until the first request succeeds, which is why the tab
     * handlers check it before redrawing.
     */
    private BaseInfoBean<CourselableBean> baseInfosBean;
    /**
     * Selected tab: 1 for rl_onlive, the default, so the first load draws the onlive list, and 2
     * for rl_wanqi; it is read when a list response arrives, so a reload keeps the current tab.
     */
    private int flg = 1;
    /**
     * User id of the participant whose role is teacher in the latest getLessonStudent response; it
     * is passed to StudentLiveActivity.
     */
    private String techerid;
    /**
     * Participant list from the latest getLessonStudent response.
     */
    private List<LessonstudentBean> courseUserInfo;

    /**
     * Left empty because loading happens in onResume, which also runs right after the first start.
     */
    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        //头部title设置
        tv_common_title.setText("公开课");
        tv_common_title.setTextColor(Color.BLACK);
        iv_common_back.setVisibility(View.VISIBLE);
        iv_common_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Both tab headers share the activity's onClick, which tells them apart by view id.
        rl_onlive.setOnClickListener(this);
        rl_wanqi.setOnClickListener(this);
        // The layout manager is set once here; OpenClassAdaple only swaps adapters on this same
        // RecyclerView.
        rv_open_class.setLayoutManager(new LinearLayoutManager(context));
    }

    /**
     * Fetches the first page (page=1, ten items, set_sort=1) of open classes for the stored uid
     * and renders one of the two lists. The list is picked by the field flg as it stands when the
     * response arrives, so a tab switched during the request is still honored.
     */
    private void Courselable(int flg) {
        String url = "https://api.openclass.example/index.php/index/Courselable/gkklist?uid="+SPUtils.getUid(context)+"&page=1&size_page=10&set_sort=1";
        new BasePostjsonRequest(context,TAG,url){
            @Override
            protected void onSuccess(JSONObject data, Gson gson, int id) {
                // Overwrites the cache, so later tab switches show this fresh data.
                baseInfosBean = BaseInfoBean.fromJson(data.toString(),CourselableBean.class);
                if (OpenClassActivity.this.flg == 1){
                    OpenClassAdaple(baseInfosBean.getInfo().getOnlive_list());
                }else {
                    OpenClassAdaple(baseInfosBean.getInfo().getWangqi_list());
                }
            }

            @Override
            protected void returnStatusZeroS(String info) {
                super.returnStatusZeroS(info);
            }
        }.postjsonRequest();
    }

    /**
     * Builds a new adapter for the given list on every call and toggles between the recycler and
     * the empty-state layout: an empty list shows layout_normal_data and hides the recycler, and
     * any other size does the reverse.
     */
    private void OpenClassAdaple(final List<CourselableBean.OnliveListBean> list){
        if (list.size() < 1){
            layout_normal_data.setVisibility(View.VISIBLE);
            rv_open_class.setVisibility(View.GONE);
        }else {
            layout_normal_data.setVisibility(View.GONE);
            rv_open_class.setVisibility(View.VISIBLE);
        }
        BaseRecyclerAdapter adapter = new BaseRecyclerAdapter<CourselableBean.OnliveListBean>(context,list) {

            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.open_class_item;
            }

            @Override
            public void bindData(final RecyclerViewHolder holder, int position,final CourselableBean.OnliveListBean item) {
                ImageView iv_picture = holder.getImageView(R.id.iv_picture);
                TextView tv_open_class_title = holder.getTextView(R.id.tv_open_class_title);
                TextView tv_teacher_name = holder.getTextView(R.id.tv_teacher_name);
                TextView tv_online_start = holder.getTextView(R.id.tv_online_start);
                final TextView open_make = holder.getTextView(R.id.open_make);
                // Loads the image through the shared VolleyManager, with list_loading shown both
                // while loading and on error.
                VolleyManager.getInstance().ImageLoaderRequest(iv_picture,item.getPicture(),R.mipmap.list_loading,R.mipmap.list_loading);
                tv_open_class_title.setText(item.getTitle());
                tv_teacher_name.setText("授课老师:"+item.getTeacher_str());
                tv_online_start.setText("时间："+item.getOnline_start());

                // The button look is chosen from live_status and buy. Status "3" wins whatever buy
                // is and gets the f5 background. Otherwise buy 0 only sets the text, and buy 1
                // picks by status: "1" gets the grey background and "2" the blue one. For example,
                // buy=1 with status "2" gives the live label on dot_bg_lan.
                if (item.getLive_status().equals("3")){
                    open_make.setText("观看");
                    open_make.setBackground(getResources().getDrawable(R.drawable.dot_bg_f5));
                }else if (item.getBuy() == 0){
                    open_make.setText("预约");
                }else if (item.getBuy() == 1){
                    if (item.getLive_status().equals("1")){
                        open_make.setText("已预约");
                        open_make.setBackground(getResources().getDrawable(R.drawable.dot_bg_hui));
                    }else if (item.getLive_status().equals("2")){
                        open_make.setText("直播中");
                        open_make.setBackground(getResources().getDrawable(R.drawable.dot_bg_lan));
                    }else if (item.getLive_status().equals("3")){
                        open_make.setText("观看");
                        open_make.setBackground(getResources().getDrawable(R.drawable.dot_bg_f5));
                    }
                }
                // Clicks are throttled by OnclickUtils.isClickAllowed and require login; a
                // logged-out user is sent to LoginActivity instead.
                open_make.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (OnclickUtils.isClickAllowed()) {
                            if (Utils.getIsLogin()){
                                // For status "3" the detail screen opens either way. When buy is
                                // not 1, a free order is posted first, and the detail activity
                                // starts at once without waiting for that request.
                                if (item.getLive_status().equals("3")) {
                                    if (item.getBuy() == 1) {
                                        Intent intent = new Intent();
                                        intent.putExtra("setid", item.getSetid());
                                        intent.putExtra("video_url", item.getVideo_url());
                                        intent.setClass(context, CourseDetailActivity.class);
                                        startActivity(intent);
                                    }else {
                                        setFreeOrder(context,item.getSetid());
                                        Intent intent = new Intent();
                                        intent.putExtra("setid", item.getSetid());
                                        intent.putExtra("video_url", item.getVideo_url());
                                        intent.setClass(context, CourseDetailActivity.class);
                                        startActivity(intent);
                                    }
                                }else {
                                    // Bought and status "1": only the label and the grey
                                    // background are reapplied, and nothing is launched.
                                    if (item.getBuy() == 1){
                                        if (item.getLive_status().equals("1")){
                                            open_make.setText("已预约");
                                            open_make.setBackground(getResources().getDrawable(R.drawable.dot_bg_hui));
                                        }else if (item.getLive_status().equals("2")){
                                            open_make.setText("直播中");
                                            open_make.setBackground(getResources().getDrawable(R.drawable.dot_bg_lan));
                                            int id = SPUtils.getUid(context);
                                            // The setAddattend request runs on its own; the
                                            // participant request below is sent without waiting
                                            // for it.
                                            setAddattend(id,item.getLesson_id());
                                            String url = "https://api.openclass.example/index.php/index/Live/getLessonStudent?uid="+id+"&lesson_id="+item.getLesson_id();
                                            new BasePostjsonRequest(context,TAG,url){
                                                @Override
                                                protected void onSuccess(JSONObject data, Gson gson, int id) {
                                                    Log.e("aaa","data:"+data.toString());
                                                    BaseInfosBean info = BaseInfosBean.fromJson(data.toString(),LessonstudentBean.class);
                                                    courseUserInfo = info.getInfo();
                                                    // Every entry with role teacher overwrites techerid,
                                                    // so the last one wins; if there is none, techerid
                                                    // keeps whatever an earlier response set, which is
                                                    // null at first.
                                                    for (int i = 0;i < courseUserInfo.size();i++){
                                                        if (courseUserInfo.get(i).getRole().equals("teacher")){
                                                            techerid = courseUserInfo.get(i).getUser_id();
                                                        }
                                                    }
                                                    Intent intent = new Intent();
                                                    // The room id comes from the item's online_interface
                                                    // value.
                                                    intent.putExtra("roomid", item.getOnline_interface());
                                                    // Integer.parseInt throws NumberFormatException if
                                                    // lesson_id is not a decimal integer, which would
                                                    // stop the launch.
                                                    intent.putExtra("lesson_id", Integer.parseInt(item.getLesson_id()));
                                                    intent.putExtra("techerid", techerid);
                                                    intent.setClass(context, StudentLiveActivity.class);
                                                    startActivity(intent);
                                                }

                                                @Override
                                                protected void returnStatusZeroS(String info) {
                                                    super.returnStatusZeroS(info);
                                                }
                                            }.postjsonRequest();
                                        }else if (item.getLive_status().equals("3")) {
                                            open_make.setText("观看");
                                            open_make.setBackground(getResources().getDrawable(R.drawable.dot_bg_f5));
                                            Intent intent = new Intent();
                                            intent.putExtra("setid", item.getSetid());
                                            intent.putExtra("video_url", item.getVideo_url());
                                            intent.setClass(context, CourseDetailActivity.class);
                                            startActivity(intent);
                                        }

                                    }else {
                                        // Not bought and not yet at status "3": a free order is
                                        // placed, and its success calls Courselable, which redraws
                                        // the list so the button reflects the new buy state.
                                        setFreeOrder(context,item.getSetid());
                                    }
                                }
                            }else {
                                IntentUtils.startActivity(context,LoginActivity.class);
                            }
                        }
                    }
                });
            }
        };
        rv_open_class.setAdapter(adapter);

        // Tapping a row outside the button opens the detail screen with setid and video_url
        // whenever the click is allowed, whatever the row's status or buy value, and without a
        // login check.
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (OnclickUtils.isClickAllowed()) {
                    Intent intent = new Intent();
                    intent.putExtra("setid", list.get(position).getSetid());
                    intent.putExtra("video_url", list.get(position).getVideo_url());
                    intent.setClass(context, CourseDetailActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Posts a freeadd order for setid, with uid and token read from the UserInfo preferences
     * (defaults 0 and empty string) and a progress dialog handed to the request. On success it
     * reloads the list for the current tab; on a zero status it toasts the server's message.
     */
    public void setFreeOrder(Context context ,int setid) {
        MyProgressDialog progressDialog = new MyProgressDialog(context);
        progressDialog.show();
        String token = (String) SPUtils.getData(context, "UserInfo", "token", "");
        String baseurl = "https://api.openclass.example/index.php/index/coursemember/freeadd?setid=" + setid + "&uid=" + ((Integer) SPUtils.getData(context, "UserInfo", "uid", 0)).intValue() + "&token=" + token;
        new BasePostjsonRequest(context, "setOrder", baseurl, progressDialog) {
            @Override
            protected void onSuccess(JSONObject data, Gson gson, int id) {
                BaseInfoBean.fromJson(data.toString(), OrderAffirmInfoBean.class);
                Courselable(flg);
            }

            @Override
            protected void returnStatusZeroS(String info) {
                super.returnStatusZeroS(info);
                UIHelper.ToastMessage(context, info);
            }
        }.postjsonRequest();
    }

    /**
     * Posts an attendance record for the uid and lesson. Success only logs the response, and a
     * zero status falls through to the base request's returnStatusZeroS.
     */
    private void setAddattend(int uid,String lesson_id){

        String url = "https://api.openclass.example/index.php/index/Live/addattend?uid="+uid+"&course_lesson="+lesson_id;
        new BasePostjsonRequest(context,TAG,url){

            @Override
            protected void onSuccess(JSONObject data, Gson gson, int id) {
                Log.e("aaa","data:"+data.toString());
            }
        }.postjsonRequest();
    }

    /**
     * Tab switch: highlights the tapped header with text_27A, dims the other with text_333 and
     * moves the underline view. It redraws from the cached response when one exists, and records
     * flg so that later reloads from onResume or setFreeOrder draw the same tab.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.rl_onlive:
                tv_on_live.setTextColor(getResources().getColor(R.color.text_27A));
                tv_on_wangqi.setTextColor(getResources().getColor(R.color.text_333));
                v_on_live_bt.setVisibility(View.VISIBLE);
                v_on_wangqi_bt.setVisibility(View.GONE);
                if (baseInfosBean != null) OpenClassAdaple(baseInfosBean.getInfo().getOnlive_list());
                flg = 1;
                break;
            case R.id.rl_wanqi:
                tv_on_wangqi.setTextColor(getResources().getColor(R.color.text_27A));
                tv_on_live.setTextColor(getResources().getColor(R.color.text_333));
                v_on_wangqi_bt.setVisibility(View.VISIBLE);
                v_on_live_bt.setVisibility(View.GONE);
                if (baseInfosBean != null) OpenClassAdaple(baseInfosBean.getInfo().getWangqi_list());
                flg = 2;
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the list every time the screen comes back to the foreground; flg keeps the
        // selected tab.
        Courselable(flg);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_open_class;
    }
}
