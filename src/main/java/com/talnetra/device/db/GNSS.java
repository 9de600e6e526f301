/*
 * Holds one GNSS fix as nine plain fields (a nullable time_record_id link, alarm and state values,
 * lat and lon, two speeds, a direction and a time), with a full constructor, an empty one, and a
 * getter and setter for each field. LocInfoReport.setGnss copies time_record_id into its own time,
 * and LocInfoReport.getGnss later loads a GNSS through GNSSDao.load using that time.
 */
package com.talnetra.device.db;

/**
 * GNSS 数据 (位置汇报、学时记录、照片共用)
 */
public class GNSS {
    /**
     * Boxed Long so it can be null; LocInfoReport.setGnss passes it on as that report's time, so a
     * null here leaves the report's time null.
     */
    private Long time_record_id;
    private long alarm;
    private long state;
    private long lat;
    private long lon;
    private int driveSpeed;
    private int gpsSpeed;
    private int direction;
    private long time;

    /**
     * Arguments follow field order, and the caller supplies every value, including a possibly null
     * time_record_id.
     */
    public GNSS(Long time_record_id, long alarm, long state, long lat, long lon, int driveSpeed, int gpsSpeed, int direction, long time) {
        this.time_record_id = time_record_id;
        this.alarm = alarm;
        this.state = state;
        this.lat = lat;
        this.lon = lon;
        this.driveSpeed = driveSpeed;
        this.gpsSpeed = gpsSpeed;
        this.direction = direction;
        this.time = time;
    }

    public GNSS() {
    }

    public Long getTime_record_id() {
        return this.time_record_id;
    }

    public void setTime_record_id(Long time_record_id) {
        this.time_record_id = time_record_id;
    }

    public long getAlarm() {
        return this.alarm;
    }

    public void setAlarm(long alarm) {
        this.alarm = alarm;
    }

    public long getState() {
        return this.state;
    }

    public void setState(long state) {
        this.state = state;
    }

    public long getLat() {
        return this.lat;
    }

    public void setLat(long lat) {
        this.lat = lat;
    }

    public long getLon() {
        return this.lon;
    }

    public void setLon(long lon) {
        this.lon = lon;
    }

    public int getDriveSpeed() {
        return this.driveSpeed;
    }

    public void setDriveSpeed(int driveSpeed) {
        this.driveSpeed = driveSpeed;
    }

    public int getGpsSpeed() {
        return this.gpsSpeed;
    }

    public void setGpsSpeed(int gpsSpeed) {
        this.gpsSpeed = gpsSpeed;
    }

    public int getDirection() {
        return this.direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public long getTime() {
        return this.time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
