/*
 * Entity for one student's course session, holding coach and student identity, course times, study
 * time and mileage counters, and a state flag. __setDaoSession attaches it to greenDAO by caching
 * the session and this entity's CourseInfoDao. refresh, update and delete all go through that
 * cached DAO and throw DaoException while the entity is detached. getGnss loads a GNSS row on
 * demand, using courseEndTime as the key, and caches it until that key changes. setStuName and
 * setStuIcon write the same fields as setStudentName and setStudentIcon.
 */
package com.talnetra.device.db;

import com.talnetra.device.db.gen.CourseInfoDao;
import com.talnetra.device.db.gen.DaoSession;
import com.talnetra.device.db.gen.GNSSDao;

import org.greenrobot.greendao.DaoException;

/**
 * 学员课程信息 (签到至签退, 用于异常恢复)
 */
public class CourseInfo {
    /**
     * A boxed Long, so unlike the counters below it can be null.
     */
    private Long id;
    private String coachName;
    private String coachSn;
    private String coachIcon;
    private String studentName;
    private String stuSn;
    private String studentIcon;
    private int courseId;
    private String courseSubject;
    private long courseStartTime;
    private long courseEndTime;  //签退时间, 关联签退时的 GNSS
    private int courseDuration;  //课程时长(min)
    private long courseStudyTime;  //已培训学时(min)
    private long courseStudyMileage;  //已培训里程(m)
    private long courseTotalTime;
    private long courseTotalMileage;
    private int courseTheStudyTime;  //本次培训时长(min)
    private int courseTheStudyMileage;  //本次培训里程(m)
    private int courseState;  //0 进行中, 1 已结束
    /**
     * Not a constructor argument; only getGnss fills it, replacing it whenever courseEndTime has
     * changed since the last load.
     */
    private GNSS gnss;

    /**
     * Takes every stored field except gnss, in declaration order; adjacent long or int arguments
     * such as courseStudyTime and courseStudyMileage can be swapped without a compile error.
     */
    public CourseInfo(Long id, String coachName, String coachSn, String coachIcon, String studentName, String stuSn, String studentIcon, int courseId, String courseSubject, long courseStartTime, long courseEndTime, int courseDuration, long courseStudyTime, long courseStudyMileage, long courseTotalTime, long courseTotalMileage, int courseTheStudyTime, int courseTheStudyMileage, int courseState) {
        this.id = id;
        this.coachName = coachName;
        this.coachSn = coachSn;
        this.coachIcon = coachIcon;
        this.studentName = studentName;
        this.stuSn = stuSn;
        this.studentIcon = studentIcon;
        this.courseId = courseId;
        this.courseSubject = courseSubject;
        this.courseStartTime = courseStartTime;
        this.courseEndTime = courseEndTime;
        this.courseDuration = courseDuration;
        this.courseStudyTime = courseStudyTime;
        this.courseStudyMileage = courseStudyMileage;
        this.courseTotalTime = courseTotalTime;
        this.courseTotalMileage = courseTotalMileage;
        this.courseTheStudyTime = courseTheStudyTime;
        this.courseTheStudyMileage = courseTheStudyMileage;
        this.courseState = courseState;
    }

    public CourseInfo() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCoachName() {
        return this.coachName;
    }

    public void setCoachName(String coachName) {
        this.coachName = coachName;
    }

    public String getCoachSn() {
        return this.coachSn;
    }

    public void setCoachSn(String coachSn) {
        this.coachSn = coachSn;
    }

    public String getCoachIcon() {
        return this.coachIcon;
    }

    public void setCoachIcon(String coachIcon) {
        this.coachIcon = coachIcon;
    }

