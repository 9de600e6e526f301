/*
 * Holds a student logout request and turns it into a message body. The student number goes out as
 * a 16-byte field padded with zeros, and the logout time goes through Tools.getBCDTime. Trained
 * time and mileage are written as 16-bit shorts, followed by the class ID as a four-byte int and
 * the GNSS packet bytes.
 */
package com.talnetra.device.model;

import com.talnetra.device.utils.Tools;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class StudentLogout {
    // 学员员号
    private String studentNumber;
    // 登出时间
    private long logoutTime;
    // 已培训时长
    private int totalTime;
    // 已培训里程
    private int totalMileage;
    // 班级ID
    private int classID;
    // GNSS数据包数据
    private ByteBuf GNSSdataPackets;

    /**
     * The GNSS buffer is kept by reference, and getMsgBody reads its bytes out.
     */
    public StudentLogout(String studentNumber, long logoutTime, int totalTime, int totalMileage, int classID,
            ByteBuf GNSSdataPackets) {
        super();
        this.studentNumber = studentNumber;
        this.logoutTime = logoutTime;
        this.totalTime = totalTime;
        this.totalMileage = totalMileage;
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

    public int getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public int getTotalMileage() {
        return totalMileage;
    }

    public void setTotalMileage(int totalMileage) {
        this.totalMileage = totalMileage;
    }

    public long getLogoutTime() {
        return logoutTime;
    }

    public ByteBuf getGNSSdataPackets() {
        return GNSSdataPackets;
    }

    /**
     * @return
     * @function 消息体 
     */
    public ByteBuf getMsgBody() {
        // Mileage goes out as the raw value, without the division by 100 used for mileage in the
        // school record and login response bodies. writeShort keeps only the low 16 bits, so 70000
        // becomes 4464. Writing the GNSS buffer consumes its readable bytes, so a repeated call
        // writes none.
        ByteBuf buf = Unpooled.buffer();
        // 学员员号
        buf.writeBytes(Unpooled.buffer(16).writeBytes(studentNumber.getBytes()).array());
        // 登出时间
        buf.writeBytes(Tools.getBCDTime(logoutTime));
        // 已培训时长
        buf.writeShort(totalTime);
        // 已培训里程
        buf.writeShort(totalMileage);
        // 班级ID
        buf.writeInt(classID);
        // 登出时GNSS数据
        buf.writeBytes(GNSSdataPackets);
        return buf;
    }

}
