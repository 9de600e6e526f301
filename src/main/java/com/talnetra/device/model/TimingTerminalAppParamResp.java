/*
 * Builds the one-byte reply body that carries the execution result for the timed terminal
 * parameter report.
 */
package com.talnetra.device.model;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * 定时上报终端应用参数服务
 * -body
 */
public class TimingTerminalAppParamResp {
    private static final String TAG ="TimingTerminalAppParamResp";

    /**
     * 1=成功
     * 2=错误
     * 9=其它错误
     */
    private int executionResult;

    public TimingTerminalAppParamResp(int executionResult) {
        this.executionResult = executionResult;
    }

    public int getExecutionResult() {
        return executionResult;
    }

    public void setExecutionResult(int executionResult) {
        this.executionResult = executionResult;
    }

    /**
     * writeByte keeps only the low 8 bits, so results 1, 2 and 9 each encode as one byte; each
     * call returns a fresh unpooled buffer.
     */
    public ByteBuf getMsgBody() {
        ByteBuf tempWriteBuf = Unpooled.buffer();
        tempWriteBuf.writeByte(executionResult)
        ;
        return tempWriteBuf;
    }

}
