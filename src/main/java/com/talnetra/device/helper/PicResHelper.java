/*
 * Derives, from a picture name, a folder path and the full .jpg path inside it; both are fixed at
 * construction.
 */
package com.talnetra.device.helper;

import com.talnetra.device.utils.Tools;

/**
 * 功能：图片目录处理类，依据给定的文件名称
 * 以当前年份(yy)加文件名前四位组成目录
 */

public class PicResHelper {
    public static final String TAG = "PicResHelper";
    private String foldName;
    private String fileName;

    public PicResHelper(String name) {
        // The folder suffix is the two-digit year plus the name's first four characters; a name
        // shorter than four characters throws StringIndexOutOfBoundsException.
        String year = Tools.getTimeStr("yy") + name.substring(0, 4);
        foldName = "/mnt/extsd1/CarDVR/pic/" + year;
        fileName = foldName + "/" + name + ".jpg";
    }

    /**
     * 创建文件夹的路径
     */
    public String getFoldName() {
        return foldName;
    }


    /**
     * 返回文件名绝对路径
     */
    public String getFileName() {
        return fileName;
    }
}
