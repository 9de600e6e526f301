/*
 * Holds the parameters that announce a photo upload and encodes them in a fixed order. The layout
 * is a 10-byte photo ID, a 16-byte person code, four single-byte fields, a 2-byte total, two
 * 4-byte ints, the GNSS bytes and a one-byte face match score. The fixed fields before GNSS take
 * 40 bytes, so the score sits at offset 40 plus the GNSS length. The constructor logs every field
 * except GNSS and the score.
 */
package com.talnetra.device.model;

import android.support.annotation.IntRange;
import android.util.Log;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class PhotoUploadInitialization {

    private String photoId;//照片编号
    private String stuOrCoachId;//驾驶员或教练员编码
    private int uploadModel;
    private int cameraChannelNumber;
    private int imageSize;
    private int eventType;
    private int totalNumber;
    private int photoSize;
    private int classId;
    private int faceConfidence;//人脸匹配度

    public int getFaceConfidence() {
        return faceConfidence;
    }

    public void setFaceConfidence(int faceConfidence) {
        this.faceConfidence = faceConfidence;
    }

    /**
     * Written raw with no length prefix, so any change in its size shifts the face score that
     * follows it; a null array makes getMsgBody throw.
     */
    private byte[] GNSS;

    public PhotoUploadInitialization(String photoId, String stuOrCoachId, int uploadModel, int cameraChannelNumber, int imageSize, int eventType, int totalNumber, int photoSize, int classId, byte[] GNSS,@IntRange(from = 0,to = 100) int faceConfidence) {
        this.photoId = photoId;
        this.stuOrCoachId = stuOrCoachId;
        this.uploadModel = uploadModel;
        this.cameraChannelNumber = cameraChannelNumber;
        this.imageSize = imageSize;
        this.eventType = eventType;
        this.totalNumber = totalNumber;
        this.photoSize = photoSize;
        this.classId = classId;
        this.GNSS = GNSS;
        this.faceConfidence = faceConfidence;

        Log.e("PhotoLization: ","photoId"+photoId+" stuOrCoachId= "+stuOrCoachId+" uploadModel= "+uploadModel
        +" cameraChannelNumber= "+cameraChannelNumber+" imageSize= "+imageSize+" eventType= "+eventType
        +" totalNumber= "+totalNumber+" photoSize= "+photoSize+" classId= "+classId);
    }

    public String getPhotoId() {
        return photoId;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    public String getStuOrCoachId() {
        return stuOrCoachId;
    }

    public void setStuOrCoachId(String stuOrCoachId) {
        this.stuOrCoachId = stuOrCoachId;
    }

    public int getUploadModel() {
        return uploadModel;
    }

    public void setUploadModel(int uploadModel) {
        this.uploadModel = uploadModel;
    }

    public int getCameraChannelNumber() {
        return cameraChannelNumber;
    }

    public void setCameraChannelNumber(int cameraChannelNumber) {
        this.cameraChannelNumber = cameraChannelNumber;
    }

    public byte[] getGNSS() {
        return GNSS;
    }

    public void setGNSS(byte[] GNSS) {
        this.GNSS = GNSS;
    }

    public int getImageSize() {
        return imageSize;
    }

    public void setImageSize(int imageSize) {
        this.imageSize = imageSize;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public int getTotalNumber() {
        return totalNumber;
    }

    public void setTotalNumber(int totalNumber) {
        this.totalNumber = totalNumber;
    }

    /**
     * Returns the int widened to long; the body still writes it as a 4-byte int.
     */
    public long getPhotoSize() {
        return photoSize;
    }

    public void setPhotoSize(int photoSize) {
        this.photoSize = photoSize;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public ByteBuf getMsgBody(){
        ByteBuf buf = Unpooled.buffer();
        // For an ID of at most 10 bytes the backing array is zero-padded to 10, so a 6-byte ID
        // gets 4 zeros; the person code below is padded the same way to 16.
        buf.writeBytes(Unpooled.buffer(10).writeBytes(photoId.getBytes()).array());
        buf.writeBytes(Unpooled.buffer(16).writeBytes(stuOrCoachId.getBytes()).array());
        buf.writeByte(uploadModel);
        buf.writeByte(cameraChannelNumber);
        // GNSS is captured here but written only after classId; the write order, not this line,
        // sets the layout.
        byte[] GNSSbuf = GNSS;
        buf.writeByte(imageSize);
        buf.writeByte(eventType);
        // writeShort keeps the low 16 bits, so a totalNumber of 70000 would appear as 4464.
        buf.writeShort(totalNumber);
        buf.writeInt(photoSize);
        buf.writeInt(classId);
        buf.writeBytes(GNSSbuf);
        buf.writeByte(faceConfidence);

        return buf;
    }

}
