/*
 * Builds the outgoing message body for a request that carries a number type and a search string.
 * getMsgBody writes the low eight bits of the type, then the search string's bytes in the platform
 * default charset, held in a fixed 18-byte field.
 */
package com.talnetra.device.model;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class RequestUniformNumber {
    private static final String TAG = "RequestUniformNumber";
    private int uniformNumberType;
    private String uniformNumberSearchFields;

    public RequestUniformNumber(int uniformNumberType, String uniformNumberSearchFields) {
        this.uniformNumberType = uniformNumberType;
        this.uniformNumberSearchFields = uniformNumberSearchFields;
    }

    public int getUniformNumberType() {
        return uniformNumberType;
    }

    public void setUniformNumberType(int uniformNumberType) {
        this.uniformNumberType = uniformNumberType;
    }

    public String getUniformNumberSearchFields() {
        return uniformNumberSearchFields;
    }

    public void setUniformNumberSearchFields(String uniformNumberSearchFields) {
        this.uniformNumberSearchFields = uniformNumberSearchFields;
    }
    /**
     * @return
     * @function 消息体 
     */
    public ByteBuf getMsgBody() {
        ByteBuf buf = Unpooled.buffer();

        buf.writeByte(uniformNumberType);

        byte[] bs = uniformNumberSearchFields.getBytes();

        int i;
        // The field is always exactly 18 bytes: shorter input is padded with zero bytes and longer
        // input is cut. For "AB12", 4 bytes are copied and 14 zeros follow, so the whole body is
        // 19 bytes.
        for (i = 0; i < 18; i++ ) {
            if (i > bs.length - 1) {
                buf.writeByte(0);
            } else {
                buf.writeByte(bs[i]);
            }
        }
        return buf;
    }
    
}
