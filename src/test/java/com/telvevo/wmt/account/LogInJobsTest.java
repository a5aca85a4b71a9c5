/*
 * Drives the log-in, registration, forgotten-password and country-code screens with taps and typed
 * text, then checks the toasts, the screen in front, stored preferences and, through logIn, what
 * the backend itself holds for the account. Most jobs get a happy-path test and a rules test. Each
 * rules test walks the screen's checks in the order the screen raises them, so each step clears
 * one complaint and exposes the next. SMS codes come from the test backend through smsCode, and
 * Backend.stop shows what a screen does when the server cannot be reached. Process-wide state a
 * test sets, the WeChat test user and the country code, is put back in a finally block.
 */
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
        // meTab starts as a returning user on the me tab, where tapping the log-in prompt text
        // opens the log-in screen.
        meTab();
        tap("请登录");
        type("et_login_name", "demo");
        type("et_login_pass", "123456");
        // iv_ck ticks the agreement box; without it the log-in button only raises the agreement
        // toast, as passwordLogInRules checks.
        tap("iv_ck");
        tap("bt_login");
        waitFor(MainActivity.class);
        assertEquals("小明", text("tv_gologin_me"));
        // The name used to log in is kept under loginTag/logintag, and that stored value is what
        // the log-in screen offers again after log-out.
        assertEquals("demo", SPUtils.getData(context, "loginTag", "logintag", ""));
        // the next log-in screen offers the name again
        tap("tv_gologin_me");
        tap("btn_logout");
        tap("请登录");
        // After log-out the name field is already filled with the stored name, so nothing was
        // typed this time.
        assertEquals("demo", text("et_login_name"));
    }

    @Test
    public void passwordLogInRules() {
        open(LoginActivity.class);
        type("et_login_name", "demo");
        type("et_login_pass", "123456");
        tap("bt_login");
        // Both fields are filled here, so the agreement check comes before any field check.
        assertEquals("请阅读隐私政策和用户服务协议并勾选", toast());
        tap("iv_ck");
        type("et_login_name", "");
        tap("bt_login");
        assertEquals("请输入用户名或手机号", toast());
        // An 11-digit phone number is accepted in the name field as well as a user name.
        type("et_login_name", "13800000001");
        type("et_login_pass", "");
        tap("bt_login");
        assertEquals("请输入密码", toast());
        type("et_login_pass", "654321");
        tap("bt_login");
        // The wrong-password message is the server's answer, so settle lets the request finish
        // before the toast is read.
        settle();
        assertEquals("密码错误", toast());
        // With the backend stopped the right password cannot log in: the login status stays false
        // and the log-in screen stays in front.
        Backend.stop();
        type("et_login_pass", "123456");
        tap("bt_login");
        settle();
        assertFalse(loggedIn());
        assertTrue(device.current() instanceof LoginActivity);
    }

    @Test
    public void smsCodeLogIn() {
        meTab();
        tap("请登录");
        tap("tv_login_quick");
        tap("iv_ck");
        type("et_register_mobile", "13800000002");
        // smsCode taps the send button, waits, takes the code the backend recorded for this number
        // and types it into the code field.
        smsCode("tv_login_security_code", "13800000002", "et_login_auth_code");
        tap("bt_login");
        waitFor(MainActivity.class);
        assertEquals("李四", text("tv_gologin_me"));
        // An SMS log-in stores loginFlag 2; the default of 1 makes a missing entry fail the check.
        assertEquals(2, SPUtils.getData(context, "loginTag", "loginFlag", 1));
    }

    @Test
    public void smsCodeLogInRules() {
        open(LoginActivity.class);
        tap("tv_login_quick");
        tap("iv_ck");
        // With no number typed, asking for a code is refused before any request.
        tap("tv_login_security_code");
        assertEquals("请输入您的手机号", toast());
        // Seven digits fail the format check on both the send button and the log-in button.
        type("et_register_mobile", "1380000");
        tap("tv_login_security_code");
        assertEquals("手机号格式错误", toast());
        tap("bt_login");
        assertEquals("手机号格式错误", toast());
        // Eleven digits starting with 2 pass the length check but hit a separate check with a
        // different message.
        type("et_register_mobile", "23800000002");
        tap("bt_login");
        assertEquals("请输入正确的手机号", toast());
        // the code must be typed, asked for, and the one that was sent
        type("et_register_mobile", "13800000002");
        tap("bt_login");
        assertEquals("请输入您的验证码", toast());
        // A typed code is refused until one has been asked for on this screen.
        type("et_login_auth_code", "123456");
        tap("bt_login");
        assertEquals("请点击获取验证码", toast());
        smsCode("tv_login_security_code", "13800000002", "et_login_auth_code");
        // Appending 9 to the code the backend sent makes it wrong while keeping a code asked for,
        // so the server's rejection is what gets checked.
        type("et_login_auth_code", text("et_login_auth_code") + "9");
        tap("bt_login");
        settle();
        assertEquals("验证码有误", toast());
        assertFalse(loggedIn());
    }

    @Test
    public void thirdPartyLogInThenBindPhone() {
        // Fakes a WeChat authorization for user wx-1; the f given here is the sex that later shows
        // up stored as 2.
        Platform.setTestUser(Wechat.NAME, "wx-1", "微信同学", "http://api.course-app.example/img/wx.png", "f", "wx-token");
        try {
            meTab();
            tap("请登录");
            tap("iv_ck");
            tap("login_wechat");
            // The first WeChat log-in has no bound phone, so it goes to the bind screen and the
            // user is not yet logged in.
            waitFor(NewThreeLoginWithPhoneActivity.class);
            assertFalse(loggedIn());
            type("et_phone", "13900000009");
            smsCode("tv_security_code", "13900000009", "et_auth_code");
            tap("btn_bang");
            waitFor(MainActivity.class);
            assertEquals("微信同学", text("tv_gologin_me"));
            assertEquals("13900000009", user("mobile"));
            assertEquals(2, SPUtils.getData(context, "UserInfo", "sex", 0));
            // the next WeChat log-in finds the bound phone and goes straight in
            tap("tv_gologin_me");
            tap("btn_logout");
            tap("请登录");
            tap("iv_ck");
            tap("login_wechat");
            waitFor(MainActivity.class);
            assertTrue(loggedIn());
            // The three flag in UserInfo marks a session that came through a third-party log-in.
            assertTrue((boolean) SPUtils.getData(context, "UserInfo", "three", false));
            assertEquals("13900000009", user("mobile"));
        } finally {
            // Clears the fake WeChat user so later tests do not log in with it.
            Platform.setTestUser(Wechat.NAME, null, null, null, null, null);
        }
    }

    @Test
    public void thirdPartyLogInRules() {
        open(LoginActivity.class);
        // The agreement check also guards the QQ button, before any authorization is tried.
        tap("login_qq");
        assertEquals("请阅读隐私政策和用户服务协议并勾选", toast());
        tap("iv_ck");
        tap("login_qq");
        // Here the QQ authorization ends in the failure toast and the log-in screen stays.
        waitForToast("授权失败");
        assertTrue(device.current() instanceof LoginActivity);
        // binding: the code must be asked for and typed right
        open(new Intent(context, NewThreeLoginWithPhoneActivity.class).putExtra("openid", 99));
        type("et_phone", "13900000009");
        type("et_auth_code", "123456");
        tap("btn_bang");
        assertEquals("请点击获取验证码", toast());
        smsCode("tv_security_code", "13900000009", "et_auth_code");
        type("et_auth_code", text("et_auth_code") + "9");
        tap("btn_bang");
        assertEquals("验证码有误", toast());
        // A fresh code is asked for after the wrong one, so this bind gets past the code check and
        // reaches the server.
        smsCode("tv_security_code", "13900000009", "et_auth_code");
        tap("btn_bang");
        settle();
        assertEquals("第三方账号不存在", toast());
        assertFalse(loggedIn());
    }

    @Test
    public void registerFromLogIn() throws Exception {
        meTab();
        tap("请登录");
        // On the log-in screen the right header button opens registration.
        tap("tv_common_right");
        waitFor(RegisterActivity.class);
        tap("iv_ck");
        type("et_register_name", "wangwu");
        type("et_register_mobile", "13900000001");
        smsCode("tv_register_security_code", "13900000001", "et_register_security_code");
        type("et_register_pass", "abc123");
        tap("bt_register");
        waitFor(MainActivity.class);
        // The success toast is read only once the main screen is in front.
        assertEquals("注册成功", toast());
        assertEquals("wangwu", user("username"));
        // A new account has no nickname, so the me tab shows the placeholder text.
        assertEquals("未设置昵称", text("tv_gologin_me"));
        // logIn asks the backend directly; a status of 1 means the new name and password are
        // accepted.
        assertTrue(logIn("wangwu", "abc123").contains("\"status\":1"));
    }

    @Test
    public void registerRules() {
        open(RegisterActivity.class);
        // The agreement check comes even before sending a code.
        tap("tv_register_security_code");
        assertEquals("请阅读隐私政策和用户服务协议并勾选", toast());
        tap("iv_ck");
        type("et_register_mobile", "13800000001");
        type("et_register_pass", "abc123");
        type("et_register_security_code", "123456");
        tap("bt_register");
        assertEquals("请点击获取验证码", toast());
        // 13800000001 passes every local check, but the server answers that it is already
        // registered.
        smsCode("tv_register_security_code", "13800000001", "et_register_security_code");
        // Two characters break the 6-20 length rule in the password message.
        type("et_register_pass", "12");
        tap("bt_register");
        assertEquals("请输入正确的密码(提示:6-20 不含特殊字符)", toast());
        type("et_register_pass", "abc123");
        tap("bt_register");
        settle();
        assertEquals("该手机号已注册", toast());
        // another number clears the code asked for the first one
        type("et_register_mobile", "13900000001");
        assertEquals("", text("et_register_security_code"));
        // A code asked for the previous number is refused; the screen wants one asked for the
        // current number.
        type("et_register_security_code", backend.lastSmsCode("13800000001"));
        tap("bt_register");
        assertEquals("请点击获取验证码", toast());
        smsCode("tv_register_security_code", "13900000001", "et_register_security_code");
        // Stopping the backend after the code is sent makes the register request itself fail with
        // the network message.
        Backend.stop();
        tap("bt_register");
        settle();
        assertEquals("请检查当前网络", toast());
        assertFalse(loggedIn());
    }

    @Test
    public void forgottenPassword() {
        open(LoginActivity.class);
        tap("tv_forget_pass");
        waitFor(FindPassActivity.class);
        type("et_find_pass_mobile", "13800000002");
        smsCode("btn_security_code", "13800000002", "et_security_code");
        // On this screen the new-password field reuses the id et_register_pass.
        type("et_register_pass", "newpass1");
        tap("btn_reinstall_pass");
        waitFor(LoginActivity.class);
        assertEquals("密码设置成功", toast());
        type("et_login_name", "lisi");
        type("et_login_pass", "newpass1");
        tap("iv_ck");
        tap("bt_login");
        // until polls the stored login status rather than waiting for a particular screen.
        until("logged in", this::loggedIn);
    }

    @Test
    public void forgottenPasswordRules() {
        open(FindPassActivity.class);
        tap("btn_security_code");
        assertEquals("请输入您的手机号", toast());
        // Seven digits fail the format check before anything is sent.
        type("et_find_pass_mobile", "1390000");
        tap("btn_reinstall_pass");
        assertEquals("手机号格式错误", toast());
        // 13900000005 passes the local checks; the server later answers that it is not registered.
        type("et_find_pass_mobile", "13900000005");
        type("et_security_code", "123456");
        tap("btn_reinstall_pass");
        assertEquals("请点击获取验证码", toast());
        smsCode("btn_security_code", "13900000005", "et_security_code");
        // A space makes the password fail the screen's format check.
        type("et_register_pass", "a b");
        tap("btn_reinstall_pass");
        assertEquals("密码格式有误", toast());
        type("et_register_pass", "newpass1");
        tap("btn_reinstall_pass");
        settle();
        assertEquals("该手机号未注册", toast());
        // After the server's refusal the find-password screen stays in front.
        assertTrue(device.current() instanceof FindPassActivity);
    }

    @Test
    public void countryCodePicker() {
        // The picker writes the static Constants.COUNTRYNUMBER; the finally block puts it back to
        // +86 so other tests start from it.
        try {
            open(LoginActivity.class);
            tap("tv_login_quick");
            tap("tv_city");
            waitFor(CountryActivity.class);
            // The country list is searched by a romanized name and an entry is tapped by its
            // dialing code text.
            type("et_country_search", "xianggang");
            tap("+852");
            waitFor(LoginActivity.class);
            assertEquals("+852", text("tv_city"));
            // outside +86 the number is not held to 11 digits
            type("et_register_mobile", "61234567");
            // With +852 an 8-digit number gets a code, since the 11-digit rule applies only to
            // +86.
            smsCode("tv_login_security_code", "61234567", "et_login_auth_code");
            tap("tv_city");
            // Searching by digits also works, and this time the entry is tapped by its name.
            type("et_country_search", "81");
            tap("日本");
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
        tap("iv_common_back");
        waitFor(MainActivity.class);
        // pageType 2 given to the log-in screen makes back open the main screen on the rb_xuanke
        // tab.
        assertTrue(((android.widget.RadioButton) view("rb_xuanke")).isChecked());
    }
}
