/*
 * Parses a student login response body from the platform and can write the same layout back out.
 * The constructor reads the buffer in wire order: result byte, 16-byte student number, total and
 * trained time, total and trained mileage, read flag, and the length of the extra info followed by
 * that many GBK bytes. getMsgBody writes the fields in the same order.
 */
package com.talnetra.device.model;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.nio.charset.Charset;

public class StudentLoginResponse {
    private static final String TAG = "StudentLoginResponse";
    // 登录结果
    private int loginResult;
    // 学员编号
    private String studentNumber;
    // 时长总量
    private int totalTime;
    // 已培训时长
    private int nowTime;
    // 里程总量
    private int totalMileage;
    // 已培训里程
    private int nowMileage;
    // 已读标志
    private int isRead;
    // 附加信息长度
    private int addMsgLen;
    // 附加信息
    private String extMsg;
    /**
     * Each read moves the caller's reader index forward, and Netty throws
     * IndexOutOfBoundsException if the body ends early. The student number is decoded with the
     * default charset and keeps any zero padding as characters.
     */
    public StudentLoginResponse(ByteBuf msgBody) {
        loginResult = msgBody.readUnsignedByte();
        studentNumber = msgBody.readBytes(16).toString(Charset.defaultCharset());
        totalTime = msgBody.readUnsignedShort();
        nowTime = msgBody.readUnsignedShort();
        totalMileage = msgBody.readUnsignedShort();
        // Mileage arrives in units of 100, so a wire value of 123 is stored as 12300; getMsgBody
        // divides by 100 again.
        totalMileage *= 100;
        nowMileage = msgBody.readUnsignedShort();
        nowMileage *= 100; 
        isRead = msgBody.readUnsignedByte();
        addMsgLen = msgBody.readUnsignedByte();
        extMsg = msgBody.readBytes(addMsgLen).toString(Charset.forName("GBK"));
    }
    public int getLoginResult() {
        return loginResult;
    }
    public void setLoginResult(int loginResult) {
        this.loginResult = loginResult;
    }
    public String getStudentNumber() {
        return studentNumber;
    }
    public void setStudentNumber(String studentNumber) {
        this.studentNumber = studentNumber;
    }
    public int getTotalTime() {
        return totalTime;
    }
    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }
    public int getNowTime() {
        return nowTime;
    }
    public void setNowTime(int nowTime) {
        this.nowTime = nowTime;
    }
    public int getTotalMileage() {
        return totalMileage;
    }
    public void setTotalMileage(int totalMileage) {
        this.totalMileage = totalMileage;
    }
    public int getNowMileage() {
        return nowMileage;
    }
    public void setNowMileage(int nowMileage) {
        this.nowMileage = nowMileage;
    }
    public int getIsRead() {
        return isRead;
    }
    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }
    public int getAddMsgLen() {
        return addMsgLen;
    }
    public void setAddMsgLen(int addMsgLen) {
        this.addMsgLen = addMsgLen;
    }
    public String getExtMsg() {
        return extMsg;
    }
    public void setExtMsg(String extMsg) {
        this.extMsg = extMsg;
    }

    /**
     * @return
     * @function 消息体
     */
    public ByteBuf getMsgBody() {
        ByteBuf buf = Unpooled.buffer();
        buf.writeByte(loginResult);
        buf.writeBytes(Unpooled.buffer(16).writeBytes(studentNumber.getBytes()).array());
        buf.writeShort(totalTime);
        buf.writeShort(nowTime);
        // Dividing by 100 drops the remainder, so a stored 12345 goes out as 123 and reads back as
        // 12300.
        buf.writeShort(totalMileage / 100);
        buf.writeShort(nowMileage / 100);
        buf.writeByte(isRead);
        // The length byte comes from addMsgLen as stored and is not recomputed. It must equal the
        // GBK byte length of extMsg, or a reader will not find the end of the message. If encoding
        // extMsg throws, the exception is printed and the body ends after this byte.
        buf.writeByte(addMsgLen);
        try {
            buf.writeBytes(extMsg.getBytes("GBK"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buf;
    }
}
