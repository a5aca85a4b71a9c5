/*
 * Stand-in for ShareSDK's WechatHandlerActivity: the activity WeChat opens to hand this app a
 * message; subclasses override the two handlers. It reads WeChat's intent with the WeChat SDK
 * (a GetMessageFromWX or ShowMessageFromWX request), hands it to the handler and closes.
 */
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WechatHandlerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq req) {
                if (req instanceof GetMessageFromWX.Req) {
                    onGetMessageFromWXReq(new WXMediaMessage());
                } else if (req instanceof ShowMessageFromWX.Req) {
                    onShowMessageFromWXReq(message(((ShowMessageFromWX.Req) req).message));
                }
            }

            @Override
            public void onResp(BaseResp resp) {
            }
        });
        finish();
    }

    private static WXMediaMessage message(com.tencent.mm.opensdk.modelmsg.WXMediaMessage from) {
        if (from == null) return null;
        WXMediaMessage to = new WXMediaMessage();
        if (from.mediaObject instanceof com.tencent.mm.opensdk.modelmsg.WXAppExtendObject) {
            WXAppExtendObject app = new WXAppExtendObject();
            app.extInfo = ((com.tencent.mm.opensdk.modelmsg.WXAppExtendObject) from.mediaObject).extInfo;
            to.mediaObject = app;
        }
        return to;
    }

    /** WeChat asks this app for a message (the user picked the app inside WeChat). */
    public void onGetMessageFromWXReq(WXMediaMessage message) {
    }

    /** WeChat asks this app to show a message (the user tapped this app's message in WeChat). */
    public void onShowMessageFromWXReq(WXMediaMessage message) {
    }
}
