/*
 * Builds the reply to a terminal parameter query. The body starts with the reply serial number and
 * a count byte written twice. Then comes one entry per parameter ID: a 4-byte ID, a 1-byte value
 * length and the value. fillSpecParam picks the value's width and source from which Const type set
 * the ID belongs to, and the value itself comes from DefaultParam.
 */
package com.talnetra.device.model;

import com.talnetra.device.utils.Const;
import com.talnetra.device.utils.DefaultParam;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.List;

/**
 *
 *查询终端响应.
 */
public class ReplyQueryTerminalParameters {
    private int replySerialNumber;
    private static final String TAG = "ReplyQueryTerminalParam";
    public ReplyQueryTerminalParameters( int replySerialNumber) {
        this.replySerialNumber = replySerialNumber;
    }


    /**
     * The IDs come from Const.PARAMS. The count is written with writeByte, so more than 255
     * entries would wrap around.
     */
    public ByteBuf getMsgBody() {
        ByteBuf buf = Unpooled.buffer();
        int len = Const.PARAMS.size();
        buf.writeShort(replySerialNumber);
        buf.writeByte(len);
        buf.writeByte(len);
        // Entries are written in list order. A duplicate ID in the list is written twice.
        for (int i = 0; i < len; i++) {
            fillData(buf, i);
        }
        return buf;
    }

    private void fillData(ByteBuf buf, int i) {
        int type = Const.PARAMS.get(i);
        buf.writeInt(type);
        fillSpecParam(buf, type);
    }


    // 按参数类型写入长度和值：字符串(GBK)、DWORD、WORD 或 BYTE
    private void fillSpecParam(ByteBuf buf, int type) {
        // The sets are checked in order: string, DWORD, WORD. An ID found in none of them is
        // written as one byte.
        if (Const.STR_PARAM_TYPES.contains(type)) {
            try {
                String dwb = DefaultParam.getStringParam(type);
                // A string encoded in GBK is written as a length byte followed by its bytes. If
                // this throws, only the stack trace is printed, and the ID is left without a
                // length or a value.
                byte[] data = dwb.getBytes("GBK");
                buf.writeByte(data.length);
                buf.writeBytes(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (Const.DWORD_PARAM_TYPES.contains(type)) {
            int  dwb= DefaultParam.getIntParam(type);
            // A DWORD parameter with value 10 gives the ID, then 0x04, then 00 00 00 0A, for 9
            // bytes in all.
            buf.writeByte(4);
            try {
                buf.writeInt(dwb);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (Const.WORD_PARAM_TYPES.contains(type)) {
            int dwb =  DefaultParam.getIntParam(type);
            // A WORD parameter with value 30 gives the ID, then 0x02, then 0x00 0x1E, for 7 bytes
            // in all.
            buf.writeByte(2);
            try {
                buf.writeShort(dwb);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            int dwb =  DefaultParam.getIntParam(type);
            buf.writeByte(1);
            try {
                buf.writeByte(dwb);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same layout as the no-argument getMsgBody, but the IDs come from the caller's list. An empty
     * list gives a 4-byte body: the serial number and the two count bytes.
     */
    public ByteBuf getMsgBody(List<Integer> list) {
        ByteBuf buf = Unpooled.buffer();
        int len = list.size();
        buf.writeShort(replySerialNumber);
        buf.writeByte(len);
        buf.writeByte(len);
        for (int i = 0; i < len; i++) {
            int type = list.get(i);
            buf.writeInt(type);
            fillSpecParam(buf, type);
        }
        return buf;
    }
}
