/*
 * Holds the one-byte execution result of a photo upload initialization reply. The constructor
 * takes that byte from an incoming buffer, and getMsgBody writes it back as a single-byte body.
 */
package com.talnetra.device.model;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * 图片上传初始化响应
 */
public class PhotoUploadInitializeTheResponse {
    private static final String TAG = "PhotoUploadInitializeTheResponse";
    //执行结果   0：执行成功  1：执行失败  9：其他错误
    private int executionResult;


    public PhotoUploadInitializeTheResponse(ByteBuf byteBuf) {
        // Reads one unsigned byte, so the value is 0..255, and moves the caller's reader index
        // forward by one.
        executionResult = byteBuf.readUnsignedByte();
    }

    public int getExecutionResult() {
        return executionResult;
    }

    public void setExecutionResult(int executionResult) {
        this.executionResult = executionResult;
    }

    public ByteBuf getMsgBody() {
        ByteBuf buf = Unpooled.buffer();
        buf.writeByte(executionResult);
        return buf;
    }
}
