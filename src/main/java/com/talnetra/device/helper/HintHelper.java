/*
 * Turns negative status codes from a card reader into INFO log lines and reports whether each code
 * is known. Recognised codes are -1 to -6, -8 to -29 and -42 to -44. All other values return
 * false: 0, positive values, -7, -30 to -41, and anything below -44. Nothing is shown to the user;
 * the messages go only to the Android log.
 */
package com.talnetra.device.helper;

import android.util.Log;

public class HintHelper {
    public static final String TAG = "HintHelper";
    private static final int card_B = 0x01;
    private static final int card_A = 0x02;
    private static final int S50 = 0x5A;
    private static final int S70 = 0x5B;
    private static final int TypeB = 0x5C;
    private static final int NOCARD = 0x5D;
    private static final int SET_KEY = 0x01;
    private static final int MSG_SHOW_TIME = 0x02;
    private static final int MSG_SHOW_ERROR = 0x03;

    /**
     * 卡错误提示
     *
     * @return 是否为已知的错误码
     */
    public static boolean showErr(int errorState) {
        // Each known case only logs its message and breaks to the shared return true, so adding a
        // code takes one case with one log line.
        switch (errorState) {
            case -1:
                Log.i(TAG, "showErr无卡");
                break;
            case -2:
                Log.i(TAG, "showErr卡片CRC校验错误");
                break;
            case -3:
                Log.i(TAG, "showErr数值溢出错误");
                break;
            case -4:
                Log.i(TAG, "showErr验证不成功");
                break;
            case -5:
                Log.i(TAG, "showErr通讯错误(BCC校验错)");
                break;
            case -6:
                Log.i(TAG, "showErr卡片奇偶校验错误");
                break;
            // -7 has no case, so it returns false like any unknown code.
            case -8:
                Log.i(TAG, "showErr卡片序列号错误(anti-collision 错误)");
                break;
            case -9:
                Log.i(TAG, "showErr卡片数据长度字节错误(SELECT错误)");
                break;
            case -10:
                Log.i(TAG, "showErr卡片没有通过验证");
                break;
            case -11:
                Log.i(TAG, "showErr从卡片接收到的位数错误");
                break;
            case -12:
                Log.i(TAG, "showErr从卡片接收到的字节数错误仅读函数有效");
                break;
            case -13:
                Log.i(TAG, "showErr调用restore函数出错");
                break;
            case -14:
                Log.i(TAG, "showErr调用transfer函数出错");
                break;
            case -15:
                Log.i(TAG, "showErr调用write函数出错");
                break;
            case -16:
                Log.i(TAG, "showErr调用increment函数出错");
                break;
            case -17:
                Log.i(TAG, "showErr调用decrement函数出错");
                break;
            case -18:
                Log.i(TAG, "showErr调用read函数出错");
                break;
            case -19:
                Log.i(TAG, "showErr调用LOADKEY函数出错");
                break;
            case -20:
                Log.i(TAG, "showErrFM1702帧错误");
                break;
            case -21:
                Log.i(TAG, "showErr调用req函数出错");
                break;
            case -22:
                Log.i(TAG, "showErr调用sel函数出错");
                break;
            case -23:
                Log.i(TAG, "showErr调用anticoll函数出错");
                break;
            case -24:
                Log.i(TAG, "showErr调用初始化函数出错");
                break;
            case -25:
                Log.i(TAG, "showErr调用高级读块值函数出错");
                break;
            case -26:
                Log.i(TAG, "showErr取消选定错误");
                break;
            case -27:
                Log.i(TAG, "showErr寻B卡错误");
                break;
            case -28:
                Log.i(TAG, "showErrATTRIB B卡错误");
                break;
            case -29:
                Log.i(TAG, "showErr获取B卡卡号错误");
                break;
            // Codes -30 to -41 have no case and return false.
            case -42:
                Log.i(TAG, "showErr命令错误");
                break;
            case -43:
                Log.i(TAG, "showErr芯片未加电或已损坏");
                break;
            case -44:
                Log.i(TAG, "showErr 初始化类型失败");
                break;
            default:
                // Nothing is logged for unknown codes; the false result is the only signal.
                return false;
        }
        // Reached only after a matching case has logged its message.
        return true;
    }

}
