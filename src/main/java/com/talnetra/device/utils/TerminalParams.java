/*
 * Holds one process-wide copy of seven terminal settings and applies parameter entries read from a
 * Netty ByteBuf. The seven are speed limit, stop time, overspeed time, heartbeat, location report
 * interval, TCP timeout and resend count. The single instance is built on the first getInstance
 * call and seeded from DefaultParam. searchParameters consumes one entry's value bytes, decodes
 * them as GBK text or as an integer, and persists the value through SharedPreferencesUtils keyed
 * by the parameter id. For the seven mirrored ids it also updates the field the getters return,
 * and a new location report interval also triggers SimpleClient.startLocReportWithTime.
 */
package com.talnetra.device.utils;

import com.talnetra.device.activity.SimpleClient;

import io.netty.buffer.ByteBuf;

import java.nio.charset.Charset;

public class TerminalParams {

    private static final String TAG = "TerminalParams";

    /**
     * These initial values never reach callers. Field initializers run before the constructor
     * body, and updateData then overwrites all seven from DefaultParam; for example maxStopTime
     * starts at 240 * 60 = 14400 and is replaced immediately.
     */
    private int driveTopSpeed = 50;
    private int maxStopTime = 240 * 60;
    private int overSpeedContinueTime = 30;
    private int heartBeatInterval = 20;
    /**
     * 汇报间隔
     */
    private int locReportInterval = 10;

    private int tcpRespTimeoutTime = 30;
    private int tcpResendCount = 3;

    /**
     * Created lazily by getInstance without locking. Every update in searchParameters goes through
     * getInstance, so the first parameter applied also triggers construction and the DefaultParam
     * load.
     */
    private static TerminalParams terminalParams;

    private TerminalParams() {
        updateData();
    }

    public static TerminalParams getInstance() {
        if (terminalParams == null) {
            terminalParams = new TerminalParams();
        }

        return terminalParams;
    }

    /**
     * Reads exactly len bytes, advancing the buffer's reader index by len, and decodes them as
     * GBK. Netty's readBytes throws IndexOutOfBoundsException when fewer than len bytes are
     * readable, and a len of 0 gives a zero-length string.
     */
    private static String getStringParam(ByteBuf in, int len) {
        byte[] data = new byte[len];
        in.readBytes(data);
        return new String(data, Charset.forName("GBK"));
    }

    /**
     * Reads len bytes and converts them with Tools.bytes2HexInt; the reader index moves by len
     * whatever the conversion returns.
     */
    private static int getIntegerParam(ByteBuf in, int len) {
        byte[] data = new byte[len];
        in.readBytes(data);
        return Tools.bytes2HexInt(data);
    }

