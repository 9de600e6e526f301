/*
 * A plain holder for a time value with a student sn and a coach sn, reached only through getters
 * and setters. time is a primitive long, so a no-argument instance reports 0, not null.
 */
package com.talnetra.device.db;

public class Student {
    private long time;
    private String studentSn;  //学员sn
    private String stuCoachSn; //教练sn

    public Student(long time, String studentSn, String stuCoachSn) {
        this.time = time;
        this.studentSn = studentSn;
        this.stuCoachSn = stuCoachSn;
    }
    public Student() {
    }
    public String getStudentSn() {
        return studentSn;
    }
    public void setStudentSn(String studentSn) {
        this.studentSn = studentSn;
    }
    public String getStuCoachSn() {
        return stuCoachSn;
    }
    public void setStuCoachSn(String stuCoachSn) {
        this.stuCoachSn = stuCoachSn;
    }
    public long getTime() {
        return this.time;
    }
    public void setTime(long time) {
        this.time = time;
    }

}
