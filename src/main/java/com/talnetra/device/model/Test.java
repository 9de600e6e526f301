/*
 * A DataPacket subclass that encodes three fixed values into a 17-byte body: a 5-byte zero-padded
 * text, an 8-byte zero-padded text, and a 4-byte big-endian int.
 */
package com.talnetra.device.model;

import com.talnetra.device.entity.DataPacket;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class Test extends DataPacket{
    String num="A0049";
    String mima="12345678";
    int jieru=12345678;
    public ByteBuf getMsgBody() {
        ByteBuf bf1 = Unpooled.buffer();
        byte[] a=num.getBytes();
        for(int i=0;i<5;i++){
            if(i>a.length-1)
                bf1.writeByte(0);
            else
                bf1.writeByte(a[i]);
        }
        byte[] b=mima.getBytes();
        for(int i=0;i<8;i++){
            if(i>b.length-1)
                bf1.writeByte(0);
            else
                bf1.writeByte(b[i]);
        }
        // 12345678 is written big-endian as 00 BC 61 4E.
        bf1.writeInt(jieru);

        return bf1;
    }




}
