/*
 * Wraps the one-byte execution result of a school record query and writes it out as a message
 * body.
 */
package com.talnetra.device.model;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class SchoolRecordResponse {
    private static final String TAG = "SchoolRecordResponse";
    private int executionResult;
    /**
     * The four defined result codes run from 1 to 4; the constructor and the setter still accept
     * any other int.
     */
    public static final int R_QUERY_START = 1;
    public static final int R_SD_CARD_NOT_FOUND = 2;
    public static final int R_SUCC_NO_RECORD = 3;
    public static final int R_SUCC_LATER_ON_UPLOAD = 4;

    public SchoolRecordResponse(int executionResult) {
        super();
        this.executionResult = executionResult;
    }

    public int getExecutionResult() {
        return executionResult;
    }

    public void setExecutionResult(int executionResult) {
        this.executionResult = executionResult;
    }

    /**
     * @return
     * @function 消息体 
     */
    public ByteBuf getMsgBody() {
        // writeByte keeps only the low eight bits, so the body is always exactly one byte long.
        ByteBuf buf = Unpooled.buffer();
        // 执行结果
        buf.writeByte(executionResult);
        return buf;
    }
}
