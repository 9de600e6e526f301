/*
 * Builds the byte bodies of additional-information items and joins them into one block. Each
 * nested class keeps a fixed id and length plus a settable value. Its getMsgBody writes the id
 * byte, the length byte, then the value as a 4-byte int or a 2-byte short. AddInfos.instance
 * stores a set of such buffers, and getBody concatenates them in the order given. Every instance
 * method here reuses one static object per class, so each call overwrites the value set by the
 * previous caller; build the body right after calling instance.
 */
package com.talnetra.device.model;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class AddInfos {
    /**
     * Single shared object; each instance() call replaces its bufs array, so an earlier caller
     * that has not yet called getBody sees the later array.
     */
    private static AddInfos addInfos;
    private ByteBuf[] bufs;

    /**
     * Creates the shared object lazily without synchronization and keeps the varargs array itself;
     * e.g. instance(a, b) followed by getBody yields a's readable bytes, then b's.
     */
    public static AddInfos instance(ByteBuf... bufs) {
        if (addInfos == null) {
            addInfos = new AddInfos();
        }
        addInfos.bufs = bufs;
        return addInfos;
    }

    @NonNull
    private static ByteBuf getBufBody4(int msgId, int msgLen, int msg) {
        ByteBuf buf = Unpooled.buffer();
        buf.writeByte(msgId);
        buf.writeByte(msgLen);
        buf.writeInt(msg);
        return buf;
    }

    @NonNull
    private static ByteBuf getBufBody2(int msgId, int msgLen, int msg) {
        ByteBuf buf = Unpooled.buffer();
        buf.writeByte(msgId);
        buf.writeByte(msgLen);
        buf.writeShort(msg);
        return buf;
    }

    /**
     * writeBytes(ByteBuf) advances each source's reader index, so a second getBody call on the
     * same inputs copies nothing from them; with no inputs the result is empty.
     */
    public ByteBuf getBody() {
        ByteBuf buf1 = Unpooled.buffer();
        for (ByteBuf buf2 : bufs) {
            buf1.writeBytes(buf2);
        }
        return buf1;
    }

    /**
     * Mileage item: id 0x01 with a 4-byte value.
     */
    public static class Mileage implements Cloneable {
        private final int msgId = 0x01;
        private final int msgLen = 4;
        private int msg;
        private static Mileage mileage;

        private Mileage() {
        }

        /**
         * Reuses the static object, so a later call changes msg for every holder; clone gives a
         * separate copy whose msg later calls leave alone.
         */
        public static Mileage instance(@IntRange int msg) {
            if (mileage == null) {
                mileage = new Mileage();
            }
            mileage.msg = msg;
            return mileage;
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

        public int getMsgId() {
            return msgId;
        }

        public int getMsgLen() {
            return msgLen;
        }

        public int getMsg() {
            return msg;
        }

        public ByteBuf getMsgBody() {
            return getBufBody4(msgId, msgLen, msg);
        }

    }

    /**
     * Oil item: id 0x02 with a 2-byte value; its constructor is public, so separate objects can be
     * made besides the shared one.
     */
    public static class OilMass implements Cloneable {
        private final int msgId = 0x02;
        private final int msgLen = 2;
        private int msg;
        private static OilMass oilMass;

        public OilMass() {
        }

        public static OilMass instance(@IntRange int msg) {
            if (oilMass == null) {
                oilMass = new OilMass();
            }
            oilMass.msg = msg;
            return oilMass;
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

        public int getMsgId() {
            return msgId;
        }

        public int getMsgLen() {
            return msgLen;
        }

        public int getMsg() {
            return msg;
        }

        public ByteBuf getMsgBody() {
            return getBufBody2(msgId, msgLen, msg);
        }

    }

    /**
     * Elevation item: id 0x03 with a 2-byte value, built like OilMass.
     */
    public static class Elevation implements Cloneable {
        private final int msgId = 0x03;
        private final int msgLen = 2;
        private int msg;
        private static Elevation elevation;

        public Elevation() {
        }

        public static Elevation instance(@IntRange int msg) {
            if (elevation == null) {
                elevation = new Elevation();
            }
            elevation.msg = msg;
            return elevation;
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

        public int getMsgId() {
            return msgId;
        }

        public int getMsgLen() {
            return msgLen;
        }

        public int getMsg() {
            return msg;
        }

        public ByteBuf getMsgBody() {
            return getBufBody2(msgId, msgLen, msg);
        }

    }

    /**
     * Engine-speed item: id 0x05 with a 2-byte value.
     */
    public static class EngineSpin implements Cloneable {
        private final int msgId = 0x05;
        private final int msgLen = 2;
        private int msg;
        private static EngineSpin engineSpin;

        public EngineSpin() {
        }

        public static EngineSpin instance(@IntRange int msg) {
            if (engineSpin == null) {
                engineSpin = new EngineSpin();
            }
            engineSpin.msg = msg;
            return engineSpin;
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

        public int getMsgId() {
            return msgId;
        }

        public int getMsgLen() {
            return msgLen;
        }

        /**
         * Returns the int widened to long, while the body still carries only its low 16 bits.
         */
        public long getMsg() {
            return msg;
        }

        public ByteBuf getMsgBody() {
            return getBufBody2(msgId, msgLen, msg);
        }
    }
}
