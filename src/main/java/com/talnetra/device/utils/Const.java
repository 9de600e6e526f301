/*
 * Holds protocol constants: the terminal parameter table, the platform URL setting and the voice
 * prompt text. A static block builds the list of queried parameter IDs from inclusive ranges and
 * splits the IDs into STRING, DWORD and WORD sets. Any listed ID in none of these sets is BYTE.
 */
package com.talnetra.device.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * 常量：终端参数表、平台地址、语音
 */
public class Const {

    /**
     * 查询终端参数时应答的参数 ID (0x0104)
     */
    public static final List<Integer> PARAMS;

    /**
     * STRING 类型的参数
     */
    public static final Collection<Integer> STR_PARAM_TYPES;

    /**
     * DWORD 类型的参数
     */
    public static final Collection<Integer> DWORD_PARAM_TYPES;

    /**
     * WORD 类型的参数，其余为 BYTE
     */
    public static final Collection<Integer> WORD_PARAM_TYPES;

    static {
        // Ends with 60 IDs in ascending order, built from nine inclusive ranges.
        List<Integer> params = new ArrayList<>();
        addRange(params, 0x0001, 0x0007);
        addRange(params, 0x0010, 0x0019);
        addRange(params, 0x0020, 0x0022);
        addRange(params, 0x0027, 0x0029);
        addRange(params, 0x002C, 0x0030);
        addRange(params, 0x0040, 0x0049);
        addRange(params, 0x0050, 0x005A);
        addRange(params, 0x0070, 0x0074);
        addRange(params, 0x0080, 0x0085);
        // Unmodifiable, so no caller can change the shared list.
        PARAMS = Collections.unmodifiableList(params);

        List<Integer> str = new ArrayList<>();
        addRange(str, 0x0010, 0x0017);
        addRange(str, 0x0040, 0x0044);
        str.addAll(Arrays.asList(0x0048, 0x0049, 0x0083));
        // 16 IDs, held in a set for quick contains checks.
        STR_PARAM_TYPES = Collections.unmodifiableSet(new HashSet<>(str));

        List<Integer> dword = new ArrayList<>();
        addRange(dword, 0x0001, 0x0007);
        dword.addAll(Arrays.asList(0x0018, 0x0019));
        addRange(dword, 0x0020, 0x0022);
        addRange(dword, 0x0027, 0x0029);
        addRange(dword, 0x002C, 0x0030);
        addRange(dword, 0x0045, 0x0047);
        addRange(dword, 0x0050, 0x005A);
        addRange(dword, 0x0070, 0x0074);
        dword.addAll(Arrays.asList(0x0080, 0x0085));
        // 41 IDs; together with 16 STRING and 2 WORD IDs, this leaves 0x0084 as the only BYTE
        // parameter among the 60.
        DWORD_PARAM_TYPES = Collections.unmodifiableSet(new HashSet<>(dword));

        WORD_PARAM_TYPES = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(0x0081, 0x0082)));
    }

    private static void addRange(List<Integer> list, int from, int to) {
        // Both ends are included: from 0x0020 to 0x0022 adds 0x0020, 0x0021 and 0x0022.
        for (int i = from; i <= to; i++) {
            list.add(i);
        }
    }

    /**
     * 平台 HTTP 接口地址 (设置项 app_url)
     */
    public static String getURL() {
        // Read on each call, so a changed app_url setting takes effect at once; a fixed default is
        // used while it is unset.
        return SharedPreferencesUtils.getParam("app_url", "http://203.0.113.10/");
    }

    /**
     * 语音播报内容
     */
    public static class Voice {
        /**
         * Builds the spoken text by placing the name between a fixed prefix and suffix.
         */
        public static String V_STU_LOGIN(String name) {
            return "学员" + name + "登录";
        }

        public static String V_COACH_LOGIN(String name) {
            return "教练" + name + "登录";
        }
    }
}
