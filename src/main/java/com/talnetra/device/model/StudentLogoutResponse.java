/*
 * Parses a student logout response body into a result byte and a 16-byte student number. It can
 * write the same 17-byte layout back out.
 */
package com.talnetra.device.model;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.nio.charset.Charset;

public class StudentLogoutResponse {
    private static final String TAG = "StudentLogoutResponse";
    // 登出结果
    private int loginoutResult;
    // 学员编号
    private String studentNumber;
    public StudentLogoutResponse(ByteBuf msgBody) {
        loginoutResult = msgBody.readUnsignedByte();
        // The number is decoded with the default charset and keeps any trailing zero padding as
        // characters. If the body ends early, Netty throws IndexOutOfBoundsException.
        studentNumber = msgBody.readBytes(16).toString(Charset.defaultCharset());
    }
    public int getLoginoutResult() {
        return loginoutResult;
    }
    public void setLoginoutResult(int loginoutResult) {
        this.loginoutResult = loginoutResult;
    }
    public String getStudentNumber() {
        return studentNumber;
    }
    public void setStudentNumber(String studentNumber) {
        this.studentNumber = studentNumber;
    }

    /**
     * @return
     * @function 消息体 
     */
    public ByteBuf getMsgBody() {
        ByteBuf buf = Unpooled.buffer();
        buf.writeByte(loginoutResult);
        buf.writeBytes(Unpooled.buffer(16).writeBytes(studentNumber.getBytes()).array());
        return buf;
    }
}
