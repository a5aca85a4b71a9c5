/*
 * Handles messages that WeChat forwards through the ShareSDK handler activity. A request message
 * relaunches this app's launcher entry. A shown message carrying app-extend data displays its
 * extra info as a toast.
 */
package com.telvevo.wmt.wxapi;

import android.content.Intent;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity {
    //当其他应用通过微信调用本应用时将被回调
    @Override
    public void onGetMessageFromWXReq(WXMediaMessage message){

        if(message != null){
            Intent iLaunchMyself = getPackageManager()
                    .getLaunchIntentForPackage(getPackageName());
            startActivity(iLaunchMyself);
        }

    }
    //接受微信的回调
    @Override
    public void onShowMessageFromWXReq(WXMediaMessage message){
        // Other media types are ignored, since only WXAppExtendObject carries extInfo.
        if(message != null && message.mediaObject != null
                && (message.mediaObject instanceof WXAppExtendObject)){
            WXAppExtendObject obj = (WXAppExtendObject) message.mediaObject;
            Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
        }
    }
}
