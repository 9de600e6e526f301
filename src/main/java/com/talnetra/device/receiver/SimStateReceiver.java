/*
 * Tracks whether the SIM card is ready. On each SIM state-changed broadcast it asks
 * TelephonyManager for the state and stores valid or invalid in an instance field, which
 * getSimState returns. The field starts as invalid until the first broadcast arrives. getImsi is a
 * separate static helper that returns the subscriber ID, or "未知" when none is available.
 */
package com.talnetra.device.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

public class SimStateReceiver extends BroadcastReceiver {
    private static final String TAG = "SimStateReceiver";

    private static final String ACTION_SIM_STATE_CHANGED = "android.intent.action.SIM_STATE_CHANGED";
    private static final int SIM_VALID = 0;     //SIM卡正常
    private static final int SIM_INVALID = 1;     //SIM卡错误

    private int simState = SIM_INVALID;

    public SimStateReceiver() {
    }

    public int getSimState() {
        return simState;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(ACTION_SIM_STATE_CHANGED)) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            int state = tm.getSimState();
            Log.i(TAG, "onReceive: " + state);
            // Every state other than READY counts as invalid, whether the SIM is absent, locked or
            // unknown.
            if (state != TelephonyManager.SIM_STATE_READY) {
                simState = SIM_INVALID;
            } else {
                simState = SIM_VALID;
            }
        }
    }

    public static String getImsi(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceID = tm.getDeviceId();// 获取智能设备唯一编号
        String te1 = tm.getLine1Number();// 获取本机号码
        String imei = tm.getSimSerialNumber();// 获得SIM卡的序号
        String imsi = tm.getSubscriberId();// 得到用户Id
        // Of the four values read above, only the subscriber ID decides the result; a null or
        // empty ID returns the placeholder.
        if (imsi != null && !imsi.equals("")) {
            Log.i("test", "获取手机信息====");
            return imsi;
        }
        return "未知";
    }
}
