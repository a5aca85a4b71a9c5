package com.telvevo.wmt.buying;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.alipay.sdk.app.PayTask;
import com.telvevo.wmt.AppCase;
import com.telvevo.wmt.ui.activity.MainActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.After;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the buying tests share: demo on the main screen, orders made for set-up, WeChat on the device. */
abstract class BuyCase extends AppCase {

    @After
    public void unpaid() {
        // Reset the pay stub after every test, so a paying test does not make the next one pay.
        PayTask.setTestPaid(false);
    }

    /** demo (uid 1) signed in, on the main screen. */
    MainActivity demoOnMain() throws Exception {
        MainActivity main = main("demo", 1);
        waitForText("日语零基础入门");
        return main;
    }

    /** The screen's text without the windows after the current activity's own. */
    String here() {
        // (?s) lets . cross lines, so everything from the first "\npop-up:" on is cut:
        // "A\npop-up:\nB" gives "A".
        return device.screen().replaceAll("(?s)\npop-up:.*", "");
    }

    /** WeChat's public signing certificate: the WeChat SDK talks only to an app signed with it. */
    private static final String WECHAT_CERT = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";

    /** A WeChat app on the device, as the WeChat SDK looks for it (signature, pay entry). */
    void wechatInstalled() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Signature takes the certificate as this hex text.
        wechat.signatures = new Signature[]{new Signature(WECHAT_CERT)};
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = wechat.packageName;
        wechat.applicationInfo.metaData = new Bundle();
        // The SDK reads the pay entry class from this metadata key of the WeChat package.
        wechat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayUI");
        // Installed into the test device's package manager, where the SDK looks it up.
        shadowOf(context.getPackageManager()).installPackage(wechat);
    }

    /** WeChat hands the app a request or a response: through the SDK's own channel, to the activity. */
    void fromWechat(Class<? extends Activity> target, Object message) {
        Bundle bundle = new Bundle();
        // Requests and responses both go into the bundle with their own toBundle.
        if (message instanceof BaseResp) ((BaseResp) message).toBundle(bundle);
        else ((BaseReq) message).toBundle(bundle);
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = context.getPackageName();
        args.targetClassName = target.getName();
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.bundle = bundle;
        // False means nothing was delivered; sync then runs the target activity.
        assertTrue(MMessageActV2.send(context, args));
        device.sync();
    }
}
