/*
 * Tests course selection, MainActivity on pageType 2, against four known courses. listShows polls
 * the screen dump until each title in ALL is present exactly when it was asked for. A stale extra
 * or a missing one keeps it waiting. Tests combine quick tags, the tags dropdown and the filter
 * popup, and check the dropdown's label. They also cover a failed load, paging, and a type handed
 * in through the topid extra.
 */
package com.telvevo.wmt.course;

import android.content.Intent;

import com.telvevo.wmt.bean.HomeCourseInfo;
import com.telvevo.wmt.host.Backend;
import com.telvevo.wmt.ui.activity.CourseDetailActivity;
import com.telvevo.wmt.ui.activity.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J15 course selection. */
public class XuankeTest extends CourseCase {

    private static final String[] ALL = {"日语零基础入门", "日语N2冲刺班", "英语口语30天", "英语入门免费课"};

    /** Waits until the list shows just these of the four courses. */
    private void listShows(String... titles) {
        java.util.List<String> wanted = java.util.Arrays.asList(titles);
        until(wanted + " alone", () -> {
            String s = device.screen();
            // Quoting the title matches a whole text. For example, with wanted = [日语N2冲刺班], a
            // screen still showing "日语零基础入门" fails for that title.
            return java.util.Arrays.stream(ALL).allMatch(t -> wanted.contains(t) == s.contains("\"" + t + "\""));
        });
    }

    @Test
    public void quickTagsDropdownFilterAndOpenACourse() throws Exception {
        main("demo", 2);
        listShows(ALL);
        tap("日语");
        listShows("日语零基础入门", "日语N2冲刺班");
        tap("tv_select_tags");
        tap("口语");
        listShows("英语口语30天");
        assertTrue(device.screen().contains("#tv_select_tags \"口语\""));
        // the filter popup and the dropdown share the study purpose
        tap("tv_screen");
        tap("考级");
        tap("btn_sumbit");
        listShows("日语N2冲刺班");
        assertTrue(device.screen().contains("#tv_select_tags \"考级\""));
        tap("tv_screen");
        tap("btn_reset");
        tap("英语");
        tap("零基础");
        tap("btn_sumbit");
        listShows("英语入门免费课");
        // After reset, a language and level picked in the popup leave the dropdown on its
        // all-courses label.
        assertTrue(device.screen().contains("#tv_select_tags \"全部课程\""));
        tap("tv_select_tags");
        tap("auto_rl_tag1");
        listShows(ALL);
        tap("英语口语30天");
        HomeCourseInfo data = (HomeCourseInfo) waitFor(CourseDetailActivity.class).getIntent().getSerializableExtra("data");
        assertEquals(3, data.getSetid());
    }

    @Test
    public void failedListComesBackOnPullToRefresh() throws Exception {
        returningUser();
        Backend.stop();
        open(new Intent(context, MainActivity.class).putExtra("pageType", 2));
        waitForToast("请检查当前网络");
        assertFalse(device.screen().contains("日语零基础入门"));
        // the filters need the tags, which have not come: they open nothing
        tap("tv_screen");
        tap("tv_select_tags");
        assertFalse(device.screen().contains("btn_sumbit"));
        backend = Backend.start();
        // With the backend back, pulling the list down reloads all four courses.
        pullToRefresh("rv");
        listShows(ALL);
    }

    @Test
    public void pagesEndWithoutLosingTheListAndTheDropdownStartsAgain() throws Exception {
        main("demo", 2);
        listShows(ALL);
        // Paging past the last course must keep the list and not show the empty text.
        loadMore("rv");
        waitForText("英语入门免费课");
        assertFalse(device.screen().contains("暂无符合条件的结果"));
        // the hot courses start again from the first page
        tap("tv_select_tags");
        tap("auto_rl_tag1");
        listShows(ALL);
        assertFalse(device.screen().contains("暂无符合条件的结果"));
        tap("tv_select_tags");
        tap("口语");
        listShows("英语口语30天");
        tap("tv_screen");
        tap("韩语");
        tap("btn_sumbit");
        waitForText("暂无符合条件的结果");
    }

    @Test
    public void typeHandedOverFromHomeSearchesByTopType() throws Exception {
        returningUser();
        // With topid 2, the list holds only 日语N2冲刺班 while the dropdown still reads 全部课程.
        open(new Intent(context, MainActivity.class).putExtra("pageType", 2).putExtra("topid", 2));
        listShows("日语N2冲刺班");
        assertTrue(device.screen().contains("#tv_select_tags \"全部课程\""));
    }
}
