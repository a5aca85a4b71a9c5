/*
 * Shows a course order screen that either lists an order's price breakdown or lets the user buy a
 * course extension of one, two or three periods and pay for it. setData reads every order value
 * from the launching Intent and preselects one period and Alipay. onClick keeps the period and
 * payment check boxes mutually exclusive and updates postponeTime, postponeMoney and payType. The
 * submit button sends those three values to the delay endpoint in setPostponePay, whose response
 * passes the returned pay info to setAlipay or setWeChatPay. Alipay runs on a worker thread and
 * reports back through MyHandler on the main thread, which turns the result status into a toast or
 * the pay-hint screen.
 */
package com.telvevo.wmt.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.chenantao.autolayout.AutoLinearLayout;
import com.chenantao.autolayout.AutoRelativeLayout;
import com.google.gson.Gson;
import com.telvevo.wmt.R;
import com.telvevo.wmt.alipay.PayResult;
import com.telvevo.wmt.base.BaseActivity;
import com.telvevo.wmt.utils.CompareDate;
import com.telvevo.wmt.utils.IntentUtils;
import com.telvevo.wmt.utils.NetWorkUtils;
import com.telvevo.wmt.utils.PriceFormatUtils;
import com.telvevo.wmt.utils.SPUtils;
import com.telvevo.wmt.utils.UIHelper;
import com.telvevo.wmt.utils.Utils;
import com.telvevo.wmt.utils.volley.BasePostjsonRequest;
import com.telvevo.wmt.utils.volley.VolleyManager;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PostponeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Value put in the what field of the Alipay result message that setAlipay builds.
     */
    private static final int SDK_PAY_FLAG = 1;

    private ImageView iv_study_class_logo;
    private TextView tv_study_class_name;
    private TextView tv_order_price;
    private TextView tv_item_bottom_end_time;

    private int postpone_time;  //每次延期天数
    /**
     * Once setData or onClick has run, this holds postpone_time times 1, 2 or 3; for example,
     * postpone_time 30 with the second option gives 60.
     */
    private int postponeTime;  //选中的延期天数
    private float postponeMoney;  //选中的延期金额
    private float postpone_price;  // 每次延期价格

    /**
     * Ids taken from the Intent, with 0 when an extra is absent; setPostponePay sends them
     * unchanged as orderid, setid, cmid, classid and courseid.
     */
    private int orderIdAgain;
    private int setId;
    private int cmIdAgain;
    private int course_class_again; //classid
    private int courseIdAgain; //courseid

    /**
     * Compared with 2 and 3 times postpone_time to decide how many options appear; 0 shows all
     * three and also picks the shorter request URL.
     */
    private int maxPostPone;

    private int payType = 3; // 默认支付方式 3：支付宝，4：微信
    private CheckBox cb_postpone_one, cb_postpone_two, cb_postpone_three;
    private CheckBox cb_postpone_ailpay, cb_postpone_chat;
    private Button bt_postpone_sign;
    private TextView tv_postpone_pay_price;


    /**
     * Created during construction on the main thread, so messages from the Alipay worker thread
     * are handled on the main thread; it holds the activity only weakly.
     */
    private MyHandler mHandler = new MyHandler(this);
    /**
     * Created only in setWeChatPay.
     */
    private IWXAPI msgApi;

    /**
     * These package-private fields are assigned by PostponeActivity_ViewBinding, so binding must
     * happen before initView and setData use them.
     */
    AutoRelativeLayout allOrderNumber;
    TextView tvOrderNumber;
    TextView tvOrderTime;
    TextView tvOrderOuttime;
    AutoLinearLayout allYanqi;
    AutoRelativeLayout rlOne;
    AutoRelativeLayout rlTwo;
    AutoRelativeLayout rlThree;
    TextView tvPrice;
    TextView tvYouhuiPrice;
    TextView tvShijiPrice;
    AutoLinearLayout allDetail;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_postpone;
    }

    @Override
    protected void initView() {
        // setData replaces this title when the type extra is 1.
        UIHelper.setTitle(this,"申请延期");
        iv_study_class_logo = (ImageView) findViewById(R.id.iv_study_class_logo);
        tv_study_class_name = (TextView) findViewById(R.id.tv_study_class_name);
        tv_order_price = (TextView) findViewById(R.id.tv_order_price);
        tv_item_bottom_end_time = (TextView) findViewById(R.id.tv_item_bottom_end_time);
        // Tapping a row and tapping its check box run the same branch in onClick.
        rlOne.setOnClickListener(this);
        rlTwo.setOnClickListener(this);
        rlThree.setOnClickListener(this);

        cb_postpone_one = (CheckBox) findViewById(R.id.cb_postpone_one);
        cb_postpone_one.setOnClickListener(this);
        cb_postpone_two = (CheckBox) findViewById(R.id.cb_postpone_two);
        cb_postpone_two.setOnClickListener(this);
        cb_postpone_three = (CheckBox) findViewById(R.id.cb_postpone_three);
        cb_postpone_three.setOnClickListener(this);
        findViewById(R.id.rl_alipay).setOnClickListener(this);
        findViewById(R.id.rl_wechat).setOnClickListener(this);
        cb_postpone_ailpay = (CheckBox) findViewById(R.id.cb_postpone_ailpay);
        cb_postpone_ailpay.setOnClickListener(this);
        cb_postpone_chat = (CheckBox) findViewById(R.id.cb_postpone_chat);
        cb_postpone_chat.setOnClickListener(this);
        tv_postpone_pay_price = (TextView) findViewById(R.id.tv_postpone_pay_price);
        bt_postpone_sign = (Button) findViewById(R.id.bt_postpone_sign);
        bt_postpone_sign.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Without a connection setData is skipped, so no values are read and no option or payment
        // is preselected.
        if (NetWorkUtils.isConnected(this)) {   //网络已连接
            setData();
        } else {   //网络未连接
            UIHelper.ToastMessage(this, "网络暂未连接");
        }

    }

    /**
     * Missing int and float extras become 0 and missing strings become null. A type of 1 shows the
     * price breakdown and hides the extension options; any other type shows the options with one
     * period and Alipay preselected.
     */
    private void setData() {
        Intent intent = getIntent();
        String postponeLogo = intent.getStringExtra("postponeLogo");
        // This end date is the start of every option's date range below.
        String postponeIintroduce = intent.getStringExtra("postponeEndTime");
        String postponeTitle = intent.getStringExtra("postponeTitle");
        String postponeName = intent.getStringExtra("postponeName");
        orderIdAgain = intent.getIntExtra("orderIdAgain",0);
        setId = intent.getIntExtra("setId",0);
        course_class_again = intent.getIntExtra("course_class_again",0);  //classid
        courseIdAgain = intent.getIntExtra("courseIdAgain",0);  //courseid
        cmIdAgain = intent.getIntExtra("cmIdAgain",0);
        postpone_time = intent.getIntExtra("postpone_time",0);
        postpone_price = intent.getFloatExtra("postpone_price",0);
        maxPostPone = intent.getIntExtra("maxPostPone",0);


        int teaching_type = intent.getIntExtra("teaching_type",0);  // 课程种类

        String order_number = intent.getStringExtra("order_number");
        String order_time = intent.getStringExtra("order_time");

        tv_order_price.setVisibility(View.VISIBLE);
        tv_order_price.setTextColor(getResources().getColor(R.color.text_666));

        // 8 gets the first label; any other value, including a missing extra (0), gets the second.
        if (teaching_type==8) {
            tv_order_price.setText("音频班");
        }else{
            tv_order_price.setText("视频班");
        }

        // A missing order_number or order_time extra is printed as "null" after the label, because
        // Java string concatenation turns a null into that text.
        tvOrderNumber.setText("订单号："+order_number);
        tvOrderTime.setText("下单时间："+order_time);
        int flag = intent.getIntExtra("flag", 0);
        // Only flag 1 changes this view; otherwise it keeps the visibility set in the layout.
        if (flag==1){
            tvOrderOuttime.setVisibility(View.VISIBLE);
        }
        int type = intent.getIntExtra("type", 0);
        if (type==1){
            UIHelper.setTitle(this,"订单详情");
            allDetail.setVisibility(View.VISIBLE);
            allYanqi.setVisibility(View.GONE);
            String expected_money = intent.getStringExtra("expected_money");
            String price = intent.getStringExtra("price");
            String favorable_money = intent.getStringExtra("favorable_money");
            // The three price extras are strings passed through PriceFormatUtils; the discount
            // line gets a leading minus sign.
            tvPrice.setText("¥"+ PriceFormatUtils.forMatPrice(expected_money));
            tvShijiPrice.setText("¥"+ PriceFormatUtils.forMatPrice(price));
            tvYouhuiPrice.setText("-¥"+ PriceFormatUtils.forMatPrice(favorable_money));

        }else{
            allDetail.setVisibility(View.GONE);
            allYanqi.setVisibility(View.VISIBLE);
            TextView tvOne=(TextView) findViewById(R.id.tv_one);
            TextView tvTwo=(TextView) findViewById(R.id.tv_two);
            TextView tvThree=(TextView) findViewById(R.id.tv_three);
            // Each range ends at CompareDate.postPoneTime with multiplier 1, 2 or 3 of
            // postpone_time, matching the days that onClick selects for that row.
            tvOne.setText(postponeIintroduce + "至" + CompareDate.postPoneTime(postponeIintroduce, 1, postpone_time));
            tvTwo.setText(postponeIintroduce + "至" + CompareDate.postPoneTime(postponeIintroduce, 2, postpone_time));
            tvThree.setText(postponeIintroduce + "至" + CompareDate.postPoneTime(postponeIintroduce, 3, postpone_time));
            // These defaults match the first option, so submitting without a tap sends one period;
            // the check boxes below are set to agree with them and with payType's default of 3.
            postponeTime = postpone_time;
            postponeMoney = 1 * postpone_price;
            tv_postpone_pay_price.setText("¥" + postpone_price);

            cb_postpone_ailpay.setChecked(true);
            cb_postpone_one.setChecked(true);

            // With postpone_time 30: maxPostPone 90 or 0 shows three rows, 60 shows two, and any
            // other value, such as 45, shows only the first.
            if (maxPostPone == postpone_time * 3 || maxPostPone == 0) {
                rlOne.setVisibility(View.VISIBLE);
                rlTwo.setVisibility(View.VISIBLE);
                rlThree.setVisibility(View.VISIBLE);
            } else if (maxPostPone == postpone_time * 2) {
                rlOne.setVisibility(View.VISIBLE);
                rlTwo.setVisibility(View.VISIBLE);
                rlThree.setVisibility(View.GONE);
            } else {
                rlOne.setVisibility(View.VISIBLE);
                rlTwo.setVisibility(View.GONE);
                rlThree.setVisibility(View.GONE);
            }
        }


        // The name is preferred over the title; if both are null, the view keeps its layout text.
        if (postponeName != null) {
            tv_study_class_name.setText(postponeName);
        }else if(postponeTitle != null){
            tv_study_class_name.setText(postponeTitle);
        }

        // list_loading serves as both the placeholder and the error image.
        VolleyManager.getInstance().ImageLoaderRequest(iv_study_class_logo, postponeLogo, R.mipmap.list_loading, R.mipmap.list_loading);
        tv_item_bottom_end_time.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Clicking an already checked CheckBox toggles it off before this runs, so each case calls
        // setChecked(true) again to keep exactly one period box and one payment box checked.
        int id = v.getId();
        switch (id) {
            case R.id.rl_one:
                cb_postpone_one.setChecked(true);
                cb_postpone_two.setChecked(false);
                cb_postpone_three.setChecked(false);
                postponeTime = postpone_time * 1;
                postponeMoney = 1 * postpone_price;
                tv_postpone_pay_price.setText("¥" + postponeMoney);
                break;
            case R.id.rl_two:
                cb_postpone_two.setChecked(true);
                cb_postpone_one.setChecked(false);
                cb_postpone_three.setChecked(false);
                postponeTime = postpone_time * 2;
                // With postpone_price 29.9 this gives 59.8, shown as "¥59.8".
                postponeMoney = 2 * postpone_price;
                tv_postpone_pay_price.setText("¥" + postponeMoney);
                break;
            case R.id.rl_three:
                cb_postpone_three.setChecked(true);
                cb_postpone_one.setChecked(false);
                cb_postpone_two.setChecked(false);
                postponeTime = postpone_time * 3;
                postponeMoney = 3 * postpone_price;
                tv_postpone_pay_price.setText("¥" + postponeMoney);
                break;
            case R.id.cb_postpone_one:
                cb_postpone_one.setChecked(true);
                cb_postpone_two.setChecked(false);
                cb_postpone_three.setChecked(false);
                postponeTime = postpone_time * 1;
                postponeMoney = 1 * postpone_price;
                tv_postpone_pay_price.setText("¥" + postponeMoney);
                break;
            case R.id.cb_postpone_two:
                cb_postpone_two.setChecked(true);
                cb_postpone_one.setChecked(false);
                cb_postpone_three.setChecked(false);
                postponeTime = postpone_time * 2;
                postponeMoney = 2 * postpone_price;
                tv_postpone_pay_price.setText("¥" + postponeMoney);
                break;
            case R.id.cb_postpone_three:
                cb_postpone_three.setChecked(true);
                cb_postpone_one.setChecked(false);
                cb_postpone_two.setChecked(false);
                postponeTime = postpone_time * 3;
                postponeMoney = 3 * postpone_price;
                tv_postpone_pay_price.setText("¥" + postponeMoney);
                break;
            case R.id.rl_alipay:
                cb_postpone_ailpay.setChecked(true);
                cb_postpone_chat.setChecked(false);
                payType = 3;
                break;
            case R.id.cb_postpone_ailpay:
                cb_postpone_ailpay.setChecked(true);
                cb_postpone_chat.setChecked(false);
                payType = 3;
                break;
            case R.id.rl_wechat:
                cb_postpone_ailpay.setChecked(false);
                cb_postpone_chat.setChecked(true);
                payType = 4;
                break;
            case R.id.cb_postpone_chat:
                cb_postpone_ailpay.setChecked(false);
                cb_postpone_chat.setChecked(true);
                payType = 4;
                break;
            case R.id.bt_postpone_sign:
                //网络判断
                if (NetWorkUtils.isConnected(this)) {   //网络已连接
                    // When the user is not logged in, only LoginActivity opens; nothing is sent
                    // and the current selection stays.
                    if (Utils.getIsLogin()) {  //已登录
                        setPostponePay(postponeTime,postponeMoney,payType);  //请求支付接口
                    }else{  // 未登录
                        IntentUtils.startActivity(this, LoginActivity.class);
                    }
                } else {   //网络未连接
                    UIHelper.ToastMessage(this, "网络暂未连接");
                }
                break;

        }
    }


    /**
     * 延期请求
     * @param days
     * @param money
     * @param payment
     */
    private void setPostponePay(int days,float money,final int payment) {
        // This marker is written before the request is sent, so it is stored even if the request
        // fails.
        SPUtils.putData(this,"orderkind","kind","orderPostpone");  //  设置区别操作标记
        dialog.show();
        String token = SPUtils.getToken(context);
        int uid = SPUtils.getUid(context);
        String str;
        // With maxPostPone 0 the query carries only days, money, payment, uid, orderid and setid;
        // otherwise token, classid, courseid and cmid are added. Values are concatenated as is,
        // and money appears in Float string form, such as 59.8.
        if (maxPostPone == 0) {
            str = "https://api.course.example/index.php/index/coursemember/new_applyDelay?" +
                    "days=" + days +
                    "&money=" + money +
                    "&payment=" + payment +
                    "&uid=" + uid +
                    "&orderid=" + orderIdAgain +
                    "&setid=" + setId;
        } else {
            str = "https://api.course.example/index.php/index/coursemember/new_applyDelay?" +
                    "days=" + days +
                    "&money=" + money +
                    "&payment=" + payment +
                    "&uid=" + uid +
                    "&token=" + token +
                    "&orderid=" + orderIdAgain +
                    "&setid=" + setId +
                    "&classid=" + course_class_again +
                    "&courseid=" + courseIdAgain +
                    "&cmid=" + cmIdAgain;

        }

        new BasePostjsonRequest(context, TAG, str, dialog) {
            @Override
            protected void onSuccess(JSONObject jsonObject, Gson gson, int code) {
                // A response code of 1 is treated as a failed order; any other code is treated as
                // success.
                if (code == 1) { //code=1错误
                    UIHelper.ToastMessage(PostponeActivity.this, "生成订单错误");
                } else { //生成订单成功
                    try {
                        // org.json's getString throws JSONException when the key is missing, so a
                        // response without ordersn skips everything below, including payment, via
                        // the catch.
                        if (jsonObject.getString("ordersn") != null) {
                            SPUtils.putData(PostponeActivity.this, "ordersign",
                                    "ordersn", jsonObject.getString("ordersn"));
                        }
                        // For payment 3 this is passed straight to Alipay; for payment 4 it must
                        // be JSON with prepayid, nonceStr, an integer timeStamp and sign.
                        String orderinfo = jsonObject.getString("info"); //获取支付信息
                        // The flag is set as soon as the order exists, before any payment
                        // finishes.
                        SPUtils.setStatusChange(PostponeActivity.this.context, true);               //一级状态改变
                        // payment is the payType captured when submit was pressed, so later taps
                        // on the payment boxes do not change where this response goes.
                        if (payment==3){  //支付宝支付
                            setAlipay(orderinfo);
                        }else if(payment==4){  //微信支付
                            setWeChatPay(orderinfo);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.postjsonRequest();
    }

    /**
     * 支付宝支付
     * @param orderinfo
     */
    public void setAlipay(final String orderinfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(PostponeActivity.this);
                // payV2 runs the Alipay flow on this worker thread; its result map reaches the UI
                // only through mHandler.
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
        // The dialog closes as soon as the thread starts, not when payment ends.
        if (dialog.isShowing()) dialog.dismiss();
    }

    /**
     * 微信支付
     * @param info
     */
    private void setWeChatPay(String info) {
        msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        // When WeChat is not installed, the method returns before finish, so the screen stays
        // open.
        if (!msgApi.isWXAppInstalled()) {
            UIHelper.ToastMessage(this, "您还没有安装微信...");
            return;
        }
        String orderinfo = info; //获取支付信息
        try {
            JSONObject jsonObject = new JSONObject(orderinfo);
            PayReq req = new PayReq();   //调起微信
            req.appId = "YOUR_WECHAT_APP_ID";
            req.partnerId = "YOUR_WECHAT_PARTNER_ID";
            req.prepayId = jsonObject.getString("prepayid");
            req.nonceStr = jsonObject.getString("nonceStr");
            // timeStamp is read as an int and turned back into the string that PayReq expects.
            req.timeStamp = String.valueOf(jsonObject.getInt("timeStamp"));
            req.packageValue = "Sign=WXPay";
            req.sign = jsonObject.getString("sign");
            // Only the request hand-off happens here; the payment outcome is not received by this
            // activity.
            msgApi.sendReq(req);  //调起微信支付
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (dialog.isShowing()) dialog.dismiss();
        // The screen finishes after the hand-off, and also after a JSON parse failure.
        finish();
    }

    /**
     * 支付宝支付结果的处理
     */
    static class MyHandler extends Handler {
        private final WeakReference<PostponeActivity> mActivity;

        public MyHandler(PostponeActivity activity) {
            mActivity = new WeakReference<PostponeActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Null once the activity has been collected; the result is then dropped without any
            // message.
            final PostponeActivity activity = mActivity.get();
            if (activity != null) {
                @SuppressWarnings("unchecked")
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                /**
                 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                 */
                payResult.getResult();// 同步返回需要验证的信息
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                    UIHelper.ToastMessage(activity, "支付成功");
                    // Only status 9000 leaves this screen, opening PayHintActivity with CLEAR_TOP;
                    // 8000 and every failure code only show a toast and keep the user here.
                    SPUtils.setStatusChange(activity, true);
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setClass(activity, PayHintActivity.class);
                    activity.startActivity(intent);
                    activity.finish(); //结束当前页面
                } else {
                    // 判断resultStatus 为非9000则代表可能支付失败
                    // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                    if (TextUtils.equals(resultStatus, "8000")) {
                        UIHelper.ToastMessage(activity, "支付结果确认中...");

                    } else {
                        // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                        if (TextUtils.equals(resultStatus, "6001")) {
                            UIHelper.ToastMessage(activity, "支付取消");
                        } else if (TextUtils.equals(resultStatus, "6002")) {  //网络异常的处理
                            UIHelper.ToastMessage(activity, "网络异常");
                        } else if (TextUtils.equals(resultStatus, "5000")) {
                            UIHelper.ToastMessage(activity, "重复请求");
                        } else {
                            UIHelper.ToastMessage(activity, "支付失败！");
                        }
                    }
                }
            }
        }
    }
}
