package com.talnetra.device.bluetooth;

/**
 * OBD 命令结果监听
 */
public interface IPostListener {
}
