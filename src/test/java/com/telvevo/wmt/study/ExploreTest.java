package com.telvevo.wmt.study;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telvevo.wmt.AppCase;
import com.telvevo.wmt.ui.activity.StudyActivity;
import com.telvevo.wmt.utils.SPUtils;

import org.junit.Test;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class ExploreTest extends AppCase {

    JsonObject api(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.backend.example/index.php/index/" + path).openConnection();
        c.setRequestMethod("POST");
        try (InputStream in = c.getInputStream()) {
            return new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    int orderId;

    void buy(int setid) throws Exception {
        JsonObject r = api("coursemember/add?setid=" + setid + "&uid=" + SPUtils.getUid(context) + "&token=" + SPUtils.getToken(context));
        backend.markPaid(r.getAsJsonObject("info").get("ordersn").getAsString());
        orderId = r.getAsJsonObject("info").get("order_id").getAsInt();
    }

    @Test
    public void explore2() throws Exception {
        returningUser();
        signIn("demo", "123456");
        buy(2);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        com.telvevo.wmt.utils.SDKinitUtils.initSdk(device.app());
        device.waitMs(300);
        System.out.println("=== dir " + com.easefun.polyvsdk.PolyvSDKClient.getInstance().getDownloadDir());
        System.out.println("=== open " + api("Study/open_class?uid=1&orderid=" + orderId + "&setid=103&classid=1004"));
        open(StudyActivity.class);
        device.waitMs(1000);
        device.tap("日语N2冲刺班");
        device.waitMs(1000);
        System.out.println("=== classopen " + top());
        device.tap("冲刺一班");
        device.waitMs(500);
        if (device.permissionRequest() != null) device.answerPermissions(true);
        device.waitMs(1000);
        device.tap("circleProgressBar");
        device.waitMs(300);
        System.out.println("=== dl dialog " + top());
        device.tap("确定");
        device.tap("circleProgressBar");
        device.waitMs(100);
        System.out.println("=== dl paused " + toast() + new com.telvevo.wmt.polyvsdk.PolyvDBservice(context).getDownloadFiles());
        device.tap("iv_class_menu");
        device.tap("下载中心");
        long t = System.currentTimeMillis();
        device.waitMs(500);
        System.out.println("=== centre " + (System.currentTimeMillis() - t) + " " + toast() + top());
        t = System.currentTimeMillis();
        device.tap("circularButton");
        System.out.println("=== resumed " + (System.currentTimeMillis() - t) + " " + toast() + new com.telvevo.wmt.polyvsdk.PolyvDBservice(context).getDownloadFiles());
        device.waitMs(2000);
        System.out.println("=== done " + toast() + new com.telvevo.wmt.polyvsdk.PolyvDBservice(context).getDownloadFiles());
        device.tap("circularButton");
        System.out.println("=== tap done " + toast() + new com.telvevo.wmt.polyvsdk.PolyvDBservice(context).getDownloadFiles());
    }

    @Test
    public void explore() throws Exception {
        returningUser();
        signIn("demo", "123456");
        buy(1);
        buy(2);
        open(StudyActivity.class);
        device.waitMs(1500);
        System.out.println("=== study\n" + device.screen());
        device.tap("日语零基础入门");
        device.waitMs(1500);
        System.out.println("=== after tap\n" + device.screen());
        device.type("et_name", "张三");
        device.type("et_name_two", "张三");
        device.type("et_people_number", "110101199001011234");
        device.tap("btn_sumbit");
        device.waitMs(1500);
        System.out.println("=== after sign " + toast() + "\n" + device.screen());
        System.out.println("contract file: " + new java.io.File(com.telvevo.wmt.audioPlay.utils.Constants.CONTRACT_PATH + "1_1.jpg").exists());
        device.tap("btn_open");
        device.waitMs(1500);
        System.out.println("=== after open " + toast() + "\n" + device.screen());
        device.tap("晚间班 · 李老师");
        device.tap("btn_sure");
        device.waitMs(1500);
        System.out.println("=== after sure " + toast() + "\n" + device.screen());
        device.tap("晚间班 · 李老师");
        device.waitMs(500);
        System.out.println("=== perm " + device.permissionRequest());
        if (device.permissionRequest() != null) device.answerPermissions(true);
        device.waitMs(1500);
        System.out.println("=== player " + toast() + "\n" + top());
        device.tap("平假名");
        device.waitMs(1000);
        System.out.println("=== playing " + toast() + "\n" + top());
        device.tap("确定");
        device.waitMs(1000);
        System.out.println("=== ad? " + vv().isPlaying() + " " + vv().getDuration());
        device.waitMs(3000);
        System.out.println("=== after ad " + vv().isPlaying() + " pos " + vv().getCurrentPosition() + " " + toast() + "\n" + top());
        device.tap("tv_polyv_controller_screen");
        System.out.println("=== land " + top());
        device.tap("tv_polyv_controller_catalog");
        System.out.println("=== catalog " + top());
        device.tap("片假名");
        device.waitMs(4500);
        System.out.println("=== played 2 " + vv().isPlaying() + " " + toast() + "\n" + top());
        device.tap("平假名");
        device.waitMs(500);
        System.out.println("=== catalogue " + api("Order/detailStudy?classid=1002&uid=1&token=" + SPUtils.getToken(context)));
        device.tap("tv_polyv_controller_finish");
        device.waitMs(500);
        System.out.println("=== finish " + top());
        System.out.println("=== catalogue " + api("Order/detailStudy?classid=1002&uid=1&token=" + SPUtils.getToken(context)));
    }

    com.easefun.polyvsdk.video.PolyvVideoView vv() {
        return (com.easefun.polyvsdk.video.PolyvVideoView) device.current().findViewById(com.telvevo.wmt.R.id.polyv_video_view);
    }

    String top() {
        StringBuilder b = new StringBuilder();
        for (String part : device.screen().split("pop-up:")) if (!part.contains("#lv_study") && !part.contains("#activity_class_open")) b.append("pop-up:").append(part);
        return b.toString();
    }
}
