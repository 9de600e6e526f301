/*
 * Builds a passthrough message body: one type byte followed by the value in GBK with no length
 * prefix, so the receiver has to take the rest of the body as the value.
 */
package com.talnetra.device.model;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * 数据下行透传消息
 */

public class DataDownwardPassthrough {
    private int messageType;
    private String messageValue;

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public String getMessageValue() {
        return messageValue;
    }

    public void setMessageValue(String messageValue) {
        this.messageValue = messageValue;
    }

    public ByteBuf getMsgBody() {
        ByteBuf buffer = Unpooled.buffer();
        buffer.writeByte(messageType);
        // If encoding fails, or messageValue is still null, the exception is caught and only the
        // type byte is written.
        try {
            buffer.writeBytes(messageValue.getBytes("gbk"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buffer;
    }
}