    public String getStudentName() {
        return this.studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getStuSn() {
        return this.stuSn;
    }

    public void setStuSn(String stuSn) {
        this.stuSn = stuSn;
    }

    public String getStudentIcon() {
        return this.studentIcon;
    }

    public void setStudentIcon(String studentIcon) {
        this.studentIcon = studentIcon;
    }

    public int getCourseId() {
        return this.courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public String getCourseSubject() {
        return this.courseSubject;
    }

    public void setCourseSubject(String courseSubject) {
        this.courseSubject = courseSubject;
    }

    public long getCourseStartTime() {
        return this.courseStartTime;
    }

    public void setCourseStartTime(long courseStartTime) {
        this.courseStartTime = courseStartTime;
    }

    public long getCourseEndTime() {
        return this.courseEndTime;
    }

    /**
     * Changing the end time also changes which GNSS row getGnss loads next.
     */
    public void setCourseEndTime(long courseEndTime) {
        this.courseEndTime = courseEndTime;
    }

    public int getCourseDuration() {
        return this.courseDuration;
    }

    public void setCourseDuration(int courseDuration) {
        this.courseDuration = courseDuration;
    }

    public long getCourseStudyTime() {
        return this.courseStudyTime;
    }

    public void setCourseStudyTime(long courseStudyTime) {
        this.courseStudyTime = courseStudyTime;
    }

    public long getCourseStudyMileage() {
        return this.courseStudyMileage;
    }

    public void setCourseStudyMileage(long courseStudyMileage) {
        this.courseStudyMileage = courseStudyMileage;
    }

    public long getCourseTotalTime() {
        return this.courseTotalTime;
    }

    public void setCourseTotalTime(long courseTotalTime) {
        this.courseTotalTime = courseTotalTime;
    }

    public long getCourseTotalMileage() {
        return this.courseTotalMileage;
    }

    public void setCourseTotalMileage(long courseTotalMileage) {
        this.courseTotalMileage = courseTotalMileage;
    }

    public int getCourseTheStudyTime() {
        return this.courseTheStudyTime;
    }

    public void setCourseTheStudyTime(int courseTheStudyTime) {
        this.courseTheStudyTime = courseTheStudyTime;
    }

    public int getCourseTheStudyMileage() {
        return this.courseTheStudyMileage;
    }

    public void setCourseTheStudyMileage(int courseTheStudyMileage) {
        this.courseTheStudyMileage = courseTheStudyMileage;
    }

    public int getCourseState() {
        return this.courseState;
    }

    public void setCourseState(int courseState) {
        this.courseState = courseState;
    }

    /**
     * Alias of setStudentName that writes the same field.
     */
    public void setStuName(String stuName) {
        this.studentName = stuName;
    }

    /**
     * Alias of setStudentIcon that writes the same field.
     */
    public void setStuIcon(String stuIcon) {
        this.studentIcon = stuIcon;
    }

    /**
     * To-one relationship (签退时的 GNSS), resolved on first access.
     */
    public GNSS getGnss() {
        // courseEndTime is boxed into a Long and used directly as the GNSS primary key, so an end
        // time of 0 looks up key 0.
        Long __key = this.courseEndTime;
        // Reloads only when nothing has been resolved yet or the end time differs from the key
        // last used, e.g. after setCourseEndTime(5000) a row cached for key 4000 is replaced.
        if (gnss__resolvedKey == null || !gnss__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            // An entity whose session was never set, or was cleared, cannot resolve the relation.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            GNSSDao targetDao = daoSession.getGNSSDao();
            // load returns null when no GNSS row has this key; that null is cached together with
            // the key, so the lookup is not repeated until the end time changes.
            GNSS gnssNew = targetDao.load(__key);
            // Both fields are written together under the entity's lock, and this is the only place
            // either is written, so the cached row and its key change as a pair.
            synchronized (this) {
                gnss = gnssNew;
                gnss__resolvedKey = __key;
            }
        }
        return gnss;
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        // myDao is set only by __setDaoSession, so refresh, update and delete all need that call
        // to have been made with a non-null session.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Reloads this object's fields from its database row.
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null detaches the entity, but gnss and its resolved key are kept, so getGnss
        // still returns the cached row while the end time matches.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getCourseInfoDao() : null;
    }
/** Used to resolve relations */
private transient DaoSession daoSession;
/** Used for active entity operations. */
private transient CourseInfoDao myDao;
/**
 * The key gnss was last loaded with; null until getGnss first resolves it.
 */
private transient Long gnss__resolvedKey;
}
