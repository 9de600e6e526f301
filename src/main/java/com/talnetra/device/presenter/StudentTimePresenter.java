/*
 * Times a student's training session, uploads its period records and runs the logout exchange.
 * init saves a new CourseInfo, or restoreScene reloads a saved one, and then timeRecord runs once
 * a second on the client's work group. Each tick raises the shared second counter and posts to
 * timeHandler, which updates the view on its own thread. At each full minute it uploads a period
 * record, adds to the course totals in the database, and plays time hints; when time runs out it
 * calls exitAction. Logout goes reqExit → dialog onClick → final record → exitAction, which builds
 * stuLogoutMsg and arms a 30 s resend. exitResp then closes the course and picks the next page.
 */
package com.talnetra.device.presenter;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.talnetra.device.App;
import com.talnetra.device.R;
import com.talnetra.device.activity.MainActivity;
import com.talnetra.device.activity.SimpleClient;
import com.talnetra.device.db.CoachInfo;
import com.talnetra.device.db.CourseInfo;
import com.talnetra.device.db.gen.CoachInfoDao;
import com.talnetra.device.db.gen.CourseInfoDao;
import com.talnetra.device.entity.DataPacket;
import com.talnetra.device.helper.EventQueue;
import com.talnetra.device.helper.RespHelper;
import com.talnetra.device.model.AddInfos;
import com.talnetra.device.model.MainTopBarEvent;
import com.talnetra.device.model.PosInfo;
import com.talnetra.device.model.SchoolRecord;
import com.talnetra.device.model.StudentLoginResponse;
import com.talnetra.device.model.StudentLogout;
import com.talnetra.device.model.StudentLogoutResponse;
import com.talnetra.device.model.StudentModel;
import com.talnetra.device.model.TeacherListEvent;
import com.talnetra.device.utils.Const;
import com.talnetra.device.utils.DefaultParam;
import com.talnetra.device.utils.DeviceConfig;
import com.talnetra.device.utils.SharedPreferencesUtils;
import com.talnetra.device.utils.Tools;
import com.talnetra.device.view.IStuTimeView;

import de.greenrobot.event.EventBus;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.util.concurrent.ScheduledFuture;

import java.util.concurrent.TimeUnit;

/**
 * Also serves as the click listener of the logout confirmation dialog that reqExit shows.
 */
public class StudentTimePresenter implements IStudentTimePresenter, DialogInterface.OnClickListener {
    private static final String TAG ="StudentTimePresenter";
    /**
     * Message codes for timeHandler: one per-second view refresh, and one refresh after each full
     * minute.
     */
    public static final int REFRESH_TYPE_SECOND = 0;
    public static final int REFRESH_TYPE_MINUTE = 1;

    private IStuTimeView iStuTimeView;
    private FragmentActivity context;
    /**
     * Course length in minutes; takePicHandler compares classTime * 60 to second, and
     * timeHintAction compares classTime to elapsed minutes.
     */
    private int classTime;
    /**
     * Elapsed seconds of the session; restoreScene seeds it from saved minutes, so 12 minutes
     * becomes 720.
     */
    private int second = 0;
    /**
     * Mileage reading at the last record; each new record's increment is the current mileage minus
     * this value.
     */
    private int oldMileage = 0;
    private int takePicInterval;
    /**
     * Logout message built by exitAction or rebuilt by judgeStuExit; exitEvent and exitRunnable
     * send it.
     */
    private StudentLogout stuLogoutMsg;

    private CourseInfo courseInfo;
    /**
     * Position used by the latest period record; it is cleared on a logout response that gets past
     * the check and at second 760.
     */
    public static PosInfo posInfoTemp;

    private ScheduledFuture<?> scheduledFutureFixedRate, exitTimeOut;

