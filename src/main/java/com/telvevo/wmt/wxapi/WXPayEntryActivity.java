/*
 * Receives WeChat Pay results. The WeChat API object is created in initView and handed every
 * incoming intent, both the first one and later ones in onNewIntent, and the SDK then calls
 * onResp. A pay response with code 0 shows success, sets the status flag through SPUtils and opens
 * PayHintActivity. Codes -1 and -2 show error and cancel toasts, and any other code shows an
 * unknown-error toast. The activity finishes after every response.
 */
package com.telvevo.wmt.wxapi;

import android.content.Intent;

import com.telvevo.wmt.R;
import com.telvevo.wmt.base.BaseActivity;
import com.telvevo.wmt.ui.activity.PayHintActivity;
import com.telvevo.wmt.utils.SPUtils;
import com.telvevo.wmt.utils.UIHelper;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    private IWXAPI api;
	

	@Override
    protected void initView() {

    	// onNewIntent uses this api, so initView must have run before a new intent arrives.
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Replacing the stored intent keeps getIntent returning the latest one once the activity
		// is reused.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	/**
	 * Requests from WeChat are ignored; only responses are handled.
	 */
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			if(resp.errCode == 0){
                UIHelper.ToastMessage(this,"支付成功");
                SPUtils.setStatusChange(this,true);
                Intent intent = new Intent();
                // If a PayHintActivity already exists in the task, the activities above it are
                // cleared instead of stacking another copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClass(this, PayHintActivity.class);
                startActivity(intent);
            }else if(resp.errCode == -1){
                UIHelper.ToastMessage(this,"支付发生错误！");
            }else if(resp.errCode == -2){
                UIHelper.ToastMessage(this,"支付取消！");
            }else{
                UIHelper.ToastMessage(this,"未知错误！");
            }
		}
		// Finishes for every response, pay or not, so this screen closes once WeChat has answered.
		finish();
	}

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wxpay_entry;
    }

    @Override
    protected void initData() {

    }
}
