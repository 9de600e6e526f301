/*
 * Builds the coach-logout request body: the coach number in a 16-byte zero-padded slot, then the
 * readable bytes of the GNSS buffer.
 */
package com.talnetra.device.model;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * 教练退出
 */

public class CoachLogout {
    private String coachNumber;
    private ByteBuf GNSS;

    public CoachLogout(String coachNumber, ByteBuf GNSS) {
        this.coachNumber = coachNumber;
        this.GNSS = GNSS;
    }

    public String getCoachNumber() {
        return coachNumber;
    }

    public void setCoachNumber(String coachNumber) {
        this.coachNumber = coachNumber;
    }

    public ByteBuf getMsgBody() {
        ByteBuf buffer = Unpooled.buffer();
        byte[] cachbyte = Unpooled.buffer(16).writeBytes(coachNumber.getBytes()).array();

        buffer.writeBytes(cachbyte);
        // Consumes the GNSS buffer's readable bytes, so a second getMsgBody call writes no GNSS
        // data.
        buffer.writeBytes(GNSS);

        return buffer;
    }
}
