/*
 * Lists the logged-in user's paid orders. initData creates the list and calls initPayData, which
 * posts to the order endpoint with the stored uid and token. The response either switches the
 * screen to an empty-state message or fills lv_pay through a CommonAdapter whose convert method
 * binds each PayBean. A row's end time decides whether it shows a validity date and whether a
 * disabled mark replaces its action button. Tapping a row, or the button of a delayed order,
 * passes the order to PostponeActivity through lookOder, and onResume reloads only when a shared
 * status flag was set.
 */
package com.telvevo.wmt.ui.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telvevo.wmt.R;
import com.telvevo.wmt.base.BaseFragment;
import com.telvevo.wmt.bean.BaseInfoBean;
import com.telvevo.wmt.bean.MyOraderBean;
import com.telvevo.wmt.bean.PayBean;
import com.telvevo.wmt.ui.activity.PostponeActivity;
import com.telvevo.wmt.ui.activity.StudyActivity;
import com.telvevo.wmt.utils.CommonAdapter;
import com.telvevo.wmt.utils.CompareDate;
import com.telvevo.wmt.utils.IntentUtils;
import com.telvevo.wmt.utils.SPUtils;
import com.telvevo.wmt.utils.ViewHolder;
import com.telvevo.wmt.utils.volley.BasePostjsonRequest;
import com.telvevo.wmt.utils.volley.VolleyManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的Pay
 */
public class PayFragment extends BaseFragment {

