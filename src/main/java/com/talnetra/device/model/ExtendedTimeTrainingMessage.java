/*
 * Serializes a pass-through training message whose fields are held as strings and ints. The order
 * is a 2-byte message ID, 2-byte properties, 2-byte package serial, 16-byte terminal serial,
 * 4-byte length, the data, then the check bytes. getMsgBody is the only method that combines the
 * fields, and it needs the ID, serial and content strings set first.
 */
package com.talnetra.device.model;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class ExtendedTimeTrainingMessage {
    private String  passthroughmessageID;
    private String checkList;
    private String  dataContent;
    private int dateLength;
    private String  timingterminalserialNumber;
    private int drivingpackageserialNumber;
    private int extendmessageProperties;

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

    public ByteBuf getMsgBody(){
        ByteBuf buf = Unpooled.buffer();
        // Integer.decode accepts decimal, 0x or # hex, or leading-zero octal text, so "0x10" and
        // "16" both write 16; other text throws NumberFormatException.
        buf.writeShort(Integer.decode(passthroughmessageID));
        buf.writeShort(extendmessageProperties);
        buf.writeShort(drivingpackageserialNumber);
        byte[] arr = this.timingterminalserialNumber.getBytes();
        // Pads with zeros or truncates to exactly 16 bytes: a 6-byte serial gets 10 trailing
        // zeros.
        for (int i = 0; i < 16; i++) {
            if(i>arr.length-1){
                buf.writeByte(0);
            }else{
                buf.writeByte(arr[i]);
            }
        }
        buf.writeInt(dateLength);
        byte[] arr1 = this.dataContent.getBytes();
        // The data field is forced to dateLength bytes whatever dataContent's length is: with
        // dateLength 5, "abc" is written as abc plus two zeros, and "abcdefg" as abcde.
        for (int i = 0; i < dateLength; i++) {
            if(i>arr1.length-1){
                buf.writeByte(0);
            }else{
                buf.writeByte(arr1[i]);
            }
        }

        try {
            // The check bytes are appended unpadded; a null checkList is caught and leaves the
            // body without them.
            buf.writeBytes(this.checkList.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buf;
    }
}