    /**
     * Set by exitAction; it gates exitEvent and judgeStuExit, and it forces a zero increment in
     * the no-arg uploadPeriodRecord.
     */
    private boolean isExit = false;
    /**
     * ABNORMAL only after restoreScene; exitResp then chooses the next page from the latest saved
     * coach record.
     */
    TrainState trainState = TrainState.NORMAL;

    public StudentTimePresenter(IStuTimeView view, FragmentActivity context) {
        this.iStuTimeView = view;
        this.context = context;
    }

    /**
     * Returns the class id, counters and view to their idle state after a logout response that
     * gets past the check.
     */
    private void resetStatus() {
        DeviceConfig.setClassId(0);
        second = 0;
        isExit = false;
        iStuTimeView.resetView();
        oldMileage = 0;
    }

    @Override
    public void exitResp(StudentLogoutResponse resp) {
        // Runs before the result check, so student info is cleared whatever the result is.
        Tools.main(context).getBaseInfo().resetStudentInfo();
        // Cancelling here keeps exitRunnable from sending the logout again after a response has
        // arrived.
        if (exitTimeOut != null) {
            exitTimeOut.cancel(true);
        }

        // When RespHelper.Stu.logout returns true, handling stops, and the course row keeps its
        // state.
        if (RespHelper.Stu.logout(resp.getLoginoutResult())) {
            return;
        }

        Tools.getClient().speaking("签退成功");
        resetStatus();
        stopUpdateTime(scheduledFutureFixedRate);
        EventBus.getDefault().post(new TeacherListEvent(TeacherListEvent.T_UPDATE_LIST));
        posInfoTemp = null;
        // State 1 marks the course finished; judgeStuExit looks only for the course still in state
        // 0.
        courseInfo.setCourseState(1);
        courseInfo.update();
        if (trainState == TrainState.ABNORMAL) {
            // The saved coach row with the highest id; when there is none the view goes to page 0,
            // otherwise that coach is posted sticky and the view goes to page 1.
            CoachInfo coachInfo = App.DB.getCoachInfoDao().queryBuilder().orderDesc(CoachInfoDao.Properties.Id)
                    .limit(1).unique();
            if (coachInfo == null) {
                iStuTimeView.toPage(0);
            } else {
                iStuTimeView.toPage(1);
                EventBus.getDefault().postSticky(coachInfo);
            }

        } else
            iStuTimeView.toPage(1);
    }

    @Override
    public void exitEvent() {
        // Sends only after exitAction has set isExit and built stuLogoutMsg.
        if (isExit) {
            exitEvent(stuLogoutMsg);
        }
    }

    private void exitEvent(StudentLogout m) {
        DataPacket packet = Tools._getDataPacket(m.getMsgBody(), 0x202);
        Tools.sendPacket(packet);
    }

