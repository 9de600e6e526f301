/*
 * Netty outbound encoder that serialises a DataPacket into one escaped frame. fillBuf writes the
 * raw header, the optional segment count and number, the body and an XOR check byte. It then
 * rewrites the same buffer: the leading byte becomes DataPacket.FLAG, every byte after it is
 * escaped, and pack.getType() is appended unescaped. The escaping is the inverse of
 * DataPacketDecoder's tranCode.
 */
package com.talnetra.device.handler;

import android.util.Log;

import com.talnetra.device.entity.DataPacket;
import com.talnetra.device.helper.RespHelper;
import com.talnetra.device.utils.Tools;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPromise;
import io.netty.handler.codec.MessageToByteEncoder;

/**
 * 发送出去的消息经过这里
 */

public class DataPacketEncoder extends MessageToByteEncoder<DataPacket> {

    private static final String TAG = "DataPacketEncoder";

    @Override
    protected void encode(ChannelHandlerContext ctx, DataPacket msg, ByteBuf out) throws Exception {
        Log.i(TAG, Integer.toHexString(msg.getMessageID())+"  encode: " + msg.getPackageNumber());
        fillBuf(msg, out);
        ctx.flush();
    }

    @Override
    public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) throws Exception {
        // Logs after super.write, so this line follows the log output of encode.
        super.write(ctx, msg, promise);
        Log.i("writeRead", "write: "+msg);
    }

    @Override
    protected ByteBuf allocateBuffer(ChannelHandlerContext ctx, DataPacket msg, boolean preferDirect) throws Exception {
        return super.allocateBuffer(ctx, msg, preferDirect);
    }

    @Override
    public void flush(ChannelHandlerContext ctx) throws Exception {
        // Each flush that reaches this handler is followed by RespHelper.sendSucc(ctx).
        super.flush(ctx);
        RespHelper.sendSucc(ctx);
    }

    /**
     * 读取数据到ByteBuf
     *
     * @param pack DataPacket
     * @param out  ByteBuf
     */
    private void fillBuf(DataPacket pack, ByteBuf out) {
        int flag = pack.getType();
        int version = pack.getVersion();
        int typeId = pack.getMessageID();

        ByteBuf bodyBuf = pack.getMessageBody();

        // The length in the property comes from the body's readable bytes; a null or empty body
        // gives 0.
        if (bodyBuf != null && bodyBuf.readableBytes() > 0) {
            pack.setSize(bodyBuf.readableBytes());
        } else {
            pack.setSize(0);
        }

        int size = pack.getSize();
        int segmentsNum = pack.getPacketsTotalNumber();

        // Bit 13 marks segmentation and bit 10 encryption; a 5-byte body sent in 3 encrypted
        // segments gives 5 | 0x2000 | 0x400 = 0x2405, and the decoder's 0x03ff mask recovers 5.
        if (segmentsNum > 1) {
            size |= (0x1 << 13);
        }
        if (pack.isEncryption()) {
            size |= (0x1 << 10);
        }
        String phone = pack.getPhone();
        // Left-pads with zeros to 16 characters before BCD conversion, so 12345 becomes
        // 0000000000012345.
        while(phone.length() < 16){
            phone = "0"+phone;
        }
        int sn = pack.getSerialNumber();
        Log.i("encoder", "流水号"+sn+"属性: " + size);
        out.writeByte(flag);
        out.writeByte(version);
        out.writeShort(typeId);
        out.writeShort(size);
        out.writeBytes(Tools.str2Bcd(phone));
        //流水号
        out.writeShort(sn);
        out.writeByte(pack.getReserved());
        // The segment count and number are written only in the same case that sets bit 13, so the
        // decoder reads them exactly when they are present.
        if (segmentsNum > 1) {
            out.writeShort(segmentsNum);
            out.writeShort(pack.getPackageNumber());
        }

        if (bodyBuf != null) {
            out.writeBytes(bodyBuf);
        }

        byte[] re = out.array();



        try {
            // The check byte is the XOR of the bytes Tools.subBytes returns starting at offset 1,
            // which leaves the leading byte out; a null or empty result writes a zero check byte
            // instead.
            byte[] xorPack = Tools.subBytes(re, 1, out.writerIndex() - 1);
            if (xorPack != null && xorPack.length > 0) {
                byte xor = (byte) Tools.xor(xorPack);
                out.writeByte(xor);
            } else {
                out.writeZero(1);
            }
        } catch (Exception e) {
            Log.e(TAG, "fillBuf: ", e);
        }

        // The copy keeps the raw frame, because resetting the writer index lets the escaped bytes
        // overwrite it in place.
        ByteBuf copy = out.copy();

        out.resetWriterIndex();
        out.writeByte(DataPacket.FLAG);
        // Starting at 1 skips the leading byte, already replaced by DataPacket.FLAG; for example a
        // byte 0x7e goes out as 7d 02 and a byte 0x7d as 7d 01.
        for (int i = 1; i < copy.writerIndex(); i++) {

            if (copy.getByte(i) == 0x7d) {
                out.writeByte(0x7d);
                out.writeByte(0x01);
            } else if (copy.getByte(i) == 0x7e) {
                out.writeByte(0x7d);
                out.writeByte(0x02);
            } else {
                out.writeByte(copy.getByte(i));
            }

        }
        out.writeByte(pack.getType());

        Log.e("_encoder", Tools.encodeBuf2Hex(out));
    }
}
