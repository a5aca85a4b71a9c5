/*
 * Checks search from the home's search icon. A hot tag or a typed keyword opens
 * SearchResultActivity, which pages through matching courses, and a blank or unmatched keyword
 * gives a toast or the no-result text. search() types into et_search and fires the keyboard's
 * search action.
 */
package com.telvevo.wmt.course;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.telvevo.wmt.bean.HomeCourseInfo;
import com.telvevo.wmt.ui.activity.CourseDetailActivity;
import com.telvevo.wmt.ui.activity.SearchActivity;
import com.telvevo.wmt.ui.activity.SearchResultActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J17 search: hot tags, a keyword, paged results. */
public class SearchTest extends CourseCase {

    private void search(String keyword) {
        type("et_search", keyword);
        ((EditText) device.find("et_search")).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        device.sync();
    }

    @Test
    public void hotTagOrKeywordListsCoursesToOpen() throws Exception {
        main("demo", 1);
        tap("tv_common_right");
        waitFor(SearchActivity.class);
        waitForText("韩语");
        tap("日语");
        waitFor(SearchResultActivity.class);
        waitForText("日语N2冲刺班");
        String s = device.screen();
        assertTrue(s, s.contains("日语零基础入门") && s.contains("已有128人学") && s.contains("主讲教师: 王老师"));
        assertFalse(s, s.contains("英语口语30天") || s.contains("公开课"));
        // Loading the next page must keep the results rather than replace them with the empty
        // text.
        loadMore("recycleview_search");
        waitForText("日语N2冲刺班");
        assertFalse(device.screen().contains("没有符合条件的结果"));
        tap("日语N2冲刺班");
        // The detail receives the tapped course as a serialized HomeCourseInfo, here with setid 2.
        assertEquals(2, ((HomeCourseInfo) waitFor(CourseDetailActivity.class).getIntent().getSerializableExtra("data")).getSetid());
        back();
        back();
        search("口语");
        waitFor(SearchResultActivity.class);
        waitForText("英语口语30天");
        assertFalse(device.screen().contains("日语零基础入门"));
    }

    @Test
    public void emptyKeywordAndSearchesWithoutResults() throws Exception {
        main(null, 1);
        tap("tv_common_right");
        waitFor(SearchActivity.class);
        // A keyword of one space counts as empty: a toast, and the search page stays.
        search(" ");
        waitForToast("请输入搜索内容");
        assertTrue(device.current() instanceof SearchActivity);
        search("法语");
        waitFor(SearchResultActivity.class);
        waitForText("没有符合条件的结果");
        back();
        // the keyword goes whole: no course is named "口语&听力"
        search("口语&听力");
        waitFor(SearchResultActivity.class);
        waitForText("没有符合条件的结果");
        assertFalse(device.screen().contains("英语口语30天"));
        back();
        waitForText("韩语");
        // the only Korean course is an open class, which search leaves out
        tap("韩语");
        waitFor(SearchResultActivity.class);
        waitForText("没有符合条件的结果");
    }
}
