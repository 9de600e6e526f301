/*
 * Event object carrying one integer type that is set in the constructor and read-only afterwards;
 * ISUPDATE and UPDATEVERSDION are the type values declared here.
 */
package com.talnetra.device.model;

/**
 * 更新事件
 *
 */
public class UpdateEvent {
    public static final String TAG ="UpdateEvent";

    /**
     * 数据为0  ISUPDATE 为是否更新返回数据
     */
    public static final int ISUPDATE = 0;
    public static final int UPDATEVERSDION = 15;

    private int type;

    public UpdateEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

}
