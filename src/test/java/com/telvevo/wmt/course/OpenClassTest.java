/*
 * Tests the open class list and the detail page opened for an open class by setid alone. Tests
 * sign in, open home and follow its open-class link. The live tab lists live and upcoming classes,
 * and 往期回顾 lists past ones. Each row's open_make button reserves, enters the live room or opens a
 * replay, depending on the class's state. The last test starts with the backend stopped, to check
 * tabs without a list and the backend's refusals.
 */
package com.telvevo.wmt.course;

import android.content.Intent;

import com.easefun.polyvsdk.video.PolyvVideoView;
import com.telvevo.wmt.ui.activity.CourseDetailActivity;
import com.telvevo.wmt.ui.activity.LoginActivity;
import com.telvevo.wmt.host.Backend;
import com.telvevo.wmt.ui.activity.OpenClassActivity;
import com.telvevo.wmt.ui.activity.SearchActivity;
import com.telvevo.wmt.utils.SPUtils;
import com.telvevo.wmt.utils.Utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J19 open classes, J21 free enrolment from them, and the detail opened with setid alone. */
public class OpenClassTest extends CourseCase {

    private void openClasses(String user) throws Exception {
        main(user, 1);
        waitForText("公开课：韩语入门");
        tap("rb_home_gongkaike_more");
        waitFor(OpenClassActivity.class);
    }

    @Test
    public void reserveEnterLiveAndWatchAReplay() throws Exception {
        openClasses("demo");
        waitForText("公开课：英语发音技巧");
        // The live tab leaves out the past class, which only 往期回顾 shows.
        assertFalse(device.screen().contains("公开课：韩语入门"));
        tapInRow("公开课：英语发音技巧", "open_make");
        waitForText("已预约");
        tapInRow("公开课：日语五十音速记", "open_make");
        waitForText("直播中");
        tapInRow("公开课：日语五十音速记", "open_make");
        Intent live = liveClass();
        assertEquals(9001, live.getIntExtra("lesson_id", 0));
        assertEquals("teacher7", live.getStringExtra("techerid"));
        leaveLiveClass();
        tap("往期回顾");
        waitForText("公开课：韩语入门");
        tapInRow("公开课：韩语入门", "open_make");
        CourseDetailActivity detail = waitFor(CourseDetailActivity.class);
        assertEquals(7, detail.getIntent().getIntExtra("setid", 0));
        // Opened from a past-class row, the detail gets a setid extra but no data extra, so it
        // loads by id.
        assertNull(detail.getIntent().getSerializableExtra("data"));
        waitForText("观看");
        assertTrue(api("courseset/detail?setid=7&uid=1").contains("\"buy\":1"));
        // Once enrolled, bt_gkk_type offers 观看 and starts the replay in the Polyv player.
        tap("bt_gkk_type");
        PolyvVideoView video = (PolyvVideoView) device.find("polyv_video_view");
        until("the replay playing", video::isPlaying);
    }

    @Test
    public void openClassDetailByIdReservesAndEntersLive() throws Exception {
        openClasses("demo");
        // Tapping the title rather than its button opens the detail, whose single button goes from
        // 预约 to 直播中 and then into the live class.
        tap("公开课：日语五十音速记");
        waitFor(CourseDetailActivity.class);
        waitForText("预约");
        tap("bt_gkk_type");
        waitForToast("预约成功");
        waitForText("直播中");
        tap("bt_gkk_type");
        assertEquals(9001, liveClass().getIntExtra("lesson_id", 0));
        leaveLiveClass();
    }

    @Test
    public void tabsWithoutAListAndRefusedReservations() throws Exception {
        returningUser();
        Backend.stop();
        open(OpenClassActivity.class);
        waitForToast("请检查当前网络");
        // the list never came: the past tab is still chosen, and loads when the screen comes back
        tap("rl_wanqi");
        // The fresh backend knows no session, so demo signs in again; a trip to search and back
        // brings the screen back, and it loads the past tab still chosen.
        backend = Backend.start();
        signIn("demo", "123456");
        open(SearchActivity.class);
        back();
        waitForText("公开课：韩语入门");
        assertFalse(device.screen().contains("公开课：英语发音技巧"));
        tap("直播课");
        waitForText("公开课：英语发音技巧");
        // reserved elsewhere meanwhile: the backend refuses with status 0 and its message
        api("coursemember/freeadd?setid=6&uid=1&token=" + SPUtils.getToken(context));
        tapInRow("公开课：英语发音技巧", "open_make");
        waitForToast("您已预约该课程");
        // a session that ended: status 2 asks to log in again and forgets the user
        SPUtils.putData(context, "UserInfo", "token", "expired");
        tapInRow("公开课：日语五十音速记", "open_make");
        waitForToast("请重新登录");
        assertFalse(Utils.getIsLogin());
        tapInRow("公开课：日语五十音速记", "open_make");
        waitFor(LoginActivity.class);
    }
}
