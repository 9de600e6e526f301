/*
 * Row object for one attached message. time_record_id links it to its parent record, msgId and len
 * describe the item, and msg holds its value as a long. App.DB.insertAttachMsg builds it through
 * the four-argument constructor, and the empty constructor lets the persistence layer create
 * instances.
 */
package com.talnetra.device.db;

/**
 * 附加信息 (位置汇报、学时记录、照片共用, 以 time_record_id 关联)
 */
public class AttachMsg {
    /**
     * A boxed Long, so unlike the three primitive fields it can be null.
     */
    private Long time_record_id;
    private int msgId;
    private int len;
    private long msg;

    public AttachMsg(Long time_record_id, int msgId, int len, long msg) {
        this.time_record_id = time_record_id;
        this.msgId = msgId;
        this.len = len;
        this.msg = msg;
    }

    public AttachMsg() {
    }

    public Long getTime_record_id() {
        return this.time_record_id;
    }

    public void setTime_record_id(Long time_record_id) {
        this.time_record_id = time_record_id;
    }

    public int getMsgId() {
        return this.msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public int getLen() {
        return this.len;
    }

    public void setLen(int len) {
        this.len = len;
    }

    public long getMsg() {
        return this.msg;
    }

    public void setMsg(long msg) {
        this.msg = msg;
    }
}
