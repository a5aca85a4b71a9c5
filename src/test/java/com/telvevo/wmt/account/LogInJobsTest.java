package com.telvevo.wmt.account;

import android.content.Intent;

import com.telvevo.wmt.host.Backend;
import com.telvevo.wmt.ui.Tools.Constants;
import com.telvevo.wmt.ui.activity.CountryActivity;
import com.telvevo.wmt.ui.activity.FindPassActivity;
import com.telvevo.wmt.ui.activity.LoginActivity;
import com.telvevo.wmt.ui.activity.MainActivity;
import com.telvevo.wmt.ui.activity.NewThreeLoginWithPhoneActivity;
import com.telvevo.wmt.ui.activity.RegisterActivity;
import com.telvevo.wmt.utils.MD5Utils;
import com.telvevo.wmt.utils.SPUtils;

import org.junit.Test;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.friends.Wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J5 register, J6 password log-in, J7 SMS log-in, J8 third-party log-in, J9 forgotten password, J10 country code. */
public class LogInJobsTest extends AccountCase {

    @Test
    public void passwordLogInFromMeTab() {
        meTab();
        device.tap("请登录");
        typeIn("et_login_name", "demo");
        typeIn("et_login_pass", "123456");
        tapIn("iv_ck");
        tapIn("bt_login");
        waitFor(MainActivity.class);
        assertEquals("小明", text("tv_gologin_me"));
        assertEquals("demo", SPUtils.getData(context, "loginTag", "logintag", ""));
        // the next log-in screen offers the name again
        device.tap("tv_gologin_me");
        device.tap("btn_logout");
        device.tap("请登录");
        assertEquals("demo", text("et_login_name"));
    }

    @Test
    public void passwordLogInRules() {
        open(LoginActivity.class);
        typeIn("et_login_name", "demo");
        typeIn("et_login_pass", "123456");
        tapIn("bt_login");
        assertEquals("请阅读隐私政策和用户服务协议并勾选", toast());
        tapIn("iv_ck");
        typeIn("et_login_name", "");
        tapIn("bt_login");
        assertEquals("请输入用户名或手机号", toast());
        typeIn("et_login_name", "13800000001");
        typeIn("et_login_pass", "");
        tapIn("bt_login");
        assertEquals("请输入密码", toast());
        typeIn("et_login_pass", "654321");
        tapIn("bt_login");
        settle();
        assertEquals("密码错误", toast());
        Backend.stop();
        try {
            typeIn("et_login_pass", "123456");
            tapIn("bt_login");
            settle();
            assertFalse(loggedIn());
            assertTrue(device.current() instanceof LoginActivity);
        } finally {
            backend = Backend.start();
        }
    }

    @Test
    public void smsCodeLogIn() {
        meTab();
        device.tap("请登录");
        tapIn("tv_login_quick");
        tapIn("iv_ck");
        typeIn("et_register_mobile", "13800000002");
        smsCode("tv_login_security_code", "13800000002", "et_login_auth_code");
        tapIn("bt_login");
        waitFor(MainActivity.class);
        assertEquals("李四", text("tv_gologin_me"));
        assertEquals(2, SPUtils.getData(context, "loginTag", "loginFlag", 1));
    }

    @Test
    public void smsCodeLogInRules() {
        open(LoginActivity.class);
        tapIn("tv_login_quick");
        tapIn("iv_ck");
        tapIn("tv_login_security_code");
        assertEquals("请输入您的手机号", toast());
        typeIn("et_register_mobile", "1380000");
        tapIn("tv_login_security_code");
        assertEquals("手机号格式错误", toast());
        tapIn("bt_login");
        assertEquals("手机号格式错误", toast());
        typeIn("et_register_mobile", "23800000002");
        tapIn("bt_login");
        assertEquals("请输入正确的手机号", toast());
        // no code asked for: the backend refuses (status 0) and the screen shows why
        typeIn("et_register_mobile", "13800000002");
        tapIn("bt_login");
        settle();
        assertEquals("请先获取验证码", toast());
        assertFalse(loggedIn());
    }