    /**
     * @param recordIncre 时间记录间隔内的里程增量
     */
    @Override
    public void uploadPeriodRecord(int recordIncre) {
        PosInfo posInfo = iStuTimeView.getPosInfo();
        posInfoTemp = posInfo;
        ByteBuf gnssData = iStuTimeView.getExtGNSS();
        Log.i(TAG, "uploadPeriodRecord:----- " + posInfo.getTimeLong());

        // Record serial is the terminal SN, then the position's date as yyMMdd, then the record
        // counter padded to four digits, so counter 7 adds "0007".
        String tsn = Tools.ClassID.getTimingTerminalSN();
        String date = Tools.getTimeStr("yyMMdd", posInfo.getTimeLong());
        String sn = tsn + date + String.format("%04d", Tools.getStuTimeRecordSn());
        Log.i("stuTime", "uploadPeriodRecord: " + sn);

        int type = 1;
        String stuSn = Tools.ClassID.getStudentSN();
        String coachSn = Tools.ClassID.getCoachSN();
        int classID = DeviceConfig.getClassId();
        // Falls back to a fixed subject code when init has not stored a course_id.
        String subject = SharedPreferencesUtils.getParam("course_id", "1212120000");
        int oil = 0;
        float maxSpeed = iStuTimeView.getMaxSateLocationSpeed();
        long warn = posInfo.getAlarmLogo();
        long locState = posInfo.getCarState();
        long lati = posInfo.getLatitude();
        long longi = posInfo.getLongitude();
        int length = posInfo.getDriveRecordSpeed();
        int gpsSpeed = posInfo.getSatellitePositionSpeed();
        int direction = posInfo.getDirection();
        long time = posInfo.getTimeLong();

        AddInfos.Mileage msg_09 = iStuTimeView.getExtMileage();
        AddInfos.EngineSpin msg_08 = iStuTimeView.getExtRotateSpeed();

        boolean isWorkState = SimpleClient.sharedInstance().isAuth();
        Log.i("time_diff", "uploadPeriodRecord: " + posInfo.getTimeLong());

        // 0: send now, 1: not authenticated, 2: dead-zone records still being uploaded
        int isRemedial = 0x01;
        // Authenticated with the dead-zone queue finished gives 0x00; authenticated with the queue
        // still pending gives 0x02; not authenticated keeps 0x01.
        if (isWorkState) {
            isRemedial = 0x00;
            if (!EventQueue.DeadZone.isFinish())
                isRemedial = 0x02;
        }

        // Only records marked 0x00 go out now; the packet is queued as a downstream event before
        // it is sent.
        if (isRemedial == 0x00) {
            SchoolRecord sr = new SchoolRecord(sn, type, stuSn, coachSn, classID, time, subject, oil, maxSpeed
                    , recordIncre, Unpooled.copiedBuffer(gnssData).array());
            DataPacket dataPacket = Tools._getDataPacket(sr.getMsgBody(), 0x203);
            EventQueue.Packet.addDownstreamEvent(dataPacket);
            Tools.sendPacket(dataPacket);
        }

        // Every record is stored locally, with isRemedial saved as its operation, whether or not
        // it was sent.
        saveTimeRecord(sn, type, stuSn, coachSn, classID, subject, isRemedial, maxSpeed, recordIncre
                , warn, locState, lati, longi, length, gpsSpeed, direction, time, msg_09, msg_08);
    }

    /**
     * Builds the course row from the login response and the current coach. An insert failure is
     * only logged, and the unsaved object is still returned.
     */
    private CourseInfo saveBaseCourseInfo(StudentModel m) {
        StudentLoginResponse rsp = m.getStuLoginResp();
        CourseInfo cf = new CourseInfo();
        cf.setCoachName(Tools.ClassID.getCoachName());
        cf.setStuName(m.getName());
        cf.setCoachSn(Tools.ClassID.getCoachSN());
        cf.setStuSn(rsp.getStudentNumber());
        cf.setCoachIcon(Tools.ClassID.getCoachPic());
        cf.setStuIcon(m.getPic());
        cf.setCourseId(DeviceConfig.getClassId());
        cf.setCourseSubject(DefaultParam.getSubject());
        cf.setCourseStartTime(System.currentTimeMillis());
        // Integer.parseInt throws NumberFormatException if the student model's minutes are not a
        // plain integer.
        cf.setCourseDuration(Integer.parseInt(m.getMin()));
        cf.setCourseStudyTime(rsp.getNowTime());
        cf.setCourseStudyMileage(rsp.getNowMileage());
        cf.setCourseTotalTime(rsp.getTotalTime());
        cf.setCourseTotalMileage(rsp.getTotalMileage());
        try {
            App.DB.insertCourseInfo(cf);
        } catch (Exception e) {
            Log.e(TAG, "_init: " + e.getMessage() );
        }
        return cf;
    }

