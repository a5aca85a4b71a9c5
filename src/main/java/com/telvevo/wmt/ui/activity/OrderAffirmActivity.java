/*
 * Runs the order confirmation screen for a single course purchase. initData reads the order bean
 * and course details from the launching Intent, filters the usable coupons and wires the three
 * payment rows, which set the shared flag. goPay checks the network and login state, then setPay
 * posts the order number, payment code, coupon fields and installment plan to the chooesPay
 * endpoint. The response is routed by flag to the Alipay thread-and-Handler path, the WeChat
 * PayReq path or the JD Pay author call, whose result comes back through onActivityResult. State
 * shared across these steps is flag, mPlan, cardType, type, zhekou_number and price; getAmount
 * must have filled amountBeans before the installment dialog can list plans.
 */
package com.telvevo.wmt.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.ToastUtils;
import com.chenantao.autolayout.AutoRelativeLayout;
import com.google.gson.Gson;
import com.quanotor.author.JDPayAuthor;
import com.telvevo.wmt.R;
import com.telvevo.wmt.alipay.PayResult;
import com.telvevo.wmt.base.BaseActivity;
import com.telvevo.wmt.bean.AmountBean;
import com.telvevo.wmt.bean.BaseInfoBean;
import com.telvevo.wmt.bean.BaseInfosBean;
import com.telvevo.wmt.bean.ChooesBean;
import com.telvevo.wmt.bean.CouponUseBean;
import com.telvevo.wmt.bean.JdPayBean;
import com.telvevo.wmt.bean.OrderAffirmInfoBean;
import com.telvevo.wmt.utils.BaseRecyclerAdapter;
import com.telvevo.wmt.utils.IntentUtils;
import com.telvevo.wmt.utils.NetWorkUtils;
import com.telvevo.wmt.utils.PriceFormatUtils;
import com.telvevo.wmt.utils.RecyclerViewHolder;
import com.telvevo.wmt.utils.SPUtils;
import com.telvevo.wmt.utils.UIHelper;
import com.telvevo.wmt.utils.Utils;
import com.telvevo.wmt.utils.volley.BasePostjsonRequest;
import com.telvevo.wmt.utils.volley.VolleyManager;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 订单确认
 */
public class OrderAffirmActivity extends BaseActivity {


    /**
     * Passed as the tag to every BasePostjsonRequest built here.
     */
    public static final String TAG = "OrderAffirmActivity";

    private TextView tv_common_title;

    private TextView tv_study_class_name;

    private TextView tv_order_price;

    private TextView tv_item_bottom_end_time;

    private TextView tv_order_pay_price;

    String token;
    /**
     * Holds the raw price string from the Intent until initData replaces it with the formatted
     * value; the coupon filter, coupon price maths and setPay's null check all see the formatted
     * string.
     */
    String coursePrice;
    int uid;

    private ImageView iv_study_class_logo;

    private RadioButton cb_order_choose_ailpay;

    private RadioButton cb_order_choose_chat;

    private RadioButton cb_order_choose_jd;

    private Button bt_order_sign;

    /**
     * Order number from the order bean; sent as ordersn to chooesPay and as o_id to getamount.
     */
    private String ordersn;
    /**
     * Unformatted numeric price, kept so the JD Pay handlers can compare against 10 without
     * reparsing.
     */
    private Double coursePriced;

    //金额的dialog
    private Dialog amountDialog;

    /**
     * Exists only after showBottomDialog has inflated the dialog layout; setData binds to it.
     */
    private RecyclerView rv_amount;

    private TextView order_tv_amount;

    /**
     * Grid on the main screen that lists the totals returned by getAmount; every payment-row click
     * hides it.
     */
    private RecyclerView rv_order_amount;

    /**
     * Stays null until getAmount succeeds, and for any course priced at 10 or less because
     * getAmount is never called then.
     */
    private List<AmountBean> amountBeans;

