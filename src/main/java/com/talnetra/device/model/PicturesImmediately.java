/*
 * Decodes a take-photo-now command from three unsigned bytes: upload mode, camera channel and
 * image size. The constructor also passes each value to SharedPreferencesUtils.setParam, so
 * building the object has side effects beyond the object itself. getMsgBody writes three bytes
 * back.
 */
package com.talnetra.device.model;

import com.talnetra.device.utils.SharedPreferencesUtils;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 *
 *立即拍摄
 */
public class PicturesImmediately {
    private static final String TAG = "PicturesImmediately";
    //上传模式 （0： 实时上传、 1：停车定时上传）
    private int uploadModel;
    //摄像头通道号   16进制1表示前置，2表示后置
    private int cameraChannelNumber;
    //图像分辨率    0:最大分辨率，1:320*240的小分辨率, 2  640*480
    private int imageSize;



    public PicturesImmediately(ByteBuf byteBuf) {
        // Reads three bytes in order and advances the buffer by three. Fewer readable bytes makes
        // the read throw.
        uploadModel = byteBuf.readUnsignedByte();
        cameraChannelNumber = byteBuf.readUnsignedByte();
        imageSize = byteBuf.readUnsignedByte();
        // Keys are "uploadModel", "cameraChannelNumber" and "imageSize". Each new command passes
        // its own values to them again.
        SharedPreferencesUtils.setParam("uploadModel",uploadModel);
        SharedPreferencesUtils.setParam("cameraChannelNumber",cameraChannelNumber);
        SharedPreferencesUtils.setParam("imageSize",imageSize);
    }

    public int getUploadModel() {
        return uploadModel;
    }

    public void setUploadModel(int uploadModel) {
        this.uploadModel = uploadModel;
    }

    public int getImageSize() {
        return imageSize;
    }

    public void setImageSize(int imageSize) {
        this.imageSize = imageSize;
    }

    public int getCameraChannelNumber() {
        return cameraChannelNumber;
    }

    public void setCameraChannelNumber(int cameraChannelNumber) {
        this.cameraChannelNumber = cameraChannelNumber;
    }

    public ByteBuf getMsgBody(){
        ByteBuf buf= Unpooled.buffer();

        buf.writeByte(uploadModel);
        buf.writeByte(cameraChannelNumber);
        // The third byte is always 2, whatever imageSize holds.
        buf.writeByte(2);

        return buf;
    }
}