    @Override
    public void init(StudentModel m) {
        oldMileage = 0;
        isExit = false;
        trainState = TrainState.NORMAL;
        classTime = Integer.parseInt(m.getMin());
        courseInfo = saveBaseCourseInfo(m);
        iStuTimeView.resetMileage();
        iStuTimeView.initView(courseInfo);
        // These preferences must be written before the first upload below, because
        // uploadPeriodRecord reads course_id.
        SharedPreferencesUtils.setParam("course_id", m.getSubjectcode());
        SharedPreferencesUtils.setParam("studentNum", m.getStunum());
        SharedPreferencesUtils.setParam("studentName", m.getName());
        // First record of the session; oldMileage was just set to 0, so the increment is the
        // view's current mileage.
        uploadPeriodRecord();
        takePicInterval = DefaultParam.getApplyParam("phototime") * 60;
        // The first tick comes after 1 s and then once a second, off the main thread, which is why
        // view updates go through timeHandler.
        scheduledFutureFixedRate = SimpleClient.sharedInstance().getWorkGroup().scheduleAtFixedRate(
                timeRecord, 1, 1, TimeUnit.SECONDS);

        iStuTimeView.takePic(17, 129);
        SimpleClient.sharedInstance().startLocReportWithTime();
        Tools.getClient().speaking(Const.Voice.V_STU_LOGIN(m.getName()), "开始练车");
    }

    /**
     * Resends the logout while isExit is set. If the message is gone, it is rebuilt from the
     * course row still in state 0, including its stored GNSS data.
     */
    @Override
    public void judgeStuExit() {
        if (!isExit)
            return;
        if (stuLogoutMsg == null) {
            CourseInfo cf = App.DB.getCourseInfoDao().queryBuilder()
                    .where(CourseInfoDao.Properties.CourseState.eq(0)).unique();
            ByteBuf d = Unpooled.buffer();
            Tools.fillGNSS_buf(cf.getGnss(), d);
            stuLogoutMsg = new StudentLogout(cf.getStuSn(),cf.getCourseEndTime(),(int)cf.getCourseTotalTime(),(int)cf.getCourseTotalMileage(),cf.getCourseId(),d);
        }
        exitEvent(stuLogoutMsg);
    }

    /**
     * Resumes a session from a saved course. It makes no initial upload and takes no login photo,
     * and the ticker starts at once.
     */
    @Override
    public void restoreScene(CourseInfo courseInfo) {
        trainState = TrainState.ABNORMAL;
        classTime = courseInfo.getCourseDuration();
        this.courseInfo = courseInfo;

        int time = courseInfo.getCourseTheStudyTime(); //当前训练分钟数
        int mileage = courseInfo.getCourseTheStudyMileage(); //当前训练里程数
        oldMileage = mileage;
        iStuTimeView.restoreMileage(mileage);
        iStuTimeView.initView(courseInfo);
        // Only whole minutes were saved, so 12 minutes resumes at 720 s and the first tick makes
        // it 721.
        this.second = time * 60;

        takePicInterval = DefaultParam.getApplyParam("phototime") * 60;
        scheduledFutureFixedRate = SimpleClient.sharedInstance().getWorkGroup()
                .scheduleAtFixedRate(timeRecord, 0, 1, TimeUnit.SECONDS);
    }

    private void setCourseInfo(long time, long mileage) {
        courseInfo.setCourseStudyTime(time);
        courseInfo.setCourseStudyMileage(mileage);
    }