    /**
     * Null until a coupon is picked in showYouhuiPop; setPay uses this null check to decide
     * whether the coupon parameters go into the URL.
     */
    String cardType;
    String dikouCode;
    /**
     * Coupon type as text, copied from the chosen CouponUseBean and sent as the type parameter.
     */
    String type;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_affirm;
    }

    @Override
    protected void initView() {
        UIHelper.setTitle(this, "订单确认");
        // The back arrow opens the leave-confirmation popup instead of finishing directly, so
        // leaving always goes through exitTishiPop.
        findViewById(R.id.iv_common_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitTishiPop();
            }
        });
        tv_common_title = (TextView) findViewById(R.id.tv_common_title);
        tv_common_title.setTextColor(0xff000000);

        tv_study_class_name = (TextView) findViewById(R.id.tv_study_class_name);
        tv_order_price = (TextView) findViewById(R.id.tv_order_price);
        tv_item_bottom_end_time = (TextView) findViewById(R.id.tv_item_bottom_end_time);
        tv_order_pay_price = (TextView) findViewById(R.id.tv_order_pay_price);

        iv_study_class_logo = (ImageView) findViewById(R.id.iv_study_class_logo);

        cb_order_choose_ailpay = (RadioButton) findViewById(R.id.cb_order_choose_ailpay);
        cb_order_choose_chat = (RadioButton) findViewById(R.id.cb_order_choose_chat);
        cb_order_choose_jd = (RadioButton) findViewById(R.id.cb_order_choose_jd);

        bt_order_sign = (Button) findViewById(R.id.bt_order_sign);

        rv_order_amount = (RecyclerView) findViewById(R.id.rv_order_amount);
        order_tv_amount = (TextView) findViewById(R.id.order_tv_amount);
        // Two columns, so installment totals from getAmount appear side by side.
        rv_order_amount.setLayoutManager(new GridLayoutManager(context, 2));

        tv3.setText("使用优惠券");
    }

    @Override
    protected void initData() {
        // Token and uid come from stored preferences and are appended to every request URL built
        // in this class.
        token = SPUtils.getToken(context);
        uid = SPUtils.getUid(context);
        Intent intent = getIntent();
        // The launching Intent must carry an OrderAffirmInfoBean under "data"; without it
        // getOrdersn below throws.
        OrderAffirmInfoBean orderAffirmInfoBean = (OrderAffirmInfoBean) intent.getSerializableExtra("data");
        coursePrice = intent.getStringExtra("coursePrice");
        String courseTitle = intent.getStringExtra("courseTitle");
        String courseLogo = intent.getStringExtra("courseLogo");
        String courseValidity = intent.getStringExtra("courseValidity");

        ordersn = orderAffirmInfoBean.getOrdersn();

        // The price extra must be numeric; a missing or non-numeric value throws here before any
        // view is filled.
        coursePriced = Double.parseDouble(coursePrice);
        // Installment amounts are only requested above 10, the same threshold the JD Pay handlers
        // use; for example "10.00" skips the request.
        if (Double.parseDouble(coursePrice) > 10) {
            getAmount();
        }

        tv_order_price.setVisibility(View.VISIBLE);
        // getAmount above already built its URL from the raw string, so only later steps see this
        // formatted value.
        coursePrice = PriceFormatUtils.forMatPrice(coursePrice);
        tv_order_price.setText("¥" + coursePrice);
        tv_order_pay_price.setText("¥" + coursePrice);
        tv_order_price.setTextColor(getResources().getColor(R.color.text_f53));

        // Keeps only coupons whose face value is strictly below the formatted price: with a price
        // of 99.00, a face value of 20 is kept and 100 is dropped. A type-5 coupon's fractional
        // face value, such as 0.85, always passes for any price above it.
        List<CouponUseBean> card = orderAffirmInfoBean.getCard();
        final List<CouponUseBean> cardDatas = new ArrayList<>();
        if (card.size() > 0) {

            for (CouponUseBean couponUseBean : card) {
                float faceValue = Float.parseFloat(couponUseBean.getFace_value());
                float coursePrice1 = Float.parseFloat(coursePrice);
                if (faceValue < coursePrice1) {
                    cardDatas.add(couponUseBean);
                }
            }
            if (cardDatas.size() > 0) {
                tvIsUse.setText(cardDatas.size() + "张可用");
                // The coupon row gets a click listener only when at least one coupon passed the
                // filter, so with "0张可用" tapping it does nothing.
                allYouhui.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showYouhuiPop(cardDatas);
                    }
                });
            } else {
                tvIsUse.setText("0张可用");
            }
        } else {
            tvIsUse.setText("0张可用");
        }
        tv_study_class_name.setText(courseTitle);
        // Hides the validity line when the extra is null or empty rather than showing "有效期：null天".
        if (TextUtils.isEmpty(courseValidity)) {
            tv_item_bottom_end_time.setVisibility(View.GONE);
        } else {
            tv_item_bottom_end_time.setText("有效期：" + courseValidity + "天");
        }
        VolleyManager.getInstance().ImageLoaderRequest(iv_study_class_logo, courseLogo, R.mipmap.list_loading, R.mipmap.list_loading);
        // Alipay starts checked to match flag's initial value of 1.
        cb_order_choose_ailpay.setChecked(true);
        // Each row handler checks its own button, clears the other two by hand and sets flag.
        // setPay reads the checked buttons for the payment code while onSuccess reads flag for the
        // payment path, so both must change together.
        findViewById(R.id.rl_alipay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cb_order_choose_ailpay.setChecked(true);
                cb_order_choose_chat.setChecked(false);
                cb_order_choose_jd.setChecked(false);
                flag = 1;
                rv_order_amount.setVisibility(View.GONE);
            }
        });
        findViewById(R.id.rl_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cb_order_choose_chat.setChecked(true);
                cb_order_choose_ailpay.setChecked(false);
                cb_order_choose_jd.setChecked(false);
                flag = 2;
                rv_order_amount.setVisibility(View.GONE);
            }
        });
        findViewById(R.id.rl_jd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // JD Pay is offered only when the course costs more than 10; otherwise only a
                // toast appears and the current selection stays. Choosing it opens the installment
                // dialog.
                if (coursePriced > 10) {
                    cb_order_choose_chat.setChecked(false);
                    cb_order_choose_ailpay.setChecked(false);
                    cb_order_choose_jd.setChecked(true);
                    flag = 3;
                    rv_order_amount.setVisibility(View.GONE);
                    showBottomDialog();
                } else {
                    ToastUtils.showShort("请选择其他支付方式");
                }
            }
        });
        // A direct tap has already checked this button itself, so the handler only clears the
        // other two and sets flag.
        cb_order_choose_ailpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cb_order_choose_chat.setChecked(false);
                cb_order_choose_jd.setChecked(false);
                flag = 1;
                rv_order_amount.setVisibility(View.GONE);
            }
        });
        cb_order_choose_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cb_order_choose_ailpay.setChecked(false);
                cb_order_choose_jd.setChecked(false);
                flag = 2;
                rv_order_amount.setVisibility(View.GONE);
            }
        });
        cb_order_choose_jd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a course priced at 10 or less, the self-checked JD button is unchecked again
                // so it cannot stay selected.
                if (coursePriced > 10) {
                    cb_order_choose_ailpay.setChecked(false);
                    cb_order_choose_chat.setChecked(false);
                    flag = 3;
                    rv_order_amount.setVisibility(View.GONE);
                } else {
                    cb_order_choose_jd.setChecked(false);
                    ToastUtils.showShort("请选择其他支付方式");
                }
            }
        });
        bt_order_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goPay();
            }
        });
    }

    /**
     * 去支付
     */
    private void goPay() {
        // The order-kind marker is written before the network and login checks, so it is stored
        // even when payment does not start.
        SPUtils.putData(this, "orderkind", "kind", "applyorder");
        if (NetWorkUtils.isConnected(this)) {
            if (Utils.getIsLogin()) {
                // Payment starts only when online, logged in and a price is present; a logged-out
                // user is sent to LoginActivity instead.
                if (coursePrice != null) {
                    setPay();
                }
            } else {
                IntentUtils.startActivity(this, LoginActivity.class);
            }
        } else {
            UIHelper.ToastMessage(this, "网络暂未连接");
        }
    }

    //分期金额选择
    private void showBottomDialog() {
        // A new Dialog is built on every call and overwrites amountDialog, so the row click in
        // setData dismisses the most recent one.
        amountDialog = new Dialog(this, R.style.DialogTheme);
        //填充对话框的布局
        View inflate = View.inflate(this, R.layout.bottom_anim_dialog_layout, null);
        //将布局设置给Dialog
        amountDialog.setContentView(inflate);
        //获取当前Activity所在的窗体
        Window dialogWindow = amountDialog.getWindow();
        //设置Dialog从窗体底部弹出
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.main_menu_animStyle);
        //设置窗口宽度为充满全屏，高度为包裹内容
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        amountDialog.show();
        // Looked up after setContentView and show, because the list lives in the dialog's layout
        // and not in the activity's.
        rv_amount = (RecyclerView) amountDialog.findViewById(R.id.rv_amount);
        rv_amount.setLayoutManager(new LinearLayoutManager(context));
        setData();
    }

    private void setData() {
        // Binds amountBeans from getAmount. Each row reads as first payment times plan count, for
        // example firstPay 100 and plan 3 give "100元 x 3期".
        BaseRecyclerAdapter amountAdapter = new BaseRecyclerAdapter<AmountBean>(context, amountBeans) {
            @Override
            public void bindData(RecyclerViewHolder recyclerViewHolder, final int position1, final AmountBean item) {
                final TextView amountTvPrice = recyclerViewHolder.getTextView(R.id.amount_tv_price);
                TextView amountTvInfo = recyclerViewHolder.getTextView(R.id.amount_tv_info);
                RelativeLayout rlItemClick = (RelativeLayout) recyclerViewHolder.getView(R.id.rl_item_click);
                final RadioButton cbAmountJd = (RadioButton) recyclerViewHolder.getView(R.id.cb_amount_jd);
                amountTvPrice.setText(item.getFirstPay() + "元" + " x " + item.getPlan() + "期");
                amountTvInfo.setText("手续费" + item.getPlanFee() + "元/期" + " " + "费率" + item.getRate() + "%" + "/期");
                // The radio button is disabled so only a tap on the whole row changes the
                // selection.
                cbAmountJd.setEnabled(false);
                // On reopening, the row whose plan equals mPlan shows as checked; mPlan starts as
                // "", so no row matches until one is picked.
                if (mPlan != null) {
                    if (mPlan.equals(item.getPlan())) {
                        cbAmountJd.setChecked(true);
                    } else {
                        cbAmountJd.setChecked(false);
                    }
                }
                rlItemClick.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The chosen plan goes into mPlan, which setPay appends as the plan
                        // parameter; the row text is copied to the main screen before the dialog
                        // closes.
                        mPlan = item.getPlan();
                        cbAmountJd.setChecked(true);
                        order_tv_amount.setText(amountTvPrice.getText().toString());
                        amountDialog.dismiss();
                    }
                });
            }

            @Override
            public int getItemLayoutId(int itemViewType) {
                return R.layout.amount_item_layout;
            }
        };

        rv_amount.setAdapter(amountAdapter);
    }


    /**
     * isSelect and isSelectPos remember the last picked coupon so a reopened popup can check that
     * row again.
     */
    RadioButton isSelect;
    int isSelectPos;
    /**
     * Card number of the chosen coupon, sent as card_number; empty until a coupon is picked.
     */
    String zhekou_number = "";
    TextView tv3;
    TextView tvIsUse;
    AutoRelativeLayout allYouhui;
    TextView tv5;
    private Boolean isDikou = false;
    private Boolean isYouhui = false;

    /**
     * Full-screen coupon picker anchored at the bottom of the root layout. It dims the activity
     * window to 0.4 while shown, and the dismiss listener restores full opacity however the popup
     * closes.
     */
    private void showYouhuiPop(final List<CouponUseBean> cardData) {
        LinearLayout ll = (LinearLayout) findViewById(R.id.activity_order_affirm);
        View view = View.inflate(this, R.layout.pop_youhui, null);
        final PopupWindow popupWindow = new PopupWindow(view, RadioGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        //设置popupWindow里的子view(例如editText)获取焦点事件，和点击外面的监听事件冲突的解决方案
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x0000));   //        /*软键盘挡住popupWindow解决方案*/
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //设置PopupWindow的大小
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.showAtLocation(ll, Gravity.BOTTOM, 0, 0);
        popupWindow.setAnimationStyle(R.style.popAnim);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Utils.setWindowAlpha(1.0f, OrderAffirmActivity.this);
            }
        });
        Utils.setWindowAlpha(0.4f, this);
        Button btnCancel = (Button) view.findViewById(R.id.tv_cancel);
        //设置点击事件
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Alpha is also restored here directly, in addition to the dismiss listener.
                Utils.setWindowAlpha(1.0f, OrderAffirmActivity.this);
            }
        });
        RecyclerView rv = (RecyclerView) view.findViewById(R.id.rv);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(manager);
        BaseRecyclerAdapter<CouponUseBean> adapter = new BaseRecyclerAdapter<CouponUseBean>(this, cardData) {
            @Override
            public void bindData(RecyclerViewHolder recyclerViewHolder, final int position, final CouponUseBean item) {
                RadioButton cb = (RadioButton) recyclerViewHolder.getView(R.id.cb);
                // Only the row at the remembered position is checked on bind; that check applies
                // only after a coupon has been chosen once.
                if (isSelect != null) {
                    if (position == isSelectPos) {
                        cb.setChecked(true);
                    }
                }
                recyclerViewHolder.getTextView(R.id.tv_title).setText(item.getTitle());
                recyclerViewHolder.getTextView(R.id.tv_endtime).setText("有效期至" + item.getEnd_time());
            }

            @Override
            public int getItemLayoutId(int itemViewType) {
                return R.layout.pop_youhui_item;
            }
        };
        rv.setAdapter(adapter);
        // A tap hides the usable-count label, records the choice and recomputes the displayed pay
        // price from the formatted course price.
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, final int pos) {
                tvIsUse.setVisibility(View.GONE);
                RadioButton radioButton = (RadioButton) v.findViewById(R.id.cb);
                radioButton.setChecked(true);
                isSelect = (RadioButton) radioButton;
                isSelectPos = pos;
                isYouhui = true;

                // Type 5 is a discount whose face value multiplies the price. The label takes the
                // digits after the decimal point: "0.85" gives "85折", and a 99.00 price becomes
                // 84.15.
                if (cardData.get(pos).getType() == 5) {
                    String discount = cardData.get(pos).getFace_value();
                    discount = discount.substring(discount.indexOf(".") + 1, discount.length());
                    float face_value = Float.parseFloat(cardData.get(pos).getFace_value());
                    tv5.setText(discount + "折");
                    price = (Double.parseDouble(coursePrice)) * face_value;

                } else {
                    // Other types subtract the face value: a face value of 20 turns 99.00 into
                    // 79.00.
                    tv5.setText("-¥" + cardData.get(pos).getFace_value());
                    price = Double.parseDouble(coursePrice) - Double.parseDouble(cardData.get(pos).getFace_value());
                }
                tv5.setVisibility(View.VISIBLE);

                // These identifiers, not the computed price, are what setPay sends; price only
                // drives the displayed total.
                String card_number = cardData.get(pos).getCard_number();
                zhekou_number = card_number;
                String typeData = cardData.get(pos).getType() + "";
                type = typeData;
                cardType = cardData.get(pos).getCard_type() + "";
                tv_order_pay_price.setText("¥" + PriceFormatUtils.forMatPrice(price));
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Leave-confirmation popup shared by the back arrow and the back key: "确定离开" finishes the
     * activity and "现在支付" reruns goPay.
     */
    private void exitTishiPop() {
        LinearLayout ll = (LinearLayout) findViewById(R.id.activity_order_affirm);
        View view = View.inflate(this, R.layout.pop_order_tishi, null);
        final PopupWindow popupWindow = new PopupWindow(view, RadioGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        //设置popupWindow里的子view(例如editText)获取焦点事件，和点击外面的监听事件冲突的解决方案
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x0000));   //        /*软键盘挡住popupWindow解决方案*/
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //设置PopupWindow的大小
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.showAtLocation(ll, Gravity.BOTTOM, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Utils.setWindowAlpha(1.0f, OrderAffirmActivity.this);
            }
        });
        Utils.setWindowAlpha(0.4f, this);
        TextView title = (TextView) view.findViewById(R.id.tv_title);
        title.setText("支付尚未成功,确定离开?");
        TextView content = (TextView) view.findViewById(R.id.tv_content);
        content.setText("订单24小时后将自动关闭,请尽快支付。");
        // The pop_order_tishi layout holds two button sections; this prompt hides the plain notice
        // section and shows the pay or leave pair.
        view.findViewById(R.id.all_tishi).setVisibility(View.GONE);
        view.findViewById(R.id.all_pay).setVisibility(View.VISIBLE);
        TextView btnCancelPay = (TextView) view.findViewById(R.id.tv_cancel_pay);
        btnCancelPay.setText("确定离开");
        //设置点击事件
        btnCancelPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                finish();
            }
        });
        TextView btnGoPay = (TextView) view.findViewById(R.id.tv_go_pay);
        btnGoPay.setText("现在支付");
        btnGoPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                goPay();
            }
        });
    }

    /**
     * Set only by coupon selection and used just for the displayed pay price.
     */
    double price;//折扣后价格

    /**
     * The payment code comes from whichever radio button is checked, in Alipay, WeChat, JD order,
     * and stays 0 if none is checked.
     */
    private void setPay() {
        //支付方式 3：支付宝 4：微信 10：京东支付
        int payment = 0;
        if (cb_order_choose_ailpay.isChecked()) {
            payment = 3;
        } else if (cb_order_choose_chat.isChecked()) {
            payment = 4;
        } else if (cb_order_choose_jd.isChecked()) {
            payment = 10;
        }
        String url = "";
        // The loading dialog shown here is dismissed by the payment handlers or by
        // returnStatusZero.
        dialog.show();
        // Without a coupon the URL omits card_type, type and card_number. mPlan is sent in both
        // forms, as an empty value when no installment plan was picked.
        if (cardType == null) {
            url = "https://api.course-shop.example/index.php/index/order/chooesPay?ordersn=" + ordersn +
                    "&payment=" + payment + "&uid=" + uid + "&token=" + token + "&plan=" + mPlan;
        } else {
            url = "https://api.course-shop.example/index.php/index/order/chooesPay?ordersn=" + ordersn +
                    "&payment=" + payment + "&uid=" + uid + "&token=" + token + "&card_type=" + cardType +
                    "&type=" + type + "&card_number=" + zhekou_number + "&plan=" + mPlan;
        }
        new BasePostjsonRequest(context, TAG, url, dialog) {
            @Override
            protected void onSuccess(JSONObject response, Gson gson, int dataNum) {
                // info stays null when the response lacks it, and that null is passed to the
                // Alipay or WeChat handler.
                String info = null;
                try {
                    info = response.getString("info");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //1支付宝，2微信
                if (flag == 1) {
                    setAlipay(info);
                } else if (flag == 2) {
                    setWeChatPay(info);
                } else {
                    setJdPay(response);
                }

            }

            @Override
            protected void returnStatusZero() {
                // On a zero status the loading dialog is closed and the user is told to try
                // another payment method.
                super.returnStatusZero();
                dialog.dismiss();
                UIHelper.ToastMessage(context, "支付出现问题，请尝试其他方式支付！");
            }
        }.postjsonRequest();
    }

    /**
     * 获取金额
     */
    private void getAmount() {
        // Called from initData before the price is reformatted, so total_fee carries the raw
        // Intent string.
        dialog.show();
        String url = "https://api.course-shop.example/index.php/index/jdorder/getamount?o_id=" + ordersn +
                "&total_fee=" + coursePrice + "&uid=" + uid + "&token=" + token;
        new BasePostjsonRequest(context, TAG, url, dialog) {
            @Override
            protected void onSuccess(JSONObject response, Gson gson, int dataNum) {
                // Parses the info array into AmountBean items; these same beans later feed both
                // the totals grid and the installment dialog.
                BaseInfosBean baseInfosBean = BaseInfosBean.fromJson(response.toString(), AmountBean.class);
                amountBeans = baseInfosBean.getInfo();
                Log.e("aaa", "info:" + amountBeans.toString());
                setAmountAdaple(amountBeans);
            }

            @Override
            protected void returnStatusZero() {
                // On failure only the dialog closes, so amountBeans stays null and the installment
                // dialog has no data.
                super.returnStatusZero();
                dialog.dismiss();
            }
        }.postjsonRequest();
    }

    //分期金额适配器
    private void setAmountAdaple(List<AmountBean> list) {
        // Reuses the installment row layout but fills only the price text, with each item's total.
        BaseRecyclerAdapter adapter = new BaseRecyclerAdapter<AmountBean>(context, list) {
            @Override
            public void bindData(RecyclerViewHolder recyclerViewHolder, int position, AmountBean item) {
                TextView amountTvPrice = recyclerViewHolder.getTextView(R.id.amount_tv_price);
                amountTvPrice.setText(item.getTotal());
            }

            @Override
            public int getItemLayoutId(int itemViewType) {
                return R.layout.amount_item_layout;
            }
        };
        rv_order_amount.setAdapter(adapter);
    }

    /**
     * 京东支付
     *
     * @param responses 下单接口返回的数据
     */
    private void setJdPay(Object responses) {
        // The response object is turned back into a string and parsed as a ChooesBean carrying the
        // JD order id and signature data.
        BaseInfoBean baseInfoBean = BaseInfoBean.fromJson(responses.toString(), ChooesBean.class);
        ChooesBean chooesBean = (ChooesBean) baseInfoBean.getInfo();
        Log.e("asasas", "chooesBean:" + chooesBean.toString());
        JDPayAuthor author = new JDPayAuthor();
        // JDPayAuthor starts the JD Pay flow; its outcome comes back through onActivityResult.
        author.author(OrderAffirmActivity.this, chooesBean.getOrderId(), "YOUR_JD_MERCHANT_NO", "YOUR_JD_APP_ID", chooesBean.getSignData(), "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1024 with data is parsed, as JSON under "jdpay_Result"; null data shows
        // a toast whatever the request code.
        if (data != null) {
            if (1024 == resultCode) {
                String result = data.getStringExtra("jdpay_Result");
                Gson gson = new Gson();
                JdPayBean jdPayBean = gson.fromJson(result, JdPayBean.class);
                Log.e("asasas", "jdPayBean:" + jdPayBean.toString());
                // Success marks the status as changed, opens PayHintActivity with CLEAR_TOP and
                // finishes; cancel and fail only toast, and any other status is ignored.
                if (jdPayBean.getPayStatus().equals("JDP_PAY_SUCCESS")) {
                    // 支付成功
                    SPUtils.setStatusChange(context, true);
                    UIHelper.ToastMessage(this, "支付成功");
                    Intent i = new Intent();
                    // 关闭当前的所有Activity
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.setClass(this, PayHintActivity.class);
                    startActivity(i);
                    finish();
                } else if (jdPayBean.getPayStatus().equals("JDP_PAY_CANCEL")) {
                    ToastUtils.showShort("支付取消");
                } else if (jdPayBean.getPayStatus().equals("JDP_PAY_FAIL")) {
                    ToastUtils.showShort("支付失败");
                }
            }
        } else {
            Toast.makeText(OrderAffirmActivity.this, "返回为NULL", Toast.LENGTH_SHORT).show();
        }
    }

    /*微信支付*/
    private void setWeChatPay(String result) {
        //拿到api
        msgApi = WXAPIFactory.createWXAPI(OrderAffirmActivity.this, null);
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        // Without WeChat installed, the dialog closes and the user stays on this screen to pick
        // another method.
        if (!msgApi.isWXAppInstalled()) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            UIHelper.ToastMessage(OrderAffirmActivity.this, "您还没有安装微信...");
            return;
        }
        try {
            // Builds the PayReq from the info JSON fields prepayid, nonceStr, timeStamp and sign;
            // timeStamp is read as an int and sent as a string.
            JSONObject json = new JSONObject(result);
            PayReq req = new PayReq();
            req.appId = "YOUR_WECHAT_APP_ID";
            req.partnerId = "YOUR_WECHAT_MCH_ID";
            req.prepayId = json.getString("prepayid");
            req.nonceStr = json.getString("nonceStr");
            req.timeStamp = String.valueOf(json.getInt("timeStamp"));
            req.packageValue = "Sign=WXPay";
            req.sign = json.getString("sign");
            msgApi.sendReq(req);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        // The activity finishes as soon as the request is handed to WeChat, without waiting for a
        // payment result.
        finish();
    }

    /*支付宝*/
    public void setAlipay(final String orderinfo) {

        // payV2 blocks until the Alipay flow ends, so it runs on a new thread and posts its result
        // map to mHandler as an SDK_PAY_FLAG message.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(OrderAffirmActivity.this);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(orderinfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();

        // The loading dialog closes as soon as the thread starts, not when the payment result
        // arrives.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Created with the activity on the main thread and bound to its looper, so handleMessage can
     * touch views and start activities.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // msg.obj is the result map posted from the pay thread; the status string drives the
            // branches below.
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
            payResult.getResult();
            String resultStatus = payResult.getResultStatus();
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                SPUtils.setStatusChange(context, true);
                UIHelper.ToastMessage(OrderAffirmActivity.this, "支付成功");
                Intent i = new Intent();
                //关闭当前的所有Activity
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.setClass(OrderAffirmActivity.this, PayHintActivity.class);
                startActivity(i);
                finish();
            } else {
                // 判断resultStatus 为非"9000"则代表可能支付失败
                // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                if (TextUtils.equals(resultStatus, "8000")) {
                    UIHelper.ToastMessage(context, "支付结果确认中...");
                } else if (TextUtils.equals(resultStatus, "6001")) {
                    UIHelper.ToastMessage(context, "支付取消");
                } else if (TextUtils.equals(resultStatus, "6002")) {
                    UIHelper.ToastMessage(context, "网络异常");
                } else if (TextUtils.equals(resultStatus, "5000")) {
                    UIHelper.ToastMessage(context, "重复请求");
                } else {
                    // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                    UIHelper.ToastMessage(context, "支付失败！");
                }
            }
            // Returns false for every message after handling the Alipay result.
            return false;
        }
    });
    /**
     * The what value set on the Alipay result message.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Selected payment path: 1 Alipay, 2 WeChat, 3 JD Pay; it starts at 1 to match the default
     * checked button.
     */
    private int flag = 1;
    /**
     * Installment plan sent by setPay; stays "" until a row in the installment dialog is tapped.
     */
    private String mPlan = "";

    private IWXAPI msgApi;

    /**
     * The back key opens the leave-confirmation popup instead of closing the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitTishiPop();
        }
        return true;
    }
}
