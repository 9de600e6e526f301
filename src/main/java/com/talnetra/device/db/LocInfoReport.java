package com.talnetra.device.db;

import com.talnetra.device.db.gen.AttachMsgDao;
import com.talnetra.device.db.gen.DaoSession;
import com.talnetra.device.db.gen.GNSSDao;
import com.talnetra.device.db.gen.LocInfoReportDao;
import com.talnetra.device.interfaces.SendStatus;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * 位置信息汇报 (盲区补传用)
 */
public class LocInfoReport implements SendStatus {
    private Long time;
    private int send;
    private int serialNumber;
    private GNSS gnss;
    private List<AttachMsg> attachMsgs;

    public LocInfoReport(Long time, int send, int serialNumber) {
        this.time = time;
        this.send = send;
        this.serialNumber = serialNumber;
    }

    public LocInfoReport() {
    }

    public Long getTime() {
        return this.time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public int getSend() {
        return this.send;
    }

    @Override
    public void setSend(int send) {
        this.send = send;
    }

    public int getSerialNumber() {
        return this.serialNumber;
    }

    public void setSerialNumber(int serialNumber) {
        this.serialNumber = serialNumber;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setGnss(GNSS gnss) {
        synchronized (this) {
            this.gnss = gnss;
            time = gnss == null ? null : gnss.getTime_record_id();
            gnss__resolvedKey = time;
        }
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public GNSS getGnss() {
        Long __key = this.time;
        if (gnss__resolvedKey == null || !gnss__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            GNSSDao targetDao = daoSession.getGNSSDao();
            GNSS gnssNew = targetDao.load(__key);
            synchronized (this) {
                gnss = gnssNew;
                gnss__resolvedKey = __key;
            }
        }
        return gnss;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<AttachMsg> getAttachMsgs() {
        if (attachMsgs == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            AttachMsgDao targetDao = daoSession.getAttachMsgDao();
            List<AttachMsg> attachMsgsNew = targetDao._queryLocInfoReport_AttachMsgs(time);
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
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getLocInfoReportDao() : null;
    }
/** Used to resolve relations */
private transient DaoSession daoSession;
/** Used for active entity operations. */
private transient LocInfoReportDao myDao;
private transient Long gnss__resolvedKey;
}
