/*
 * Reads saved settings with fallback defaults and resets them: terminal parameters keyed by
 * numeric ID, application parameters by name, and session data by a fixed key list. INT_DEFAULTS
 * and APPLY_DEFAULTS are filled once in the static block, and any ID or key missing from them
 * defaults to 0. initParam and initApplyParam overwrite stored values with these defaults, while
 * clearShare removes only session data.
 */
package com.talnetra.device.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.talnetra.device.App;

import java.util.HashMap;
import java.util.Map;

/**
 * 参数读取，未保存过时使用默认值
 */
public class DefaultParam {

    /**
     * 终端参数默认值 (其余整数参数为 0，字符串参数为 "")
     */
    private static final Map<Integer, Integer> INT_DEFAULTS = new HashMap<>();

    /**
     * 计时终端应用参数 (0x8501) 的键和默认值
     */
    private static final String[] APPLY_KEYS = {"ttap_pn", "phototime", "photoup", "isread",
            "flameout_delayed", "gnss_delayed_up", "teacher_logout_delayed", "verify_identity_time",
            "coach_cross_tearching", "student_cross_studying", "response_platform"};
    private static final Map<String, Integer> APPLY_DEFAULTS = new HashMap<>();

    /**
     * 终端注销时清除的身份和登录信息
     */
    private static final String[] SESSION_KEYS = {"registered", "phone", "app_host", "app_port",
            "serial_number", "traininginstitutionNumber", "timingTerminalSerialNumber",
            "certificatePassword", "certificateTerminal", "terminal_sn", "studentNum", "studentName",
            "coachNum", "coachName", "coachIDNum", "coach_pic", "coach_drive_permitted", "course_id",
            "chooseSubject", "class_id", "forbidden_train_state", "forbidden_train_msg_len",
            "forbidden_train_msg"};

    static {
        INT_DEFAULTS.put(0x0001, 20);       //心跳间隔(s)
        INT_DEFAULTS.put(0x0002, 30);       //TCP应答超时(s)
        INT_DEFAULTS.put(0x0003, 3);        //TCP重传次数
        INT_DEFAULTS.put(0x0029, 10);       //缺省汇报间隔(s)
        INT_DEFAULTS.put(0x0055, 50);       //最高速度(km/h)
        INT_DEFAULTS.put(0x0056, 30);       //超速持续时间(s)
        // 240 minutes in seconds, which is 14400.
        INT_DEFAULTS.put(0x005A, 240 * 60); //最长停车时间(s)
        // 0x0084 is the only BYTE parameter in Const and defaults to 1 rather than 0.
        INT_DEFAULTS.put(0x0084, 1);        //车牌颜色

        APPLY_DEFAULTS.put("phototime", 15); //定时拍照间隔(min)，不能为 0
    }

    /**
     * 写入终端参数默认值
     */
    public static void initParam() {
        // Overwrites any saved value: STRING IDs become "" and all others get defaultInt, so
        // 0x0055 becomes 50 and 0x0004 becomes 0.
        for (int id : Const.PARAMS) {
            if (Const.STR_PARAM_TYPES.contains(id)) {
                SharedPreferencesUtils.setParam(id, "");
            } else {
                SharedPreferencesUtils.setParam(id, defaultInt(id));
            }
        }
    }

    /**
     * 写入应用参数默认值
     */
    public static void initApplyParam() {
        for (String key : APPLY_KEYS) {
            // Writes all eleven keys; only phototime gets 15, the rest get 0.
            SharedPreferencesUtils.setParam(key, defaultApply(key));
        }
    }

    /**
     * 清除身份和登录信息 (参数保留)
     */
    public static void clearShare() {
        SharedPreferences.Editor editor = App.getContext()
                .getSharedPreferences(SharedPreferencesUtils.FILE_NAME, Context.MODE_PRIVATE).edit();
        // Removes only the listed keys from the main preferences file, so terminal and application
        // parameters survive.
        for (String key : SESSION_KEYS) {
            editor.remove(key);
        }
        // apply() writes asynchronously, so this returns before the removal reaches disk.
        editor.apply();
        // Unlike the main file, the separate "app" preferences file is emptied entirely.
        App.getContext().getSharedPreferences("app", Context.MODE_PRIVATE).edit().clear().apply();
    }

    public static int getIntParam(int id) {
        // The key is the decimal form of the ID: 0x0055 reads key "85" and falls back to 50 when
        // unsaved.
        return SharedPreferencesUtils.getParam(id + "", defaultInt(id));
    }

    public static String getStringParam(int id) {
        // String parameters default to "" whatever the ID.
        return SharedPreferencesUtils.getParam(id + "", "");
    }

    public static int getApplyParam(String key) {
        return SharedPreferencesUtils.getParam(key, defaultApply(key));
    }

    /**
     * Every key shares the fallback 2, not only imageSize.
     */
    public static int getOtherIntParam(String key) {
        //imageSize: 2 = 640x480
        return SharedPreferencesUtils.getParam(key, 2);
    }

    public static String getForbiddenTrainMsg() {
        return SharedPreferencesUtils.getParam("forbidden_train_msg", "");
    }

    public static int getForbiddenTrainState() {
        //1 = 可培训
        return SharedPreferencesUtils.getParam("forbidden_train_state", 1);
    }

    /**
     * 当前教练的培训部分 (2 或 3)
     */
    public static String getSubject() {
        // The saved int is turned into text, so an unset value yields "2".
        return String.valueOf(SharedPreferencesUtils.getParam("chooseSubject", 2));
    }

    private static int defaultInt(int id) {
        Integer value = INT_DEFAULTS.get(id);
        // IDs absent from the map, such as 0x0004, give 0.
        return value == null ? 0 : value;
    }

    private static int defaultApply(String key) {
        Integer value = APPLY_DEFAULTS.get(key);
        return value == null ? 0 : value;
    }
}
