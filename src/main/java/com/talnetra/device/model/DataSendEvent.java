/*
 * Holds only a log tag constant, with no fields or behaviour.
 */
package com.talnetra.device.model;

/**
 * 发送事件
 */

public class DataSendEvent {
    public static final String TAG = "DataSendEvent";
}
