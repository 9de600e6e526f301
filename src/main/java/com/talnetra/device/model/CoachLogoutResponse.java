/*
 * Parses the coach-logout reply, a result byte and a 16-byte coach number, and getMsgBody writes
 * them back in the same layout.
 */
package com.talnetra.device.model;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.nio.charset.Charset;

/**
 * 教练退出应答
 */

public class CoachLogoutResponse {
    private static final String TAG = "CoachLogoutResponse";
    private int result;
    private String coachNumber;

    public CoachLogoutResponse(ByteBuf buffer) {
        result = buffer.readUnsignedByte();
        // Default-charset decode of all 16 bytes, so the zero padding stays in the string.
        coachNumber = buffer.readBytes(16).toString(Charset.defaultCharset());
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getCoachNumber() {
        return coachNumber;
    }

    public void setCoachNumber(String coachNumber) {
        this.coachNumber = coachNumber;
    }

    public ByteBuf getMsgBody() {
        ByteBuf buffer = Unpooled.buffer();
        buffer.writeByte(result);
        // Re-encoded into a 16-byte slot; shorter values are zero-padded.
        buffer.writeBytes(Unpooled.buffer(16).writeBytes(coachNumber.getBytes()).array());

        return buffer;
    }
}
