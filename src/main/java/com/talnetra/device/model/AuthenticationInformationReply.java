/*
 * Parses the platform's reply to an identity check from a buffer positioned at the body. It reads
 * a 2-byte serial and a 1-byte result, and only when the result is 0 a 4-byte length and that many
 * content bytes. The result is also saved in shared preferences under "air_results" for other code
 * to read.
 */
package com.talnetra.device.model;

import com.talnetra.device.App;
import com.talnetra.device.utils.SharedPreferencesUtils;
import com.talnetra.device.utils.Tools;

import io.netty.buffer.ByteBuf;

/**
 * 平台应答
 */

public class AuthenticationInformationReply {
    private static final String TAG = "AuthenticationInformationReply";
    private int packageSerialNumber;
    private int queryResults;
    private int messageLength;
    private String messageContent;

    public AuthenticationInformationReply(ByteBuf buffer) {
        byte[] bytes = new byte[2];
        buffer.readBytes(bytes); //消息序列号
        packageSerialNumber = Tools.bytes2HexInt(bytes);
        bytes = new byte[1]; //查询结果
        buffer.readBytes(bytes);
        queryResults = Tools.bytes2HexInt(bytes);//查询结果
        // Saved before the content is parsed, so the stored result reflects this reply even if the
        // length check below throws.
        SharedPreferencesUtils.setParam(App.getContext(),
                "air_results", queryResults);
        // For a non-zero result messageLength stays 0 and messageContent stays null.
        if (queryResults == 0) {
            bytes = new byte[4]; //消息长度
            buffer.readBytes(bytes);
            messageLength = Tools.bytes2HexInt(bytes);
            // Rejects a negative or oversized length before allocating; e.g. a length of 50 with
            // 20 bytes readable throws instead of reading past the buffer.
            if (messageLength < 0 || messageLength > buffer.readableBytes()) {
                throw new IndexOutOfBoundsException("messageLength: " + messageLength
                        + ", readableBytes: " + buffer.readableBytes());
            }
            bytes = new byte[messageLength];
            buffer.readBytes(bytes);
            // The content bytes go through the Tools hex helpers to become the string.
            messageContent = Tools.Hex2String(Tools.bytes2HexStr(bytes));//消息内容
        }
    }

    public int getPackageSerialNumber() {
        return packageSerialNumber;
    }

    public void setPackageSerialNumber(int packageSerialNumber) {
        this.packageSerialNumber = packageSerialNumber;
    }

    public int getQueryResults() {
        return queryResults;
    }

    public void setQueryResults(int queryResults) {
        this.queryResults = queryResults;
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
}
