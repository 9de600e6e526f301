/*
 * Builds the one-byte reply to the platform's upload picture command, which reports whether the
 * requested picture was found.
 */
package com.talnetra.device.model;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * 平台上传图片指令应答
 */
public class UploadPicMakeResp {
    private static final String TAG ="UploadPicMakeResp";

    public static final int T_FIND_PIC = 0;
    public static final int T_NO_PIC = 1;

    /**
     * 执行结果:
     *
     * 0: 找到对应的图片
     * 1: 没有对应的图片
     */
    private int executionResult;

    public UploadPicMakeResp(int executionResult) {
        this.executionResult = executionResult;
    }

    public int getExecutionResult() {
        return executionResult;
    }

    public void setExecutionResult(int executionResult) {
        this.executionResult = executionResult;
    }

    /**
     * executionResult is written as its low 8 bits, so T_FIND_PIC gives 0x00 and T_NO_PIC gives
     * 0x01.
     */
    public ByteBuf getMsgBody() {
        ByteBuf tempWriteBuf = Unpooled.buffer();
        tempWriteBuf.writeByte(executionResult)
        ;
        return tempWriteBuf;
    }

}
