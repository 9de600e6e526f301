/*
 * Writes a timestamp as big-endian bytes, picking a 4- or 8-byte width from how many decimal
 * digits it has.
 */
package com.talnetra.device.utils;

/**
 * 大端编码
 */
public class EncodeUtil {

    /**
     * 时间戳转大端字节：秒 (不足 13 位) 为 4 字节，毫秒为 8 字节
     */
    public static byte[] toBE(long value) {
        // The width goes by digit count, not by size: 300 has 3 digits, so it becomes the 4 bytes
        // 00 00 01 2C, and the low byte fills the last slot first.
        int len = String.valueOf(value).length() < 13 ? 4 : 8;
        byte[] out = new byte[len];
        for (int i = len - 1; i >= 0; i--) {
            out[i] = (byte) (value & 0xff);
            value >>>= 8;
        }
        return out;
    }
}
