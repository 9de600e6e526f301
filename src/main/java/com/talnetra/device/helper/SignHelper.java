/*
 * Collects alarm flags as bits in one long value: each A_ constant is a bit position, setAlarm
 * sets that bit and getState hands back the whole mask and clears it, so each flag is reported
 * once per read.
 */
package com.talnetra.device.helper;

public class SignHelper {

    public final static String TAG = "SignHelper";
    public static final int A_URGENCY_ALARM = 0;
    public static final int A_OVERSPEED_ALARM = 1;
    public static final int A_TIRED_DRIVE = 2;
    public static final int A_WARNING = 3;
    public static final int A_GNSS_BUG = 4;
    public static final int A_GNSS_BREAK = 5;
    public static final int A_GNSS_SHORT_CIRCUIT = 6;
    public static final int A_TERMINAL_LOWVOL = 7;
    public static final int A_TERMINAL_POWER_DOWN = 8;
    public static final int A_TERMINAL_DISPLAY_BUG = 9;
    public static final int A_TTS_BUG = 10;
    public static final int A_CAMERA_BUG = 11;
    public static final int A_ACCUMULATE_TIMEOUT = 18;
    public static final int A_IN_OUT_AREA = 20;
    public static final int A_IN_OUT_PATH = 21;
    public static final int A_PATH_DRIVE_INSUFFICIENT = 22;
    public static final int A_PATH_DEVIATE = 23;
    public static final int A_CAR_VVS_BUG = 24;
    public static final int A_CAR_OILMASS_BUG = 25;
    public static final int A_CAR_STOLEN = 26;
    public static final int A_CAR_ILLEGAL_START = 27;
    public static final int A_CAR_ILLEGAL_MOVE = 28;
    public static final int A_TIMEOUT_PARK = 29;

    static private long AlarmLogo = 0b0000000000000000000000000000000000000000000000000000000000000000;
    private static int state;

    static public void setAlarm(int location) {
        // Bit at the given position is ORed in; e.g. A_OVERSPEED_ALARM (1) adds 2, and a flag
        // already set stays set.
        AlarmLogo |= 1 << location;
    }

    // 取出报警标志并清零
    static public long getState() {
        // Read and reset happen in two steps, so a flag set in between is cleared without being
        // returned.
        long state = AlarmLogo;
        AlarmLogo = 0;
        return state;
    }

}