    @Test
    public void thirdPartyLogInThenBindPhone() {
        Platform.setTestUser(Wechat.NAME, "wx-1", "微信同学", "http://api.course-app.example/img/wx.png", "f", "wx-token");
        try {
            meTab();
            device.tap("请登录");
            tapIn("iv_ck");
            tapIn("login_wechat");
            waitFor(NewThreeLoginWithPhoneActivity.class);
            assertFalse(loggedIn());
            typeIn("et_phone", "13900000009");
            smsCode("tv_security_code", "13900000009", "et_auth_code");
            tapIn("btn_bang");
            waitFor(MainActivity.class);
            assertEquals("微信同学", text("tv_gologin_me"));
            assertEquals("13900000009", user("mobile"));
            assertEquals(2, SPUtils.getData(context, "UserInfo", "sex", 0));
            // the next WeChat log-in finds the bound phone and goes straight in
            device.tap("tv_gologin_me");
            device.tap("btn_logout");
            device.tap("请登录");
            tapIn("iv_ck");
            tapIn("login_wechat");
            waitFor(MainActivity.class);
            assertTrue(loggedIn());
            assertTrue((boolean) SPUtils.getData(context, "UserInfo", "three", false));
            assertEquals("13900000009", user("mobile"));
        } finally {
            Platform.setTestUser(Wechat.NAME, null, null, null, null, null);
        }
    }

    @Test
    public void thirdPartyLogInRules() {
        open(LoginActivity.class);
        tapIn("login_qq");
        assertEquals("请阅读隐私政策和用户服务协议并勾选", toast());
        tapIn("iv_ck");
        tapIn("login_qq");
        waitForToast("授权失败");
        assertTrue(device.current() instanceof LoginActivity);
        // binding: the code must be asked for and typed right
        open(new Intent(context, NewThreeLoginWithPhoneActivity.class).putExtra("openid", 99));
        typeIn("et_phone", "13900000009");
        typeIn("et_auth_code", "123456");
        tapIn("btn_bang");
        assertEquals("请点击获取验证码", toast());
        smsCode("tv_security_code", "13900000009", "et_auth_code");
        typeIn("et_auth_code", text("et_auth_code") + "9");
        tapIn("btn_bang");
        assertEquals("验证码有误", toast());
        smsCode("tv_security_code", "13900000009", "et_auth_code");
        tapIn("btn_bang");
        settle();
        assertEquals("第三方账号不存在", toast());
        assertFalse(loggedIn());
    }

    @Test
    public void registerFromLogIn() throws Exception {
        meTab();
        device.tap("请登录");
        tapIn("tv_common_right");
        waitFor(RegisterActivity.class);
        tapIn("iv_ck");
        typeIn("et_register_name", "wangwu");
        typeIn("et_register_mobile", "13900000001");
        smsCode("tv_register_security_code", "13900000001", "et_register_security_code");
        typeIn("et_register_pass", "abc123");
        tapIn("bt_register");
        waitFor(MainActivity.class);
        assertEquals("注册成功", toast());
        assertEquals("wangwu", user("username"));
        assertEquals("未设置昵称", text("tv_gologin_me"));
        assertTrue(get("user/newlogin?username=wangwu&password=" + MD5Utils.getMd5Value("abc123")).contains("\"status\":1"));
    }

