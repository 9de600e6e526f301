/*
 * Stand-in for the device's FM1702 card reader library (JNI on the in-car terminal).
 * The reader opens; the card that a run or test places on it with
 * placeCard() is what read_card_sn() returns, until removeCard().
 */
package com.dalrario.rfid_demo;

public class Native {
    /** 无卡 (HintHelper.showErr) */
    public static final int ERR_NO_CARD = -1;

    private static volatile boolean open;
    private static volatile byte[] card;

    public static boolean open_fm1702() {
        open = true;
        return true;
    }

    public static void close_fm1702() {
        open = false;
    }

    /**
     * 读卡片序列号
     *
     * @param sn 至少 4 字节，写入卡片序列号
     * @return 序列号长度，或负数错误码
     */
    public static int read_card_sn(byte[] sn) {
        byte[] c = card;
        if (!open || c == null) {
            return ERR_NO_CARD;
        }
        System.arraycopy(c, 0, sn, 0, c.length);
        return c.length;
    }

    public static void placeCard(byte[] sn) {
        card = sn.clone();
    }

    public static void removeCard() {
        card = null;
    }
}
