/*
 * Holds the one-byte reply code to a picture report query. The constructor reads that byte from an
 * incoming buffer, and getMsgBody writes it back as a single-byte body.
 */
package com.talnetra.device.model;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 *
 *上报拍照图片查询响应.
 */
public class ReportPhotoQueryResponse {
    private static final String TAG = "ReportPhotoQueryResponse";
    //执行结果   0：执行成功  1：执行失败  9：其他错误
    private int replyCode;
    public ReportPhotoQueryResponse(ByteBuf byteBuf) {
        // Reads one unsigned byte, so the code is 0..255, and moves the buffer's reader index
        // forward by one.
        this.replyCode = byteBuf.readUnsignedByte();
    }

    public int getReplyCode() {
        return replyCode;
    }

    public void setReplyCode(int executionResult) {
        this.replyCode = executionResult;
    }

    public ByteBuf getMsgBody(){
        ByteBuf buf= Unpooled.buffer();
        buf.writeByte(replyCode);
        return buf;
    }
}
