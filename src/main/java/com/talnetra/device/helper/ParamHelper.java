/*
 * Builds the parameter maps for requests named by the "m" entry. Every builder returns a new
 * mutable HashMap holding "m", a fresh "rndstring" from Tools.getRnd(), and its own fields. The
 * scan paths share one private base builder and the swipe paths share another. The student
 * variants add "tid" and "api" on top of that base.
 */
package com.talnetra.device.helper;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.util.Log;

import com.talnetra.device.utils.Tools;

import java.util.HashMap;

import javax.annotation.Nonnull;

public class ParamHelper {
    public static final String TAG = "ParamHelper";
    /**
     * Booking-state values, both within the 0 to 1 range that the student scan and swipe builders
     * accept.
     */
    public static final int T_ORDER = 0x00;//已预约课程
    public static final int T_NOT_ORDER = 0x01;//当前无课程匹配

    /**
     * 教练
     */
    public static HashMap<String, String> getTeacherPara(String card_num) {
        HashMap<String, String> map = new HashMap<>();
        map.put("m", "check_teacher_msg");
        map.put("rndstring", Tools.getRnd());
        map.put("ic_card", card_num);
        // Logs the whole map, card number included.
        Log.i("ParamHelper", "getStudentPara: " + map);
        return map;
    }

    /**
     * 学员
     */
    public static HashMap<String, String> getStudentPara(String card_num, String subject_id, String tid) {
        HashMap<String, String> map = new HashMap<>();
        map.put("m", "check_student_msg");
        map.put("rndstring", Tools.getRnd());
        map.put("subject", subject_id);
        map.put("ic_card", card_num);
        map.put("tid", tid);
        Log.i("ParamHelper", "getStudentPara: " + map);
        return map;
    }

    /**
     * 二维码信息
     */
    public static HashMap<String, String> getQRPara(String imei, String count) {
        HashMap<String, String> map = new HashMap<>();
        map.put("m", "creat_code");
        map.put("rndstring", Tools.getRnd());
        map.put("imei", imei);
        // The count argument is stored under the key "logged".
        map.put("logged", count);
        return map;
    }

    /**
     * 扫码教员分解
     *
     * @param code 随机码
     */
    public static HashMap<String, String> getCoachScanPara(String code) {
        // The coach scan map is the base scan map unchanged, with no tid or api.
        return getScanCode(code);
    }

    /**
     * 扫码学员分解
     *
     * @param code  随机码
     * @param tid   教员tid
     * @param state 0 未预约 1 已预约
     */
    public static HashMap<String, String> getStuScanPara(String code, String tid, @IntRange(from = 0, to = 1) int state) {
        HashMap<String, String> scanCode = getScanCode(code);
        scanCode.put("tid", tid);
        // state is written as its decimal string, "0" or "1"; @IntRange is only checked by lint,
        // so any other int reaches the map as its string form.
        scanCode.put("api", String.valueOf(state));
        Log.i(TAG, "getStuScanPara: " + scanCode);
        return scanCode;
    }

    /**
     * @param code 随机码
     */
    @NonNull
    private static HashMap<String, String> getScanCode(String code) {
        HashMap<String, String> scanCode = new HashMap<>();
        scanCode.put("m", "log_code_device");
        scanCode.put("rndstring", Tools.getRnd());
        // The scanned code goes under "rand_str", separate from the generated "rndstring".
        scanCode.put("rand_str", code);
        return scanCode;
    }

    /**
     * 刷卡教员分解
     *
     * @param cardNum 卡的物理地址
     */
    public static HashMap<String, String> getCoachSwipePara(String cardNum) {
        return getSwipeCardPara(cardNum);
    }

    /**
     * 刷卡学员分解
     *
     * @param cardNum 卡的物理地址
     * @param tid     教员tid
     * @param state   0 未预约 1 已预约
     */
    public static HashMap<String, String> getStuSwipePara(String cardNum, @Nonnull String tid, @IntRange(from = 0, to = 1) int state) {
        HashMap<String, String> swipeCard = getSwipeCardPara(cardNum);
        // @Nonnull is an annotation only, so a null tid is stored in the map without a check.
        swipeCard.put("tid", tid);
        swipeCard.put("api", String.valueOf(state));
        Log.i(TAG, "getStuSwipePara: " + swipeCard);
        return swipeCard;
    }

    /**
     * @param cardNum 卡的物理地址
     */
    @NonNull
    private static HashMap<String, String> getSwipeCardPara(String cardNum) {
        HashMap<String, String> swipe = new HashMap<>();
        swipe.put("m", "swing_card");
        swipe.put("rndstring", Tools.getRnd());
        // The card number is keyed "cardnum" here but "ic_card" in the teacher and student check
        // maps.
        swipe.put("cardnum", cardNum);
        return swipe;
    }


    /**
     * 学员列表
     */
    public static HashMap<String, String> getStuListPara(@Nonnull String tid) {
        HashMap<String, String> map = new HashMap<>();
        map.put("m", "book_teacher_class");
        map.put("rndstring", Tools.getRnd());
        map.put("tid", tid);
        return map;
    }

    /**
     * 获取端口
     */
    public static HashMap<String, String> getPortParams(String imei) {
        HashMap<String, String> map = new HashMap<>();
        map.put("m", "get_port");
        map.put("rndstring", Tools.getRnd());
        map.put("imei", imei);
        return map;
    }
}
