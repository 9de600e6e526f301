/*
 * Carries one picture's bytes together with its ID. The ID is the file name up to its last ".jpg".
 * getMsgBody turns the pair into a message body: a 10-byte ID field followed by the raw image
 * bytes.
 */
package com.talnetra.device.model;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 图片实体数据
 */
public class PicModel {
    public static final String TAG = "PicModel";
    private byte[] data;//图片级别的二进制数据
    private File outFile;
    private String picSN;//图片文件名去掉 .jpg 后缀的前半段
    private long length;

    public PicModel(File outFile, byte[] data) {
        this.outFile = outFile;
        String name = outFile.getName();
        int suffixIndex=name.lastIndexOf(".jpg");
        if(suffixIndex==-1){
            // For a name without ".jpg", both picSN and data stay null, so getMsgBody cannot be
            // used on this object.
            return;
        }
        picSN=name.substring(0,suffixIndex);

        this.data = data;
    }

    public PicModel(File picFile){
        this.outFile = picFile;
        // length is taken before the suffix check, so it is set even when the name has no ".jpg".
        length = this.outFile.length();
        String name = outFile.getName();
        int suffixIndex=name.lastIndexOf(".jpg");
        if(suffixIndex==-1){
            return;
        }
        picSN=name.substring(0,suffixIndex);
        FileInputStream fi = null;
        try {
            fi = new FileInputStream(picFile);
            // The buffer is sized from available() and filled with a single read call. On an
            // IOException the stack trace is printed and data stays null.
            byte[] buffer = new byte[fi.available()];
            fi.read(buffer,0,fi.available());
            data = buffer;
            fi.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public long getLength() {
        return length;
    }

    public byte[] getData() {
        return data;
    }

    public File getOutFile() {
        return outFile;
    }


    public ByteBuf getMsgBody(){
        ByteBuf buf= Unpooled.buffer();
        //图片 ID	长度为 10 字节
        ByteBuf bodyBuf=Unpooled.buffer(10).writeBytes(picSN.getBytes());
        buf.writeBytes(bodyBuf.array());
        buf.writeBytes(data);
        return buf;
    }


}
