package com.talnetra.device.utils.location;

/**
 * 定位采集策略
 */
public abstract class BaseLocationCollectStrategy {
}
