/*
 * Checks that, in non-booking mode, the course code the coach picks on the main screen travels in
 * the student's 0x0201 login. The test switches mode, taps the first row of the pager's first
 * page, swipes a card and reads bytes 32 to 40 of the first login sent.
 */
package com.talnetra.device.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.talnetra.device.R;
import com.talnetra.device.host.Flow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stub.platform.Platform;

/**
 * 非预约/传统模式：教练选择课程编码，学员登录带上它
 */
@RunWith(RobolectricTestRunner.class)
public class CourseCodeTest extends StudentJobs {

    @Test
    public void courseCodePage_letsTheCoachPickACourse_whichTheLoginCarries() throws Exception {
        main.findViewById(R.id.tv_legacy_mode).performClick();
        Flow.idle(500);
        android.support.v4.view.ViewPager pager = main.findViewById(R.id.vp_course_code);
        ListView part2 = (ListView) pager.getChildAt(0);
        // performItemClick needs a row view, so one is built fresh by the adapter for position 0.
        part2.performItemClick(part2.getAdapter().getView(0, null, part2), 0, 0);
        studentSwipes();
        Platform.Ext login = platform.exts(0x0201).get(0);
        // 选的课程编码 1212110000，未预约班级 ID 为 0
        assertArrayEquals(new byte[]{0x12, 0x12, 0x11, 0x00, 0x00}, Arrays.copyOfRange(login.content, 32, 37));
        assertEquals(0, login.content[40]);
    }

}
