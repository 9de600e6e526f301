/*
 * Decodes a query for photos taken in a time window. The constructor reads 13 bytes in order: the
 * query type, a 6-byte BCD start time and a 6-byte BCD end time. Each time is kept as text and
 * also parsed into a long with the pattern yyMMddHHmmss. getMsgBody writes the type and the two
 * stored strings back.
 */
package com.talnetra.device.model;

import com.talnetra.device.utils.Tools;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 *
 * 查询拍照结果消息.
 */
public class QueryPhotosMessage {
    private static final String TAG = "QueryPhotosMessage";
    //查询类型 0:通过上报拍照列表查询第一条执行指令的事件类型相关照片    1:通过拍照类型查询 2:通过相邻时间查询
    private int queryType;
    //查询起始时间
    private String queryStartTime;
    //查询结束时间
    private String queryEndTime;

    /**
     * These are fixed at construction. The setters for the string times do not change them.
     */
    private final long startTime;
    private final long endTime;


    public QueryPhotosMessage(ByteBuf buf) {
        this.queryType = buf.readUnsignedByte();
        // copiedBuffer over the six bytes just read gives an array of exactly six bytes. Each of
        // the two reads advances the source buffer by six.
        this.queryStartTime = Tools.bcd2Str(Unpooled.copiedBuffer(buf.readBytes(6)).array());
        this.queryEndTime = Tools.bcd2Str(Unpooled.copiedBuffer(buf.readBytes(6)).array());

        this.startTime = Tools.strTime2Long("yyMMddHHmmss",queryStartTime);
        this.endTime = Tools.strTime2Long("yyMMddHHmmss", queryEndTime);
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getQueryType() {
        return queryType;
    }

    public void setQueryType(int queryType) {
        this.queryType = queryType;
    }

    public String getQueryEndTime() {
        return queryEndTime;
    }

    public void setQueryEndTime(String queryEndTime) {
        this.queryEndTime = queryEndTime;
    }

    public String getQueryStartTime() {
        return queryStartTime;
    }

    public void setQueryStartTime(String queryStartTime) {
        this.queryStartTime = queryStartTime;
    }

    public ByteBuf getMsgBody(){
        ByteBuf buf= Unpooled.buffer();
        buf.writeByte(queryType);
        // Uses the current string fields, so a time set with a setter is encoded here, even though
        // startTime and endTime keep their original values.
        buf.writeBytes(Tools.str2Bcd(queryStartTime));
        buf.writeBytes(Tools.str2Bcd(queryEndTime));
        return buf;
    }


}
