/*
 * Event object passed on EventBus to the main screen, holding a type code from the constants and
 * an optional payload. Each constructor fills one payload besides type: an APK address, an offline
 * flag, a page index or picture info. The setters for sns, picFile and takePicUploadMode return
 * this, so values can be chained after construction, as in new
 * MainEvent(T_TAKE_PIC_SUCC_UPLOAD).setPicFile(f).
 */
package com.talnetra.device.model;

import java.io.File;

public class MainEvent {
    public static final String TAG = MainEvent.class.getSimpleName();

    public static final int T_TAKE_PIC_SUCC_UPLOAD = 0x0001;    //拍照成功并上传
    public static final int T_UPLOAD_PIC = 0x0002;
    public static final int T_UPLOAD_PIC_DONE = 0x0003;//上传图像成功
    public static final int T_IMMEDIATE_TAKE_PIC = 0x0004;
    public static final int T_TAKE_PIC_FAIL = 0x0005;
    public static final int T_CHANGE_NET_STATE = 0x0006;        //网络状态改变
    public static final int T_TERMINAL_LOGOUT = 0x0007;
    public static final int T_TAKE_PIC_SUCC_NOT_UPLOAD = 0x0008;       //拍照成功
    public static final int T_FORBIDDEN_TRAIN_STATE = 0x0009;       //禁训状态
    /**
     * Continues the same sequence in decimal: 10 is 0x000A.
     */
    public static final int T_AWAIT_PIC_UPLOAD = 10;        //等待上传照片
    public static final int T_TERMINAL_OBD_RESET = 11;       //OBD恢复初始化

    public static final int update= 1111;
    public static final int SDState= 2222;

    public static final int S_REFUSE_UPLOAD = 0xFF;


    /**
     * Starts as an empty string, so getSns returns null only after setSns(null).
     */
    public String sns = "";

    private int type;
    private String addressApk;
    private PicInfo picInfo;
    private int pageIndex;
    private boolean stateOffLine;
    private File picFile;
    private int takePicUploadMode;

    public MainEvent(int type) {
        this.type = type;
    }

    public MainEvent(int type,String address) {
        this.type = type;
        this.addressApk = address;
    }

    /**
     * Sets type directly rather than calling MainEvent(int) as the page and picture constructors
     * do; both ways leave type set the same.
     */
    public MainEvent(int type,boolean stateOffLine) {
        this.type = type;
        this.stateOffLine = stateOffLine;
    }

    public MainEvent(int type, int pageIndex) {
        this(type);
        this.pageIndex = pageIndex;
    }

    public MainEvent(int type, PicInfo picInfo) {
        this(type);
        this.picInfo = picInfo;
    }

    public String getAddressApk(){return addressApk;}

    public String getSns(){return sns;}
    public MainEvent setSns(String sns){this.sns = sns; return this;};

    public File getPicFile() {
        return picFile;
    }

    public MainEvent setPicFile(File picFile) {
        this.picFile = picFile; return this;

    }

    public int getTakePicUploadMode() {
        return takePicUploadMode;
    }

    public MainEvent setTakePicUploadMode(int takePicUploadMode) {
        this.takePicUploadMode = takePicUploadMode;
        return this;
    }

    public boolean isStateOffLine() {
        return stateOffLine;
    }

    public PicInfo getPicInfo() {
        return picInfo;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }
}
