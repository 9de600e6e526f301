/*
 * Encodes one parameter as a 4-byte ID, a one-byte length and the GBK bytes of its value.
 */
package com.talnetra.device.model;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class TerminalParameters {

    private  int parameterID;
    private  String parameterValue;
    private  int parameterLength;

    public int getParameterID() {
        return parameterID;
    }

    public void setParameterID(int parameterID) {
        this.parameterID = parameterID;
    }

    public String getParameterValue() {
        return parameterValue;
    }

    public void setParameterValue(String parameterValue) {
        this.parameterValue = parameterValue;
    }

    public int getParameterLength() {
        return parameterLength;
    }

    public void setParameterLength(int parameterLength) {
        this.parameterLength = parameterLength;
    }

    public ByteBuf getMsgBody() {
        ByteBuf bf1 = Unpooled.buffer();
        bf1.writeInt(parameterID);
        // The length is written as set, not computed from the value, so callers must keep it equal
        // to the GBK byte count. writeByte keeps the low 8 bits, so 300 is written as 44.
        bf1.writeByte(parameterLength);
        try {
            // A null value or a missing GBK charset is caught and printed, and the body then ends
            // after the length byte.
            bf1.writeBytes(parameterValue.getBytes("gbk"));
        } catch (Exception e){
            e.printStackTrace();
        }
        return bf1;

    }
}