    /**
     * Stops the session and prepares the logout message but does not send it; exitEvent,
     * judgeStuExit or the 30 s exitRunnable send it.
     */
    @Override
    public void exitAction() {
        isExit = true;
        iStuTimeView.takePic(18, 129);
        PosInfo posInfo = iStuTimeView.getPosInfo();
        int mileage = iStuTimeView.getMileage();
        String stuNum = Tools.ClassID.getStudentSN();
        long time = posInfo.getTimeLong();
        // Whole minutes only, so 605 s reports 10 minutes.
        int realTime = second / 60;
        int courseId = DeviceConfig.getClassId();
        ByteBuf gnss = posInfo.getBody();
        stuLogoutMsg = new StudentLogout(stuNum, time, realTime, mileage, courseId, gnss);

        courseInfo.setCourseEndTime(time);
        Log.i(TAG, "exitAction: "+ courseInfo.getCourseStudyTime()+ "---"+second%60);
        courseInfo.update();
        App.DB.insertGNSS(time, posInfo.getAlarmLogo(), posInfo.getCarState(), posInfo.getLatitude()
                , posInfo.getLongitude(), posInfo.getDriveRecordSpeed(), posInfo.getSatellitePositionSpeed()
                , posInfo.getDirection(), posInfo.getTimeLong());
        // Stopping the ticker ends minute records and time hints for this session.
        stopUpdateTime(scheduledFutureFixedRate);

        // No resend timer is armed while the client is not authenticated.
        if(!Tools.getClient().isAuth())
            return;
        if (exitTimeOut != null)
            exitTimeOut.cancel(true);
        // If no response cancels it, exitRunnable fires after 30 s, clears isExit and sends the
        // logout one more time.
        exitTimeOut = Tools.getClient().getWorkGroup().schedule(exitRunnable, 30, TimeUnit.SECONDS);
    }

    private void stopUpdateTime(ScheduledFuture scheduledFuture) {
        if (scheduledFuture != null)
            scheduledFuture.cancel(true);
    }

    /**
     * Stores one period record locally: the GNSS row, the mileage and engine-spin attachments, and
     * the time record, all keyed by the same current time. An exception is logged, and any inserts
     * that ran before it stay in place.
     */
    private void saveTimeRecord(String recordSn, int recordType, String stuSn, String coachSn
            , int classId, String subjectId, int operation, float speed, int distanceIncre, long warning
            , long locState, long lati, long longi, int speed_c, int speed_gps, int direction
            , long time, AddInfos.Mileage mileage, AddInfos.EngineSpin spin) {
        long currentTime = System.currentTimeMillis();

        // Operation 1 (not authenticated) counts another dead-zone record and asks the top bar to
        // refresh.
        if (operation == 1) {
            ++MainActivity.deadZoneRecord;
            MainActivity.deadZoneType = operation;
            EventBus.getDefault().post(MainTopBarEvent.getInstance(MainTopBarEvent.T_UPDATE_INFO));
        }

        try {
            App.DB.insertGNSS(currentTime, warning, locState, lati, longi, speed_c, speed_gps, direction, time);
            App.DB.insertAttachMsg(currentTime, mileage.getMsgId(), mileage.getMsgLen(), mileage.getMsg());
            App.DB.insertAttachMsg(currentTime, spin.getMsgId(), spin.getMsgLen(), spin.getMsg());
            App.DB.insertTimeRecord(currentTime, recordSn, recordType, stuSn, coachSn, classId
                    , Tools.getTimeStr("HHmmss", time), subjectId, operation, speed, distanceIncre);
        } catch (Exception e) {
            Log.e(TAG, "uploadStuInfo: " + e.getMessage() );
        }
    }

    @Override
    public void onDestroy() {
        if (exitTimeOut != null)
            exitTimeOut.cancel(true);
    }

    @Override
    public void reqExit() {
        if (Tools.isFastClickOrIsConn())
            return;
        if (Tools.waitDeadZoneUploading(context))
            return;
        Tools.showPop(context, context.getString(R.string.isLogout), this);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Tools.amDis();
        Tools.bufferAMLater(context, new Tools.IDelayPerform() {
            @Override
            public void performEvent() {
                uploadPeriodRecord();
                exitAction();
            }
        });
    }

    /**
     * Uploads a record for the mileage since the last one and adds that amount to the course's
     * total mileage. The increment is 0 once isExit is set; onClick calls this before exitAction,
     * so the final record still carries its distance.
     */
    private void uploadPeriodRecord() {
        int mileage = iStuTimeView.getMileage();
        int recordInc = mileage - oldMileage;
        oldMileage = mileage;
        if (isExit)
            recordInc = 0;
        uploadPeriodRecord(recordInc);
        courseInfo.setCourseStudyMileage(courseInfo.getCourseStudyMileage() + recordInc);
        courseInfo.update();
    }

