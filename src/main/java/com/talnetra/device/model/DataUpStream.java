/*
 * Builds a signed uplink body and wraps it behind a one-byte message type. ExtendMsgContent lays
 * out a fixed 26-byte header: three 2-byte fields, a 16-byte terminal code and a 4-byte length. It
 * then appends the content bytes and, when SignUtil returns one, a SHA-256 signature over
 * everything before it. The DataUpStream constructor calls that builder once and keeps the result
 * as a byte array. Its own getMsgBody puts messageType, 0x13 unless changed, in front of those
 * stored bytes.
 */
package com.talnetra.device.model;

import android.util.Log;

import com.talnetra.device.utils.SignUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.io.Serializable;

public class DataUpStream implements Serializable {
    private static final String TAG = "DataUpStream";
    private int messageType = 0x13;
    /**
     * Holds the fields of one signed body; verifyCode is filled in as a side effect of getMsgBody,
     * not by the constructor.
     */
    public static class ExtendMsgContent implements Serializable{
        private int msgId;
        private int msgAttr;
        private int drivePackNo;
        private String timingTerminalCode;
        /**
         * Written exactly as given; nothing here checks it against the readable bytes of content.
         */
        private int dataLength;
        private ByteBuf content;

        private byte[] verifyCode;

        public ExtendMsgContent(int msgId, int msgAttr, int drivePackNo, String timingTerminalCode, int dataLength, ByteBuf content) {
            this.msgId = msgId;
            this.msgAttr = msgAttr;
            this.drivePackNo = drivePackNo;
            this.timingTerminalCode = timingTerminalCode;
            this.dataLength = dataLength;
            this.content = content;
        }

        public ByteBuf getMsgBody(){
            ByteBuf buf = Unpooled.buffer();
            buf.writeShort(msgId);
            buf.writeShort(msgAttr);
            buf.writeShort(drivePackNo);
            // For a code of at most 16 bytes the backing array comes out zero-padded to 16, e.g. a
            // 12-byte code is followed by 4 zero bytes.
            buf.writeBytes(Unpooled.buffer(16).writeBytes(timingTerminalCode.getBytes()).array());
            buf.writeInt(dataLength);

            // Copies content's readable bytes and advances content's reader index, so a second
            // call on the same object writes no content bytes.
            buf.writeBytes(content);

            try {
                // copiedBuffer sizes its array to the readable bytes, so the signature covers
                // exactly the header and content written so far; on an exception the trace is
                // printed and verifyCode keeps its previous value.
                verifyCode = SignUtil.signBytes(Unpooled.copiedBuffer(buf).array(), SignUtil.mPrivateKey, "SHA-256");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // With no signature the body is returned without one.
            if(verifyCode == null){
                return buf;
            }

            buf.writeBytes(verifyCode);
            Log.i("aaa", "getMsgBody: "+buf.writerIndex());

            return buf;
        }

        public int getMsgId() {
            return msgId;
        }

        public void setMsgId(int msgId) {
            this.msgId = msgId;
        }

        public int getMsgAttr() {
            return msgAttr;
        }

        public void setMsgAttr(int msgAttr) {
            this.msgAttr = msgAttr;
        }

        public int getDrivePackNo() {
            return drivePackNo;
        }

        public void setDrivePackNo(int drivePackNo) {
            this.drivePackNo = drivePackNo;
        }

        public String getTimingTerminalCode() {
            return timingTerminalCode;
        }

        public void setTimingTerminalCode(String timingTerminalCode) {
            this.timingTerminalCode = timingTerminalCode;
        }

        public int getDataLength() {
            return dataLength;
        }

        public void setDataLength(int dataLength) {
            this.dataLength = dataLength;
        }

        public ByteBuf getContent() {
            return content;
        }

        public void setContent(ByteBuf content) {
            this.content = content;
        }

        public byte[] getVerifyCode() {
            return verifyCode;
        }

        public void setVerifyCode(byte[] verifyCode) {
            this.verifyCode = verifyCode;
        }
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public byte[] getMessageValue() {
        return messageValue;
    }

    public void setMessageValue(byte[] messageValue) {
        this.messageValue = messageValue;
    }

    private byte[] messageValue;

    public DataUpStream(ExtendMsgContent content){
        // The body is copied once here, so later changes to the ExtendMsgContent do not reach
        // messageValue.
        messageValue = Unpooled.copiedBuffer(content.getMsgBody()).array();
    }

    public ByteBuf getMsgBody(){
        ByteBuf buf = Unpooled.buffer();
        // writeByte keeps only the low 8 bits of messageType.
        buf.writeByte(messageType);
        try {
            buf.writeBytes(messageValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buf;
    }
}
