/*
 * Shows the signed-in user's enrolled courses as a pull-to-refresh list, loaded from the
 * study_index endpoint using the stored uid and token. initData clears a shared-preferences status
 * flag, loads once if the device is online, and installs the refresh listener. onResume reloads
 * only when that flag has been set again, which the course-picking button does before leaving.
 * Each successful response builds a new adapter and a new item-click listener over the returned
 * list. Tapping an expired course opens a notice popup; any other course opens either an agreement
 * screen or the class screen, depending on the course's contract flag.
 */
package com.telvevo.wmt.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telvevo.wmt.R;
import com.telvevo.wmt.base.BaseActivity;
import com.telvevo.wmt.bean.BaseInfosBean;
import com.telvevo.wmt.bean.NewStudyInfoBean;
import com.telvevo.wmt.utils.CommTelShare;
import com.telvevo.wmt.utils.CommonAdapter;
import com.telvevo.wmt.utils.CompareDate;
import com.telvevo.wmt.utils.IntentUtils;
import com.telvevo.wmt.utils.NetWorkUtils;
import com.telvevo.wmt.utils.SPUtils;
import com.telvevo.wmt.utils.Utils;
import com.telvevo.wmt.utils.ViewHolder;
import com.telvevo.wmt.utils.volley.BasePostjsonRequest;
import com.telvevo.wmt.utils.volley.VolleyManager;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONObject;

