/*
 * Entity pairing a time value with a coach serial string. __setDaoSession attaches it to a
 * greenDAO session and caches that session's CoachDao, or clears both when given null. The two
 * fields are transient, so they stay out of Java serialization and out of greenDAO's stored
 * columns.
 */
package com.talnetra.device.db;

import com.talnetra.device.db.gen.CoachDao;
import com.talnetra.device.db.gen.DaoSession;

public class Coach {
    private long time;
    private String coachSn;

    public Coach(long time, String coachSn) {
        this.time = time;
        this.coachSn = coachSn;
    }

    public Coach() {
    }

    public long getTime() {
        return this.time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getCoachSn() {
        return this.coachSn;
    }

    public void setCoachSn(String coachSn) {
        this.coachSn = coachSn;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getCoachDao() : null;
    }
/** Used to resolve relations */
private transient DaoSession daoSession;
/** Used for active entity operations. */
private transient CoachDao myDao;
}
