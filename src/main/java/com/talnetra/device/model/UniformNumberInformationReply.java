/*
 * Parses the platform's reply to a uniform number query, records the query result in shared
 * preferences, and can re-encode the serial, result and number as a 19-byte body. The constructor
 * asks Tools.readBytes for fields of 2, 1, 16 and 2 bytes. The number and the car text are decoded
 * only when the result is 0, so on any other result uniformNumber stays empty and car stays null.
 */
package com.talnetra.device.model;

import com.talnetra.device.App;
import com.talnetra.device.utils.SharedPreferencesUtils;
import com.talnetra.device.utils.Tools;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.ArrayList;

/**
 * 统一编码信息查询（教练员编码查询，新车编码查询）回复
 */
public class UniformNumberInformationReply {
    private static final String TAG ="UniformNumberInformationReply";

    /**
     * 1 -2  應答esn
     */
    private int packageSerialNumber;
    /**
     * 2 -16  车载唯一标识
     */
    private String uniformNumber = "";

    private String car;

    /**
     * 3 -1 查询结果
     */
    private int queryResults;

    public UniformNumberInformationReply( ByteBuf tempReadBuf) {
        ArrayList<byte[]> structData = Tools.readBytes(tempReadBuf,2,1,16,2);
        byte[] byte1 = structData.get(0);
        byte[] byte2 = structData.get(1);
        byte[] byte3 = structData.get(2);
        byte[] byte4 = structData.get(3);
        packageSerialNumber = Tools.bytes2HexInt(byte1);
        queryResults = Tools.bytes2HexInt(byte2);

        // Saved before the result is checked, so "unr_results" records every reply, not only
        // successful ones.
        SharedPreferencesUtils.setParam(App.getContext(),"unr_results",queryResults);

        if (queryResults==0){
            uniformNumber = Tools.bytes2HexStr(byte3);
            car = Tools.Hex2String(Tools.bytes2HexStr(byte4));
        }
    }

    public int getPackageSerialNumber() {
        return packageSerialNumber;
    }

    public void setPackageSerialNumber(int packageSerialNumber) {
        this.packageSerialNumber = packageSerialNumber;
    }

    public String getUniformNumber() {
        return uniformNumber;
    }

    public void setUniformNumber(String uniformNumber) {
        this.uniformNumber = uniformNumber;
    }

    public int getQueryResults() {
        return queryResults;
    }

    public void setQueryResults(int queryResults) {
        this.queryResults = queryResults;
    }

    public ByteBuf getMsgBody() {
        ByteBuf tempWriteBuf = Unpooled.buffer();
        tempWriteBuf.writeShort(packageSerialNumber)
                .writeByte(queryResults)
        ;
        // getBytes uses the platform default charset, and the loop pads with zeros or cuts off
        // after 16 bytes; for example, "ABC" gives 3 bytes followed by 13 zeros.
        byte[] bytes = uniformNumber.getBytes();
        for (int i=0;i<16;i++){
            if (i>bytes.length-1){
                tempWriteBuf.writeByte(0);
            }else {
                tempWriteBuf.writeByte(bytes[i]);
            }
        }
        return tempWriteBuf;
    }

}
