/*
 * A course still open at restart is resumed. After one trained minute the process is ended and
 * started again, and once authenticated the app returns to the training page. One more minute adds
 * a third 0x0203 record and raises the same CourseInfo row's study time to 2.
 */
package com.talnetra.device.activity;

import static org.junit.Assert.assertEquals;

import com.talnetra.device.App;
import com.talnetra.device.host.Flow;
import com.talnetra.device.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 恢复：重新启动时未结束的课程回到培训页继续计时
 */
@RunWith(RobolectricTestRunner.class)
public class TrainingRestoreTest extends StudentJobs {

    @Test
    public void restartWithAnOpenCourse_reopensTheTrainingPage_andGoesOn() throws Exception {
        bookedStudentLogsIn();
        Host.advance(60_000);
        Flow.waitFor(3000, "学时记录", () -> platform.exts(0x0203).size() == 2);
        // secondStart ends the client and every open activity and recreates App, so main must
        // point to the new main screen.
        main = Flow.secondStart(platform, line -> { });
        Flow.authenticated(platform, line -> { });
        Flow.waitFor(10000, "恢复培训页", () -> MainActivity.state == MainActivity.EventState.STUDENT_TRAING);
        Host.advance(60_000);
        Flow.waitFor(3000, "恢复后的学时记录", () -> platform.exts(0x0203).size() == 3);
        // Exactly one course row shows that the restart continued the open course instead of
        // starting a new one.
        assertEquals(1, App.DB.getCourseInfoDao().count());
        assertEquals(2, App.DB.getCourseInfoDao().loadAll().get(0).getCourseTheStudyTime());
    }
}
