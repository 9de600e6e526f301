/*
 * Netty inbound decoder that turns received bytes into at most one DataPacket per decode call.
 * decode waits for 16 readable bytes and unescapes them in place with tranCode. isComplete then
 * checks that the header, the optional sub-package fields, the body and the check byte are all
 * present, and fillPacket reads them in that order. A packet found incomplete after unescaping is
 * dropped with every readable byte rather than kept for the next read.
 */
package com.talnetra.device.handler;

import android.util.Log;

import com.talnetra.device.entity.DataPacket;
import com.talnetra.device.utils.Tools;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.util.List;

public class DataPacketDecoder extends ByteToMessageDecoder {

    private boolean first;
    ByteBuf cumulation;
    private static final String TAG = "DataPacketDecoder";

    private Cumulator cumulator;

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        super.channelRead(ctx, msg);
    }

    @Override
    public void channelReadComplete(ChannelHandlerContext ctx) throws Exception {
        super.channelReadComplete(ctx);
    }

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {
        // Returning without consuming leaves the bytes to ByteToMessageDecoder, which calls decode
        // again when more arrive.
        if (in.readableBytes() < 16) {
            Log.e(TAG, in.toString() + " decode:1 " + Tools.bytesToHexString(in.copy().array()));
            return;
        }
        // Mark and reset keep the logged first byte unread.
        in.markReaderIndex();
        Log.i(TAG, "decode: " + in.readUnsignedByte());
        in.resetReaderIndex();
        // Unescaping must come first: isComplete and fillPacket read fixed offsets that only line
        // up once each escape pair is a single byte again.
        tranCode(in);
        Log.e("_decoder", Tools.bytesToHexString(in.copy().array()));

        if (!isComplete(in)) {
            Log.e(TAG, "decode: incomplete packet, readable " + in.readableBytes());
            in.skipBytes(in.readableBytes());
            return;
        }

        DataPacket dp = new DataPacket();

        fillPacket(dp, in);

        out.add(dp);

    }

    /**
     * 检查数据包头、消息体和校验码是否都已完整
     */
    private boolean isComplete(ByteBuf in) {
        if (in.readableBytes() < 16) {
            return false;
        }
        // The property word follows the 1-byte version and the 2-byte message ID; for example
        // 0x2005 has bit 13 set, so 20 header bytes, 5 body bytes and 1 check byte make 26
        // required.
        int size = in.getUnsignedShort(in.readerIndex() + 3);
        int required = 16;
        if ((size & 0x2000) != 0) {
            required += 4;
        }
        size &= 0x03ff;  // 低 10 位是消息体长度，其余为分包、加密等标志
        return in.readableBytes() >= required + size + 1;
    }

    /**
     * 对接受到的数据包属性和电话进行反序列化
     *
     * @param in  ByteBuf
     */
    private void fillPacket(DataPacket dp, ByteBuf in) {

        short flag = in.readUnsignedByte();
        int type = in.readUnsignedShort();
        int size = in.readUnsignedShort();

        String phone = Tools.bcd2Str(Unpooled.copiedBuffer(in.readBytes(8)).array());
        int sn = in.readUnsignedShort();
        short reserved = in.readUnsignedByte();

        dp.setVersion(flag);
        dp.setMessageID(type);

        if ((size & 0x2000) != 0) {
            dp.setSize(size & 0x03ff);
            dp.setSubpackage(true);
        } else {
            dp.setSize(size & 0x03ff);
        }
        dp.setPhone(phone);
        dp.setSerialNumber(sn);
        dp.setReserved(reserved);

        // The two sub-package shorts sit between the 16-byte header and the body only when bit 13
        // was set.
        if (dp.isSubpackage()) {
            dp.setPacketsTotalNumber(in.readUnsignedShort());
            dp.setPackageNumber(in.readUnsignedShort());
        }

        dp.setMessageBody(in.readBytes(dp.getSize()));
        dp.setCheckCode(in.readUnsignedByte());
    }


    /**
     * 对收到的数据包中以0x7d开头的转义序列进行还原
     *
     * @param in
     */
    private void tranCode(ByteBuf in) {
        // Rewrites the readable bytes in place: the copy keeps the escaped input while the writer
        // index is pulled back to the reader index. 0x7d 0x01 becomes 0x7d, and 0x7d followed by
        // any other byte becomes 0x7e, so 30 7d 02 7d 01 turns into 30 7e 7d. A 0x7d in the last
        // position is kept, and the output is never longer than the input.
        ByteBuf buf = in.copy();
        in.writerIndex(in.readerIndex());

        for (int i = 0; i < buf.writerIndex(); i++) {
            if (buf.getByte(i) == 0x7d && i + 1 < buf.writerIndex()) {
                if (buf.getByte(i + 1) == 0x01) {
                    in.writeByte(0x7d);
                } else {
                    in.writeByte(0x7e);
                }
                i++;
            } else {
                in.writeByte(buf.getByte(i));
            }
        }
    }


}
