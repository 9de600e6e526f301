/*
 * Holds the values for a 15-byte terminal parameter body. The fields are set through one
 * positional constructor and can be changed with the setters. getMsgBody writes them in a fixed
 * order with fixed widths: five bytes, three shorts, two bytes and a final short. The byte widths
 * on the wire are decided only by getMsgBody, not by the field types or the size notes beside
 * them. Any field change must keep the constructor, the accessors and that write order in step.
 */
package com.talnetra.device.model;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 *
 *查询终端响应.
 */
public class QueryTerminalParam {
    private static final String TAG = "QueryTerminalParam";
    //参数个数
    private int queryResult;
    //拍照定时间隔  分 1
    private int regularlyPhotographedInterval;
    //照片上传设置 4
    private int photoUploadSettings;
    //是否读取附带信息 1
    private int whetherReadAttachedMessage;
    //ACC关闭后停止定时发送状态延时时间 1
    private int flameoutAfterStopTimingDelayTime;
    //删除网关数据包上传间隔  秒 2
    private int removeGNSSPacketsUploadInterval;
    //删除教练退出登录延迟 秒 2
    private int removeCoachLogoutsDelayTime;
    //待验证身份停止上传间隔 秒 2
    private int toVerifyIdentity;
    //教练跨校教学提示门限值 1
    private int coachAcrossSchoolTeaching;
    //学员单次教学时长 1
    private int studentsLearning;
    //平台呼叫响应回复提示音间隔 素材播放间隔 秒 2
    private int responcePlatfromMessage;


    public static final int RESULT_SUCC = 0;//请求成功
    public static final int RESULT_FAIL = 1;//请求失败
    public static final int RESULT_OTHER_ERR = 9;//其他错误


    /**
     * There are eleven int arguments in the same order as the body. Because they share one type,
     * the compiler cannot catch two of them being swapped.
     */
    public QueryTerminalParam(int queryResult, int regularlyPhotographedInterval, int photoUploadSettings, int whetherReadAttachedMessage, int flameoutAfterStopTimingDelayTime, int removeGNSSPacketsUploadInterval, int removeCoachLogoutsDelayTime, int toVerifyIdentity, int coachAcrossSchoolTeaching, int studentsLearning, int responcePlatfromMessage) {
        this.queryResult = queryResult;
        this.regularlyPhotographedInterval = regularlyPhotographedInterval;
        this.photoUploadSettings = photoUploadSettings;
        this.whetherReadAttachedMessage = whetherReadAttachedMessage;
        this.flameoutAfterStopTimingDelayTime = flameoutAfterStopTimingDelayTime;
        this.removeGNSSPacketsUploadInterval = removeGNSSPacketsUploadInterval;
        this.removeCoachLogoutsDelayTime = removeCoachLogoutsDelayTime;
        this.toVerifyIdentity = toVerifyIdentity;
        this.coachAcrossSchoolTeaching = coachAcrossSchoolTeaching;
        this.studentsLearning = studentsLearning;
        this.responcePlatfromMessage = responcePlatfromMessage;
    }

    /**
     * Returns the queryResult field, which getMsgBody writes as the first byte.
     */
    public int getParameterNumber() {
        return queryResult;
    }

    /**
     * Sets the same queryResult field that getMsgBody writes first.
     */
    public void setParameterNumber(int i) {
        this.queryResult = i;
    }

    public int getRegularlyPhotographedInterval() {
        return regularlyPhotographedInterval;
    }

    public void setRegularlyPhotographedInterval(int regularlyPhotographedInterval) {
        this.regularlyPhotographedInterval = regularlyPhotographedInterval;
    }

    public int getPhotoUploadSettings() {
        return photoUploadSettings;
    }

    public void setPhotoUploadSettings(int photoUploadSettings) {
        this.photoUploadSettings = photoUploadSettings;
    }

    public int getWhetherReadAttachedMessage() {
        return whetherReadAttachedMessage;
    }

    public void setWhetherReadAttachedMessage(int whetherReadAttachedMessage) {
        this.whetherReadAttachedMessage = whetherReadAttachedMessage;
    }

    public int getFlameoutAfterStopTimingDelayTime() {
        return flameoutAfterStopTimingDelayTime;
    }

    public void setFlameoutAfterStopTimingDelayTime(int flameoutAfterStopTimingDelayTime) {
        this.flameoutAfterStopTimingDelayTime = flameoutAfterStopTimingDelayTime;
    }

    public int getRemoveGNSSPacketsUploadInterval() {
        return removeGNSSPacketsUploadInterval;
    }

    public void setRemoveGNSSPacketsUploadInterval(int removeGNSSPacketsUploadInterval) {
        this.removeGNSSPacketsUploadInterval = removeGNSSPacketsUploadInterval;
    }

    public int getRemoveCoachLogoutsDelayTime() {
        return removeCoachLogoutsDelayTime;
    }

    public void setRemoveCoachLogoutsDelayTime(int removeCoachLogoutsDelayTime) {
        this.removeCoachLogoutsDelayTime = removeCoachLogoutsDelayTime;
    }

    public int getToVerifyIdentity() {
        return toVerifyIdentity;
    }

    public void setToVerifyIdentity(int toVerifyIdentity) {
        this.toVerifyIdentity = toVerifyIdentity;
    }

    public int getCoachAcrossSchoolTeaching() {
        return coachAcrossSchoolTeaching;
    }

    public void setCoachAcrossSchoolTeaching(int coachAcrossSchoolTeaching) {
        this.coachAcrossSchoolTeaching = coachAcrossSchoolTeaching;
    }

    public int getStudentsLearning() {
        return studentsLearning;
    }

    public void setStudentsLearning(int studentsLearning) {
        this.studentsLearning = studentsLearning;
    }

    public int getResponcePlatfromMessage() {
        return responcePlatfromMessage;
    }

    public void setResponcePlatfromMessage(int responcePlatfromMessage) {
        this.responcePlatfromMessage = responcePlatfromMessage;
    }

    /**
     * Returns a new buffer each call. The total length is 5 × 1 + 3 × 2 + 2 × 1 + 2 = 15 bytes.
     */
    public ByteBuf getMsgBody(){
        ByteBuf buf= Unpooled.buffer();
        // Byte-width fields keep only their low 8 bits, so a value of 300 is written as 44.
        buf.writeByte(queryResult);
        buf.writeByte(regularlyPhotographedInterval);
        buf.writeByte(photoUploadSettings);
        buf.writeByte(whetherReadAttachedMessage);
        buf.writeByte(flameoutAfterStopTimingDelayTime);
        // These three shorts are written big-endian and keep the low 16 bits. For example, 30 goes
        // out as 0x00 0x1E.
        buf.writeShort(removeGNSSPacketsUploadInterval);
        buf.writeShort(removeCoachLogoutsDelayTime);
        buf.writeShort(toVerifyIdentity);
        buf.writeByte(coachAcrossSchoolTeaching);
        buf.writeByte(studentsLearning);
        // The final short ends the body, with nothing written after it.
        buf.writeShort(responcePlatfromMessage);

        return buf;
    }
}
