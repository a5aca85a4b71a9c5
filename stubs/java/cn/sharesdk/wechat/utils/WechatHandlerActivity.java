/*
 * Stand-in for ShareSDK's WechatHandlerActivity: the activity WeChat opens to hand this app a
 * message; subclasses override the two handlers. No WeChat app runs here to send one, so it
 * closes as soon as it is opened.
 */
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }

    /** WeChat asks this app for a message (the user picked the app inside WeChat). */
    public void onGetMessageFromWXReq(WXMediaMessage message) {
    }

    /** WeChat asks this app to show a message (the user tapped this app's message in WeChat). */
    public void onShowMessageFromWXReq(WXMediaMessage message) {
    }
}