    @Test
    public void registerRules() {
        open(RegisterActivity.class);
        tapIn("tv_register_security_code");
        assertEquals("请阅读隐私政策和用户服务协议并勾选", toast());
        tapIn("iv_ck");
        typeIn("et_register_mobile", "13800000001");
        typeIn("et_register_pass", "abc123");
        typeIn("et_register_security_code", "123456");
        tapIn("bt_register");
        assertEquals("请点击获取验证码", toast());
        smsCode("tv_register_security_code", "13800000001", "et_register_security_code");
        typeIn("et_register_pass", "12");
        tapIn("bt_register");
        assertEquals("请输入正确的密码(提示:6-20 不含特殊字符)", toast());
        typeIn("et_register_pass", "abc123");
        tapIn("bt_register");
        settle();
        assertEquals("该手机号已注册", toast());
        // another number clears the code asked for the first one
        typeIn("et_register_mobile", "13900000001");
        assertEquals("", text("et_register_security_code"));
        typeIn("et_register_security_code", backend.lastSmsCode("13800000001"));
        tapIn("bt_register");
        assertEquals("请点击获取验证码", toast());
        smsCode("tv_register_security_code", "13900000001", "et_register_security_code");
        Backend.stop();
        try {
            tapIn("bt_register");
            settle();
            assertEquals("请检查当前网络", toast());
            assertFalse(loggedIn());
        } finally {
            backend = Backend.start();
        }
    }

    @Test
    public void forgottenPassword() {
        open(LoginActivity.class);
        tapIn("tv_forget_pass");
        waitFor(FindPassActivity.class);
        typeIn("et_find_pass_mobile", "13800000002");
        smsCode("btn_security_code", "13800000002", "et_security_code");
        typeIn("et_register_pass", "newpass1");
        tapIn("btn_reinstall_pass");
        waitFor(LoginActivity.class);
        assertEquals("密码设置成功", toast());
        typeIn("et_login_name", "lisi");
        typeIn("et_login_pass", "newpass1");
        tapIn("iv_ck");
        tapIn("bt_login");
        assertTrue(device.waitUntil(this::loggedIn, 5000));
    }

    @Test
    public void forgottenPasswordRules() {
        open(FindPassActivity.class);
        tapIn("btn_security_code");
        assertEquals("请输入您的手机号", toast());
        typeIn("et_find_pass_mobile", "1390000");
        tapIn("btn_reinstall_pass");
        assertEquals("手机号格式错误", toast());
        typeIn("et_find_pass_mobile", "13900000005");
        typeIn("et_security_code", "123456");
        tapIn("btn_reinstall_pass");
        assertEquals("请点击获取验证码", toast());
        smsCode("btn_security_code", "13900000005", "et_security_code");
        typeIn("et_register_pass", "a b");
        tapIn("btn_reinstall_pass");
        assertEquals("密码格式有误", toast());
        typeIn("et_register_pass", "newpass1");
        tapIn("btn_reinstall_pass");
        settle();
        assertEquals("该手机号未注册", toast());
        assertTrue(device.current() instanceof FindPassActivity);
    }

    @Test
    public void countryCodePicker() {
        try {
            open(LoginActivity.class);
            tapIn("tv_login_quick");
            tapIn("tv_city");
            waitFor(CountryActivity.class);
            typeIn("et_country_search", "xianggang");
            device.tap("+852");
            waitFor(LoginActivity.class);
            assertEquals("+852", text("tv_city"));
            // outside +86 the number is not held to 11 digits
            typeIn("et_register_mobile", "61234567");
            smsCode("tv_login_security_code", "61234567", "et_login_auth_code");
            tapIn("tv_city");
            typeIn("et_country_search", "81");
            device.tap("日本");
            waitFor(LoginActivity.class);
            assertEquals("+81", text("tv_city"));
        } finally {
            Constants.COUNTRYNUMBER = "+86";
        }
    }

    /** LoginActivity's back hands a pageType it was given on to the main screen. */
    @Test
    public void backFromLogInOpensTheTabItWasGiven() {
        returningUser();
        open(new Intent(context, LoginActivity.class).putExtra("pageType", "2"));
        tapIn("iv_common_back");
        waitFor(MainActivity.class);
        assertTrue(((android.widget.RadioButton) view("rb_xuanke")).isChecked());
    }
}
