/*
 * Decodes a general server response body when the object is built, giving a reply serial number, a
 * response ID and a result code. The setters only overwrite these decoded values; nothing is
 * written back out.
 */
package com.talnetra.device.model;

import com.talnetra.device.utils.Tools;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;

public class ServerGeneralResponse {
    //应答流水号
    private int replySerialNumber;
    //应答ID
    private int responseID;
    //结果
    private int responseResutl;

    public ServerGeneralResponse(ByteBuf msgBody) {
        // The body is split by Tools.readBytes, called with the arguments 2, 2 and 1. The three
        // arrays it returns are used in that order.
        ArrayList<byte[]> bs = Tools.readBytes(msgBody,2,2,1);
        byte[] replySerialNumberByte = bs.get(0);
        byte[] responseIDByte = bs.get(1);
        byte[] responseResutlByte = bs.get(2);
        replySerialNumber = Tools.bytes2HexInt(replySerialNumberByte);
        // Unlike the other two fields, the ID is turned into hex text and then parsed with
        // Integer.decode. That call throws NumberFormatException if the text is not a number it
        // accepts.
        responseID = Integer.decode(Tools.bytes2HexStr(responseIDByte));
        responseResutl = Tools.bytes2HexInt(responseResutlByte);
    }

    public int getReplySerialNumber() {
        return replySerialNumber;
    }

    public void setReplySerialNumber(int replySerialNumber) {
        this.replySerialNumber = replySerialNumber;
    }

    public int getResponseID() {
        return responseID;
    }

    public void setResponseID(int responseID) {
        this.responseID = responseID;
    }

    public int getResponseResutl() {
        return responseResutl;
    }

    public void setResponseResutl(int responseResutl) {
        this.responseResutl = responseResutl;
    }
}
