/*
 * Writes the terminal's general response as a 5-byte body: a 2-byte reply serial, the 2-byte id of
 * the message being answered, then a result byte.
 */
package com.talnetra.device.model;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * 通用应答
 */

public class ClientGeneralResponse {
    private int replyNumber;
    private int responseID;
    private int result;

    public ClientGeneralResponse(int replyNumber, int responseID, int result) {
        this.replyNumber = replyNumber;
        this.responseID = responseID;
        this.result = result;
    }

    public int getReplyNumber() {
        return replyNumber;
    }

    public void setReplyNumber(int replyNumber) {
        this.replyNumber = replyNumber;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getResponseID() {
        return responseID;
    }

    public void setResponseID(int responseID) {
        this.responseID = responseID;
    }

    public ByteBuf getMsgBody() {
        // Capacity 5 matches the body exactly; each short keeps the low 16 bits of its int, and
        // the result keeps the low 8 bits.
        ByteBuf buffer = Unpooled.buffer(5);
        buffer.writeShort(replyNumber);
        buffer.writeShort(responseID);
        buffer.writeByte(result);
        return buffer;
    }
}
