/*
 * Debounces clicks with one timestamp shared by all callers.
 */
package com.talnetra.device.utils;

/**
 * 防止按钮连击
 */
public class ButtonUtils {
    private static final long INTERVAL = 800;
    private static long lastClickTime;

    public static synchronized boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        // Every call resets the timestamp, so calls at 0, 500 and 1000 ms after a pause return
        // false, true, true.
        boolean fast = time - lastClickTime < INTERVAL;
        lastClickTime = time;
        return fast;
    }
}
