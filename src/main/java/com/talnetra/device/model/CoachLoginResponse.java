/*
 * Parses the platform's coach-login reply: a result byte, a 16-byte coach number, a readorNo byte,
 * an extension-length byte and that many GBK-encoded bytes. getMsgBody writes the same fields back
 * out in the same order. msgID, dataContent, dateLength, terminalSn, drivePkgSn and extMsgAttr are
 * never set by the constructor and keep their defaults unless a setter is called.
 */
package com.talnetra.device.model;

import android.util.Log;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * 教练登录上报返回
 */

public class CoachLoginResponse {
    private static final String TAG = "CoachLoginResponse";
    private String msgID;
    private String dataContent;
    private int dateLength;
    private String terminalSn;
    private int drivePkgSn;
    private int extMsgAttr;
    private int resultsLogin;
    private String coachNumber;
    private int readorNo;
    private int extMsgLength;
    private String extMsg;

    public CoachLoginResponse(ByteBuf buffer) {
        // Unsigned read, so the result lies in 0..255.
        resultsLogin = buffer.readUnsignedByte();
        // Decodes all 16 bytes with the platform default charset, so zero padding stays in the
        // string as NUL characters.
        coachNumber = buffer.readBytes(16).toString(Charset.defaultCharset());
        readorNo = buffer.readUnsignedByte();
        extMsgLength = buffer.readUnsignedByte();
        // A zero length leaves extMsg null and reads nothing more.
        if (extMsgLength != 0) {
            extMsg = buffer.readBytes(extMsgLength).toString(Charset.forName("GBK"));
        }
        Log.i(TAG, "CoachLoginResponse: " + resultsLogin + "-" + coachNumber + "-" + readorNo + "-" + extMsgLength + "-" + extMsg);
    }

    public String getMsgID() {
        return msgID;
    }

    public void setMsgID(String msgID) {
        this.msgID = msgID;
    }

    public String getDataContent() {
        return dataContent;
    }

    public void setDataContent(String dataContent) {
        this.dataContent = dataContent;
    }

    public int getDateLength() {
        return dateLength;
    }

    public void setDateLength(int dateLength) {
        this.dateLength = dateLength;
    }

    public String getTerminalSn() {
        return terminalSn;
    }

    public void setTerminalSn(String terminalSn) {
        this.terminalSn = terminalSn;
    }

    public int getDrivePkgSn() {
        return drivePkgSn;
    }

    public void setDrivePkgSn(int drivePkgSn) {
        this.drivePkgSn = drivePkgSn;
    }

    public int getExtMsgAttr() {
        return extMsgAttr;
    }

    public void setExtMsgAttr(int extMsgAttr) {
        this.extMsgAttr = extMsgAttr;
    }

    public int getResultsLogin() {
        return resultsLogin;
    }

    public void setResultsLogin(int resultsLogin) {
        this.resultsLogin = resultsLogin;
    }

    public String getExtMsg() {
        return extMsg;
    }

    public void setExtMsg(String extMsg) {
        this.extMsg = extMsg;
    }

    public int getExtMsgLength() {
        return extMsgLength;
    }

    public void setExtMsgLength(int extMsgLength) {
        this.extMsgLength = extMsgLength;
    }

    public int getReadorNo() {
        return readorNo;
    }

    public void setReadorNo(int readorNo) {
        this.readorNo = readorNo;
    }

    public String getCoachNumber() {
        return coachNumber;
    }

    public void setCoachNumber(String coachNumber) {
        this.coachNumber = coachNumber;
    }

    public ByteBuf getMsgBody() {
        ByteBuf buffer = Unpooled.buffer();
        // Each writeByte keeps only the low 8 bits of its int.
        buffer.writeByte(resultsLogin);
        // A 16-character number read by the constructor encodes back to 16 bytes and fills the
        // slot exactly; shorter values are zero-padded.
        byte[] bytes = Unpooled.buffer(16).writeBytes(coachNumber.getBytes()).array();
        buffer.writeBytes(bytes);
        buffer.writeByte(readorNo);
        // The length byte comes from extMsgLength, not from the encoded extMsg, so after using
        // setters the two must agree; setting extMsg alone leaves a stale length.
        buffer.writeByte(extMsgLength);
        try {
            // 附加消息长度为 0 时没有附加消息
            if (extMsg != null) {
                buffer.writeBytes(extMsg.getBytes("GBK"));
            }
        } catch (UnsupportedEncodingException e) {
            // If GBK is unavailable the extension bytes are skipped, but the length byte already
            // written stays.
            e.printStackTrace();
        }
        return buffer;
    }
}
