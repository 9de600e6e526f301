/*
 * Encodes a batch report of picture IDs. It writes three header bytes: the end-of-report flag, the
 * total count and the number of IDs in this batch. After the header come 10-byte ID fields, one
 * per LocPicInfo in the list. The list must not be null.
 */
package com.talnetra.device.model;

import android.util.Log;

import com.talnetra.device.db.LocPicInfo;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.List;

/**
 *
 * 上报拍照图片查询结果
 *
 */
public class PicturesReportQueryResults {
    private static final String TAG = "PicReportQueryResults";
    //是否结束上报  0:结束     非 0 还有包数
    private int whetherendofReport;
    //上报照片总数
    private int totalofPhotos;
    //该次上报的照片
    private List<LocPicInfo> photoIds;


    /**
     * The list is stored as given, so later changes to it show up in getMsgBody.
     */
    public PicturesReportQueryResults(int whetherendofReport, int totalofPhotos, List<LocPicInfo> photoIds) {
        this.whetherendofReport = whetherendofReport;
        this.totalofPhotos = totalofPhotos;
        this.photoIds = photoIds;
    }

    public int getWhetherendofReport() {
        return whetherendofReport;
    }

    public void setWhetherendofReport(int whetherendofReport) {
        this.whetherendofReport = whetherendofReport;
    }

    public List<LocPicInfo> getPhotoId() {
        return photoIds;
    }

    public void setPhotoId(List<LocPicInfo> photoIds) {
        this.photoIds = photoIds;
    }

    public int getTotalofPhotos() {
        return totalofPhotos;
    }

    public void setTotalofPhotos(int totalofPhotos) {
        this.totalofPhotos = totalofPhotos;
    }

    public ByteBuf getMsgBody(){
        ByteBuf buf= Unpooled.buffer();
        buf.writeByte(whetherendofReport);
        // writeByte keeps the low 8 bits, so a total of 300 goes out as 44. The batch count on the
        // next line is handled the same way.
        buf.writeByte(totalofPhotos);
        buf.writeByte(photoIds.size());
        // An empty list gives a 3-byte body. Three entries give 3 + 3 × 10 = 33 bytes.
        for(int i = 0; i < photoIds.size(); i++){
            Log.i(TAG, "getMsgBody: "+photoIds.get(i).getPicPrefix());
            // String.valueOf turns the prefix into text. The 10-byte backing array then pads a
            // shorter ID to the full field width.
            ByteBuf bodyBuf= Unpooled.buffer(10).writeBytes(String.valueOf(photoIds.get(i).getPicPrefix()).getBytes());
            buf.writeBytes(bodyBuf.array());
        }


        return buf;
    }


}
