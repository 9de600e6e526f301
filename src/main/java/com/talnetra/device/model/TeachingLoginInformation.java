/*
 * Packs the fields of an outgoing record into a Netty buffer with getMsgBody, in a fixed order:
 * three 16-bit values, a 16-byte text field, another 16-bit value, an 18-byte text field, then the
 * raw checkList bytes. Setters fill the fields first. getMsgBody reads every field, so all Strings
 * other than checkList must be set before it is called. Multi-byte numbers go out big-endian,
 * which is how Netty writes them by default.
 */
package com.talnetra.device.model;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class TeachingLoginInformation {

    private String passthroughmessageID;
    private int extendmessageProperties;
    private int drivingpackageserialNumber;
    private String timingterminalserialNumber;
    private int dateLength;
    private String idNumber;
    private String checkList;
    private String dataContent;

    public String getPassthroughmessageID() {
        return passthroughmessageID;
    }

    public void setPassthroughmessageID(String passthroughmessageID) {
        this.passthroughmessageID = passthroughmessageID;
    }

    public String getCheckList() {
        return checkList;
    }

    public void setCheckList(String checkList) {
        this.checkList = checkList;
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

    public String getTimingterminalserialNumber() {
        return timingterminalserialNumber;
    }

    public void setTimingterminalserialNumber(String timingterminalserialNumber) {
        this.timingterminalserialNumber = timingterminalserialNumber;
    }

    public int getDrivingpackageserialNumber() {
        return drivingpackageserialNumber;
    }

    public void setDrivingpackageserialNumber(int drivingpackageserialNumber) {
        this.drivingpackageserialNumber = drivingpackageserialNumber;
    }

    public int getExtendmessageProperties() {
        return extendmessageProperties;
    }

    public void setExtendmessageProperties(int extendmessageProperties) {
        this.extendmessageProperties = extendmessageProperties;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public ByteBuf getMsgBody() {
        ByteBuf bf1 = Unpooled.buffer();
        // Integer.decode accepts decimal, 0x or # hex, or leading-0 octal text, and writeShort
        // keeps the low 16 bits, so "0x0201" becomes bytes 02 01. Text that is not a number throws
        // NumberFormatException out of this method.
        bf1.writeShort (Integer.decode(passthroughmessageID));
        bf1.writeShort(extendmessageProperties);
        bf1.writeShort(drivingpackageserialNumber);
        // getBytes uses the platform default charset. The loop below always emits exactly 16
        // bytes, dropping extra bytes and zero-filling short values, so "AB" gives 'A', 'B' and 14
        // zero bytes.
        byte[] timingterminal=timingterminalserialNumber.getBytes();
        for(int i=0;i<16;i++){
            if(i>timingterminal.length-1)
                bf1.writeByte(0);
            else
                bf1.writeByte(timingterminal[i]);
        }
        bf1.writeShort(dateLength);

        // Same fixed-width rule with width 18. This keeps the fixed part of the body at
        // 2+2+2+16+2+18 = 42 bytes ahead of the checkList bytes.
        byte[] idNum=idNumber.getBytes();
        for(int i=0;i<18;i++){
            if(i>idNum.length-1)
                bf1.writeByte(0);
            else
                bf1.writeByte(idNum[i]);
        }

        // checkList has no fixed width and ends the body. If it is null, the NullPointerException
        // is caught and printed, and the buffer is returned ending after the 18-byte field.
        try {
            bf1.writeBytes(checkList.getBytes());
        } catch (Exception e){
            e.printStackTrace();
        }

        return bf1;
    }
}
