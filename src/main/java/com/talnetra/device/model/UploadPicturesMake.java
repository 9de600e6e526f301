/*
 * Parses the upload picture command's 10-byte photo id, stores it under "upm_pID" during
 * construction, and can re-encode it as a body.
 */
package com.talnetra.device.model;

import com.talnetra.device.App;
import com.talnetra.device.utils.SharedPreferencesUtils;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.nio.charset.Charset;

/**
 * 上传图片指令
 *
 */
public class UploadPicturesMake {
    private static final String TAG ="UploadPicturesMake";

    /**
     * ascll
     * 10byte
     * 图片存储id 标识
     */
    private String photoId;


    public UploadPicturesMake(ByteBuf tempReadBuf) {
        // Throws if fewer than 10 bytes remain; the bytes are decoded with the platform default
        // charset.
        photoId = tempReadBuf.readBytes(10).toString(Charset.defaultCharset());

        SharedPreferencesUtils.setParam(App.getContext(),"upm_pID",photoId);
    }


    public String getPhotoId() {
        return photoId;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    public ByteBuf getMsgBody() {
        ByteBuf tempWriteBuf = Unpooled.buffer();
        // An id of up to 10 bytes comes back zero-padded to 10 bytes; for example, "12345" gives 5
        // bytes followed by 5 zeros.
        tempWriteBuf.writeBytes(
                Unpooled.buffer(10)
                    .writeBytes(photoId.getBytes())
                    .array()
        );
        return tempWriteBuf;
    }

}
