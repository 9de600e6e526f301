/*
 * Holds a photo id and image text and encodes them as an upload body: a two-byte id followed by
 * the image bytes.
 */
package com.talnetra.device.model;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * 上传照片数据
 *
 */
public class UploadPhotosData {
    private static final String TAG ="UploadPhotosData";
    private int photoId;
    /**
     * 图片数据
     */
    private String imageData;

    public UploadPhotosData(int photoId, String imageData) {
        this.photoId = photoId;
        this.imageData = imageData;
    }

    public int getPhotoId() {
        return photoId;
    }

    public void setPhotoId(int photoId) {
        this.photoId = photoId;
    }

    public String getImageData() {
        return imageData;
    }

    public void setImageData(String imageData) {
        this.imageData = imageData;
    }

    public ByteBuf getMsgBody() {
        ByteBuf tempWriteBuf = Unpooled.buffer();
        tempWriteBuf.writeShort(photoId);
        try {
            // Written in GBK with no length prefix; if this throws, including for a null
            // imageData, the stack trace is printed and the body holds only the id.
            tempWriteBuf.writeBytes(imageData.getBytes("gbk"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tempWriteBuf;
    }

}