    /**
     * Applies one parameter whose id and value length the caller has already read, with in
     * positioned at the value. The value bytes are consumed before the switch, even for ids that
     * no case handles, so the buffer is left at the next entry even when an id is ignored.
     */
    public static void searchParameters(ByteBuf in, int paramId, int len) {
        String strParam = "";
        int intParam = 0;
        // Membership in Const.STR_PARAM_TYPES alone picks the decoding, and each case then stores
        // strParam or intParam as it chooses. A case that stores strParam for an id outside that
        // set saves the initial zero-length text. A case that stores intParam for an id inside
        // that set saves 0.
        if (Const.STR_PARAM_TYPES.contains(paramId)) {
            strParam = getStringParam(in, len);
            intParam = 0;
        } else {
            intParam = getIntegerParam(in, len);
        }

        android.util.Log.i(TAG, "searchParameters: " + paramId);
        switch (paramId) {
            case 0x0001:
                // Heartbeat, TCP response timeout and resend count change both the live field and
                // the stored value, so the getters see the new value right away.
                getInstance().heartBeatInterval = intParam;
                SharedPreferencesUtils.setParam(0x0001, intParam);
                break;
            case 0x0002:
                getInstance().tcpRespTimeoutTime = intParam;
                SharedPreferencesUtils.setParam(0x0002, intParam);
                break;
            case 0x0003:
                getInstance().tcpResendCount = intParam;
                SharedPreferencesUtils.setParam(0x0003, intParam);
                break;
            // Most ids, like this one, are only persisted. No field here mirrors them, so they
            // take effect only where other code reads them back from SharedPreferencesUtils.
            case 0x0004:
                SharedPreferencesUtils.setParam(0x0004, intParam);
                break;
            case 0x0005:
                SharedPreferencesUtils.setParam(0x0005, intParam);
                break;
            case 0x0006:
                SharedPreferencesUtils.setParam(0x0006, intParam);
                break;
            case 0x0007:
                SharedPreferencesUtils.setParam(0x0007, intParam);
                break;
            case 0x0010:
                SharedPreferencesUtils.setParam(0x0010, strParam);
                break;
            case 0x0011:
                SharedPreferencesUtils.setParam(0x0011, strParam);
                break;
            case 0x0012:
                SharedPreferencesUtils.setParam(0x0012, strParam);
                break;
            case 0x0013:
                SharedPreferencesUtils.setParam(0x0013, strParam);
                break;
            case 0x0014:
                SharedPreferencesUtils.setParam(0x0014, strParam);
                break;
            case 0x0015:
                SharedPreferencesUtils.setParam(0x0015, strParam);
                break;
            case 0x0016:
                SharedPreferencesUtils.setParam(0x0016, strParam);
                break;
            case 0x0017:
                SharedPreferencesUtils.setParam(0x0017, strParam);
                break;
            case 0x0018:
                SharedPreferencesUtils.setParam(0x0018, intParam);
                break;
            case 0x0019:
                SharedPreferencesUtils.setParam(0x0019, intParam);
                break;
            case 0x0020:
                SharedPreferencesUtils.setParam(0x0020, intParam);
                break;
            case 0x0021:
                SharedPreferencesUtils.setParam(0x0021, intParam);
                break;
            case 0x0022:
                SharedPreferencesUtils.setParam(0x0022, intParam);
                break;
            case 0x0027:
                SharedPreferencesUtils.setParam(0x0027, intParam);
                break;
            case 0x0028:
                SharedPreferencesUtils.setParam(0x0028, intParam);
                break;
            case 0x0029:
                // The field and the stored value are both updated before
                // SimpleClient.startLocReportWithTime is called, so that call runs with the new
                // interval already in place in both.
                getInstance().locReportInterval = intParam;
                SharedPreferencesUtils.setParam(0x0029, intParam);
                SimpleClient.sharedInstance().startLocReportWithTime();
                break;
            case 0x002C:
                SharedPreferencesUtils.setParam(0x002C, intParam);
                break;
            case 0x002D:
                SharedPreferencesUtils.setParam(0x002D, intParam);
                break;
            case 0x002E:
                SharedPreferencesUtils.setParam(0x002E, intParam);
                break;
            case 0x002F:
                SharedPreferencesUtils.setParam(0x002F, intParam);
                break;
            case 0x0030:
                SharedPreferencesUtils.setParam(0x0030, intParam);
                break;
            case 0x0040:
                SharedPreferencesUtils.setParam(0x0040, strParam);
                break;
            case 0x0041:
                SharedPreferencesUtils.setParam(0x0041, strParam);
                break;
            case 0x0042:
                SharedPreferencesUtils.setParam(0x0042, strParam);
                break;
            case 0x0043:
                SharedPreferencesUtils.setParam(0x0043, strParam);
                break;
            case 0x0044:
                SharedPreferencesUtils.setParam(0x0044, strParam);
                break;
            case 0x0045:
                SharedPreferencesUtils.setParam(0x0045, intParam);
                break;
            case 0x0046:
                SharedPreferencesUtils.setParam(0x0046, intParam);
                break;
            case 0x0047:
                SharedPreferencesUtils.setParam(0x0047, intParam);
                break;
            case 0x0048:
                SharedPreferencesUtils.setParam(0x0048, strParam);
                break;
            case 0x0049:
                SharedPreferencesUtils.setParam(0x0049, strParam);
                break;
            case 0x0050:
                SharedPreferencesUtils.setParam(0x0050, intParam);
                break;
            case 0x0051:
                SharedPreferencesUtils.setParam(0x0051, intParam);
                break;
            case 0x0052:
                SharedPreferencesUtils.setParam(0x0052, intParam);
                break;
            case 0x0053:
                SharedPreferencesUtils.setParam(0x0053, intParam);
                break;
            case 0x0054:
                SharedPreferencesUtils.setParam(0x0054, intParam);
                break;
            case 0x0055:
                // Speed limit, overspeed duration (0x0056) and maximum stop time (0x005A) are the
                // remaining ids mirrored into fields that the getters read.
                getInstance().driveTopSpeed = intParam;
                SharedPreferencesUtils.setParam(0x0055, intParam);
                break;
            case 0x0056:
                getInstance().overSpeedContinueTime = intParam;
                SharedPreferencesUtils.setParam(0x0056, intParam);
                break;
            case 0x0057:
                SharedPreferencesUtils.setParam(0x0057, intParam);
                break;
            case 0x0058:
                SharedPreferencesUtils.setParam(0x0058, intParam);
                break;
            case 0x0059:
                SharedPreferencesUtils.setParam(0x0059, intParam);
                break;
            case 0x005A:
                getInstance().maxStopTime = intParam;
                SharedPreferencesUtils.setParam(0x005A, intParam);
                break;
            case 0x0070:
                SharedPreferencesUtils.setParam(0x0070, intParam);
                break;
            case 0x0071:
                SharedPreferencesUtils.setParam(0x0071, intParam);
                break;
            case 0x0072:
                SharedPreferencesUtils.setParam(0x0072, intParam);
                break;
            case 0x0073:
                SharedPreferencesUtils.setParam(0x0073, intParam);
                break;
            case 0x0074:
                SharedPreferencesUtils.setParam(0x0074, intParam);
                break;
            case 0x0080:
                SharedPreferencesUtils.setParam(0x0080, intParam);
                break;
            case 0x0081:
                SharedPreferencesUtils.setParam(0x0081, intParam);
                break;
            case 0x0082:
                SharedPreferencesUtils.setParam(0x0082, intParam);
                break;
            case 0x0083:
                SharedPreferencesUtils.setParam(0x0083, strParam);
                break;
            case 0x0084:
                SharedPreferencesUtils.setParam(0x0084, intParam);
                break;
            case 0x0085:
                SharedPreferencesUtils.setParam(0x0085, intParam);
                break;
            // Unknown ids store nothing, and their bytes were already consumed above.
            default:
                break;
        }
    }


