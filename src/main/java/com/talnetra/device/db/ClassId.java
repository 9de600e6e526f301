/*
 * Holds a time value paired with a class number; both fields are set through the constructor or
 * the setters and are read back unchanged.
 */
package com.talnetra.device.db;

public class ClassId {
    private long time;
    private int classId;

    public ClassId(long time, int classId) {
        this.time = time;
        this.classId = classId;
    }

    public ClassId() {
    }

    public long getTime() {
        return this.time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getClassId() {
        return this.classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }
}
