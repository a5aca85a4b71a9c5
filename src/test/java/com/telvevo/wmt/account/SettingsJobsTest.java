/*
 * Covers the settings screen opened from the me tab's right header button: changing the password,
 * sending feedback, requesting account cancellation and logging out. Results are checked through
 * toasts, the screen in front and the backend. passwordIs logs in directly, and feedback and
 * cancellation both read the first form the backend recorded, told apart by type 3 and 4. The
 * rules test walks the password checks one at a time, then the server's answers for a wrong old
 * password and an expired session.
 */
package com.telvevo.wmt.account;

import com.telvevo.wmt.ui.activity.CancellationActivity;
import com.telvevo.wmt.ui.activity.LoginActivity;
import com.telvevo.wmt.ui.activity.MainActivity;
import com.telvevo.wmt.ui.activity.ModifypassActivity;
import com.telvevo.wmt.ui.activity.SettingActivity;
import com.telvevo.wmt.ui.activity.SuggestionActivity;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J12 settings: change password, feedback, cancellation request, log out. */
public class SettingsJobsTest extends AccountCase {

    /**
     * On the me tab the right header button opens settings; signIn has to come first so the screen
     * shows a logged-in user.
     */
    private void settings() throws Exception {
        signIn("demo", "123456");
        meTab();
        tap("tv_common_right");
        waitFor(SettingActivity.class);
    }

    /**
     * A status of 1 in the log-in reply means the backend accepts this password.
     */
    private static boolean passwordIs(String pass) throws Exception {
        return logIn("demo", pass).contains("\"status\":1");
    }

    @Test
    public void changePassword() throws Exception {
        settings();
        tap("rl_modify_pass");
        waitFor(ModifypassActivity.class);
        type("et_yuan_pass", "123456");
        type("et_new_pass", "abc789");
        type("et_new_pass_two", "abc789");
        tap("btn_reinstall_pass");
        waitFor(SettingActivity.class);
        assertEquals("密码修改成功", toast());
        // The new password now logs in at the backend.
        assertTrue(passwordIs("abc789"));
    }

    @Test
    public void changePasswordRules() throws Exception {
        signIn("demo", "123456");
        open(ModifypassActivity.class);
        tap("btn_reinstall_pass");
        assertEquals("请输入您的原密码", toast());
        type("et_yuan_pass", "111111");
        tap("btn_reinstall_pass");
        assertEquals("请输入您的新密码", toast());
        // Two characters break the 6-20 rule before the confirmation field is checked.
        type("et_new_pass", "ab");
        tap("btn_reinstall_pass");
        assertEquals("请输入正确的密码(提示:6-20 不含特殊字符)", toast());
        type("et_new_pass", "abc789");
        tap("btn_reinstall_pass");
        assertEquals("请确认您的新密码", toast());
        type("et_new_pass_two", "abc788");
        tap("btn_reinstall_pass");
        assertEquals("两次密码不一致", toast());
        // a wrong old password (status 0): the screen stays, the password too
        type("et_new_pass_two", "abc789");
        tap("btn_reinstall_pass");
        settle();
        assertTrue(device.current() instanceof ModifypassActivity);
        // After the rejection the old password still works.
        assertTrue(passwordIs("123456"));
        // an expired session (status 2): log in again
        backend.reset();
        // The right old password now reaches the server, but the reset session makes it answer
        // status 2.
        type("et_yuan_pass", "123456");
        tap("btn_reinstall_pass");
        settle();
        assertEquals("请重新登录", toast());
        assertFalse(loggedIn());
    }

    @Test
    public void feedback() throws Exception {
        settings();
        tap("rl_suggestion");
        waitFor(SuggestionActivity.class);
        tap("bt_contact_commit");
        assertEquals("请详细描述遇到的问题，以便班主任老师准确回复", toast());
        // A space and an ampersand in the text check that the content arrives as typed.
        type("et_problem", "视频 卡顿&无声");
        tap("bt_contact_commit");
        assertEquals("填写你的手机或邮箱，以便能顺利收到我们的反馈", toast());
        // Ten digits are neither a valid phone number nor an email.
        type("et_contact_user", "1380000000");
        tap("bt_contact_commit");
        assertEquals("请输入正确的邮箱或手机号", toast());
        type("et_contact_user", "13800000001");
        // Choosing this category is what sends type 3.
        tap("应用问题");
        tap("bt_contact_commit");
        waitFor(SettingActivity.class);
        assertEquals("提交成功", toast());
        Map<String, String> sent = backend.feedback().get(0);
        // uid 1 is the signed-in demo account, as the message-detail URL also shows.
        assertEquals("1", sent.get("uid"));
        assertEquals("3", sent.get("type"));
        assertEquals("视频 卡顿&无声", sent.get("content"));
        assertEquals("13800000001", sent.get("contacts"));
    }

    @Test
    public void cancellationRequest() throws Exception {
        settings();
        tap("rl_cancellation");
        waitFor(CancellationActivity.class);
        // One tap sends the request; the content is fixed and the type is 4, in the same feedback
        // list.
        tap("tv_sq_zx");
        waitFor(SettingActivity.class);
        assertEquals("提交成功", toast());
        Map<String, String> sent = backend.feedback().get(0);
        assertEquals("1", sent.get("uid"));
        assertEquals("4", sent.get("type"));
        assertEquals("申请账号注销", sent.get("content"));
    }

    @Test
    public void logOut() throws Exception {
        settings();
        tap("btn_logout");
        waitFor(MainActivity.class);
        assertEquals("已退出登录", toast());
        assertFalse(loggedIn());
        assertEquals("请登录", text("tv_gologin_me"));
        tap("tv_common_right");
        // Logged out, the settings screen hides the log-out button.
        assertFalse(view("btn_logout").isShown());
        // Without a session, the change-password row leads to the log-in screen.
        tap("rl_modify_pass");
        waitFor(LoginActivity.class);
    }
}
