/*
 * Builds the coach-login request body from the coach number, coach ID number, teaching models and
 * a GNSS block. Each part is placed in a slot of fixed width, 16 + 18 + 2 + 28 = 64 bytes, which
 * is the capacity chosen for the result.
 */
package com.talnetra.device.model;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * 教练登录
 */

public class CoachLogin{
    private static final String TAG = "CoachLogin";
    private String coachNumber;
    private String coachIdNumber;
    private String teachModels;
    private byte[] GNSSdataPackets;

    public CoachLogin(String coachNumber, String coachIdNumber, String teachModels, byte[] GNSSdataPackets) {
        this.coachNumber = coachNumber;
        this.coachIdNumber = coachIdNumber;
        this.teachModels = teachModels;
        this.GNSSdataPackets = GNSSdataPackets;
    }

    public String getCoachNumber() {
        return coachNumber;
    }

    public void setCoachNumber(String coachNumber) {
        this.coachNumber = coachNumber;
    }

    public String getCoachIdNumber() {
        return coachIdNumber;
    }

    public void setCoachIdNumber(String coachIdNumber) {
        this.coachIdNumber = coachIdNumber;
    }

    public String getTeachModels() {
        return teachModels;
    }

    public void setTeachModels(String teachModels) {
        this.teachModels = teachModels;
    }

    public byte[] getGNSSdataPackets() {
        return GNSSdataPackets;
    }

    public void setGNSSdataPackets(byte[] GNSSdataPackets) {
        this.GNSSdataPackets = GNSSdataPackets;
    }

    public ByteBuf getMsgBody() {
        ByteBuf buffer= Unpooled.buffer(64);
        // array() returns the whole backing array, so a shorter value comes out zero-padded to the
        // slot width; the width holds only while the value fits, since a longer one grows the
        // buffer.
        byte[] cachbyte = Unpooled.buffer(16).writeBytes(coachNumber.getBytes()).array();
        byte[] coachIdNumber1 = Unpooled.buffer(18).writeBytes(coachIdNumber.getBytes()).array();
        byte[] teach = Unpooled.buffer(2).writeBytes(teachModels.getBytes()).array();
        // The GNSS bytes are padded to 28 bytes in the same way.
        byte[] gnss = Unpooled.buffer(28).writeBytes(GNSSdataPackets).array();
        buffer.writeBytes(cachbyte);
        buffer.writeBytes(coachIdNumber1);
        buffer.writeBytes(teach);
        buffer.writeBytes(gnss);
        return buffer;
    }
}
