/*
 * Exercises the home tab: what it shows, where each entry leads, reserving and entering open
 * classes from its list, and the unread dot with an expired session. Tests start with main(user,
 * 1) and wait for known titles before reading the screen dump, whose lines pair view ids such as
 * #tv_tag_name with their text. The backend or preferences are changed mid-test to see how the
 * home reacts when it loads again.
 */
package com.telvevo.wmt.course;

import android.content.Intent;

import com.telvevo.wmt.ui.activity.CourseDetailActivity;
import com.telvevo.wmt.ui.activity.LoginActivity;
import com.telvevo.wmt.ui.activity.MainActivity;
import com.telvevo.wmt.ui.activity.MyMessagesActivity;
import com.telvevo.wmt.ui.activity.OpenClassActivity;
import com.telvevo.wmt.ui.activity.SearchActivity;
import com.telvevo.wmt.ui.activity.WebViewActivity;
import com.telvevo.wmt.utils.SPUtils;
import com.telvevo.wmt.utils.Utils;

import org.junit.Test;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J14 home and J21 free enrolment from home, on Robolectric's default screen (the classes sit low). */
@Config(qualifiers = "w320dp-h470dp")
public class HomeTest extends CourseCase {

    @Test
    public void homeShowsItsPartsAndLeadsToThem() throws Exception {
        main("demo", 1);
        waitForText("英语入门免费课");
        String s = device.screen();
        // The dump must hold the Korean tag, the open class, the English menu tag and the red
        // unread dot together.
        assertTrue(s, s.contains("韩语") && s.contains("公开课：韩语入门") && s.contains("#tv_tag_name \"英语\"") && s.contains("#iv_red"));
        // the home ad pops up and opens its page
        tap("iv");
        assertEquals("http://api.course-app.example/page/gift.html", waitFor(WebViewActivity.class).getIntent().getStringExtra("path"));
        back();
        tap("banner/0/0");
        assertEquals(1, waitFor(CourseDetailActivity.class).getIntent().getIntExtra("setid", 0));
        back();
        // Banners are removed on the backend while home still shows them, so their absence below
        // can only come from a reload.
        backend.removeAds("banner");
        tap("iv_common_back");
        waitFor(MyMessagesActivity.class);
        back();
        tap("tv_common_right");
        waitFor(SearchActivity.class);
        back();
        // the home, loaded again on return, no longer shows the banners taken down
        settle();
        assertNull(device.find("banner/0/0"));
        tap("rb_home_gongkaike_more");
        waitFor(OpenClassActivity.class);
        back();
        // a menu tag hands its tag to course selection
        tap("英语");
        // Course selection is the same MainActivity on pageType 2, filtered by the tapped tag.
        MainActivity xuanke = waitFor(MainActivity.class);
        assertEquals(2, xuanke.pageType);
        waitForText("英语口语30天");
        assertTrue(device.screen().contains("#tv_select_tags \"英语\""));
        assertFalse(device.screen().contains("日语零基础入门"));
        // so does a recommended group's "more"
        tap("首页");
        tap("rb_home_splendid_more");
        assertEquals(2, waitFor(MainActivity.class).pageType);
        waitForText("日语N2冲刺班");
        assertFalse(device.screen().contains("英语口语30天"));
    }

    @Test
    public void openClassesReserveWatchAndEnterLive() throws Exception {
        main("demo", 1);
        waitForText("公开课：韩语入门");
        // The first tap reserves an upcoming class; a past class's button opens its detail (setid
        // 7) and enrols; 五十音速记 needs one tap to reach 直播中 and a second to enter.
        tapInRow("公开课：英语发音技巧", "open_make");
        waitForText("已预约");
        tapInRow("公开课：韩语入门", "open_make");
        assertEquals(7, waitFor(CourseDetailActivity.class).getIntent().getIntExtra("setid", 0));
        assertTrue(api("courseset/detail?setid=7&uid=1").contains("\"buy\":1"));
        back();
        tapInRow("公开课：日语五十音速记", "open_make");
        waitForText("直播中");
        tapInRow("公开课：日语五十音速记", "open_make");
        Intent live = liveClass();
        // The live class gets the lesson, teacher and room ids, and the backend lists student1
        // among the lesson's students.
        assertEquals(9001, live.getIntExtra("lesson_id", 0));
        assertEquals("teacher7", live.getStringExtra("techerid"));
        assertEquals("10001", live.getStringExtra("roomid"));
        assertTrue(api("Live/getLessonStudent?lesson_id=9001").contains("student1"));
        leaveLiveClass();
    }

    @Test
    public void redDotFollowsTheUnreadCountAndAnEndedSessionSignsOut() throws Exception {
        returningUser("lisi");
        // Reading message 1 as uid 2 first leaves lisi nothing unread, so no red dot shows.
        api("user/msgdet?uid=2&id=1&clicksource=1");
        open(MainActivity.class);
        waitForText("公开课：韩语入门");
        assertFalse(device.screen().contains("#iv_red"));
        // the session ended elsewhere: the unread count answers status 2
        SPUtils.putData(context, "UserInfo", "token", "expired");
        // Going to search and back makes home ask for the unread count again, now with the expired
        // token.
        tap("tv_common_right");
        waitFor(SearchActivity.class);
        back();
        waitForToast("请重新登录");
        assertFalse(Utils.getIsLogin());
        tapInRow("公开课：英语发音技巧", "open_make");
        waitFor(LoginActivity.class);
    }
}
