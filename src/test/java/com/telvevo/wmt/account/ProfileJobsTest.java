/*
 * Exercises the personal-data screen: changing nickname and sex, an avatar picked or shot, cropped
 * and uploaded, and binding a phone or email, each checked on screen and in the account that logIn
 * returns from the backend. profile signs in a given account and opens the screen from the me
 * tab's avatar; the account chosen sets the starting state, since one has everything bound and
 * others lack a phone or email. Failures come from stopping the backend, or from resetting it so
 * the session has expired. The avatar test plays the gallery, camera and crop apps by answering
 * the intents the screen sends out.
 */
package com.telvevo.wmt.account;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.telvevo.wmt.host.Backend;
import com.telvevo.wmt.ui.activity.ChangeNickNameActivity;
import com.telvevo.wmt.ui.activity.EmailBangActivity;
import com.telvevo.wmt.ui.activity.LoginActivity;
import com.telvevo.wmt.ui.activity.NewThreeLoginWithPhoneActivity;
import com.telvevo.wmt.ui.activity.PersionalDataActivity;
import com.telvevo.wmt.utils.SPUtils;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J11 profile: nickname, sex, avatar, phone and email binding. */
public class ProfileJobsTest extends AccountCase {

    /**
     * The session must exist before meTab opens the main screen; the avatar on the me tab then
     * opens the profile.
     */
    private void profile(String user, String pass) throws Exception {
        signIn(user, pass);
        meTab();
        tap("circleimageview");
        waitFor(PersionalDataActivity.class);
    }

    @Test
    public void nicknameAndSex() throws Exception {
        profile("demo", "123456");
        // This account starts with a nickname, a sex and both phone and email bound.
        assertEquals("小明", text("tv_show_nickname"));
        assertEquals("男", text("tv_show_sex"));
        assertEquals("已绑定", text("tv_show_bangphone"));
        assertEquals("已绑定", text("tv_show_bangemail"));
        tap("rl_nickname");
        waitFor(ChangeNickNameActivity.class);
        // A space and an ampersand in the name check that it reaches the backend unchanged, read
        // back through logIn.
        type("et_person", "小明 A&B");
        tap("btn_save");
        waitFor(PersionalDataActivity.class);
        assertEquals("修改成功", toast());
        assertEquals("小明 A&B", text("tv_show_nickname"));
        assertTrue(logIn("demo", "123456").contains("\"nickname\":\"小明 A&B\""));
        tap("rl_sex");
        // The sex is picked from the dialog by its text, and the label changes at once.
        tap("女");
        assertEquals("女", text("tv_show_sex"));
        // until keeps calling logIn until the backend reports sex 2 for the choice just made.
        until("sex saved", () -> logIn("demo", "123456").contains("\"sex\":2"));
    }

    @Test
    public void nicknameRules() throws Exception {
        signIn("demo", "123456");
        open(ChangeNickNameActivity.class);
        // Saving with an empty field is refused with the can't-be-empty toast.
        tap("btn_save");
        assertEquals("昵称不能为空！", toast());
        // a request that fails keeps the old name
        Backend.stop();
        type("et_person", "新名字");
        tap("btn_save");
        waitForToast("请检查当前网络");
        // The stored nickname keeps the old value after the failed save.
        assertEquals("小明", SPUtils.getData(context, "UserInfo", "nickname", ""));
        // The restarted backend is assigned to the field, so the later backend.reset and logIn
        // calls use it.
        backend = Backend.start();
        // an expired session (status 2): log in again
        backend.reset();
        type("et_person", "新名字");
        tap("btn_save");
        waitForToast("请重新登录");
        // The session is dropped but the nickname screen stays in front.
        assertFalse(loggedIn());
        assertTrue(device.current() instanceof ChangeNickNameActivity);
        // The server still holds the old nickname.
        assertTrue(logIn("demo", "123456").contains("\"nickname\":\"小明\""));
        // logged out, a row of the profile leads to the log-in
        open(PersionalDataActivity.class);
        // Logged out, tapping a profile row opens the log-in screen instead of the editor.
        tap("rl_sex");
        waitFor(LoginActivity.class);
    }

