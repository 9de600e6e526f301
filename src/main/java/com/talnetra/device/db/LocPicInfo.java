/*
 * Stores the path, name, folder, camera, event, size and upload fields of a picture record as a
 * database entity, with upload progress kept in the send field that SendStatus exposes. After
 * __setDaoSession attaches a session, refresh, update and delete hand the object to its own DAO.
 * getAttachMsgs and getGnss load related rows keyed by timeId and cache them on the object.
 * setGnss works the other way and copies the GNSS row's id into timeId, so both relations share
 * that one key.
 */
package com.talnetra.device.db;

import com.talnetra.device.db.gen.AttachMsgDao;
import com.talnetra.device.db.gen.DaoSession;
import com.talnetra.device.db.gen.GNSSDao;
import com.talnetra.device.db.gen.LocPicInfoDao;
import com.talnetra.device.interfaces.SendStatus;

import java.util.List;

import org.greenrobot.greendao.DaoException;

public class LocPicInfo implements SendStatus {
    private String picPath;
    private String picName;
    private String foldName;
    private String foldPath;
    private Long foldNameTime;
    private int eventType;
    private int send;
    private int cameraID;
    private int uploadMode;
    /**
     * Key for both relations: getAttachMsgs queries attach messages by it and getGnss loads the
     * GNSS row with it. It is boxed, so it may be null.
     */
    private Long timeId;
    private long pkgNum;
    private long dataSize;
    private List<AttachMsg> attachMsgs;
    private long picPrefix;  //图片循环前缀次数

    private int picSize;   //图片大小
    /**
     * Filled by getGnss or setGnss, and valid only while gnss__resolvedKey equals timeId.
     */
    private GNSS gnss;
    private String sn;

    private int classId;
    private int verifaceDegree;

    /**
     * The -1 and empty-string defaults survive only the no-argument constructor, because the full
     * constructor overwrites both.
     */
    private int serialNumber = -1;
    private String sns = "";
/** Used to resolve relations */
private transient DaoSession daoSession;
/** Used for active entity operations. */
private transient LocPicInfoDao myDao;
/**
 * Records which timeId the cached gnss was loaded for. Like daoSession and myDao above it, it is
 * transient, so session state stays out of Java serialization.
 */
private transient Long gnss__resolvedKey;

    /**
     * Arguments follow a different order from the field declarations, starting with send, timeId,
     * picPrefix and sn. The ints uploadMode, cameraID and picSize sit side by side, so a swapped
     * pair compiles silently and stores the wrong values.
     */
    public LocPicInfo(int send, Long timeId, long picPrefix, String sn, Long foldNameTime, String foldName, String foldPath, String picName, String picPath,
                      int uploadMode, int cameraID, int picSize, int eventType, long pkgNum, long dataSize, int classId, int serialNumber, String sns,
                      int verifaceDegree) {
        this.send = send;
        this.timeId = timeId;
        this.picPrefix = picPrefix;
        this.sn = sn;
        this.foldNameTime = foldNameTime;
        this.foldName = foldName;
        this.foldPath = foldPath;
        this.picName = picName;
        this.picPath = picPath;
        this.uploadMode = uploadMode;
        this.cameraID = cameraID;
        this.picSize = picSize;
        this.eventType = eventType;
        this.pkgNum = pkgNum;
        this.dataSize = dataSize;
        this.classId = classId;
        this.serialNumber = serialNumber;
        this.sns = sns;
        this.verifaceDegree = verifaceDegree;
    }
    /**
     * Leaves every field at its default and the entity detached, so the DAO calls and relation
     * getters throw until a session is attached.
     */
    public LocPicInfo() {
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public String getPicName() {
        return picName;
    }

    public void setPicName(String picName) {
        this.picName = picName;
    }

    public String getFoldName() {
        return foldName;
    }

    public void setFoldName(String foldName) {
        this.foldName = foldName;
    }

    public String getFoldPath() {
        return foldPath;
    }

    public void setFoldPath(String foldPath) {
        this.foldPath = foldPath;
    }

    public Long getFoldNameTime() {
        return foldNameTime;
    }

    public void setFoldNameTime(Long foldNameTime) {
        this.foldNameTime = foldNameTime;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public int getSend() {
        return this.send;
    }

    @Override
    public void setSend(int send) {
        this.send = send;
    }

    public int getCameraID() {
        return cameraID;
    }

    public void setCameraID(int cameraID) {
        this.cameraID = cameraID;
    }

    public int getUploadMode() {
        return uploadMode;
    }

    public void setUploadMode(int uploadMode) {
        this.uploadMode = uploadMode;
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        // myDao is assigned only in __setDaoSession, so an entity built with either constructor
        // fails here until a session attaches it.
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
        // The cached list is reused until resetAttachMsgs runs. Changing timeId or calling setGnss
        // does not clear it, so reset after changing the key, or the list still belongs to the old
        // timeId.
        if (attachMsgs == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            AttachMsgDao targetDao = daoSession.getAttachMsgDao();
            // The query runs outside the lock. If two threads race, the second null check keeps
            // whichever list was stored first.
            List<AttachMsg> attachMsgsNew = targetDao._queryLocPicInfo_AttachMsgs(timeId);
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

    /**
     * To-one relationship, resolved on first access.
     */
    public GNSS getGnss() {
        Long __key = this.timeId;
        // Reloads when nothing is resolved yet or timeId changed since the last load: a row cached
        // for key 5 with timeId now 7 makes this call load row 7. A null timeId leaves the
        // resolved key null, so every call goes back to the DAO.
        if (gnss__resolvedKey == null || !gnss__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            GNSSDao targetDao = daoSession.getGNSSDao();
            GNSS gnssNew = targetDao.load(__key);
            synchronized (this) {
                // Both writes share the lock that setGnss also holds, so a new gnss is never
                // paired with an old key.
                gnss = gnssNew;
                gnss__resolvedKey = __key;
            }
        }
        return gnss;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setGnss(GNSS gnss) {
        synchronized (this) {
            this.gnss = gnss;
            // A null argument clears timeId. Otherwise timeId takes the row's time record id and
            // is marked resolved, so the next getGnss returns this object without a load.
            timeId = gnss == null ? null : gnss.getTime_record_id();
            gnss__resolvedKey = timeId;
        }
    }

    public int getVerifaceDegree() {
        return verifaceDegree;
    }

    public void setVerifaceDegree(int verifaceDegree) {
        this.verifaceDegree = verifaceDegree;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public int getPicSize() {
        return picSize;
    }

    public void setPicSize(int picSize) {
        this.picSize = picSize;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public Long getTimeId() {
        return timeId;
    }

    public void setTimeId(Long timeId) {
        this.timeId = timeId;
    }

    public long getDataSize() {
        return dataSize;
    }

    public void setDataSize(long dataSize) {
        this.dataSize = dataSize;
    }

    public long getPkgNum() {
        return pkgNum;
    }

    public void setPkgNum(long pkgNum) {
        this.pkgNum = pkgNum;
    }

    public long getPicPrefix() {
        return picPrefix;
    }

    public void setPicPrefix(long picPrefix) {
        this.picPrefix = picPrefix;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity: refresh, update and delete throw, and so do relation
        // getters that need a load.
        myDao = daoSession != null ? daoSession.getLocPicInfoDao() : null;
    }

    public int getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(int serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getSns() {
        return sns;
    }

    public void setSns(String sns) {
        this.sns = sns;
    }
}
