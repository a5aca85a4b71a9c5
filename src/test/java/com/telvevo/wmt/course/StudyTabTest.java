/*
 * Tests the free study tab, MainActivity on pageType 3. Quick tags and the filter popup narrow the
 * free courses, and with no backend the popup never opens because its tags never arrived.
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

/** J16 free study tab. */
public class StudyTabTest extends CourseCase {

    @Test
    public void freeCoursesFilteredByQuickTagAndPopup() throws Exception {
        main("demo", 3);
        waitForText("英语入门免费课");
        assertTrue(device.screen().contains("\"免费\""));
        tap("日语");
        // No free course is Japanese, so this tag gives the empty text.
        waitForText("暂无符合条件的结果");
        tap("英语");
        waitForText("英语入门免费课");
        tap("tv_screen");
        tap("考级");
        tap("btn_sumbit");
        waitForText("暂无符合条件的结果");
        tap("tv_screen");
        // Reset clears the earlier 考级 choice before 零基础 is picked.
        tap("btn_reset");
        tap("零基础");
        tap("btn_sumbit");
        waitForText("英语入门免费课");
        tap("英语入门免费课");
        HomeCourseInfo data = (HomeCourseInfo) waitFor(CourseDetailActivity.class).getIntent().getSerializableExtra("data");
        assertEquals(4, data.getSetid());
    }

    @Test
    public void filterOpensOnlyOnceTheTagsHaveCome() throws Exception {
        returningUser();
        Backend.stop();
        open(new Intent(context, MainActivity.class).putExtra("pageType", 3));
        waitForToast("请检查当前网络");
        tap("tv_screen");
        assertFalse(device.screen().contains("btn_sumbit"));
    }
}
