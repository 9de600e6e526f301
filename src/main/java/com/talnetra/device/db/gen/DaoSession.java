/*
 * Builds one greenDAO session over a database. For each of the eleven entity tables it copies the
 * shared DaoConfig, gives the copy an identity scope of the requested type, creates that table's
 * DAO on the copy and registers the DAO under its entity class. The constructor must keep that
 * order, because each DAO takes its identity scope from its config when it is built. After
 * construction every field stays fixed: callers reach the DAOs through the getters, and clear()
 * empties all eleven caches.
 */
package com.talnetra.device.db.gen;

import com.talnetra.device.db.AttachMsg;
import com.talnetra.device.db.ClassId;
import com.talnetra.device.db.Coach;
import com.talnetra.device.db.CoachInfo;
import com.talnetra.device.db.CourseInfo;
import com.talnetra.device.db.GNSS;
import com.talnetra.device.db.LocInfoReport;
import com.talnetra.device.db.LocPicInfo;
import com.talnetra.device.db.RegistTerminal;
import com.talnetra.device.db.Student;
import com.talnetra.device.db.TimeRecord;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Each DAO created here gets a back-reference to this session, which LocInfoReportDao uses to
 * reach GNSSDao for its joined queries.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * These are per-session copies of the configs in daoConfigMap. Each holds the identity scope
     * its DAO caches entities in, and clear() reaches the scopes through these fields.
     */
    private final DaoConfig attachMsgDaoConfig;
    private final DaoConfig classIdDaoConfig;
    private final DaoConfig coachDaoConfig;
    private final DaoConfig coachInfoDaoConfig;
    private final DaoConfig courseInfoDaoConfig;
    private final DaoConfig gNSSDaoConfig;
    private final DaoConfig locInfoReportDaoConfig;
    private final DaoConfig locPicInfoDaoConfig;
    private final DaoConfig registTerminalDaoConfig;
    private final DaoConfig studentDaoConfig;
    private final DaoConfig timeRecordDaoConfig;

    private final AttachMsgDao attachMsgDao;
    private final ClassIdDao classIdDao;
    private final CoachDao coachDao;
    private final CoachInfoDao coachInfoDao;
    private final CourseInfoDao courseInfoDao;
    private final GNSSDao gNSSDao;
    private final LocInfoReportDao locInfoReportDao;
    private final LocPicInfoDao locPicInfoDao;
    private final RegistTerminalDao registTerminalDao;
    private final StudentDao studentDao;
    private final TimeRecordDao timeRecordDao;

    /**
     * daoConfigMap must hold an entry for every DAO class used below; otherwise get() returns null
     * and the clone() call throws NullPointerException. type selects the kind of identity scope
     * each copy receives.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning leaves the map's shared config untouched, so several sessions built from one map
        // each get their own identity scope instead of sharing cached entities.
        attachMsgDaoConfig = daoConfigMap.get(AttachMsgDao.class).clone();
        attachMsgDaoConfig.initIdentityScope(type);

        classIdDaoConfig = daoConfigMap.get(ClassIdDao.class).clone();
        classIdDaoConfig.initIdentityScope(type);

        coachDaoConfig = daoConfigMap.get(CoachDao.class).clone();
        coachDaoConfig.initIdentityScope(type);

        coachInfoDaoConfig = daoConfigMap.get(CoachInfoDao.class).clone();
        coachInfoDaoConfig.initIdentityScope(type);

        courseInfoDaoConfig = daoConfigMap.get(CourseInfoDao.class).clone();
        courseInfoDaoConfig.initIdentityScope(type);

        gNSSDaoConfig = daoConfigMap.get(GNSSDao.class).clone();
        gNSSDaoConfig.initIdentityScope(type);

        locInfoReportDaoConfig = daoConfigMap.get(LocInfoReportDao.class).clone();
        locInfoReportDaoConfig.initIdentityScope(type);

        locPicInfoDaoConfig = daoConfigMap.get(LocPicInfoDao.class).clone();
        locPicInfoDaoConfig.initIdentityScope(type);

        registTerminalDaoConfig = daoConfigMap.get(RegistTerminalDao.class).clone();
        registTerminalDaoConfig.initIdentityScope(type);

        studentDaoConfig = daoConfigMap.get(StudentDao.class).clone();
        studentDaoConfig.initIdentityScope(type);

        timeRecordDaoConfig = daoConfigMap.get(TimeRecordDao.class).clone();
        timeRecordDaoConfig.initIdentityScope(type);

        // DAOs are created only after every config has its scope, because AbstractDao reads the
        // scope from the config in its constructor. Moving these lines above the initIdentityScope
        // calls would leave the DAOs without caching.
        attachMsgDao = new AttachMsgDao(attachMsgDaoConfig, this);
        classIdDao = new ClassIdDao(classIdDaoConfig, this);
        coachDao = new CoachDao(coachDaoConfig, this);
        coachInfoDao = new CoachInfoDao(coachInfoDaoConfig, this);
        courseInfoDao = new CourseInfoDao(courseInfoDaoConfig, this);
        gNSSDao = new GNSSDao(gNSSDaoConfig, this);
        locInfoReportDao = new LocInfoReportDao(locInfoReportDaoConfig, this);
        locPicInfoDao = new LocPicInfoDao(locPicInfoDaoConfig, this);
        registTerminalDao = new RegistTerminalDao(registTerminalDaoConfig, this);
        studentDao = new StudentDao(studentDaoConfig, this);
        timeRecordDao = new TimeRecordDao(timeRecordDaoConfig, this);

        // Registering maps each entity class to its DAO, so the session's generic insert, load and
        // delete calls on an entity object find the matching DAO.
        registerDao(AttachMsg.class, attachMsgDao);
        registerDao(ClassId.class, classIdDao);
        registerDao(Coach.class, coachDao);
        registerDao(CoachInfo.class, coachInfoDao);
        registerDao(CourseInfo.class, courseInfoDao);
        registerDao(GNSS.class, gNSSDao);
        registerDao(LocInfoReport.class, locInfoReportDao);
        registerDao(LocPicInfo.class, locPicInfoDao);
        registerDao(RegistTerminal.class, registTerminalDao);
        registerDao(Student.class, studentDao);
        registerDao(TimeRecord.class, timeRecordDao);
    }
    
    /**
     * Entities loaded earlier stay usable in memory. Later loads of the same key, however, build
     * new objects from the current rows instead of returning cached ones.
     */
    public void clear() {
        attachMsgDaoConfig.getIdentityScope().clear();
        classIdDaoConfig.getIdentityScope().clear();
        coachDaoConfig.getIdentityScope().clear();
        coachInfoDaoConfig.getIdentityScope().clear();
        courseInfoDaoConfig.getIdentityScope().clear();
        gNSSDaoConfig.getIdentityScope().clear();
        locInfoReportDaoConfig.getIdentityScope().clear();
        locPicInfoDaoConfig.getIdentityScope().clear();
        registTerminalDaoConfig.getIdentityScope().clear();
        studentDaoConfig.getIdentityScope().clear();
        timeRecordDaoConfig.getIdentityScope().clear();
    }

    /**
     * Each getter returns the same DAO instance for the life of the session.
     */
    public AttachMsgDao getAttachMsgDao() {
        return attachMsgDao;
    }

    public ClassIdDao getClassIdDao() {
        return classIdDao;
    }

    public CoachDao getCoachDao() {
        return coachDao;
    }

    public CoachInfoDao getCoachInfoDao() {
        return coachInfoDao;
    }

    public CourseInfoDao getCourseInfoDao() {
        return courseInfoDao;
    }

    public GNSSDao getGNSSDao() {
        return gNSSDao;
    }

    public LocInfoReportDao getLocInfoReportDao() {
        return locInfoReportDao;
    }

    public LocPicInfoDao getLocPicInfoDao() {
        return locPicInfoDao;
    }

    public RegistTerminalDao getRegistTerminalDao() {
        return registTerminalDao;
    }

    public StudentDao getStudentDao() {
        return studentDao;
    }

    public TimeRecordDao getTimeRecordDao() {
        return timeRecordDao;
    }

}