    /**
     * Loads all seven mirrored fields from DefaultParam under the same ids that searchParameters
     * persists them with, for example 0x0029 for the location report interval.
     */
    private void updateData() {
        driveTopSpeed = DefaultParam.getIntParam(0x0055);
        maxStopTime = DefaultParam.getIntParam(0x005A);
        overSpeedContinueTime = DefaultParam.getIntParam(0x0056);

        heartBeatInterval = DefaultParam.getIntParam(0x0001);
        locReportInterval = DefaultParam.getIntParam(0x0029);
        tcpRespTimeoutTime = DefaultParam.getIntParam(0x0002);
        tcpResendCount = DefaultParam.getIntParam(0x0003);
    }

    /**
     * The getters return the in-memory values: the DefaultParam values from construction, replaced
     * by any later searchParameters call for the matching id.
     */
    public int getDriveTopSpeed() {
        return driveTopSpeed;
    }

    public int getMaxStopTime() {
        return maxStopTime;
    }

    public int getOverSpeedContinueTime() {
        return overSpeedContinueTime;
    }

    public int getHeartBeatInterval() {
        return heartBeatInterval;
    }

    public int getLocReportInterval() {
        return locReportInterval;
    }

    public int getTcpRespTimeoutTime() {
        return tcpRespTimeoutTime;
    }

    public int getTcpResendCount() {
        return tcpResendCount;
    }
}
