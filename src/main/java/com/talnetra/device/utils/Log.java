/*
 * Passes info and error messages with their tag on to android.util.Log.
 */
package com.talnetra.device.utils;

/**
 * 日志
 */
public class Log {

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
