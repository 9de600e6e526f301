/*
 * Parses one terminal application parameter block from a Netty buffer and saves each field to
 * shared preferences under its own key. handler reads the fields in a fixed wire order, then
 * stores them all. It returns one of the RESULT_ codes, whose values 1, 2 and 9 match the
 * execution results that TimingTerminalAppParamResp documents.
 */
package com.talnetra.device.model;

import com.talnetra.device.utils.SharedPreferencesUtils;

import io.netty.buffer.ByteBuf;

/**
 * 定时上报终端应用参数服务
 *
 */
public class TimingTerminalAppParam {
    private static final String TAG ="TimingTermAppParameters";

    public static final int RESULT_SUCC = 1;
    public static final int RESULT_ERR = 2;
    public static final int RESULT_OTHER_ERR = 9;

    /**
     * Private constructor, so the class is used only through its static handler.
     */
    private TimingTerminalAppParam() {}

    /**
     * 读取终端应用参数并保存
     * @param tempReadBuf
     */
    public static int handler(ByteBuf tempReadBuf){

       //参数个数 ttap_pn
        int ttap_pn = tempReadBuf.readUnsignedByte();
        //拍照时间 phototime
        int phototime = tempReadBuf.readUnsignedByte();
        //主动拍照上传 photoup
        int photoup = tempReadBuf.readUnsignedByte();
        //是否阅读 isread
        int isread = tempReadBuf.readUnsignedByte();
        //熄火延时上报 flameout_delayed
        int flameout_delayed = tempReadBuf.readUnsignedByte();
        //GNSS延时上报 gnss_delayed_up
        int gnss_delayed_up = tempReadBuf.readUnsignedShort();
        //教练员退出延时 teacher_logout_delayed
        int teacher_logout_delayed = tempReadBuf.readUnsignedShort();
        //核实身份时间 verify_identity_time
        int verify_identity_time = tempReadBuf.readUnsignedShort();
        //是否教练员跨区教学功能 coach_cross_tearching
        int coach_cross_tearching = tempReadBuf.readUnsignedByte();
        //是否学员跨区学习功能 student_cross_studying
        int student_cross_studying = tempReadBuf.readUnsignedByte();
        //响应平台上报时间间隔 response_platform
        int response_platform = tempReadBuf.readUnsignedShort();

        // All reads finish before any write, so a short buffer makes Netty throw on a read and
        // leaves the stored parameters untouched; a full block is 15 bytes, made of seven single
        // bytes and four big-endian shorts.
        SharedPreferencesUtils.setParam("ttap_pn",ttap_pn);
        SharedPreferencesUtils.setParam("phototime",phototime);
        SharedPreferencesUtils.setParam("photoup",photoup);
        SharedPreferencesUtils.setParam("isread",isread);
        SharedPreferencesUtils.setParam("flameout_delayed",flameout_delayed);
        SharedPreferencesUtils.setParam("gnss_delayed_up",gnss_delayed_up);
        SharedPreferencesUtils.setParam("teacher_logout_delayed",teacher_logout_delayed);
        SharedPreferencesUtils.setParam("verify_identity_time",verify_identity_time);
        SharedPreferencesUtils.setParam("coach_cross_tearching",coach_cross_tearching);
        SharedPreferencesUtils.setParam("student_cross_studying",student_cross_studying);
        SharedPreferencesUtils.setParam("response_platform",response_platform);

        // Reached only after every field is read and saved, so success is the sole value this
        // method returns.
        return RESULT_SUCC;
    }

}