    private ListView lv_pay;
    private RelativeLayout layout_normal_data;
    private TextView tv_normal_data;
    /**
     * Replaced by the parsed pay list on each successful load; the empty list made in initData
     * only holds the place until the first response.
     */
    private List<PayBean> payBeanList;// 已支付

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pay;
    }

    @Override
    protected void initView(View view) {
        lv_pay = (ListView) view.findViewById(R.id.lv_pay);
        layout_normal_data = (RelativeLayout) view.findViewById(R.id.layout_normal_data);
        tv_normal_data = (TextView) view.findViewById(R.id.tv_normal_data);
    }

    @Override
    protected void initData() {
        payBeanList = new ArrayList<PayBean>();
        initPayData();
    }

    private void initPayData() {
        dialog.show();
        String token = SPUtils.getToken(context);
        // uid and token are read at call time, so a reload after a login change uses the current
        // values.
        String url = "https://api.example/index.php/index/order/new_myOrder?uid=" + SPUtils.getUid(context)
                + "&token=" + token;
        new BasePostjsonRequest(context, TAG, url, dialog) {

            @Override
            protected void onSuccess(JSONObject response, Gson gson, int status) {
                // A status of 1 is handled as no orders: the list is hidden and the empty-state
                // layout shows a fixed message.
                if (status == 1) {
                    lv_pay.setVisibility(View.GONE);
                    layout_normal_data.setVisibility(View.VISIBLE);
                    tv_normal_data.setText("您还没有订单哦");
                } else {
                    lv_pay.setVisibility(View.VISIBLE);
                    layout_normal_data.setVisibility(View.GONE);
                    MyOraderBean myOraderBean = BaseInfoBean.fromJson(response.toString(), MyOraderBean.class).getInfo();
                    // A non-1 status with an empty pay list gets the same empty state and returns
                    // before any adapter is set.
                    payBeanList = myOraderBean.getPay();
                    if (payBeanList.size() == 0) {
                        lv_pay.setVisibility(View.GONE);
                        layout_normal_data.setVisibility(View.VISIBLE);
                        tv_normal_data.setText("您还没有订单哦");
                        return;
                    }
                    // Each load builds a new adapter, so a reload from onResume replaces the rows
                    // instead of adding to them.
                    CommonAdapter commonAdapter = new CommonAdapter<PayBean>(PayFragment.this.context, payBeanList, R.layout.order_pay_item) {
                        @Override
                        public void convert(ViewHolder holder, final PayBean item) {
                            // 设置布局显示
                            holder.getView(R.id.iv_disable).setVisibility(View.GONE);
                            holder.setText(R.id.tv_study_class_name, item.getTitle());
                            holder.setText(R.id.tv_ordersn, "订单编号：" + item.getOrdersn());

                            holder.setImageByUrl(((ImageView) holder.getView(R.id.iv_study_class_logo)), item.getPicture(), R.mipmap.list_loading, R.mipmap.list_loading);

                            Button unpay = (Button) holder.getView(R.id.btn_unpay);
                            TextView tv_item_bottom_end_time = (TextView) holder.getView(R.id.tv_item_bottom_end_time);
                            TextView tv_item_bottom_teacher = (TextView) holder.getView(R.id.tv_item_bottom_teacher);

                            String endTime = item.getEnd_time();
                            // day holds the remaining days from CompareDate.dataToTime, cast to
                            // int. An empty end time forces -1, which takes the no-validity
                            // branch: for endTime "" the first text view shows the teacher and the
                            // second is hidden.
                            int day = -1;
                            if (TextUtils.isEmpty(endTime)) {
                                day = -1;
                            } else {
                                day = (int) CompareDate.dataToTime(endTime);
                            }
                            if (day <= 0) {
                                tv_item_bottom_end_time.setText("主讲教师: " + item.getTeachername());
                                // INVISIBLE rather than GONE keeps the hidden view's space in the
                                // layout.
                                tv_item_bottom_teacher.setVisibility(View.INVISIBLE);
                            } else {
                                tv_item_bottom_teacher.setVisibility(View.VISIBLE);
                                tv_item_bottom_end_time.setText("有效期：" + endTime);
                                tv_item_bottom_teacher.setText("主讲教师: " + item.getTeachername());
                            }

                            // compare is computed even for an empty endTime. The disabled state
                            // also needs day > 0, so a row without an end time never gets it.
                            final int compare = CompareDate.compareDate(endTime);
                            if (compare < 0 && day > 0) {
                                unpay.setVisibility(View.GONE);
                                // convert first resets iv_disable to GONE, and only this branch
                                // makes it visible, so just the rows that meet the condition show
                                // the mark.
                                holder.getView(R.id.iv_disable).setVisibility(View.VISIBLE);
                            } else {
                                unpay.setVisibility(View.VISIBLE);
                                unpay.setBackgroundResource(R.drawable.btn_pay_bg);
                                // is_delay 0 labels the button to start studying, and any other
                                // value labels it to view the delay; the click handler repeats the
                                // same test to pick the screen.
                                if (item.getIs_delay() == 0) {
                                    unpay.setText("开始学习");
                                } else {
                                    unpay.setText("查看延期");
                                }
                                // day is reassigned above, so the anonymous listener needs this
                                // final copy; finalDay1 below exists for the same reason.
                                final int finalDay = day;
                                unpay.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        if (item.getIs_delay() == 0) {
                                            // 开始学习
                                            IntentUtils.startActivity(mContext, StudyActivity.class);
                                        } else {
                                            // 查看延期
                                            lookOder(item, compare, finalDay);
                                        }
                                    }
                                });
                            }
                            final int finalDay1 = day;
                            // The whole row always opens lookOder, even when the button is hidden
                            // in the disabled state.
                            holder.getView(R.id.arl).setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    lookOder(item, compare, finalDay1);
                                }
                            });
                        }
                    };
                    lv_pay.setAdapter(commonAdapter);
                }
            }
        }.postjsonRequest();

    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before reloading, so one status change causes one reload; while the
        // flag is unset, resuming keeps the current rows.
        boolean statusChange = SPUtils.getStatusChange(context);
        if (statusChange) {
            SPUtils.setStatusChange(context, false);
            initPayData();
        }
    }

    /**
     * 查看订单
     */
    private void lookOder(PayBean item, int str, int day) {
        // Copies the order's fields into extras for PostponeActivity; price carries
        // getActual_money(), and the expected and favorable amounts are sent alongside it.
        Intent intent = new Intent(context, PostponeActivity.class);
        intent.putExtra("postponeLogo", item.getPicture());
        intent.putExtra("postponeEndTime", item.getEnd_time());
        intent.putExtra("orderIdAgain", item.getOrder_id());
        intent.putExtra("course_class_again", item.getCourse_class());
        intent.putExtra("courseIdAgain", item.getCourse());
        intent.putExtra("cmIdAgain", item.getCmid());
        intent.putExtra("postpone_price", item.getCourse_poneprice());
        intent.putExtra("postpone_time", item.getCourse_ponetime());
        intent.putExtra("price", item.getActual_money());

        intent.putExtra("expected_money", item.getExpected_money());
        intent.putExtra("favorable_money", item.getFavorable_money());
        intent.putExtra("postponeTitle", item.getTitle());
        intent.putExtra("teaching_type", item.getTeaching_type());
        intent.putExtra("order_number", item.getOrdersn());
        intent.putExtra("order_time", item.getPay_time());
        // flag=1 is added only in the same compare < 0 && day > 0 case that shows the disabled
        // mark; otherwise the extra is absent rather than 0, while type is always 1.
        if (str < 0 && day > 0) {
            intent.putExtra("flag", 1);
        }
        intent.putExtra("type", 1);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels requests queued under TAG, the same tag initPayData passes to
        // BasePostjsonRequest.
        VolleyManager.getInstance().cancel(TAG);
    }

}