    @Test
    public void avatarPickedOrShotCroppedAndUploaded() throws Exception {
        profile("demo", "123456");
        tap("rl_head");
        // The permissions asked for by the avatar row are granted before an option is chosen.
        device.answerPermissions(true);
        tap("选择本地图片");
        // device.outside records intents sent outside the app; the last one is the gallery pick.
        Intent pick = device.outside.get(device.outside.size() - 1);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Results are delivered to this profile activity, so it is kept while later intents are
        // answered.
        Activity page = device.current();
        // the gallery answers with a picture; the crop app writes its result where it is told
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        device.sync();
        Intent crop = device.outside.get(device.outside.size() - 1);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals("content://media/external/images/media/7", crop.getData().toString());
        // The crop intent's EXTRA_OUTPUT names a file; the test writes an image there as the crop
        // app would.
        File head = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Files.write(head.toPath(), fetch("http://api.course-app.example/img/face.png"));
        shadowOf(page).receiveResult(crop, Activity.RESULT_OK, null);
        waitForToast("修改头像成功");
        byte[] sent = Files.readAllBytes(head.toPath());
        // 0xFF as the first byte is the JPEG start marker, so the file sent was re-encoded as JPEG
        // after the crop.
        assertEquals("re-encoded as JPEG", (byte) 0xFF, sent[0]);
        // The bytes the backend now serves as the avatar match the file the app sent.
        assertArrayEquals(sent, fetch("http://api.course-app.example/avatar/1.png"));
        // the camera: a cancelled shot changes nothing; a shot goes to the crop from its file
        int before = device.outside.size();
        tap("rl_head");
        tap("拍照");
        Intent shot = device.outside.get(device.outside.size() - 1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        shadowOf(page).receiveResult(shot, Activity.RESULT_CANCELED, null);
        device.sync();
        // A cancelled shot adds only the capture intent, one more than before, and no crop.
        assertEquals(before + 1, device.outside.size());
        tap("rl_head");
        tap("拍照");
        shot = device.outside.get(device.outside.size() - 1);
        shadowOf(page).receiveResult(shot, Activity.RESULT_OK, null);
        device.sync();
        crop = device.outside.get(device.outside.size() - 1);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // After a shot, the crop works on the file the capture intent was told to write.
        assertEquals(((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)), crop.getData());
        // an upload that fails says so
        Backend.stop();
        shadowOf(page).receiveResult(crop, Activity.RESULT_OK, null);
        // waitUntil gives the failure toast up to 15000 ms, with a dump of the screen as the
        // message if it never comes.
        assertTrue(device.screen(), device.waitUntil(() -> "修改头像失败".equals(toast()), 15000));
    }

    @Test
    public void bindPhone() throws Exception {
        // This account has no phone bound, which the first assertion confirms.
        profile("wangfang", "666666");
        assertEquals("未绑定", text("tv_show_bangphone"));
        tap("rl_bangphone");
        waitFor(NewThreeLoginWithPhoneActivity.class);
        type("et_phone", "13800000001");
        // 13800000001 already belongs to another account, so the server refuses the bind.
        smsCode("tv_security_code", "13800000001", "et_auth_code");
        tap("btn_bang");
        settle();
        assertEquals("该手机号已被绑定", toast());
        type("et_phone", "13900000003");
        smsCode("tv_security_code", "13900000003", "et_auth_code");
        tap("btn_bang");
        waitFor(PersionalDataActivity.class);
        assertEquals("已绑定", text("tv_show_bangphone"));
        assertTrue(logIn("wangfang", "666666").contains("\"mobile\":\"13900000003\""));
        // Once a phone is bound, the row no longer leaves the profile screen.
        tap("rl_bangphone");
        assertTrue(device.current() instanceof PersionalDataActivity);
    }

    @Test
    public void bindEmail() throws Exception {
        profile("lisi", "654321");
        assertEquals("未绑定", text("tv_show_bangemail"));
        tap("rl_bangemail");
        waitFor(EmailBangActivity.class);
        // Both fields empty: the nickname is checked first.
        tap("btn_complete");
        assertEquals("请输入您的昵称", toast());
        // A nickname other than the account's own is refused; the expected message includes its
        // two trailing spaces.
        type("et_nickname", "张三");
        tap("btn_complete");
        assertEquals("昵称错误  ", toast());
        type("et_nickname", "李四");
        tap("btn_complete");
        assertEquals("请输入您要绑定的邮箱", toast());
        // An address without a dot after the @ fails the email check.
        type("et_email", "lisi@mail");
        tap("btn_complete");
        assertEquals("请输入正确的邮箱", toast());
        type("et_email", "lisi@mail.example");
        tap("btn_complete");
        waitFor(PersionalDataActivity.class);
        assertEquals("修改成功", toast());
        assertEquals("已绑定", text("tv_show_bangemail"));
        assertTrue(logIn("lisi", "654321").contains("\"email\":\"lisi@mail.example\""));
    }
}
