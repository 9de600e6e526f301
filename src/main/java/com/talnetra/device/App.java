/*
 * Application entry point that opens the greenDAO database and exposes it through static
 * accessors. onCreate stores the application context and a DaoSession in static fields. It then
 * sets up voice through the SimpleClient singleton and connects that client to the platform when a
 * registration value is stored. The nested DB class wraps the shared session for DAO lookups and
 * inserts. Each DB method reads the static session, so none of them can be used before onCreate
 * has run.
 */
package com.talnetra.device;

import android.app.Application;
import android.content.Context;

import com.talnetra.device.activity.SimpleClient;
import com.talnetra.device.db.AttachMsg;
import com.talnetra.device.db.CoachInfo;
import com.talnetra.device.db.CourseInfo;
import com.talnetra.device.db.GNSS;
import com.talnetra.device.db.LocInfoReport;
import com.talnetra.device.db.LocPicInfo;
import com.talnetra.device.db.RegistTerminal;
import com.talnetra.device.db.TimeRecord;
import com.talnetra.device.db.gen.CoachInfoDao;
import com.talnetra.device.db.gen.CourseInfoDao;
import com.talnetra.device.db.gen.DaoMaster;
import com.talnetra.device.db.gen.DaoSession;
import com.talnetra.device.db.gen.LocPicInfoDao;
import com.talnetra.device.db.gen.StudentDao;
import com.talnetra.device.db.gen.TimeRecordDao;
import com.talnetra.device.utils.SharedPreferencesUtils;
import com.talnetra.device.utils.Tools;

public class App extends Application {

    /**
     * Set once in onCreate and null before that.
     */
    private static Context context;
    private static DaoSession daoSession;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        //打开数据库
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "device-db");
        // One session is shared by every static helper below; the database file name is device-db.
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
        //语音播报；已注册的终端连接平台
        SimpleClient client = SimpleClient.sharedInstance();
        client.initVoice();
        // Connects only when a non-empty value is stored under registered; the host comes from
        // Tools and the port from the client.
        if (!"".equals(SharedPreferencesUtils.getParam("registered", ""))) {
            client.connect(Tools.getHost(), client.getPort());
        }
    }

    public static Context getContext() {
        return context;
    }

    public static DaoSession getDaoSession() {
        return daoSession;
    }

    /**
     * 数据库操作
     */
    public static class DB {

        /**
         * Each getter returns the DAO held by the shared session rather than building a new one.
         */
        public static LocPicInfoDao getPicInfoDao() {
            return daoSession.getLocPicInfoDao();
        }

        public static TimeRecordDao getRecordDao() {
            return daoSession.getTimeRecordDao();
        }

        public static CourseInfoDao getCourseInfoDao() {
            return daoSession.getCourseInfoDao();
        }

        public static StudentDao getStudentDao() {
            return daoSession.getStudentDao();
        }

        public static CoachInfoDao getCoachInfoDao() {
            return daoSession.getCoachInfoDao();
        }

        public static void insertGNSS(long timeRecordId, long alarm, long state, long lat, long lon,
                                      int driveSpeed, int gpsSpeed, int direction, long time) {
            // Uses insertOrReplace, so a GNSS row with a matching key is overwritten; the other
            // inserts in this class use plain insert.
            daoSession.getGNSSDao().insertOrReplace(new GNSS(timeRecordId, alarm, state, lat, lon,
                    driveSpeed, gpsSpeed, direction, time));
        }

        public static void insertAttachMsg(long timeRecordId, int msgId, int len, long msg) {
            daoSession.getAttachMsgDao().insert(new AttachMsg(timeRecordId, msgId, len, msg));
        }

        /**
         * @param operation 发送状态 0 已发送, 1 离线, 2 盲区补传中
         */
        public static void insertTimeRecord(long timeId, String stuTimeSn, int type, String stuSn,
                                            String coachSn, int classId, String prodTime,
                                            String trainCourse, int operation, float maxSpeed,
                                            int mileage) {
            // Arguments are reordered for the TimeRecord constructor: operation goes first, a
            // constant 0 sits before maxSpeed, and the int cast truncates maxSpeed toward zero,
            // e.g. 42.9f is stored as 42.
            daoSession.getTimeRecordDao().insert(new TimeRecord(operation, timeId, stuTimeSn, type,
                    stuSn, coachSn, classId, prodTime, trainCourse, 0, (int) maxSpeed, mileage));
        }

        public static void insertLocReportInfo(long time, int send, int serialNumber) {
            daoSession.getLocInfoReportDao().insert(new LocInfoReport(time, send, serialNumber));
        }

        public static void insertPicInfo(LocPicInfo picInfo) {
            daoSession.getLocPicInfoDao().insert(picInfo);
        }

        public static void insertCourseInfo(CourseInfo courseInfo) {
            daoSession.getCourseInfoDao().insert(courseInfo);
        }

        public static void insertCoachInfo(CoachInfo coachInfo) {
            daoSession.getCoachInfoDao().insert(coachInfo);
        }

        public static void insertRegistInfo(int provinceId, int cityId, String manufacturerCode,
                                            String terminType, String serialNum, String imei,
                                            int licenseColor, String licenseNum, String phoneNum) {
            // The first constructor argument is null; the nine parameters follow in the order
            // received.
            daoSession.getRegistTerminalDao().insert(new RegistTerminal(null, provinceId, cityId,
                    manufacturerCode, terminType, serialNum, imei, licenseColor, licenseNum, phoneNum));
        }
    }
}
