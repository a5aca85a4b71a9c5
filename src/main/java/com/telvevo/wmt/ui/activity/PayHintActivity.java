/*
 * Shows the result page after a payment. initView binds the buttons and text views and registers
 * the activity as their click listener. setData depends on those views, so initView must have run
 * before initData. When online, initData reads a stored order kind to pick the texts, posts the
 * stored order number to the payment result endpoint and toasts the returned message. Clicks close
 * the page, open webkfActivity when online, or call CommTelShare.setTel.
 */
package com.telvevo.wmt.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telvevo.wmt.R;
import com.telvevo.wmt.base.BaseActivity;
import com.telvevo.wmt.ui.webkf.webkfActivity;
import com.telvevo.wmt.utils.CommTelShare;
import com.telvevo.wmt.utils.IntentUtils;
import com.telvevo.wmt.utils.NetWorkUtils;
import com.telvevo.wmt.utils.SPUtils;
import com.telvevo.wmt.utils.UIHelper;
import com.telvevo.wmt.utils.volley.BasePostjsonRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付成功通知页面
 */
public class PayHintActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_screen_exit;
    private Button bt_screen_im_udesk;
    private Button bt_screen_call_phone;
    private TextView tv_screen_title;
    private TextView tv_screen_two;
    private TextView tv_succees_creen_one;
    private TextView tv_succees_creen_two;
    public static final String TAG = "PayHintActivity";
    @Override
    protected void initData() {
        // When offline, no request is made and the dialog is not opened; only a toast appears.
        if (NetWorkUtils.isConnected(this)){
            setData();
            }else {
            UIHelper.ToastMessage(this, "网络暂未连接");
        }
    }

    private void setData() {
        dialog.show();
        //获取标志kind
        String kind = (String) SPUtils.getData(this, "orderkind", "kind", "");
        //判断跳过来的类型是报名还是延期
        if (kind.equals("applyorder")) {
            tv_screen_title.setText("支付成功！");
            tv_screen_two.setText("联系班主任尽快开课吧～");
            // Only a sign-up payment shows the call button and the two extra lines; a postponement
            // hides them.
            bt_screen_call_phone.setVisibility(View.VISIBLE);
            tv_succees_creen_one.setVisibility(View.VISIBLE);
            tv_succees_creen_two.setVisibility(View.VISIBLE);

        } else if (kind.equals("orderPostpone")) {
            tv_screen_title.setText("延期成功！");
            tv_screen_two.setText("学习中心的到期时间已更新～");
            bt_screen_call_phone.setVisibility(View.GONE);
            tv_succees_creen_one.setVisibility(View.GONE);
            tv_succees_creen_two.setVisibility(View.GONE);
        }
        //获取订单号
        String ordersn = (String) SPUtils.getData(this, "ordersign", "ordersn", "");
        // The order number is appended without URL encoding; if none is stored, the request still
        // goes out with an empty out_trade_no.
        String url = "https://api.sample.example/index.php/index/order/weipayResult?out_trade_no="+ordersn ;
        new BasePostjsonRequest(context,"PayHintActivity", url, dialog) {
            @Override
            protected void onSuccess(JSONObject j_object, Gson gson, int code) {
                try {
                    UIHelper.ToastMessage(PayHintActivity.this, j_object.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.postjsonRequest();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_hint;
    }

    @Override
    protected void initView() {
        iv_screen_exit = (ImageView) findViewById(R.id.iv_screen_exit);
        bt_screen_im_udesk = (Button) findViewById(R.id.bt_screen_im_udesk);
        bt_screen_call_phone = (Button) findViewById(R.id.bt_screen_call_phone);
        tv_screen_title = (TextView) findViewById(R.id.tv_screen_title);
        tv_screen_two = (TextView) findViewById(R.id.tv_screen_two);
        tv_succees_creen_one = (TextView) findViewById(R.id.tv_succees_creen_one);
        tv_succees_creen_two = (TextView) findViewById(R.id.tv_succees_creen_two);
        iv_screen_exit.setOnClickListener(this);
        bt_screen_im_udesk.setOnClickListener(this);
        bt_screen_call_phone.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_screen_exit:
                finish();
                break;
            case R.id.bt_screen_im_udesk:
                /*监测网络*/
                if (NetWorkUtils.isConnected(this)){
                    IntentUtils.startActivity(context, webkfActivity.class);
                }else {
                    UIHelper.ToastMessage(this, "网络暂未连接");
                }
                break;
            case R.id.bt_screen_call_phone:
                CommTelShare.setTel(this);
                break;
        }
    }
}