public class StudyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Used as the tag of every study request posted here, and in onDestroy to cancel whatever
     * requests are still pending under it.
     */
    public static final String TAG = "StudyFragment";

    private Button btn_gologin;
    private RelativeLayout net_disabled;
    private ListView lv_study;
    /**
     * Set from preferences each time a signed-in load starts, and read later by the item-click
     * listener, which passes it on as a string extra.
     */
    private int uid;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Anchor view for the expiry popup, which is shown at its bottom.
     */
    private RelativeLayout parent;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_study;
    }

    @Override
    protected void initView() {
        parent = (RelativeLayout)findViewById(R.id.view);
        TextView tv_common_title = (TextView) findViewById(R.id.tv_common_title);
        ImageView iv_common_back=(ImageView)findViewById(R.id.iv_common_back);
        tv_common_title.setText("学习中心");
        tv_common_title.setTextColor(Color.BLACK);
        iv_common_back.setVisibility(View.VISIBLE);
        Button btn_goxuanke = (Button) findViewById(R.id.btn_goxuanke);
        btn_gologin = (Button) findViewById(R.id.btn_gologin);
        net_disabled = (RelativeLayout) findViewById(R.id.net_disabled);
        lv_study = (ListView) findViewById(R.id.lv_study);
        btn_goxuanke.setOnClickListener(this);
        btn_gologin.setOnClickListener(this);
        iv_common_back.setOnClickListener(this);

        //小圆点滚动的进度条
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark);

    }

    @Override
    protected void initData() {

        //让订单否状态为false
        SPUtils.setStatusChange(context, false);
        setData();
        refresh();

    }
    /**
     * When offline no request is made, so the list and panels keep whatever state they already
     * had.
     */
    private void setData() {
        if (NetWorkUtils.isConnected(context))
            getStudyData();
    }
    /**
     * 获取学习信息
     */

    public void getStudyData() {

        // 判断是否有uid,如果有显示订单信息,如果没有提示用户登录
        if (Utils.getIsLogin()) {

            // Signed-in path: shows the progress dialog and passes that same dialog to the
            // request, then posts with uid and token in the query string.
            dialog.show();
            String token = SPUtils.getToken(context);
            // Kept in a field rather than a local because the item-click listener reads it after
            // this method has returned.
            uid = SPUtils.getUid(context);
            String url = "https://api.study.example/index.php/index/order/study_index?uid=" + uid + "&token="+ token;
            new BasePostjsonRequest(context, StudyActivity.TAG, url, dialog) {

                @Override
                protected void onSuccess(JSONObject obj, Gson gson, int state) {

                    // A state of 1 hides the list and shows the net_disabled panel without the
                    // login button, which only the signed-out branch makes visible.
                    if (state == 1) {
                        // 显示网络
                        net_disabled.setVisibility(View.VISIBLE);
                        lv_study.setVisibility(View.GONE);
                        btn_gologin.setVisibility(View.GONE);
                    } else {
                        // 显示列表
                        lv_study.setVisibility(View.VISIBLE);
                        net_disabled.setVisibility(View.GONE);

                        // Parses the whole response into a wrapper whose info list feeds the
                        // adapter; the click listener reads the same list through studyBean, so a
                        // row position picks the item that row displays.
                        final BaseInfosBean<NewStudyInfoBean> studyBean = BaseInfosBean.fromJson(obj.toString(), NewStudyInfoBean.class);
                        final List<NewStudyInfoBean> info = studyBean.getInfo();

                        // 设置数据
                        CommonAdapter<NewStudyInfoBean> studyAdapter = new CommonAdapter<NewStudyInfoBean>(
                                context, info, R.layout.study_list_item) {
                            // Fills one row per call; iv_disable gets an explicit visibility on
                            // every path below, so the expired badge always reflects this item
                            // alone.
                            @Override
                            public void convert(ViewHolder helper, NewStudyInfoBean item) {
                                // 设置Logo
                                helper.setImageByUrl(
                                        (ImageView) helper
                                                .getView(R.id.iv_study_class_logo),
                                        item.getCourse_pic(),
                                        R.mipmap.list_loading,
                                        R.mipmap.list_loading);
                                //设置标题
                                helper.setText(R.id.tv_study_class_name, item.getTitle());
                                // 隐藏结束时间
                                helper.getView(R.id.tv_item_bottom_end_time)
                                        .setVisibility(View.GONE);
                                //设置科目logo
                                helper.getView(R.id.tv_order_price).setVisibility(View.VISIBLE);
                                helper.getView(R.id.iv_study_mo).setVisibility(View.VISIBLE);
                                //显示学习进度
                                ProgressBar bar = (ProgressBar) helper.getView(R.id.progress_bar_study);
                                bar.setVisibility(View.VISIBLE);
                                helper.getView(R.id.tv_progress).setVisibility(View.VISIBLE);
                                // The label and the bar round differently: a ratio of 42.56 shows
                                // as "42.6%" through the one-decimal pattern, while the int cast
                                // truncates it to 42 for the bar.
                                helper.setText(R.id.tv_progress,"学习进度："
                                        + new DecimalFormat("0.0").format(item.getLearn_ration()) + "%");
                                bar.setProgress((int)item.getLearn_ration());
                                // 设置时间
                                TextView tv = (TextView) helper.getView(R.id.tv_order_price);
                                tv.setTextColor(Color.parseColor("#999999"));
                                long endTime = item.getEnd_time();
                                // An end time of 0 means no expiry: the date text is blanked and
                                // no badge is shown. Otherwise class_end is shown, then replaced
                                // by the expired label when the end time is already earlier than
                                // CompareDate's current time.
                                if (endTime != 0){
                                    tv.setText("到期时间：" + item.getClass_end());
                                    int nowTime = CompareDate.getNowTime();
                                    if (item.getEnd_time() < nowTime){
                                        tv.setText("已到期");
                                        helper.getView(R.id.tv_gopay).setVisibility(View.GONE);
                                        helper.getView(R.id.iv_disable).setVisibility(View.VISIBLE);
                                    }else {
                                        helper.getView(R.id.iv_disable).setVisibility(View.GONE);
                                    }

                                }else {
                                    tv.setText("");
                                    helper.getView(R.id.iv_disable).setVisibility(View.GONE);
                                }
                            }

                        };
                        lv_study.setAdapter(studyAdapter);
                        studyAdapter.notifyDataSetChanged();
                        //用户状态页面相关跳转
                        lv_study.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view,
                                                    int position, long id) {
                                NewStudyInfoBean statusbean = studyBean.getInfo().get(position);


                                int nowTime = CompareDate.getNowTime();
                                //到期之后
                                if (statusbean.getEnd_time()< nowTime && statusbean.getEnd_time() != 0){
                                    popEnd();
                                }else {
                                int is_contract = statusbean.getIs_contract();

                                // Every target receives uid, order id, target id, title and the
                                // whole item as extras; the numeric ids become strings by
                                // concatenation with an empty string.
                                Intent intent = new Intent();
                                // 跳转参数
                                intent.putExtra("uid", uid+"");
                                intent.putExtra("orderId", statusbean.getOrder_id()+"");
                                intent.putExtra("setId", statusbean.getTarget_id()+"");
                                intent.putExtra("name", statusbean.getTitle());
                                intent.putExtra("data",statusbean);

                                // A contract flag of 1 routes to AgreementActivity with sid, the
                                // pay time as start_time and class_end as end_time; any other
                                // value, 0 included, routes to ClassOpenActivity.
                                if (is_contract == 1) {
                                    //AgreementActivity 需要的参数
                                    intent.putExtra("sid", ""+statusbean.getSid());
                                    intent.putExtra("start_time", statusbean
                                            .getPay_time());
                                    intent.putExtra("end_time", statusbean
                                            .getClass_end());
                                    intent.setClass(context,
                                            AgreementActivity.class);
                                } else {
                                    intent.setClass(context,
                                            ClassOpenActivity.class);

                                }
                                startActivity(intent);
                                }
                            }
                        });

                    }
                }
                @Override
                protected void onFinish(boolean b) {
                    super.onFinish(b);
                    // Stops the pull-to-refresh spinner once the request finishes.
                    swipeRefreshLayout.setRefreshing(false);
                }

            }.postjsonRequest();
        } else {
            // Signed-out path: no request is sent, so the spinner is stopped here, and the
            // net_disabled panel is shown with the login button visible.
            swipeRefreshLayout.setRefreshing(false);
            lv_study.setVisibility(View.GONE);
            net_disabled.setVisibility(View.VISIBLE);
            btn_gologin.setVisibility(View.VISIBLE);
            // Dismissed only if it is showing, since this branch never shows the dialog itself.
            if (dialog.isShowing()){
                dialog.dismiss();
            }
        }
    }

    //到期提示框
    private void popEnd() {
        // Inflates pop_order_tishi, which holds both a notice section and a pay section; only the
        // notice section is used below.
        View contentView = View.inflate(context,R.layout.pop_order_tishi,null);
        final PopupWindow popupWindow = new PopupWindow(contentView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // 显示PopupWindow
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // These override the WRAP_CONTENT height given to the constructor, so the popup fills the
        // screen from the bottom of the anchor.
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        // Any dismissal, including the two buttons below, passes through this listener, which
        // restores the window alpha from the 0.4 set just after.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Utils.setWindowAlpha(1, StudyActivity.this);
            }
        });
        Utils.setWindowAlpha(0.4f,this);

        //更换内容
        TextView tvTitle = (TextView)contentView.findViewById(R.id.tv_title);
        tvTitle.setText("课程已过期");
        TextView tvContent = (TextView)contentView.findViewById(R.id.tv_content);
        tvContent.setText("如需继续学习,请联系课程顾问\n (8:30-9:00)");
        View vtishi = contentView.findViewById(R.id.all_tishi);
        vtishi.setVisibility(View.VISIBLE);
        View vpay = contentView.findViewById(R.id.all_pay);
        vpay.setVisibility(View.GONE);

        TextView tvdissmiss = (TextView)contentView.findViewById(R.id.tv_cancel);
        tvdissmiss.setText("看看再说");
        tvdissmiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        TextView tvSubmit = (TextView)contentView.findViewById(R.id.tv_go);
        tvSubmit.setText("立即联系");
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed before the hand-off to CommTelShare.setTel, so the window
                // alpha is already back to 1.
                popupWindow.dismiss();
                CommTelShare.setTel(StudyActivity.this);
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();


        // Reloads only when the flag is set, and clears it first so each set causes a single
        // reload.
        if(SPUtils.getStatusChange(context)){

            SPUtils.setStatusChange(context,false);
            setData();
        }

    }
    /**
     * Offline swipes stop the spinner at once, because no request is made whose onFinish would
     * stop it.
     */
    private void refresh() {
        // 显示小进度条
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        // 监听加载数据
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (NetWorkUtils.isConnected(context)) {
                    getStudyData();
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged with TAG so that a response arriving after the screen is gone
        // does not touch its views.
        VolleyManager.getInstance().cancel(TAG);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_common_back:
                finish();
                break;
            case R.id.btn_goxuanke:
                // 改变提交订单的状态
                SPUtils.setStatusChange(context, true);
                Intent intent = new Intent(context,MainActivity.class);
                intent.putExtra("pageType",2);
                startActivity(intent);
                break;
            case R.id.btn_gologin:
                IntentUtils.startActivity(context, LoginActivity.class);
                break;

            default:
                break;
        }
    }

}
