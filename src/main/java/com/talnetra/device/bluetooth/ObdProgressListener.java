package com.talnetra.device.bluetooth;

/**
 * OBD 命令执行结果回调 (主线程)
 */
public interface ObdProgressListener {

    void stateUpdate(ObdCommandJob job);
}
