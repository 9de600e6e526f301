/*
 * Holds a student login request and turns it into a message body. The student number and the
 * current coach number go out as 16-byte fields padded with zeros. Then come the course passed
 * through Tools.str2Bcd, the class ID as a four-byte int, and the GNSS packet bytes captured at
 * the card swipe.
 */
package com.talnetra.device.model;

import com.talnetra.device.utils.Tools;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class StudentLogin {
    // 学员员号
    private String studentNumber;
    // 当前教练员号
    private String currentCoachNumber;
    // 培训课程
    private String traningCourse;
    // 班级ID
    private int classID;
    // GNSS数据包
    private ByteBuf GNSSdataPackets;

    /**
     * The GNSS buffer is stored by reference, not copied.
     */
    public StudentLogin(String studentNumber, String currentCoachNumber, String traningCourse, int classID,
            ByteBuf GNSSdataPackets) {
        super();
        this.studentNumber = studentNumber;
        this.currentCoachNumber = currentCoachNumber;
        this.traningCourse = traningCourse;
        this.classID = classID;
        this.GNSSdataPackets = GNSSdataPackets;
    }

    public String getStudentNumber() {
        return studentNumber;
    }

    public void setStudentNumber(String studentNumber) {
        this.studentNumber = studentNumber;
    }

    public int getClassID() {
        return classID;
    }

    public void setClassID(int classID) {
        this.classID = classID;
    }

    public String getTraningCourse() {
        return traningCourse;
    }

    public void setTraningCourse(String traningCourse) {
        this.traningCourse = traningCourse;
    }

    public String getCurrentCoachNumber() {
        return currentCoachNumber;
    }

    public void setCurrentCoachNumber(String currentCoachNumber) {
        this.currentCoachNumber = currentCoachNumber;
    }

    /**
     * @return
     * @function 消息体 
     */
    public ByteBuf getMsgBody() {
        // Each number must fit in 16 bytes for its field to keep that width. Writing the GNSS
        // buffer into the body consumes that buffer's readable bytes and moves its reader index
        // forward. A second call to getMsgBody therefore writes no GNSS data unless that index is
        // reset first.
        ByteBuf buf = Unpooled.buffer();
        // 学员员号
        buf.writeBytes(Unpooled.buffer(16).writeBytes(studentNumber.getBytes()).array());
        // 当前教练员号
        buf.writeBytes(Unpooled.buffer(16).writeBytes(currentCoachNumber.getBytes()).array());
        // 培训课程
        buf.writeBytes(Tools.str2Bcd(traningCourse));
        // 班级ID
        buf.writeInt(classID);
        // 刷卡时GNSS数据
        buf.writeBytes(GNSSdataPackets);
        return buf;
    }

    public ByteBuf getGNSSdataPackets() {
        return GNSSdataPackets;
    }

    public void setGNSSdataPackets(ByteBuf gNSSdataPackets) {
        GNSSdataPackets = gNSSdataPackets;
    }
}
