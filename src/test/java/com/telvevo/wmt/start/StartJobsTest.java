package com.telvevo.wmt.start;

import com.telvevo.wmt.AppCase;
import com.telvevo.wmt.ui.activity.MainActivity;
import com.telvevo.wmt.ui.activity.StartActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartJobsTest extends AppCase {

    @Test
    public void firstLaunchAgreementGuideAdThenMain() {
        open(StartActivity.class);
        waitForText("隐私政策及服务协议概要");
        device.tap("同意");
        assertEquals(1, (int) (Integer) com.telvevo.wmt.utils.SPUtils.getData(context, "isagree", 0));
        device.waitMs(2100);
        device.tap("vp_start/2");
        device.answerPermissions(true);
        assertTrue(device.screen(), device.waitUntil(() -> device.current() instanceof MainActivity, 8000));
        waitForText("日语零基础入门");
    }
}
