/*
 * Encodes a reply carrying an execution result, a training-state byte and an optional GBK message,
 * with each header field one byte. The values come from the constructor or setters and are written
 * in a fixed order by getMsgBody.
 */
package com.talnetra.device.model;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class ForbiddenStateResponse {
    private static final String TAG = "ForbiddenStateResponse";
    private int executionResult;
    private int stateofTraining;
    private int messageLength;
    private String messageContent;


    public ForbiddenStateResponse(int executionResult, int stateofTraining, int messageLength, String messageContent) {
        this.executionResult = executionResult;
        this.stateofTraining = stateofTraining;
        this.messageLength = messageLength;
        this.messageContent = messageContent;
    }

    public int getStateofTraining() {
        return stateofTraining;
    }

    public void setStateofTraining(int stateofTraining) {
        this.stateofTraining = stateofTraining;
    }

    public int getMessageLength() {
        return messageLength;
    }

    public void setMessageLength(int messageLength) {
        this.messageLength = messageLength;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public int getExecutionResult() {
        return executionResult;
    }

    public void setExecutionResult(int executionResult) {
        this.executionResult = executionResult;
    }

    public ByteBuf getMsgBody(){
        ByteBuf buf = Unpooled.buffer();
        buf.writeByte(executionResult);
        buf.writeByte(stateofTraining);
        // messageLength is written as given, not derived from messageContent, so it has to equal
        // the GBK byte count; two Chinese characters take 4 GBK bytes.
        buf.writeByte(messageLength);
        // A zero length skips the content, so messageContent may be null in that case.
        if(messageLength!=0){
            try {
                // An encoding failure is caught, and the body then holds only the three header
                // bytes.
                buf.writeBytes(messageContent.getBytes("gbk"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return buf;
    }
}
