/*
 * Exercises the database and preference helpers in the ways the app calls them, with no screens
 * involved. A time record written with its GNSS and attachment rows is read back by time id, and
 * an updated CourseInfo is found as the open course. Parameters read defaults before anything is
 * stored, and one store serves the setParam and getParam forms. Deregistration returns parameters
 * to their defaults and clears the registration flag.
 */
package com.talnetra.device.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talnetra.device.App;
import com.talnetra.device.db.gen.CourseInfoDao;
import com.talnetra.device.db.gen.TimeRecordDao;
import com.talnetra.device.utils.DefaultParam;
import com.talnetra.device.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * 学时记录、课程信息和参数的存取，按程序自身的调用方式
 */
@RunWith(RobolectricTestRunner.class)
public class TrainingStoreTest {

    @Test
    public void trainingRecord_readsBackWithGnssAndAttachRows_asCommandedUploadReadsIt() {
        // The same timestamp keys the GNSS, attachment and time-record rows, which is how the
        // record finds its related rows when read back.
        long time = 1_700_000_000_000L;
        // StudentTimePresenter.saveTimeRecord 的写入顺序
        App.DB.insertGNSS(time, 0, 3, 31_000_000, 121_000_000, 350, 360, 90, 1_700_000_000L);
        App.DB.insertAttachMsg(time, 0x01, 4, 1234);
        App.DB.insertAttachMsg(time, 0x05, 2, 1800);
        App.DB.insertTimeRecord(time, "0000000000001", 1, "stu", "coach", 7, "120000",
                "1212120000", 1, 36.9f, 120);
        // Clearing the DAO session drops cached entities, so the reads below come from the
        // database and not from the objects just inserted.
        App.getDaoSession().clear();

        // CommandPeriodRecords 的读取方式
        List<TimeRecord> list = App.DB.getRecordDao().queryBuilder()
                .where(TimeRecordDao.Properties.TimeId.between(time - 1000, time + 1000)).list();
        assertEquals(1, list.size());
        TimeRecord record = list.get(0);
        assertEquals(121_000_000, record.getGnss().getLon());
        assertEquals(360, record.getGnss().getGpsSpeed());
        assertEquals(1234, record.getAttachMsgs().get(0).getMsg());
        // The attachment rows come back in the order they were inserted, 0x01 before 0x05.
        assertEquals(1800, record.getAttachMsgs().get(1).getMsg());
        assertEquals(1, record.getSend());
        assertEquals(0, record.getRecordState());
        // The max speed was stored as 36.9f and reads back as 36, so the fraction is dropped
        // rather than rounded.
        assertEquals(36, record.getMaxSpeed());
    }

    @Test
    public void courseInfo_insertedThenUpdated_isRestoredAsOpenCourseWithStudentName() {
        CourseInfo cf = new CourseInfo();
        cf.setStuName("张三");
        cf.setStuIcon("http://icon");
        cf.setCourseDuration(60);
        App.DB.insertCourseInfo(cf);
        // The study time goes from 0 to 1 and is saved with update(), so the row read after the
        // cache is cleared must show 1.
        cf.setCourseStudyTime(cf.getCourseStudyTime() + 1);
        cf.update();
        App.getDaoSession().clear();

        // MainActivity.checkAbnormalStatus 的查询
        CourseInfo open = App.DB.getCourseInfoDao().queryBuilder()
                .orderDesc(CourseInfoDao.Properties.Id).limit(1)
                .where(CourseInfoDao.Properties.CourseState.eq(0)).unique();
        // Values set through setStuName and setStuIcon read back through getStudentName and
        // getStudentIcon.
        assertEquals("张三", open.getStudentName());
        assertEquals("http://icon", open.getStudentIcon());
        assertEquals(1, open.getCourseStudyTime());
        open.setCourseState(1);
        open.update();
        assertEquals(0, App.DB.getCourseInfoDao().queryBuilder()
                .where(CourseInfoDao.Properties.CourseState.eq(0)).count());
    }

    @Test
    public void params_beforeAnythingStored_areUsable_andOneStoreServesEveryForm() {
        assertEquals(20, DefaultParam.getIntParam(0x0001));
        assertEquals(30, DefaultParam.getIntParam(0x0002));
        // phototime is only required to be positive before anything is stored.
        assertTrue(DefaultParam.getApplyParam("phototime") > 0);
        assertEquals("", DefaultParam.getStringParam(0x0083));

        // RegisteredActivity 用两参形式写, WelcomeActivity 用 Context 形式读
        SharedPreferencesUtils.setParam("registered", "1");
        // A value written with the two-argument form is read back through the Context form, so
        // both forms share one store.
        assertEquals("1", SharedPreferencesUtils.getParam(App.getContext(), "registered", ""));
        // TerminalParams 以参数 ID 写, DefaultParam 读
        SharedPreferencesUtils.setParam(0x0029, 5);
        assertEquals(5, DefaultParam.getIntParam(0x0029));

        // 终端注销：参数恢复默认, 注册信息清除
        DefaultParam.initParam();
        DefaultParam.clearShare();
        assertEquals(10, DefaultParam.getIntParam(0x0029));
        assertEquals("", SharedPreferencesUtils.getParam(App.getContext(), "registered", ""));
    }
}
