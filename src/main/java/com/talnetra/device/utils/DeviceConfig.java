/*
 * Keeps the current class booking ID in preferences under the key class_id, and reads 0 when none
 * was saved.
 */
package com.talnetra.device.utils;

/**
 * 当前课堂 (预约) ID，持久保存以便重启后恢复
 */
public class DeviceConfig {

    public static int getClassId() {
        return SharedPreferencesUtils.getParam("class_id", 0);
    }

    public static void setClassId(int classId) {
        SharedPreferencesUtils.setParam("class_id", classId);
    }
}
