/*
 * Describes one camera picture for upload: its file, channel, size, event type and upload mode.
 * The constructor takes the name without its extension from the file name. The constructor needs a
 * non-null outFile, because it calls getName on it first.
 */
package com.talnetra.device.model;

import android.util.Log;

import java.io.File;

/**
 * 图片
 */
public class PicInfo {
    public static final String TAG = "PicInfo";
    private String picAllName;//相机图片名称
    private int channelId;//通道ID
    private long size;//图片大小
    private String picName;
    private File outFile;
    private String picNameSuffix;
    private int eventType;//事件类型 0:平台下发指令，1:定时动作 2:抢劫报警,3: 碰撞侧翻报警,4:门开拍照，5:关门拍照，6:门开时拍摄 7:门关时拍摄 0x8:定距拍照 0x9:学时达到时拍摄
    private int uploadMode;//上传模式 0：立即上传，1：停车定时上传
    public PicInfo(String picAllName, int channelId, long size, File outFile,int eventType, int uploadMode) {
        // outFile must not be null here, because getName is called before any check.
        picNameSuffix=outFile.getName();
        this.eventType=eventType;
        this.uploadMode=uploadMode;
        // The match is case-sensitive and uses the last ".jpg". For example, "A0001.jpg" gives
        // picName "A0001", while "A0001.JPG" returns early.
        int suffixIndex=picNameSuffix.lastIndexOf(".jpg");
        if(suffixIndex==-1){
            // After an early return, only picNameSuffix, eventType and uploadMode are set.
            // picName, picAllName and outFile stay null, and channelId and size stay 0.
            return;
        }
        picName=picNameSuffix.substring(0,suffixIndex);

        Log.i(TAG, "PicInfo: "+picName);
        this.picAllName = picAllName;
        this.channelId = channelId;
        this.size = size;
        this.outFile = outFile;
    }

    public int getUploadMode() {
        return uploadMode;
    }

    public int getEventType() {
        return eventType;
    }

    /*
        获取文件图片名字（不带后缀）
     */
    public String getPicName() {
        return picName;
    }

    public File getOutFile() {
        return outFile;
    }

    public String getPicAllName() {
        return picAllName;
    }

    /*
        获取文件图片名字（带后缀）
     */
    public String getPicNameSuffix() {
        return picNameSuffix;
    }

    public int getChannelId() {
        return channelId;
    }

    public long getSize() {
        return size;
    }


}
