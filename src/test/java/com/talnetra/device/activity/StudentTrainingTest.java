/*
 * Runs a whole booked training session. The platform first sets application parameters with
 * 0x8501, then a booked student logs in. The test checks the 0x0201 login body and one 0x0203
 * record at sign-in plus one each minute. It also checks the study time and state stored in
 * CourseInfo, the 10- and 5-minute voice warnings and the automatic 0x0202 sign-out when time runs
 * out. Message counts come from platform.exts, filtered by id.
 */
package com.talnetra.device.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.talnetra.device.App;
import com.talnetra.device.R;
import com.talnetra.device.db.CourseInfo;
import com.talnetra.device.host.Flow;
import com.talnetra.device.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import stub.platform.Platform;

/**
 * 学员登录 (预约签到后刷卡)、培训计时：每分钟学时记录 0x0203、剩余 10/5 分钟提示、时间到自动签退 0x0202
 */
@RunWith(RobolectricTestRunner.class)
public class StudentTrainingTest extends StudentJobs {

    @Test
    public void bookedClassLogin_trainsMinuteByMinute_warnsAndSignsOutWhenTimeIsUp() throws Exception {
        // 定时拍照间隔 5 分钟
        platform.sendExt(0x8501, new byte[]{0, 5, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        // The 0x0501 answer shows the parameters were taken before the login starts.
        Flow.waitFor(5000, "应用参数", () -> platform.exts(0x0501).size() == 1);
        bookedStudentLogsIn();

        Platform.Ext login = platform.exts(0x0201).get(0);
        // The first 32 bytes of the 0x0201 body are two 16-byte space-padded text fields, trimmed
        // before comparing. The second field is the student number found again in every 0x0203
        // record.
        assertEquals("22000022", new String(login.content, 0, 16).trim());
        assertEquals("1100000000000011", new String(login.content, 16, 16).trim());
        assertArrayEquals(new byte[]{0x12, 0x12, 0x12, 0x00, 0x00}, Arrays.copyOfRange(login.content, 32, 37));
        assertEquals(7, login.content[40]);
        TextView name = main.findViewById(R.id.tv_student_name);
        Flow.waitFor(3000, "学员姓名", () -> name.getText().toString().contains("张三"));
        Flow.waitFor(3000, "签到时的学时记录", () -> platform.exts(0x0203).size() == 1);

        Host.advance(60_000);
        Flow.waitFor(3000, "第一分钟的学时记录", () -> platform.exts(0x0203).size() == 2);
        CourseInfo course = App.DB.getCourseInfoDao().loadAll().get(0);
        // After one advanced minute the stored study time is 1 and state 0 still marks the course
        // as open.
        assertEquals(1, course.getCourseTheStudyTime());
        assertEquals(0, course.getCourseState());

        Host.advance(10 * 60_000);
        assertTrue(spoken().contains("speak: 距培训结束还有10分钟"));
        assertTrue(spoken().contains("speak: 距培训结束还有5分钟"));
        // 签退照片上传后发出 0x0202
        Flow.waitFor(15000, "时间到自动签退", () -> MainActivity.state == MainActivity.EventState.TEACHER_LIST);
        assertEquals(1, platform.exts(0x0202).size());
        List<Platform.Ext> records = platform.exts(0x0203);
        // 12 is the sign-in record plus one record for each of the 1 + 10 minutes advanced.
        assertEquals(12, records.size());
        for (Platform.Ext r : records) {
            // 记录号 26 | 上报类型 | 学员编号 16 | 教练编号 16：定长
            assertEquals(records.get(0).content.length, r.content.length);
            // Every record carries the same student number as the login body.
            assertEquals("1100000000000011", new String(r.content, 43, 16).trim());
        }
        // State 1 marks the course as ended after the automatic sign-out.
        assertEquals(1, App.DB.getCourseInfoDao().loadAll().get(0).getCourseState());
        // 第 5、10 分钟的定时照片 (事件 5)
        Flow.idle(1000);
        // Only pictures with event type 5 are counted, so sign-in and sign-out photos do not add
        // to the two.
        assertEquals(2, App.DB.getPicInfoDao().loadAll().stream().filter(p -> p.getEventType() == 5).count());
    }
}
