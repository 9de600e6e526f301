/*
 * Stores a time record's sns, type, class id, production time, course, state, maximum speed and
 * mileage as a database entity, with upload progress kept in the send field exposed through
 * SendStatus. Once __setDaoSession attaches a session, refresh, update and delete hand the object
 * to its own DAO. getAttachMsgs and getGnss load related rows keyed by timeId and cache them here.
 * setGnss copies the GNSS row's time record id into timeId, so that assignment and both lookups
 * share one key.
 */
package com.talnetra.device.db;

import com.talnetra.device.db.gen.AttachMsgDao;
import com.talnetra.device.db.gen.DaoSession;
import com.talnetra.device.db.gen.GNSSDao;
import com.talnetra.device.db.gen.TimeRecordDao;
import com.talnetra.device.interfaces.SendStatus;

import java.util.List;

import org.greenrobot.greendao.DaoException;

public class TimeRecord implements SendStatus {
    /**
     * Key for both relations: attach messages are queried by it and the GNSS row is loaded with
     * it. It is boxed, so a record can exist with no key.
     */
    private Long timeId;
    private int send;
    private String stuTimeSn;
    private int type;
    private String stuSn;
    private String coachSn;
    private int classId;
    private String prodTime;
    private GNSS gnss;
    /**
     * Cached result of getAttachMsgs. Null means not yet loaded, or cleared by resetAttachMsgs.
     */
    private List<AttachMsg> attachMsgs;
    private String trainCourse; //train_course 培训科目
    private int recordState;
    private int maxSpeed;
    private int mileage;

    /**
     * The argument order starts with send and then timeId, unlike the field declarations.
     * recordState, maxSpeed and mileage are adjacent ints, so swapped arguments compile silently.
     */
    public TimeRecord(int send, Long timeId, String stuTimeSn, int type, String stuSn, String coachSn,
            int classId, String prodTime, String trainCourse, int recordState, int maxSpeed,
            int mileage) {
        this.send = send;
        this.timeId = timeId;
        this.stuTimeSn = stuTimeSn;
        this.type = type;
        this.stuSn = stuSn;
        this.coachSn = coachSn;
        this.classId = classId;
        this.prodTime = prodTime;
        this.trainCourse = trainCourse;
        this.recordState = recordState;
        this.maxSpeed = maxSpeed;
        this.mileage = mileage;
    }

    /**
     * Leaves every field at its default and the entity detached, so refresh, update, delete and
     * the relation getters throw until a session is attached.
     */
    public TimeRecord() {
    }

    public int getMileage() {
        return mileage;
    }

    public void setMileage(int mileage) {
        this.mileage = mileage;
    }

    public int getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(int maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public int getRecordState() {
        return this.recordState;
    }

    public void setRecordState(int recordState) {
        this.recordState = recordState;
    }

    public String getTrainCourse() {
        return this.trainCourse;
    }

    public void setTrainCourse(String trainCourse) {
        this.trainCourse = trainCourse;
    }

    public String getProdTime() {
        return this.prodTime;
    }

    public void setProdTime(String prodTime) {
        this.prodTime = prodTime;
    }


    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public String getCoachSn() {
        return coachSn;
    }

    public void setCoachSn(String coachSn) {
        this.coachSn = coachSn;
    }

    public String getStuSn() {
        return stuSn;
    }

    public void setStuSn(String stuSn) {
        this.stuSn = stuSn;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getStuTimeSn() {
        return stuTimeSn;
    }

    public void setStuTimeSn(String stuTimeSn) {
        this.stuTimeSn = stuTimeSn;
    }

    public Long getTimeId() {
        return timeId;
    }

    public void setTimeId(Long timeId) {
        this.timeId = timeId;
    }

    public int getSend() {
        return this.send;
    }

    @Override
    public void setSend(int send) {
        this.send = send;
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        // myDao is assigned only in __setDaoSession. Without that call this throws instead of
        // reaching the database.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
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
        // Writes the object's current field values, including a send value changed through
        // setSend, through the DAO.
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

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<AttachMsg> getAttachMsgs() {
        // The list is reused until resetAttachMsgs runs, even if timeId or setGnss changes the
        // key. Reset after such a change, or the list still reflects the old timeId.
        if (attachMsgs == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            AttachMsgDao targetDao = daoSession.getAttachMsgDao();
            // The query runs outside the lock. When two threads race, the second null check keeps
            // the list stored first and drops the other.
            List<AttachMsg> attachMsgsNew = targetDao._queryTimeRecord_AttachMsgs(timeId);
            synchronized (this) {
                if (attachMsgs == null) {
                    attachMsgs = attachMsgsNew;
                }
            }
        }
        return attachMsgs;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetAttachMsgs() {
        attachMsgs = null;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setGnss(GNSS gnss) {
        synchronized (this) {
            this.gnss = gnss;
            // Rewrites timeId from the row (null for a null argument) and marks it resolved, so
            // the next getGnss skips the load. The attach message cache is left as it was.
            timeId = gnss == null ? null : gnss.getTime_record_id();
            gnss__resolvedKey = timeId;
        }
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public GNSS getGnss() {
        Long __key = this.timeId;
        // Loads again whenever timeId differs from the key of the last load: cached for key 5 with
        // timeId now 7 means row 7 is fetched. A null timeId never counts as resolved, so every
        // call reaches the DAO.
        if (gnss__resolvedKey == null || !gnss__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            GNSSDao targetDao = daoSession.getGNSSDao();
            GNSS gnssNew = targetDao.load(__key);
            synchronized (this) {
                // Writes gnss and its key under the same lock as setGnss, so the two never
                // disagree.
                gnss = gnssNew;
                gnss__resolvedKey = __key;
            }
        }
        return gnss;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session clears myDao as well, detaching the entity so DAO calls and relation
        // loads throw DaoException.
        myDao = daoSession != null ? daoSession.getTimeRecordDao() : null;
    }
/** Used to resolve relations */
private transient DaoSession daoSession;
/** Used for active entity operations. */
private transient TimeRecordDao myDao;
/**
 * Tracks which timeId the cached gnss belongs to. Together with daoSession and myDao it is
 * transient, so session state is left out of Java serialization.
 */
private transient Long gnss__resolvedKey;
}
