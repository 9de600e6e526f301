/*
 * Holds one school record and turns it into a message body for upload. The constructor or the
 * setters fill the fields, and getMsgBody writes them in a fixed order: record number, report
 * type, student and coach numbers, class ID, time, course, record type, top speed, mileage and the
 * GNSS frame bytes. Text fields have a fixed width and are padded with zeros. The finished body is
 * logged as hex before it is returned.
 */
package com.talnetra.device.model;

import android.util.Log;

import com.talnetra.device.utils.Tools;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class SchoolRecord {
    private static final String TAG = "SchoolRecord";
    // 学校成绩记录号
    private String schoolRecordNumber;
    // 上报类型
    private int reportType;
    // 学员编号
    private String studentNumber;
    // 教练编号
    private String coachNumber;
    // 班级ID
    private int classID;
    // 培训科目
    private String trainingCourse;
    // 记录类型
    private int recordType;
    // 最高车速
    private float maxSateLocationSpeed;
    // 里程
    private int mileage;
    // GNSS数据包数据
    private byte GNSS[];
    // 当前时间戳
    private long time;
    // 上报类型:正常
    public static final int T_GENERAL = 0;
    // 上报类型:异常
    public static final int T_ABNORMAL = 1;

    private String recordTime;

    /**
     * The caller's GNSS array is stored, not copied, so later changes to that array show up in the
     * body. T_GENERAL (0) and T_ABNORMAL (1) are the report type values defined in this class.
     */
    public SchoolRecord(String schoolRecordNumber, int reportType, String studentNumber, String coachNumber,
            int classID, long time, String trainingCourse, int recordType, float maxSateLocationSpeed, int mileage,
            byte[] GNSS) {
        super();
        this.time = time;
        this.schoolRecordNumber = schoolRecordNumber;
        this.reportType = reportType;
        this.studentNumber = studentNumber;
        this.coachNumber = coachNumber;
        this.classID = classID;
        this.trainingCourse = trainingCourse;
        this.recordType = recordType;
        this.maxSateLocationSpeed = maxSateLocationSpeed;
        this.mileage = mileage;
        this.GNSS = GNSS;
    }

    public String getSchoolRecordNumber() {
        return schoolRecordNumber;
    }

    public void setSchoolRecordNumber(String schoolRecordNumber) {
        this.schoolRecordNumber = schoolRecordNumber;
    }

    public int getReportType() {
        return reportType;
    }

    public void setReportType(int reportType) {
        this.reportType = reportType;
    }

    public String getStudentNumber() {
        return studentNumber;
    }

    public void setStudentNumber(String studentNumber) {
        this.studentNumber = studentNumber;
    }

    public String getCoachNumber() {
        return coachNumber;
    }

    public void setCoachNumber(String coachNumber) {
        this.coachNumber = coachNumber;
    }

    public int getClassID() {
        return classID;
    }

    public void setClassID(int classID) {
        this.classID = classID;
    }

    public String getTrainingCourse() {
        return trainingCourse;
    }

    public void setTrainingCourse(String trainingCourse) {
        this.trainingCourse = trainingCourse;
    }

    public int getRecordType() {
        return recordType;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public float getMaxSateLocationSpeed() {
        return maxSateLocationSpeed;
    }

    public void setMaxSateLocationSpeed(float maxSateLocationSpeed) {
        this.maxSateLocationSpeed = maxSateLocationSpeed;
    }

    public int getMileage() {
        return mileage;
    }

    public void setMileage(int mileage) {
        this.mileage = mileage;
    }

    /**
     * @return
     * @function 消息体 
     */
    public ByteBuf getMsgBody() {
        // Each text field is written by filling a zero-filled buffer of the field's width and then
        // writing that buffer's whole backing array. So "S1" in the 16-byte student field becomes
        // 2 bytes followed by 14 zeros, and a value must fit its width for the field to keep its
        // size. Speed goes out in tenths, cut toward zero, so 45.67 becomes 456. Mileage is
        // divided by 100, so 12345 becomes 123. Both are written as 16-bit shorts.
        ByteBuf buf = Unpooled.buffer();

        // 学校成绩记录号
        buf.writeBytes(Unpooled.buffer(26).writeBytes(schoolRecordNumber.getBytes()).array());
        // 上报类型
        buf.writeByte(reportType);
        // 学员编号
        buf.writeBytes(Unpooled.buffer(16).writeBytes(studentNumber.getBytes()).array());
        // 教练编号
        buf.writeBytes(Unpooled.buffer(16).writeBytes(coachNumber.getBytes()).array());
        // 班级ID
        buf.writeInt(classID);
        // 记录时间
        buf.writeBytes(Tools.getBCDTime("HHmmss", time));
        // 培训科目
        buf.writeBytes(Tools.str2Bcd(trainingCourse));
        // 记录类型
        buf.writeByte(recordType);
        // 最高车速
        buf.writeShort((int) (maxSateLocationSpeed * 10));
        // 里程
        buf.writeShort(mileage / 100);
        // GNSS记录数据帧
        buf.writeBytes(GNSS);
        // copiedBuffer copies the readable bytes into a new buffer. Logging therefore leaves the
        // reader index of buf at zero, and the returned body still holds every byte.
        Log.i(TAG, "getMsgBody: " + Tools.bytes2HexStr(Unpooled.copiedBuffer(buf).array()));
        return buf;
    }
}
