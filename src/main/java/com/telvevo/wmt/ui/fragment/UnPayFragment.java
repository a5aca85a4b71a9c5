/*
 * Lists the signed-in user's unpaid orders. initData seeds an empty list and posts a JSON request
 * tagged with TAG. Its success callback parses the response and shows either a placeholder text or
 * the list, plus a dismissible banner. Each row's pay button sets a stored status flag and passes
 * the order's fields to CommTelShare.setOrder. onResume reloads when that flag is set, and
 * onDestroy cancels requests still pending under TAG.
 */
package com.telvevo.wmt.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.chenantao.autolayout.AutoRelativeLayout;
import com.google.gson.Gson;
import com.telvevo.wmt.R;
import com.telvevo.wmt.base.BaseFragment;
import com.telvevo.wmt.bean.BaseInfoBean;
import com.telvevo.wmt.bean.MyOraderBean;
import com.telvevo.wmt.bean.PayBean;
import com.telvevo.wmt.utils.CommTelShare;
import com.telvevo.wmt.utils.CommonAdapter;
import com.telvevo.wmt.utils.CountDownMSTimerUtils;
import com.telvevo.wmt.utils.SPUtils;
import com.telvevo.wmt.utils.ViewHolder;
import com.telvevo.wmt.utils.volley.BasePostjsonRequest;
import com.telvevo.wmt.utils.volley.VolleyManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UnPayFragment extends BaseFragment {
	
	/**
	 * Used both to tag the request and to cancel it in onDestroy, so the two must stay the same
	 * value.
	 */
	public static final String TAG = "UnPayFragment";
	private ListView lv_unpay;
	/**
	 * Replaced by the list from each successful response.
	 */
	List<PayBean> unpayBeanList;
	private AutoRelativeLayout layout_normal_data;
	private TextView tv_normal_data;
	private AutoRelativeLayout all_order;
	private ImageView iv_cancel;

	@Override
	protected int getLayoutId() {

		return R.layout.fragment_unpay;
	}

	private void initUnPayData() {
		dialog.show();
		// The uid and token from SPUtils travel in the query string, not in the POST body.
		String token = SPUtils.getToken(context);
		String url = "https://api.orders.example/index.php/index/order/new_myOrder" + "?uid=" + SPUtils.getUid(context)
				+ "&token=" + token;

		new BasePostjsonRequest(context, TAG, url, dialog) {

			@Override 
			protected void onSuccess(JSONObject response, Gson gson, int code) {
				// Made visible first and hidden again only in the empty branch, so a reload after
				// an empty result brings the list back.
				lv_unpay.setVisibility(View.VISIBLE);
				BaseInfoBean<MyOraderBean> orderInfo = BaseInfoBean.fromJson(
						response.toString(),
						MyOraderBean.class);

				MyOraderBean myOrder = orderInfo.getInfo();
				unpayBeanList = myOrder.getUnpay();

				// When there are no unpaid orders, the list and banner are hidden and the
				// placeholder shows the no-orders text.
				if(unpayBeanList.size() == 0){
					lv_unpay.setVisibility(View.GONE);
					all_order.setVisibility(View.GONE);
					layout_normal_data.setVisibility(View.VISIBLE);
					tv_normal_data.setText("您还没有订单哦");
				}else{
					all_order.setVisibility(View.VISIBLE);
					// Runs for 10000 ms in 1000 ms ticks, so the banner hides itself after ten
					// seconds unless the user closes it first; each reload starts a new timer.
					final CountDownMSTimerUtils timerUtils = new CountDownMSTimerUtils(null, 10000, 1000);
					timerUtils.start();
					timerUtils.setTimeIsFinsh(new CountDownMSTimerUtils.TimeIsFinsh() {
						@Override
						public void timeIsFinshListener() {
							all_order.setVisibility(View.GONE);
						}
					});
					layout_normal_data.setVisibility(View.GONE);
					iv_cancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							all_order.setVisibility(View.GONE);
							// The finish listener is detached before onFinish is called by hand,
							// so ending the timer early does not run the hide callback again.
							timerUtils.setTimeIsFinsh(null);
							timerUtils.onFinish();
						}
					});
				}

				// Set in both branches; an empty list just yields no rows.
				lv_unpay.setAdapter(new CommonAdapter<PayBean>(context,
						unpayBeanList, R.layout.order_pay_item) {

					@Override
					public void convert(ViewHolder holder,
										final PayBean item) {
						holder.setText(R.id.tv_ordersn, "订单编号："+item.getOrdersn());
						holder.setText(R.id.tv_study_class_name,
								item.getTitle());
						holder.setText(R.id.tv_item_bottom_end_time,
								"有效期："+item.getValidity()+"天"); 
						holder.setText(R.id.tv_item_bottom_teacher,"主讲教师: "+item.getTeachername());
						holder.setImageByUrl(
								(ImageView) holder
										.getView(R.id.iv_study_class_logo), item.getPicture(),
								R.mipmap.list_loading,
								R.mipmap.list_loading);
						TextView textView = (TextView) holder.getView(R.id.btn_unpay);
						textView.setBackgroundResource(R.drawable.btn_unpay_bg);
						textView.setText("去支付");
						textView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// This is the flag onResume reads, so coming back to this screen
								// reloads the orders.
								SPUtils.setStatusChange(context,true);
								CommTelShare.setOrder(context,
										item.getSetid(), item.getTitle(),
										item.getPicture(),
										item.getActual_money(),
										item.getValidity() + "");

							}
						});

					}
				});
			}
		}.postjsonRequest();
	}

	@Override
	protected void initView(View view) {
		lv_unpay = (ListView) view.findViewById(R.id.lv_unpay);
		layout_normal_data = (AutoRelativeLayout) view.findViewById(R.id.layout_normal_data);
		tv_normal_data = (TextView) view.findViewById(R.id.tv_normal_data);
		all_order = (AutoRelativeLayout) view.findViewById(R.id.all_order);
		iv_cancel = (ImageView) view.findViewById(R.id.iv_cancel);
	}

	@Override
	protected void initData() {
		// Keeps the field non-null until the first response replaces it.
		unpayBeanList = new ArrayList<>();
		initUnPayData();
	}


	@Override
	public void onResume() {
		super.onResume();
		// The flag is left set: PayFragment, resumed after this one, reloads the paid list too and
		// clears it.
		if(SPUtils.getStatusChange(context)){
			initUnPayData();
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops any request still in flight, so its callback cannot touch views after the fragment
		// is destroyed.
		VolleyManager.getInstance().cancel(TAG);
	}
}
