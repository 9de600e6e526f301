/*
 * Row object for one coach login, holding a Long id plus login state and time, school, subject,
 * identity, score, permitted driving class and car fields. The fourteen-argument constructor
 * assigns every field in declaration order, and App.DB.insertCoachInfo stores the object. The
 * empty constructor lets the persistence layer create instances and fill them through the setters.
 * No method here checks or transforms a value; each getter returns exactly what was last set.
 */
package com.talnetra.device.db;

/**
 * 教练登录信息
 */
public class CoachInfo {
    /**
     * A boxed Long, so unlike loginState and loginDate it can be null.
     */
    private Long id;
    private int loginState;
    private long loginDate;
    private String schoolName;
    private String subject;
    private String tid;
    private String coachIcon;
    private String coachName;
    private String coachSn;
    private String coachIdCard;
    private String coachScore;
    private String drivePermitted;
    private String carType;
    private String carCode;

    /**
     * Arguments are assigned by position; swapping two adjacent String arguments, such as coachSn
     * and coachIdCard, still compiles but stores each in the other's field.
     */
    public CoachInfo(Long id, int loginState, long loginDate, String schoolName, String subject, String tid, String coachIcon, String coachName, String coachSn, String coachIdCard, String coachScore, String drivePermitted, String carType, String carCode) {
        this.id = id;
        this.loginState = loginState;
        this.loginDate = loginDate;
        this.schoolName = schoolName;
        this.subject = subject;
        this.tid = tid;
        this.coachIcon = coachIcon;
        this.coachName = coachName;
        this.coachSn = coachSn;
        this.coachIdCard = coachIdCard;
        this.coachScore = coachScore;
        this.drivePermitted = drivePermitted;
        this.carType = carType;
        this.carCode = carCode;
    }

    /**
     * Leaves every field at its default (null, 0) until the setters fill it.
     */
    public CoachInfo() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getLoginState() {
        return this.loginState;
    }

    public void setLoginState(int loginState) {
        this.loginState = loginState;
    }

    public long getLoginDate() {
        return this.loginDate;
    }

    public void setLoginDate(long loginDate) {
        this.loginDate = loginDate;
    }

    public String getSchoolName() {
        return this.schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getSubject() {
        return this.subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getTid() {
        return this.tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getCoachIcon() {
        return this.coachIcon;
    }

    public void setCoachIcon(String coachIcon) {
        this.coachIcon = coachIcon;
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

    public String getCoachIdCard() {
        return this.coachIdCard;
    }

    public void setCoachIdCard(String coachIdCard) {
        this.coachIdCard = coachIdCard;
    }

    public String getCoachScore() {
        return this.coachScore;
    }

    public void setCoachScore(String coachScore) {
        this.coachScore = coachScore;
    }

    public String getDrivePermitted() {
        return this.drivePermitted;
    }

    public void setDrivePermitted(String drivePermitted) {
        this.drivePermitted = drivePermitted;
    }

    public String getCarType() {
        return this.carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public String getCarCode() {
        return this.carCode;
    }

    public void setCarCode(String carCode) {
        this.carCode = carCode;
    }
}