    @Override
    public void startTiming() {

    }

    /**
     * Last resend if no logout response arrives within 30 s; clearing isExit first stops later
     * exitEvent or judgeStuExit calls from sending again.
     */
    private Runnable exitRunnable = new Runnable() {
        @Override
        public void run() {
            isExit = false;
            exitEvent(stuLogoutMsg);
        }
    };

    /**
     * Per-second tick run on the client's work group; it reaches the view only through
     * timeHandler.
     */
    private Runnable timeRecord = new Runnable() {
        // Each time hint plays at most once while its flag is still true.
        private boolean firstVoice = true, secondVoice = true;
        @Override
        public void run() {
            ++second;
            timeHandler.sendEmptyMessage(REFRESH_TYPE_SECOND);
            refreshDB();
            takePicHandler();
        }

        private void refreshDB() {
            // Acts only on whole minutes, so second 120 gives time 2.
            if (second % 60 == 0 && courseInfo != null) {
                int time = second/60;
                int mileage = iStuTimeView.getMileage();
                // A negative reading is treated as 0, and a drop in mileage gives an increment of
                // 0. For example, 500 after 650 records 0 and sets oldMileage to 500.
                if (mileage < 0)
                    mileage = 0;
                int recordInc = mileage - oldMileage;
                oldMileage = mileage;
                recordInc = recordInc >= 0 ? recordInc : 0;

                uploadPeriodRecord(recordInc);

                timeHintAction(time);
                courseInfo.setCourseTheStudyTime(time);
                courseInfo.setCourseTheStudyMileage(mileage);
                // Each full minute adds exactly one minute to the course's total study time.
                courseInfo.setCourseStudyTime(courseInfo.getCourseStudyTime() + 1);
                courseInfo.setCourseStudyMileage(courseInfo.getCourseStudyMileage() + recordInc);
                timeHandler.sendEmptyMessage(REFRESH_TYPE_MINUTE);
                courseInfo.update();
            }
        }

        private void takePicHandler() {
            // A photo every takePicInterval seconds, except at the exact second the course ends; a
            // phototime of 0 makes this modulo throw ArithmeticException.
            if (second % takePicInterval == 0)
                if (second != classTime * 60)
                    iStuTimeView.takePic(5, 129);
            if (second == 3)
                iStuTimeView.resetCamera();
            if (second == 760) {
                posInfoTemp = null;
                iStuTimeView.takePic(19, 129);
            }
        }

        private void timeHintAction(int t) {
            // Minutes left. With classTime 60: minute 52 leaves 8 and plays the 10-minute hint,
            // minute 56 leaves 4 and plays the 5-minute hint, and minute 60 leaves 0 and ends the
            // session. Because of else-if, a hint and the exit never happen on the same minute.
            int timeDos = classTime - t;
            Log.i(TAG, "timeHintAction: "+ timeDos
            );
            if (firstVoice && timeDos <= 10 && timeDos > 5) {
                firstVoice = false;
                Tools.getClient().speaking("距培训结束还有10分钟");
            } else if (secondVoice && timeDos <= 5) {
                secondVoice = false;
                Tools.getClient().speaking("距培训结束还有5分钟");
            } else if (timeDos <= 0)
                exitAction();
        }

    };

    @SuppressLint("HandlerLeak")
    private Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH_TYPE_SECOND:
                    iStuTimeView.updateTimeForSec(second);
                    break;
                case REFRESH_TYPE_MINUTE:
                    // Checks second again because the ticker may have moved past the minute mark
                    // before this message runs.
                    if (second % 60 == 0)
                        iStuTimeView.updateTimeForMin(courseInfo);
                    break;
            }
        }
    };

    /**
     * NORMAL for a session started by init, ABNORMAL for one resumed by restoreScene.
     */
    enum TrainState{
        NORMAL, ABNORMAL
    }
}
