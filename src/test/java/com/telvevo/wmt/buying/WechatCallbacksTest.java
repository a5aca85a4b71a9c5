/*
 * Hands WXPayEntryActivity and WXEntryActivity the objects the WeChat SDK would deliver, one at a
 * time through fromWechat. It checks the toast each shows and the screen the app returns to.
 */
package com.telvevo.wmt.buying;

import com.telvevo.wmt.ui.activity.MainActivity;
import com.telvevo.wmt.ui.activity.StartActivity;
import com.telvevo.wmt.utils.SPUtils;
import com.telvevo.wmt.wxapi.WXEntryActivity;
import com.telvevo.wmt.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** J37: what WeChat hands the app: pay results (WXPayEntryActivity) and messages (WXEntryActivity). */
public class WechatCallbacksTest extends BuyCase {

    @Test
    public void payResultsOtherThanPaid() throws Exception {
        demoOnMain();
        // Each row pairs a WeChat errCode with the toast it must raise; after each one the entry
        // page closes back to MainActivity.
        String[][] cases = {{"-1", "支付发生错误！"}, {"-2", "支付取消！"}, {"-3", "未知错误！"}};
        for (String[] c : cases) {
            PayResp resp = new PayResp();
            resp.errCode = Integer.parseInt(c[0]);
            fromWechat(WXPayEntryActivity.class, resp);
            waitForToast(c[1]);
            waitFor(MainActivity.class);
        }
        // None of these failures may set the status-change flag that a successful payment sets.
        assertFalse(SPUtils.getStatusChange(context));
        // an answer that is no pay result only closes the page
        ShadowToast.reset();
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.errCode = 0;
        fromWechat(WXPayEntryActivity.class, auth);
        waitFor(MainActivity.class);
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void messagesFromWechat() throws Exception {
        demoOnMain();
        ShowMessageFromWX.Req show = new ShowMessageFromWX.Req();
        // An app-extend message shows its extInfo, the constructor's first argument, as a toast.
        show.message = new WXMediaMessage(new WXAppExtendObject("第3课：敬语", (String) null));
        fromWechat(WXEntryActivity.class, show);
        waitForToast("第3课：敬语");
        waitFor(MainActivity.class);

        ShadowToast.reset();
        // A plain text message shows no toast at all.
        show.message = new WXMediaMessage(new WXTextObject("你好"));
        fromWechat(WXEntryActivity.class, show);
        waitFor(MainActivity.class);
        assertEquals(0, ShadowToast.shownToastCount());

        // A GetMessageFromWX request opens the start screen instead of returning to main.
        fromWechat(WXEntryActivity.class, new GetMessageFromWX.Req());
        waitFor(StartActivity.class);
    }
}
