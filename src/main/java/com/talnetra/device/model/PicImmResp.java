/*
 * Builds the four-byte body of the reply to an immediate photo upload command. The values are set
 * in the constructor or by the setters. getMsgBody writes them in a fixed order: result, upload
 * mode, camera channel, image size.
 */
package com.talnetra.device.model;

import android.util.Log;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * 立即上传图片响应
 */
public class PicImmResp {

    private static final String TAG = "PicImmResp";
    private int executionResult;//执行结果   0：执行成功  1：执行失败  9：其他错误
    private int uploadModel;//上传模式 （0： 实时上传、 1：停车定时上传）
    private int cameraChannelNumber;//摄像头通道号
    private int imageSize;//图像分辨率    0:最大分辨率，1:320*240的小分辨率, 2  640*480

    /**
     * The arguments are all plain ints in wire order, so swapping two of them still compiles but
     * puts the bytes in the wrong places.
     */
    public PicImmResp(int executionResult, int uploadModel, int cameraChannelNumber, int imageSize) {
        this.executionResult = executionResult;
        this.uploadModel = uploadModel;
        this.cameraChannelNumber = cameraChannelNumber;
        this.imageSize = imageSize;
    }

    public int getExecutionResult() {
        return executionResult;
    }

    public void setExecutionResult(int executionResult) {
        this.executionResult = executionResult;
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

    public int getUploadModel() {
        return uploadModel;
    }

    public void setUploadModel(int uploadModel) {
        this.uploadModel = uploadModel;
    }

    /**
     * Each call returns a new buffer. writeByte keeps only the low 8 bits, so a field set to 257
     * goes out as 1.
     */
    public ByteBuf getMsgBody() {
        ByteBuf buf = Unpooled.buffer();
        buf.writeByte(executionResult);
        buf.writeByte(uploadModel);
        buf.writeByte(cameraChannelNumber);
        buf.writeByte(imageSize);
        // Logs at error level on every call, even when nothing went wrong.
        Log.e(TAG, "PicGetMsgBody: " + uploadModel + "---" + cameraChannelNumber + "---" + imageSize);
        return buf;
    }
}
