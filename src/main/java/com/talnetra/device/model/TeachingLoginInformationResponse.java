/*
 * Decodes an inbound body into a 16-byte number, a one-byte result and a 2-byte field, and keeps
 * that last field only when the result is 0. getMsgBody re-encodes the values as the result byte
 * first, then 16 and 12 zero-padded bytes, so its layout differs from the parsed input.
 */
package com.talnetra.device.model;

import com.talnetra.device.utils.Tools;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.ArrayList;

public class TeachingLoginInformationResponse {

    private final static String  TAG=TeachingLoginInformationResponse.class.getSimpleName();

    private String uniformNumber;
    private int queryzResults;
    private String carModels = "";

    public TeachingLoginInformationResponse(ByteBuf bb)
    {
        // Tools.readBytes is asked for pieces of 16, 1 and 2 bytes, and the three list entries are
        // used in that order.
        ArrayList<byte[]> byteNode = Tools.readBytes(bb, 16, 1, 2);
        byte[] uniformNumbers = byteNode.get(0);
        byte[] queryzResultss = byteNode.get(1);
        byte[] carModeless = byteNode.get(2);
        uniformNumber = Tools.bytes2HexStr(uniformNumbers);
        queryzResults=Tools.bytes2HexInt(queryzResultss);
        // A nonzero result leaves carModels as the empty string it was initialised with, so
        // getMsgBody then writes 12 zero bytes for it.
        if(queryzResults==0){
            carModels=Tools.bytes2HexStr(carModeless);
        }

    }

    public String getUniformNumber() {
        return uniformNumber;
    }

    public void setUniformNumber(String uniformNumber) {
        this.uniformNumber = uniformNumber;
    }

    public String getCarModels() {
        return carModels;
    }

    public void setCarModels(String carModels) {
        this.carModels = carModels;
    }

    public int getQueryzResults() {
        return queryzResults;
    }

    public void setQueryzResults(int queryzResults) {
        this.queryzResults = queryzResults;
    }

    public ByteBuf getMsgBody() {
        ByteBuf bf1 = Unpooled.buffer();
        bf1.writeByte(queryzResults);
        // Exactly 16 bytes are written, cut or zero-padded, so the whole body is 1 + 16 + 12 = 29
        // bytes.
        byte[] uniformNumb=uniformNumber.getBytes();
        for(int i=0;i<16;i++){
            if(i>uniformNumb.length-1)
                bf1.writeByte(0);
            else
                bf1.writeByte(uniformNumb[i]);
        }

        byte[] carModelss=carModels.getBytes();
        for(int i=0;i<12;i++){
            if(i>carModelss.length-1)
                bf1.writeByte(0);
            else
                bf1.writeByte(carModelss[i]);
        }
        return bf1;

    }

}
